/*
 * Small helpers that create a file together with its folders, or delete a file by path.
 */
package com.calrera.funv.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Creates the folder dir and the empty file name inside it, where they are missing.
     */
    public static File checkAndCreateFile(String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            // Returns false without error when the file already exists, so existing content is
            // kept.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        // False both for a null path and for a failed delete.
        return path != null && new File(path).delete();
    }
}
