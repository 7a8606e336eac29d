package lib.util.core.helper;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /** Length of the file in bytes; 0 when the path is empty or no such file exists. */
    public static long getSize(String path) {
        if (path == null || path.isEmpty()) {
            return 0L;
        }
        File file = new File(path);
        // Directories also give 0, because isFile is false for them.
        return file.isFile() ? file.length() : 0L;
    }
}
