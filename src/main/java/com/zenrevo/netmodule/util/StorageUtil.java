/*
 * Resolves the download folder under external storage, creating the root once when the class loads
 * and the download folder on each call if it is absent.
 */
package com.zenrevo.netmodule.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    private static final String PATH_APP = "";
    /**
     * The trailing slash lets names be appended directly, giving paths such as root/download/.
     */
    private static String PATH_ROOT = Environment.getExternalStorageDirectory().getPath()+"/";

    private static final String PATH_APP_DOWNLOAD = PATH_ROOT + "download/";

    static {
        // init root path.
        File rootDir = new File(PATH_ROOT);
        if (!rootDir.isDirectory()) {
            rootDir.mkdir();
        }
    }


    /**下载*/
    public static String getDownloadPath() {
        String path = PATH_APP_DOWNLOAD;

        File pathFile = new File(path);
        if(!pathFile.isDirectory()){
            // mkdirs also creates missing parents, and the path string is returned whatever it
            // reports.
            pathFile.mkdirs();
        }

        return path;
    }



}
