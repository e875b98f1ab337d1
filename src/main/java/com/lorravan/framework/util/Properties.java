package com.lorravan.framework.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value report that keeps insertion order and can hold separator lines between groups.
 * store writes one "key=value" line per entry, unescaped, so multi-line values (stack traces)
 * stay readable.
 */
public class Properties {
    private static final String SEPARATOR = "----------------------------------------";

    /** Keys are Strings, separators are their own marker objects. */
    private final Map<Object, Object> mEntries = new LinkedHashMap<>();

    /** A key put again keeps its first place and takes the new value. */
    public Object put(String key, Object value) {
        return mEntries.put(key, value);
    }

    public void addSeparator() {
        // A fresh Object each time, so separators never replace each other or any String key.
        mEntries.put(new Object(), SEPARATOR);
    }

    /**
     * Writes the comments (if any) as a "#" line, then the entries in order, encoded with charset.
     * The stream is flushed, not closed.
     */
    public void store(OutputStream out, String charset, String comments) throws IOException {
        // An unknown charset name throws UnsupportedEncodingException. The writer is not closed,
        // since that would close out.
        Writer writer = new OutputStreamWriter(out, charset);
        if (comments != null) {
            writer.write("#" + comments + "\n");
        }
        for (Map.Entry<Object, Object> entry : mEntries.entrySet()) {
            if (entry.getKey() instanceof String) {
                // A null value is written as "null".
                writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
            } else {
                writer.write(entry.getValue() + "\n");
            }
        }
        // Without the flush, encoded bytes can stay in the writer's buffer.
        writer.flush();
    }
}
