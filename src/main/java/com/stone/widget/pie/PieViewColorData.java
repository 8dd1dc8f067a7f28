/*
 * Holds a private, empty array of color strings.
 */
package com.stone.widget.pie;

public class PieViewColorData {
	private final String[] colors=new String[]{};
}
