/*
 * Builds printer command byte sequences for text-mode printing. Most methods log a line, ask
 * cmdMake.makeCommCmd for the bytes of one numeric selector with up to two parameters, and return
 * them as one array or as an ordered list of arrays. Text is turned into bytes with a charset the
 * caller names. Nothing is sent from here and the class keeps no mutable state, so methods can be
 * called in any order, but each returned list must be sent in list order.
 */
package rego.PrintLib.PrintOperation;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class asciiPrint {
	private static final String TAG = "REGOLIB";
	private static final boolean Dbg = true;
	
	//打印回车换行
	public byte[] makeCRLF(int iTimes) {
		byte[] data;
		Log.d(TAG, "asciiPrint:PrintCRLF...");
		data = cmdMake.makeCommCmd(18, 0, 0);
    	// Repeats the command iTimes back to back. For example, a 2-byte command with iTimes 3
    	// gives 6 bytes. An iTimes of 0 gives an empty array, and a negative value makes the array
    	// allocation throw.
    	byte [] retBuf = new byte [data.length * iTimes];
    	for (int i=0; i<iTimes; i++) {
    		for (int j=0; j<data.length; j++) {
    			retBuf[i*data.length+j] = data[j];
    		}
    	}
    	
    	return retBuf;
	}
	
	//打印字符串
	public byte[] makeString(String strSend, String codeType) {
		byte[] msg = null;
		Log.d(TAG, "asciiPrint:makeString...");
        try {
        	msg = strSend.getBytes(codeType); // convert string into byte array
        }
        catch (UnsupportedEncodingException e) {
        	Log.d(TAG, "asciiPrint:makeString error " + e.getMessage());
        	// On an unknown charset name msg is still null, so the caller gets null rather than an
        	// empty array.
        	return msg;
        }
        
        return msg;
        
	}
	
		//打印quick flash picture
		public byte[] makeFlashPic(int picNum, int multi) {
			byte[] data;
			Log.d(TAG, "asciiPrint:makeFlashPic...");
			data = cmdMake.makeCommCmd(15, picNum, multi);
	    	return data;
		}
		
		//打印二维码
		public ArrayList<byte[]> makePrintQRCode(String prtstr, String codeType, int size, int ecc) {
			Log.d(TAG, "asciiPrint:PrintQRCode...");
			byte[] tmpcmd1;
			byte[] tmpcmd2;
			tmpcmd1 = cmdMake.makeCommCmd(16, size, 0);
			tmpcmd2 = cmdMake.makeCommCmd(17, ecc, 0);
			// A fixed two-byte block that is placed between the ECC command and the encoded text.
			byte[]	tmpcmd3 = new byte[2];
			byte[] msg = null;
			ArrayList<byte[]> cmdlist = new ArrayList<byte[]>();
			tmpcmd3[0] = 0;
			tmpcmd3[1] = 0x0a;
			try {
				msg = prtstr.getBytes(codeType); // convert string into byte array
			}
			catch (UnsupportedEncodingException e) {
				Log.d(TAG, "asciiPrint:PrintQRCode error in code " + e.getMessage());
				return cmdlist;
			}finally {
				if (msg != null) {
					cmdlist.add(tmpcmd1);
					cmdlist.add(tmpcmd2);
					cmdlist.add(tmpcmd3);
					cmdlist.add(msg);
				}
			}
			
			return cmdlist;
		}
		
		//打印tableStr
		public ArrayList<byte[]> makeTabString(byte[] tabCtrl, ArrayList<String> strSend, String codeType) {
			byte[] data;
			byte[] msg = null;
			byte[] ctrlChar = new byte[1];
			Log.d(TAG, "asciiPrint:makeTabString...");
			ArrayList<byte[]> cmdlist = new ArrayList<byte[]>();
			data = cmdMake.makeCommCmd(14, 0, 0);
			cmdlist.add(data); // 清空tab表个数
			
			// tabCtrl is added exactly as the caller gives it, followed by a single zero byte.
			cmdlist.add(tabCtrl);
			ctrlChar[0] = 0;
			cmdlist.add(ctrlChar);     // 设置打印TAB表
			for (String temp: strSend) {
				// Each entry is preceded by its own tab byte (9). If an entry fails to encode, its
				// tab stays in the list, its text is skipped and the loop goes on.
				byte[] tabChar = new byte[1];
				tabChar[0] = 9;
				cmdlist.add(tabChar);
				msg = null;
				try {
					msg = temp.getBytes(codeType); // convert string into byte array
					cmdlist.add(msg);
				}
				catch (UnsupportedEncodingException e) {
					Log.d(TAG, "asciiPrint:makeTabString error " + e.getMessage());
				}
			}
	        return cmdlist;
		}
		
		// 打印机复位
		public byte[] makeReset() {
			byte[] data;
			Log.d(TAG, "asciiPrint:Reset...");
			data = cmdMake.makeCommCmd(0, 0, 0);
			return data;
		}
		
		// 打印机走纸
		public byte[] makeFeedLines(int iNum) {
			byte[] data;
			Log.d(TAG, "asciiPrint:FeedLines...");
			data = cmdMake.makeCommCmd(1, iNum, 0);
			return data;
		}
		
		// 设置打印机开始打印的位置
		public ArrayList<byte[]> makeSetPrintPosition(int iLeftMargin, int iWidth) {
			byte[] tmpcmd1;
			byte[] tmpcmd2;
			
			Log.d(TAG, "asciiPrint:SetPrintPosition...");
			ArrayList<byte[]> cmdlist = new ArrayList<byte[]>();
			
			tmpcmd1 = cmdMake.makeCommCmd(2,iLeftMargin, 0);
			
			cmdlist.add(tmpcmd1);
			
			tmpcmd2 = cmdMake.makeCommCmd(3, iWidth, 0);

			cmdlist.add(tmpcmd2);
			
			return cmdlist;
		}
		
		// 设置反色打印
		public byte [] makeOppositeColor(boolean bOpposite) {
			byte[] data;
			
			Log.d(TAG, "asciiPrint:OppositeColor...");
			int iVal = 0;
			if (bOpposite) iVal = 1;
			data = cmdMake.makeCommCmd(4, iVal, 0);
			return data;
		}
		
		// 设置行距
		public byte[] makeSetLineSpace(int iLines) {
			byte[] data = null;
			Log.d(TAG, "asciiPrint:SetLineSpace...");

			// Zero is not passed through as a spacing value; it selects the command with parameter
			// 0 and third argument 1 instead.
			if (iLines == 0)
				data = cmdMake.makeCommCmd(5, 0, 1);
			else
				data = cmdMake.makeCommCmd(5, iLines, 0);
			return data;
		}
		
		//设置排列模式
		public byte[] makeAlignType(int alignType) {
			byte[] data = null;
			Log.d(TAG, "asciiPrint:SetLineSpace...");    

			data = cmdMake.makeCommCmd(6, alignType, 0);
			return data;
		}
		
		//设置字体
		public byte[] makeFormatString(boolean width, boolean height, boolean bold, boolean underline, boolean minifont) {
			byte[] datacom;
			Log.d(TAG, "asciiPrint:FormatString...");
			// All five flags are combined into one command by cmdMake.makeFontCmd rather than
			// through makeCommCmd.
			datacom = cmdMake.makeFontCmd(width, height, bold, underline, minifont);
			
			return datacom;
		}
		
		//设置双重打印
		public byte[] makeDuplePrint(boolean bdup) {
			byte[] data;
			Log.d(TAG, "asciiPrint:FormatString...");
			int iVal = 0;
			if (bdup)
				iVal = 1;
			data = cmdMake.makeCommCmd(7, iVal, 0);
			return data;
		}
		
	// 打印Barcode
		public ArrayList<byte[]> makePrintBarcode(int iType, int iWidth, int iHeight,int hri, String strData) {
			byte[] data1;
			byte[] data2;
			byte[] data3;
			byte[] data4;
			byte[] data5 = null;
			Log.d(TAG, "asciiPrint:PrintBarcode...");
			// Out-of-range inputs fall back to defaults before any bytes are built: a width
			// outside 1..4 becomes 2, a height of 0 or less becomes 36, and an hri outside 0..2
			// becomes 2.
			ArrayList<byte[]> cmdlist = new ArrayList<byte[]>();
			
			//barcode width setting
			if (iWidth <= 0 || iWidth > 4) iWidth = 2;
			data1 = cmdMake.makeCommCmd(10, iWidth, 0);
			cmdlist.add(data1);
			//barcode height setting
			if (iHeight <= 0) iHeight = 36;
			data2 = cmdMake.makeCommCmd(11, iHeight, 0);
			cmdlist.add(data2);
			
			//barcode human readable string setting
			if (hri < 0 || hri > 2) hri = 2;
			data3 = cmdMake.makeCommCmd(12, hri, 0);
			cmdlist.add(data3);
			
			System.out.println("BTP_barHRI " + data3.length);
			
			// 输出条形码的字符串控制
			for (int i = 0; i< 3; i++) {
				// Debug output only, writing the first three bytes of the HRI command in hex to
				// standard output. It reads indexes 0 to 2, so that command must be at least three
				// bytes long.
				int hex = data3[i] & 0xFF;
				System.out.print(Integer.toHexString(hex) + " ");
			}
			System.out.println();
			
			//barcode setting
			data4 = cmdMake.makeCommCmd(8, iType, strData.length());
			// The length given to the barcode command is the character count of strData, while the
			// data bytes come from getBytes() in the platform default charset. The two agree only
			// when each character encodes to one byte.
			cmdlist.add(data4);
			data5 = strData.getBytes();
			cmdlist.add(data5);
			
			return cmdlist;
		}
		
		/**
		 * Only builds the query bytes; reading any reply is left to the caller.
		 */
		public byte [] makeQueryPrinterStatus() {
			byte[] data;
			Log.d(TAG, "asciiPrint:QueryPrinterStatus...");
			data = cmdMake.makeCommCmd(9, 0, 0);
			return data;
		}
}
