/*
 * Keeps only the directory entries whose names the given pattern matches in full.
 */
package com.iqiyi.hcim.manager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the file names the pattern matches whole.
 */
class PingBackFileFilter implements FilenameFilter {
    private final Pattern pattern;

    PingBackFileFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File dir, String name) {
        // This uses matches, not find, so a match inside a longer name is rejected.
        return pattern.matcher(name).matches();
    }
}
