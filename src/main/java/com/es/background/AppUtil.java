/*
 * Both paths start at the external storage root, so the image folder sits inside the dot-named
 * data folder, and one mkdirs call in createAllFolderIfNotExist makes both.
 */
package com.es.background;

import android.os.Environment;

import java.io.File;

/** Paths of the app's temp folders in external storage. */
public class AppUtil {

    public static String getPath_DataTemp() {
        return Environment.getExternalStorageDirectory() + "/.BackgroundTemp";
    }

    public static String getPath_ImageTemp() {
        return getPath_DataTemp() + "/image";
    }

    public static void createAllFolderIfNotExist() {
        new File(getPath_ImageTemp()).mkdirs();
    }
}
