/*
 * Deflates a byte array into one zlib stream and inflates it back, moving the output through a
 * 4096-byte buffer until the stream reports that it is finished.
 */
package com.vallano.eai.inbound.filter;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Compresses and decompresses the data part of a message for ZipFilter (zlib deflate).
 */
public class ZIPUtil {

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		// Marks the input complete; without it finished() never turns true and the loop below
		// never ends.
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// A zero-byte inflate that needs more input or a dictionary means the data stopped
				// before the stream did, so throwing prevents an endless loop.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IllegalArgumentException("incomplete compressed data");
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IllegalArgumentException("invalid compressed data: " + e.getMessage(), e);
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
