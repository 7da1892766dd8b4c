/*
 * A filename filter that accepts only names starting with the lowercase prefix qf; it never reads
 * the directory argument.
 */
package com.pelsavio.isux.gui.smtp;

import java.io.File;
import java.io.FilenameFilter;

class QuarantineFilenameFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        if (name.startsWith("qf"))
        {
            return true;
        }

        return false;
    }
}
