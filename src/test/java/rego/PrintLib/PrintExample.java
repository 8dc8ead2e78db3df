/*
 * Builds one receipt as a queue of command arrays on wifiOperation and sends it with a single
 * sendPage. The queue holds text, tab, barcode and QR commands from asciiPrint, followed by a
 * graphicPrint page with a Code128 barcode drawn on it. The arrays go out in the order they were
 * added, so reset, alignment and font commands must be queued before the text they shape. The
 * results are only printed to the console.
 */
package rego.PrintLib;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rego.PrintLib.PortOperation.wifiOperation;
import rego.PrintLib.PrintOperation.asciiPrint;
import rego.PrintLib.PrintOperation.graphicPrint;
import rego.PrintLib.PrintOperation.barcode.Code128;

/**
 * @文件名称: PrintExample.java
 * @类路径:   rego.PrintLib
 * @描述: 	  The app's part: prints a receipt to the Wi-Fi printer named by -Dprinter=host:port.
 *          Robolectric hosts it in the app's place; it asserts nothing.
 *          mvn -B test -Dtest=PrintExample -Dprinter=127.0.0.1:9100
 */
@RunWith(RobolectricTestRunner.class)
public class PrintExample {
	@Test
	public void printReceipt() {
		wifiOperation port = new wifiOperation();
		port.getLocalAdapter();
		int iRet = port.openport(System.getProperty("printer", "127.0.0.1:9100"));
		System.out.println("openport: " + iRet);
		if (iRet != 0)
			return;

		asciiPrint ap = new asciiPrint();
		port.addComList(ap.makeReset());
		port.addComList(ap.makeAlignType(1));
		port.addComList(ap.makeFormatString(true, true, true, false, false));
		port.addComList(ap.makeString("CORNER CAFE", "US-ASCII"));
		port.addComList(ap.makeCRLF(1));
		// All five format flags are turned off again before the body text, after the large bold
		// heading.
		port.addComList(ap.makeFormatString(false, false, false, false, false));
		port.addComList(ap.makeAlignType(0));
		port.addComList(ap.makeString("Table 4   16/12/2026 12:30", "US-ASCII"));
		port.addComList(ap.makeCRLF(2));
		// There is one tab stop at 24. makeTabString returns several arrays, a tab header and then
		// the columns, and each is queued separately.
		for (byte[] cmd : ap.makeTabString(new byte[] {24}, new ArrayList<String>(Arrays.asList("Tea", "2.50")), "US-ASCII"))
			port.addComList(cmd);
		port.addComList(ap.makeCRLF(1));
		for (byte[] cmd : ap.makeTabString(new byte[] {24}, new ArrayList<String>(Arrays.asList("Total", "2.50")), "US-ASCII"))
			port.addComList(cmd);
		port.addComList(ap.makeCRLF(2));
		// The arguments are barcode type 73, module width 2, height 60, text position 2 and the
		// data string as given.
		for (byte[] cmd : ap.makePrintBarcode(73, 2, 60, 2, "{B0042"))
			port.addComList(cmd);
		// The QR data is UTF-8 text with module size 6 and error level 0x31.
		for (byte[] cmd : ap.makePrintQRCode("https://example.com/r/0042", "UTF-8", 6, 0x31))
			port.addComList(cmd);
		port.addComList(ap.makeCRLF(1));

		// The page is 384 dots wide and 120 high. Code128 draws into it, and PrintBitmap turns it
		// into raster commands queued like any other array.
		graphicPrint page = new graphicPrint(384, 120);
		Code128 barcode = new Code128(page);
		barcode.setThinkness(0);
		barcode.setHeight(60);
		barcode.DrawBarcode("0042", 20, 10, false);
		port.addComList(page.PrintBitmap());
		port.addComList(ap.makeFeedLines(4));

		System.out.println("sendPage: " + port.sendPage());
		System.out.println("GetPrinterStatus: " + port.GetPrinterStatus());
		port.ClearCmdBuffer();
		port.closeport();
	}
}
