/*
 * Accepts files whose name ends with either suffix exactly; matching is case-sensitive, so .Jpg
 * matches neither .jpg nor .JPG.
 */
package com.bw.jwkj.utils;

import java.io.File;
import java.io.FileFilter;

final class ExtensionFileFilter implements FileFilter {
    final String suffix;
    final String upperSuffix;

    ExtensionFileFilter(String suffix, String upperSuffix) {
        this.suffix = suffix;
        this.upperSuffix = upperSuffix;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(suffix) || file.getName().endsWith(upperSuffix);
    }
}
