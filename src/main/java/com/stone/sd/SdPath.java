/*
 * Holds storage paths computed once at class load from Util.getSdUri(); each one is nested under
 * the stone folder.
 */
package com.stone.sd;

import com.stone.tools.Util;

public class SdPath {
    public static String sd = Util.getSdUri();

    public static String folder_stone = sd + "/" + "stone";

    public static String folder_data_pic = folder_stone + "/.data_pic";

    public static String folder_data_pic_thumb = folder_stone + "/.data_thumb_pic";

    public static String ErrorLogPath = folder_stone + "/log.txt";
}
