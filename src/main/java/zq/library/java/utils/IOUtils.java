/*
 * Holds two stream helpers: one copies until the end of a stream, and one closes without reporting
 * errors.
 */
package zq.library.java.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

	/**
	 * Copies everything left in in to out; neither stream is closed.
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8 * 1024];
		long count = 0;
		int n;
		// Loops until read returns -1, writing only the n bytes read; an empty stream gives a
		// count of 0.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * Closes quietly; null is allowed.
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
