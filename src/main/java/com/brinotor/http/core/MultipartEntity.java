/*
 * Builds a multipart/form-data body entirely in memory: each part's headers and bytes are appended
 * to one buffer as they are added. The first call to getContentLength, getContent or writeTo goes
 * through bytes(), which appends the closing boundary once. All parts must be added before that
 * first call, or they land after the closing boundary. Every later read returns a fresh copy of
 * the same bytes, which is what lets the entity answer repeatable.
 */
package com.brinotor.http.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data body (RFC 7578) with text fields and file parts. Parts are copied into memory
 * when added, so the entity has a known length and can be sent more than once (retries); the given
 * streams are read to their end and closed.
 */
public class MultipartEntity extends AbstractHttpEntity {
    private static final String CRLF = "\r\n";

    private final String boundary;
    private final String charset;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private boolean closed;

    public MultipartEntity(String charset) {
        this.charset = charset;
        // A random UUID without dashes gives 32 hex digits after the prefix, a string unlikely to
        // occur inside part content.
        this.boundary = "----BrinotorBoundary" + UUID.randomUUID().toString().replace("-", "");
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addText(String name, String value) {
        // Each text part names its charset, the same one writeText uses to encode the value.
        writeText("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + quote(name) + "\"" + CRLF
                + "Content-Type: text/plain; charset=" + charset + CRLF + CRLF);
        // A null value is sent as an empty field, not omitted.
        writeText(value == null ? "" : value);
        writeText(CRLF);
    }

    public void addFile(String name, File file) {
        try {
            // A missing or unreadable file becomes IllegalArgumentException; the stream is closed
            // by addStream.
            addStream(name, file.getName(), new FileInputStream(file));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + file, e);
        }
    }

    public void addStream(String name, String fileName, InputStream in) {
        // The type is guessed from the file name's extension; unknown names fall back to
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        if (type == null) {
            type = "application/octet-stream";
        }
        writeText("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + quote(name) + "\"; filename=\""
                + quote(fileName) + "\"" + CRLF
                + "Content-Type: " + type + CRLF + CRLF);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // The whole stream is copied into the buffer now, not at send time.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read part " + name, e);
        } finally {
            try {
                // Closed in finally, so the caller's stream is closed even when reading fails.
                in.close();
            } catch (IOException ignored) {
            }
        }
        writeText(CRLF);
    }

    private static String quote(String text) {
        // Quotes become %22 and CR and LF are dropped, so a name cannot end its header early.
        // Example: a"b becomes a%22b.
        return text == null ? "" : text.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    private void writeText(String text) {
        try {
            byte[] bytes = text.getBytes(charset);
            out.write(bytes, 0, bytes.length);
        } catch (UnsupportedEncodingException e) {
            // When the charset name is unsupported, the platform default encoding is used instead.
            byte[] bytes = text.getBytes();
            out.write(bytes, 0, bytes.length);
        }
    }

    /**
     * Synchronized so two first readers cannot both append the closing boundary.
     */
    private synchronized byte[] bytes() {
        if (!closed) {
            writeText("--" + boundary + "--" + CRLF);
            closed = true;
        }
        return out.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        // Each call copies the whole buffer to count it.
        return bytes().length;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(bytes());
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        outStream.write(bytes());
        outStream.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
