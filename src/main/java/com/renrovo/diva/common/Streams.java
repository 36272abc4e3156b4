/*
 * Copies an input stream into memory until end of stream and decodes it as UTF-8, or encodes text
 * as UTF-8, writes it out and flushes.
 */
package com.renrovo.diva.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole streams as UTF-8 text. The streams are left open.
 */
public class Streams {

    public static String readAllText(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        // Decoding waits until every byte is read, so a multi-byte character split across two
        // reads is still decoded whole.
        return bytes.toString("UTF-8");
    }

    public static void writeAllText(OutputStream stream, String text) throws IOException {
        stream.write(text.getBytes("UTF-8"));
        stream.flush();
    }
}
