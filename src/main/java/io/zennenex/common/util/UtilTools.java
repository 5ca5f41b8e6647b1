package io.zennenex.common.util;

import java.io.File;

/**
 * common file tools;
 */
public class UtilTools {

    /**
     * create the dir with its parents where it is missing.
     */
    public static void buildDir(String path) {
        File dir = new File(path);
        // Missing parents are created too; a failed mkdirs is not reported.
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * delete the file where it exists.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // A missing path does nothing; the delete result is ignored.
        if (file.exists())
            file.delete();
    }
}
