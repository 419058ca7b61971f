package zq.library.java.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes raw ESC/POS control bytes to the output stream; the input stream is stored but never read
 * here.
 */
public class EscPosPrinter {
	private final InputStream in;
	private final OutputStream out;
	
	public EscPosPrinter(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}
	
	/**
	 * the ESC @ command.
	 */
	public void con_init() throws IOException {
		out.write(new byte[]{0x1b, 0x40});
	}
	
	/**
	 * send FF for the left mark, SO otherwise
	 */
	public void con_feedToMark(boolean isLeftMark) throws IOException {
		out.write(isLeftMark ? 0xc : 0xe);
	}
	
	/**
	 * send LF
	 */
	public void con_printLF() throws IOException {
		out.write(0xa);
	}
	
	/**
	 * send CR
	 */
	public void con_printCR() throws IOException {
		out.write(0xd);
	}
	
	/**
	 * send ESC J N.
	 */
	public void con_feedPaper(int multiple) throws IOException {
		// Only the low 8 bits of the argument are sent, so 256 goes out as 0 and 300 as 44.
		out.write(new byte[]{0x1b, 0x4a, (byte) multiple});
	}
	
	/**
	 * send ESC d N.
	 */
	public void con_feedLines(int count) throws IOException {
		// The count is truncated to one byte the same way.
		out.write(new byte[]{0x1b, 0x64, (byte) count});
	}
}
