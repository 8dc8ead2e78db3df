/*
 * Draws Code128 symbols on a graphicPrint page and reads row 20 of the bitmap back after
 * PrintBitmap. The bar and space widths become a string of module counts, which is compared with
 * the expected start, data, check and stop patterns.
 */
package rego.PrintLib.PrintOperation.barcode;

import static org.junit.Assert.*;

import android.graphics.Color;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rego.PrintLib.PrintOperation.graphicPrint;

@RunWith(RobolectricTestRunner.class)
public class Code128Test {
	private static final String STOP = "2331112";

	// 画条码，读回第20行的条和空的宽度，以模块为单位
	private static String drawAndRead(String text, int thinkness, int module) {
		graphicPrint page = new graphicPrint(400, 120);
		Code128 barcode = new Code128(page);
		barcode.setThinkness(thinkness);
		barcode.setHeight(40);
		barcode.DrawBarcode(text, 10, 10, false);
		page.PrintBitmap();
		ArrayList<Integer> runs = new ArrayList<Integer>();
		boolean black = false;
		for (int x = 0; x < page.bk_bmp.getWidth(); x++) {
			boolean dot = page.bk_bmp.getPixel(x, 20) == Color.BLACK;
			// A run starts on each colour change. The white margin before the first bar is
			// skipped, because nothing is counted until the first black dot.
			if (dot != black || runs.isEmpty() && dot)
				runs.add(0);
			if (!runs.isEmpty())
				runs.set(runs.size() - 1, runs.get(runs.size() - 1) + 1);
			black = dot;
		}
		StringBuilder modules = new StringBuilder();
		for (int i = 0; i < runs.size() - 1; i++) {		// 最后是条码后的空白
			// Every bar and space must be a whole number of modules. The module is 3 dots at
			// thickness 1 in the tests below.
			assertEquals(0, runs.get(i) % module);
			modules.append(runs.get(i) / module);
		}
		return modules.toString();
	}

	@Test
	public void symbolsReadBack() {
		// 起始符、数据、校验符、终止符
		assertEquals("211214" + "111323" + "131123" + "411131" + STOP, drawAndRead("AB", 1, 3));
		// Digits are encoded two per symbol, so "1234" needs only two data patterns after its own
		// start pattern.
		assertEquals("211232" + "112232" + "131123" + "121241" + STOP, drawAndRead("1234", 1, 3));
		// A leading tab gives a different start pattern and adds a symbol after it, before A and
		// B, which take their usual patterns.
		assertEquals("211412" + "142112" + "114131" + "111323" + "131123" + "114311" + STOP, drawAndRead("\tAB", 1, 3));
		// The literal "+F1:" inside the text becomes the single symbol 411131 between A and B.
		assertEquals("211214" + "111323" + "411131" + "131123" + "212321" + STOP, drawAndRead("A+F1:B", 1, 3));
	}

	@Test
	public void thinknessSetsModuleWidth() {
		// Thickness 0 gives 2-dot modules and thickness 2 gives 4-dot modules, with the same
		// module pattern.
		assertEquals("211214111323131123411131" + STOP, drawAndRead("AB", 0, 2));
		assertEquals("211214111323131123411131" + STOP, drawAndRead("AB", 2, 4));
	}
}
