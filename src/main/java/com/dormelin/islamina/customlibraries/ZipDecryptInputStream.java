/*
 * Wraps an InputStream but gives no bytes: every read fails with IOException, and close passes
 * through to the wrapped stream.
 */
package com.dormelin.islamina.customlibraries;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for a decrypting reader of password-protected zip assets. The app ships its database
 * as a plain asset and copies it directly, so nothing reads through this class and it decodes
 * nothing: every read fails.
 */
public class ZipDecryptInputStream extends InputStream {

    private final InputStream in;

    /**
     * The password argument is not stored.
     */
    public ZipDecryptInputStream(InputStream in, String password) {
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        // The inherited array reads call this method, so any read of one or more bytes fails in
        // the same way.
        throw new IOException("Encrypted assets are not supported; the database asset is plain");
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

}
