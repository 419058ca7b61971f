/*
 * Pins down the zq.library.java helpers: Color parsing; StringUtils positions, masking, unit and
 * hex conversions; and FileUtils tree copying. The copying test works inside a TemporaryFolder
 * that JUnit deletes after each test.
 */
package zq.library.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import zq.library.java.graphics.Color;
import zq.library.java.utils.FileUtils;
import zq.library.java.utils.StringUtils;

/** The rules of the zq.library.java utilities. */
public class LibraryRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void colorsParseOpaqueOrWithAlpha() {
		// Six hex digits get full alpha, while eight take the first two as alpha. A colour without
		// '#' throws IllegalArgumentException.
		assertEquals(0xFF0097EF, Color.parseColor("#0097EF"));
		assertEquals(0x800097EF, Color.parseColor("#800097EF"));
		try {
			Color.parseColor("0097EF");
			throw new AssertionError();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void stringPositionsCountFromTheEndAndClamp() {
		// Negative positions count back from the end, so -3 to -1 of "hello" is "ll". An end
		// before the start gives "".
		assertEquals("ll", StringUtils.subString("hello", -3, -1));
		assertEquals("", StringUtils.subString("hello", 4, 2));
		// Characters from index 3 up to but not including 7 are masked.
		assertEquals("138****0000", StringUtils.maskString("13800000000", 3, 7, '*'));
		// 3725000 ms, stepped by 1000, 60, 60 and 24, is 1 hr, 2 min and 5 s. Units that come to
		// zero are left out.
		assertEquals("1hr2min5s", StringUtils.toUnitDetailString(3725000, StringUtils.TIME_UNITS, new int[] { 1000, 60, 60, 24 }));
		// 1536 divided by 1024 is 1.5, shown with three decimals and the next unit up.
		assertEquals("1.500KB", StringUtils.toUnitString(1536, StringUtils.SIZE_UNITS, 1024));
	}

	@Test
	public void hexTextRoundTripsWithLineBreaks() {
		byte[] bytes = { 0x01, (byte) 0xAB, 0x7F, (byte) 0x80 };
		// Two bytes per line, separated by a space, in uppercase.
		String hex = StringUtils.byteArray2hexString(bytes, 2);
		assertEquals("01 AB\n7F 80", hex);
		assertArrayEquals(bytes, StringUtils.hexString2byteArray(hex));
		// Parsing accepts hex text with or without the spaces and line breaks.
		assertArrayEquals(bytes, StringUtils.hexString2byteArray("01AB7F80"));
	}

	@Test
	public void copyingATreeNeverOverwrites() throws Exception {
		File from = tmp.newFolder("from");
		new File(from, "sub").mkdir();
		FileOutputStream out = new FileOutputStream(new File(from, "sub/a.txt"));
		out.write("park".getBytes("UTF-8"));
		out.close();
		File to = new File(tmp.getRoot(), "to");

		// The first copy creates the destination tree. A second copy to the now existing
		// destination returns false instead of overwriting it.
		assertTrue(FileUtils.copyDirOrFile(from, to, true));
		assertEquals("park", new String(Files.readAllBytes(new File(to, "sub/a.txt").toPath()), "UTF-8"));
		assertFalse("the destination exists now", FileUtils.copyDirOrFile(from, to, true));
	}
}
