/*
 * Draws on small pages and decodes what PrintBitmap returns. The output is ESC 3 0, then each
 * 24-dot band as ESC * 33 with a column count low byte first, 3 bytes per column and a line feed.
 * A band with no ink becomes ESC J 24. The column count ends at the last inked column, up to 576.
 */
package rego.PrintLib.PrintOperation;

import static org.junit.Assert.*;

import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class graphicPrintTest {
	private static byte[] range(byte[] b, int from, int len) {
		return Arrays.copyOfRange(b, from, from + len);
	}

	@Test
	public void pageBecomesBands() {
		graphicPrint page = new graphicPrint(100, 96);
		page.DrawARectangle(10, 0, 20, 24, 1, true, false);	// 第0行带：第10到19列全黑
		page.DrawARectangle(30, 24, 31, 25, 1, true, false);	// 第1行带：第30列最上一点
		page.DrawText(0, 78, "Hi", 24, false);					// 第3行带：文本和直线
		page.DrawALine(0, 94, 90, 94, 2, false);
		byte[] out = page.PrintBitmap();

		assertArrayEquals(new byte[] {0x1B, 0x33, 0x00}, range(out, 0, 3));
		// Band 0 is inked through column 19, so 20 columns are sent.
		assertArrayEquals(new byte[] {0x1B, 0x2A, 0x21, 20, 0}, range(out, 3, 5));
		// Bytes 8 to 67 are 20 columns of 3 bytes. Columns 0 to 9 are 0, and columns 10 to 19 are
		// 0xFF, which reads as -1.
		for (int i = 0; i < 60; i++)
			assertEquals(i < 30 ? 0 : -1, out[8 + i]);
		assertEquals(0x0A, out[68]);
		assertArrayEquals(new byte[] {0x1B, 0x2A, 0x21, 31, 0}, range(out, 69, 5));
		// The top dot of a band is bit 0x80 of the column's first byte, here in column 30.
		assertEquals((byte) 0x80, out[74 + 30 * 3]);
		assertEquals(1, countNonZero(range(out, 74, 31 * 3)));
		// Band 2 (rows 48 to 71) is empty, so only ESC J 0x18 separates band 1 from band 3.
		assertArrayEquals(new byte[] {0x0A, 0x1B, 0x4A, 0x18, 0x1B, 0x2A, 0x21}, range(out, 167, 7));
		int columns = (out[174] & 0xFF) + (out[175] & 0xFF) * 256;
		// Text width depends on the font, so only a range is checked.
		assertTrue(columns >= 90 && columns <= 104);
		boolean text = false;										// 直线在第三个字节，文本在前两个字节
		// Band 3 starts at row 72. Text from row 78 sets the first two bytes, and the line at row
		// 94 falls in the third.
		for (int c = 0; c < 30; c++)
			text |= out[176 + c * 3] != 0 || out[177 + c * 3] != 0;
		assertTrue(text);
		assertEquals(176 + columns * 3 + 1, out.length);
		assertEquals(0x0A, out[out.length - 1]);
	}

	private static int countNonZero(byte[] b) {
		int n = 0;
		for (byte x : b)
			if (x != 0)
				n++;
		return n;
	}

	@Test
	public void rotatedBlockJoinsThePage() {
		graphicPrint page = new graphicPrint(100, 48);
		assertTrue(page.createRotalBlock(40, 0, 40, 10, 90));
		page.DrawARectangle(0, 0, 40, 10, 1, true, true);		// 旋转后成为10宽40高，位于第40到49列
		assertNotEquals(Color.BLACK, page.bk_bmp.getPixel(45, 30));
		byte[] out = page.PrintBitmap();
		assertEquals(Color.BLACK, page.bk_bmp.getPixel(45, 30));
		assertArrayEquals(new byte[] {0x1B, 0x2A, 0x21, 50, 0}, range(out, 3, 5));
		assertArrayEquals(new byte[] {-1, -1, -1}, range(out, 8 + 45 * 3, 3));
		assertArrayEquals(new byte[] {0, 0, 0}, range(out, 8 + 39 * 3, 3));

		graphicPrint dashed = new graphicPrint(48, 48);
		assertTrue(dashed.createRotalBlock(0, 0, 48, 4, 90));
		assertTrue(dashed.DrawAXuLine(0, 2, 48, 2, 8, 8, 8, 8, 4, 0, true));	// 旋转后成为第0到3列的竖虚线
		out = dashed.PrintBitmap();
		// The rotated dashes become 4 columns, each 8 black, 8 white and 8 black dots: 0xFF, 0,
		// 0xFF.
		assertArrayEquals(new byte[] {0x1B, 0x2A, 0x21, 4, 0, -1, 0, -1}, range(out, 3, 8));
	}

	@Test
	public void fullAndWideBands() {
		graphicPrint narrow = new graphicPrint(8, 96);			// 每个行带都有点
		narrow.DrawARectangle(0, 0, 8, 96, 1, true, false);
		// Every band of the 8x96 page is inked: 3 header bytes plus 4 bands of 5+24+1 bytes.
		assertEquals(3 + 4 * (5 + 8 * 3 + 1), narrow.PrintBitmap().length);
		graphicPrint wide = new graphicPrint(600, 24);			// 最多发送576列
		wide.DrawARectangle(0, 0, 600, 24, 1, true, false);
		byte[] out = wide.PrintBitmap();
		// The 600-dot page is cut to 576 columns, which is 0x0240.
		assertArrayEquals(new byte[] {0x1B, 0x2A, 0x21, 0x40, 0x02}, range(out, 3, 5));
		assertEquals(3 + 5 + 576 * 3 + 1, out.length);
	}
}
