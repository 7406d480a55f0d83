/*
 * Collects response bytes per session and cuts them into whole HTTP responses, each passed on as a
 * ByteMessage holding only the body. decode appends each read to the bytes kept under BUFFER_KEY,
 * calls decodeOne until it needs more, and stores the rest for the next read. finishDecode runs
 * when input ends and emits what remains only if its head gives neither Content-Length nor chunked
 * coding.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.codec;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Reads the HTTP response to a request HttpClientEncoder wrote and hands its body on as a
 * ByteMessage, the message type the socket2 protocol handler expects. The body ends by
 * Content-Length, by chunked transfer coding, or, without either, when the server closes the
 * connection (finishDecode).
 */
public class HttpClientDecoder extends ProtocolDecoderAdapter {

    /**
     * Session attribute with bytes received but not yet used; keeping this per session lets one
     * decoder instance serve every connection.
     */
    private static final String BUFFER_KEY = HttpClientDecoder.class.getName() + ".BUFFER";

    public HttpClientDecoder(ISocketAdapter adapter) {
    }

    public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
        byte[] acc = (byte[]) session.getAttribute(BUFFER_KEY);
        if (acc == null) {
            acc = new byte[0];
        }
        byte[] more = new byte[in.remaining()];
        in.get(more);
        // Builds one array of all pending bytes; example: 10 kept bytes plus a 20-byte read give
        // 30 bytes.
        byte[] data = Arrays.copyOf(acc, acc.length + more.length);
        System.arraycopy(more, 0, data, acc.length, more.length);

        int consumed;
        // Loops so several responses in one read are all emitted; a return of 0 stops it and keeps
        // the partial response in data.
        while ((consumed = decodeOne(data, out)) > 0) {
            data = Arrays.copyOfRange(data, consumed, data.length);
        }
        session.setAttribute(BUFFER_KEY, data);
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
        // Removing the attribute reads and discards the leftover bytes at once.
        byte[] data = (byte[]) session.removeAttribute(BUFFER_KEY);
        int headerEnd = data == null ? -1 : indexOf(data, 0, "\r\n\r\n");
        if (headerEnd != -1) {
            String head = new String(data, 0, headerEnd, StandardCharsets.ISO_8859_1);
            String transferEncoding = header(head, "transfer-encoding");
            // Leftover bytes of a response with Content-Length or chunked coding that never
            // completed are dropped without output.
            if (header(head, "content-length") == null
                    && (transferEncoding == null || transferEncoding.toLowerCase().indexOf("chunked") == -1)) {
                out.write(new ByteMessage(Arrays.copyOfRange(data, headerEnd + 4, data.length)));
            }
        }
    }

    /**
     * @return the bytes one complete response took, or 0 when more bytes are needed
     */
    private static int decodeOne(byte[] data, ProtocolDecoderOutput out) {
        int headerEnd = indexOf(data, 0, "\r\n\r\n");
        if (headerEnd == -1) {
            return 0;
        }
        String head = new String(data, 0, headerEnd, StandardCharsets.ISO_8859_1);
        // Header names match in any case, and Content-Length is checked first, so when both
        // headers appear the length decides.
        String contentLength = header(head, "content-length");
        String transferEncoding = header(head, "transfer-encoding");
        int bodyStart = headerEnd + 4;

        if (contentLength != null) {
            // Example: a head ending at index 40 gives bodyStart 44; with Content-Length 10 the
            // response needs 54 bytes, and 54 is returned as consumed.
            int length = Integer.parseInt(contentLength.trim());
            if (data.length - bodyStart < length) {
                return 0;
            }
            out.write(new ByteMessage(Arrays.copyOfRange(data, bodyStart, bodyStart + length)));
            return bodyStart + length;
        }
        if (transferEncoding != null && transferEncoding.toLowerCase().indexOf("chunked") != -1) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int p = bodyStart;
            while (true) {
                int lineEnd = indexOf(data, p, "\r\n");
                if (lineEnd == -1) {
                    return 0;
                }
                String sizeLine = new String(data, p, lineEnd - p, StandardCharsets.ISO_8859_1);
                int semicolon = sizeLine.indexOf(';');
                // The size is hexadecimal and may carry ';' extensions; "1a;x=y" gives 26, and a
                // malformed size makes parseInt throw.
                int size = Integer.parseInt((semicolon == -1 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);
                p = lineEnd + 2;
                if (size == 0) {
                    // Searching from p - 2 lets the CRLF after the zero size line be the start of
                    // the final CRLFCRLF, so "0\r\n\r\n" ends a body with no trailers.
                    int trailerEnd = indexOf(data, p - 2, "\r\n\r\n");
                    if (trailerEnd == -1) {
                        return 0;
                    }
                    out.write(new ByteMessage(body.toByteArray()));
                    return trailerEnd + 4;
                }
                // A chunk is taken only when its data and the two bytes after it have arrived;
                // those two bytes are skipped without being checked.
                if (data.length - p < size + 2) {
                    return 0;
                }
                body.write(data, p, size);
                p += size + 2;
            }
        }
        // neither: the body runs until the server closes the connection
        return 0;
    }

    /**
     * Byte-wise search for an ASCII pattern starting at from; returns its start index or -1.
     */
    private static int indexOf(byte[] data, int from, String pattern) {
        byte[] p = pattern.getBytes(StandardCharsets.ISO_8859_1);
        outer:
        for (int i = from; i + p.length <= data.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (data[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int c = line.indexOf(':');
            if (c != -1 && line.substring(0, c).trim().equalsIgnoreCase(name)) {
                return line.substring(c + 1).trim();
            }
        }
        return null;
    }
}
