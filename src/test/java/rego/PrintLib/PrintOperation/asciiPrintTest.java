/*
 * Compares asciiPrint's command builders with literal printer bytes. Builders that return lists
 * are flattened by join, so a whole sequence is checked as one array. The last test covers
 * out-of-range arguments and unknown charsets.
 */
package rego.PrintLib.PrintOperation;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class asciiPrintTest {
	private final asciiPrint ap = new asciiPrint();

	/**
	 * Narrows each int to a byte, so values such as 0x80 can be written without casts.
	 */
	static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}

	static byte[] join(ArrayList<byte[]> list) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] b : list)
			out.writeBytes(b);
		return out.toByteArray();
	}

	@Test
	public void textAndLayoutCommands() {
		assertArrayEquals(bytes(0x1B, 0x40), ap.makeReset());
		assertArrayEquals("Ab".getBytes(), ap.makeString("Ab", "US-ASCII"));
		assertArrayEquals(bytes(0x0D, 0x0A, 0x0D, 0x0A), ap.makeCRLF(2));
		assertArrayEquals(bytes(0x1B, 0x64, 3), ap.makeFeedLines(3));
		// Two-byte values go low byte first. 300 is 1*256+44, giving 0x2C 0x01, and 576 is
		// 2*256+64, giving 0x40 0x02.
		assertArrayEquals(bytes(0x1D, 0x4C, 0x2C, 0x01, 0x1D, 0x57, 0x40, 0x02), join(ap.makeSetPrintPosition(300, 576)));
		assertArrayEquals(bytes(0x1D, 0x42, 1), ap.makeOppositeColor(true));
		assertArrayEquals(bytes(0x1D, 0x42, 0), ap.makeOppositeColor(false));
		assertArrayEquals(bytes(0x1B, 0x33, 40), ap.makeSetLineSpace(40));
		assertArrayEquals(bytes(0x1B, 0x61, 1), ap.makeAlignType(1));
		// Argument order is width, height, bold, underline, minifont. Here height and bold set
		// 0x10 and 0x08.
		assertArrayEquals(bytes(0x1B, 0x21, 0x08 | 0x10), ap.makeFormatString(false, true, true, false, false));
		assertArrayEquals(bytes(0x1B, 0x21, 0x20 | 0x80 | 0x01), ap.makeFormatString(true, false, false, true, true));
		assertArrayEquals(bytes(0x1B, 0x47, 1), ap.makeDuplePrint(true));
		assertArrayEquals(bytes(0x10, 0x04, 0x01), ap.makeQueryPrinterStatus());
	}

	@Test
	public void tabsBarcodeQRCodeAndFlashPicture() {
		ArrayList<String> cols = new ArrayList<String>(Arrays.asList("Tea", "2.50"));
		// The tab header ESC D lists stops 10 and 20 and ends with 0. Each column's text is
		// preceded by a tab byte 9.
		assertArrayEquals(bytes(0x1B, 0x44, 10, 20, 0, 9, 'T', 'e', 'a', 9, '2', '.', '5', '0'),
				join(ap.makeTabString(bytes(10, 20), cols, "US-ASCII")));
		// Module width, height and text position are each sent as their own command, ahead of 1D
		// 6B type, length 4 and the data.
		assertArrayEquals(bytes(0x1D, 0x77, 3, 0x1D, 0x68, 80, 0x1D, 0x48, 1, 0x1D, 0x6B, 73, 4, '1', '2', '3', '4'),
				join(ap.makePrintBarcode(73, 3, 80, 1, "1234")));
		// The QR sequence sets the module size 6 and the error level 0x31 before the bytes that
		// carry "hi".
		assertArrayEquals(bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 6, 0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x31, 0, 0x0A, 'h', 'i'),
				join(ap.makePrintQRCode("hi", "UTF-8", 6, 0x31)));
		assertArrayEquals(bytes(0x1C, 0x70, 1, 0), ap.makeFlashPic(1, 0));
	}

	@Test
	public void fallbacksAndBadCharsets() {
		// A line spacing of 0 gives ESC 2, the default-spacing command, instead of ESC 3 0.
		assertArrayEquals(bytes(0x1B, 0x32), ap.makeSetLineSpace(0));
		// Out-of-range arguments are replaced: width 5 becomes 2, height 0 becomes 36 and position
		// 3 becomes 2.
		assertArrayEquals(bytes(0x1D, 0x77, 2, 0x1D, 0x68, 36, 0x1D, 0x48, 2, 0x1D, 0x6B, 73, 1, '9'),
				join(ap.makePrintBarcode(73, 5, 0, 3, "9")));
		// An unknown charset name gives null from makeString and an empty list from
		// makePrintQRCode, not an exception.
		assertNull(ap.makeString("x", "no-such-charset"));
		assertTrue(ap.makePrintQRCode("x", "no-such-charset", 6, 0x31).isEmpty());
	}
}
