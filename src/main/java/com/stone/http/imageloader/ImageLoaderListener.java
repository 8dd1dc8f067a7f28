/*
 * Declares no methods; ImageLoaderItem holds a field of this type.
 */
package com.stone.http.imageloader;

public interface ImageLoaderListener {
}
