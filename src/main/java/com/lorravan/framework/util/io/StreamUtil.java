package com.lorravan.framework.util.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamUtil {

    /** Reads the whole file as UTF-8 text. */
    public static String loadStringFromFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoded only once all bytes are in, so a multi-byte character split across two reads
            // stays whole.
            return out.toString("UTF-8");
        } finally {
            // Closed even when reading throws.
            in.close();
        }
    }
}
