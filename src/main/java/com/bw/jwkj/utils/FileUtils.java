/*
 * Checks whether a path exists and lists a directory's files ending in an extension, as given or
 * upper-cased.
 */
package com.bw.jwkj.utils;

import java.io.File;
import java.io.FileFilter;

public class FileUtils {

    public static boolean exists(String path) {
        // An empty path counts as absent; the path must not be null.
        if (path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    public static File[] listFilesWithExtension(String dirName, String extension) {
        File[] rv = null;
        if (dirName == null) {
            rv = new File[0];
        } else {
            String uppercaseExtension = extension.toUpperCase();
            FileFilter fileFilter = new ExtensionFileFilter(extension, uppercaseExtension);
            File dir = new File(dirName);
            // listFiles gives null when dirName isn't a readable directory, so an empty array is
            // returned instead.
            rv = dir.listFiles(fileFilter);
            if (rv == null) {
                rv = new File[0];
            }
        }
        return rv;
    }
}
