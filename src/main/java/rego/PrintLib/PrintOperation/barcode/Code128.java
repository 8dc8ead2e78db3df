/*
 * Renders a Code 128 barcode onto a graphicPrint target and prints the source text beneath it.
 * MakeStringSequence first rewrites the input as a command string: "S", a start set letter, then
 * the data, with "+A:", "+B:" or "+C:" markers wherever the character set changes. DrawBarcode
 * walks that string and maps each character, or each digit pair in set C, to a symbol value. It
 * fetches the value's 11-module pattern from Get128Symbol and draws the bars left to right,
 * carrying the running x from one symbol to the next. Along the way it keeps a weighted sum of the
 * values, reduces it modulo 103 into a check symbol, then draws the stop bars and a centred
 * caption.
 */
package rego.PrintLib.PrintOperation.barcode;

import rego.PrintLib.PrintOperation.graphicPrint;

public class Code128 extends absBarCode
{
	/**
	 * Target for every bar rectangle and for the caption; the constructor sets it once.
	 */
	private graphicPrint graDrawObj;
	public Code128( graphicPrint graObj )
	{
		this.graDrawObj = graObj;
	}
	
	@Override
	public void SetBarcode2DECC(int type) 
	{
		
	}
	
	/**
	 * Set that MakeStringSequence is currently in while it builds the command string; DrawBarcode
	 * tracks the same three sets as the ints 0, 1 and 2.
	 */
	private enum lastCode
	{
		CODEA,CODEB,CODEC
	};
	
	/**
	 * Returns the 11-character pattern for a symbol value, which the drawing loops read as '1' for
	 * a bar module and '0' for a space module; a value outside 0 to 105 gives an empty string.
	 */
	private String Get128Symbol( int iIndex )
	{
		String strRet = "";
		switch( iIndex )
		{
			case 0:strRet="11011001100";break;
			case 1:strRet="11001101100";break;
			case 2:strRet="11001100110";break;
			case 3:strRet="10010011000";break;
			case 4:strRet="10010001100";break;
			case 5:strRet="10001001100";break;
			case 6:strRet="10011001000";break;
			case 7:strRet="10011000100";break;
			case 8:strRet="10001100100";break;
			case 9:strRet="11001001000";break;
			case 10:strRet="11001000100";break;
			case 11:strRet="11000100100";break;
			case 12:strRet="10110011100";break;
			case 13:strRet="10011011100";break;
			case 14:strRet="10011001110";break;
			case 15:strRet="10111001100";break;
			case 16:strRet="10011101100";break;
			case 17:strRet="10011100110";break;
			case 18:strRet="11001110010";break;
			case 19:strRet="11001011100";break;
			case 20:strRet="11001001110";break;
			case 21:strRet="11011100100";break;
			case 22:strRet="11001110100";break;
			case 23:strRet="11101101110";break;
			case 24:strRet="11101001100";break;
			case 25:strRet="11100101100";break;
			case 26:strRet="11100100110";break;
			case 27:strRet="11101100100";break;
			case 28:strRet="11100110100";break;
			case 29:strRet="11100110010";break;
			case 30:strRet="11011011000";break;
			case 31:strRet="11011000110";break;
			case 32:strRet="11000110110";break;
			case 33:strRet="10100011000";break;
			case 34:strRet="10001011000";break;
			case 35:strRet="10001000110";break;
			case 36:strRet="10110001000";break;
			case 37:strRet="10001101000";break;
			case 38:strRet="10001100010";break;
			case 39:strRet="11010001000";break;
			case 40:strRet="11000101000";break;
			case 41:strRet="11000100010";break;
			case 42:strRet="10110111000";break;
			case 43:strRet="10110001110";break;
			case 44:strRet="10001101110";break;
			case 45:strRet="10111011000";break;
			case 46:strRet="10111000110";break;
			case 47:strRet="10001110110";break;
			case 48:strRet="11101110110";break;
			case 49:strRet="11010001110";break;
			case 50:strRet="11000101110";break;
			case 51:strRet="11011101000";break;
			case 52:strRet="11011100010";break;
			case 53:strRet="11011101110";break;
			case 54:strRet="11101011000";break;
			case 55:strRet="11101000110";break;
			case 56:strRet="11100010110";break;
			case 57:strRet="11101101000";break;
			case 58:strRet="11101100010";break;
			case 59:strRet="11100011010";break;
			case 60:strRet="11101111010";break;
			case 61:strRet="11001000010";break;
			case 62:strRet="11110001010";break;
			case 63:strRet="10100110000";break;
			case 64:strRet="10100001100";break;
			case 65:strRet="10010110000";break;
			case 66:strRet="10010000110";break;
			case 67:strRet="10000101100";break;
			case 68:strRet="10000100110";break;
			case 69:strRet="10110010000";break;
			case 70:strRet="10110000100";break;
			case 71:strRet="10011010000";break;
			case 72:strRet="10011000010";break;
			case 73:strRet="10000110100";break;
			case 74:strRet="10000110010";break;
			case 75:strRet="11000010010";break;
			case 76:strRet="11001010000";break;
			case 77:strRet="11110111010";break;
			case 78:strRet="11000010100";break;
			case 79:strRet="10001111010";break;
			case 80:strRet="10100111100";break;
			case 81:strRet="10010111100";break;
			case 82:strRet="10010011110";break;
			case 83:strRet="10111100100";break;
			case 84:strRet="10011110100";break;
			case 85:strRet="10011110010";break;
			case 86:strRet="11110100100";break;
			case 87:strRet="11110010100";break;
			case 88:strRet="11110010010";break;
			case 89:strRet="11011011110";break;
			case 90:strRet="11011110110";break;
			case 91:strRet="11110110110";break;
			case 92:strRet="10101111000";break;
			case 93:strRet="10100011110";break;
			case 94:strRet="10001011110";break;
			case 95:strRet="10111101000";break;
			case 96:strRet="10111100010";break;
			case 97:strRet="11110101000";break;
			case 98:strRet="11110100010";break;
			case 99:strRet="10111011110";break;
			case 100:strRet="10111101110";break;
			case 101:strRet="11101011110";break;
			case 102:strRet="11110101110";break;
			case 103:strRet="11010000100";break;
			case 104:strRet="11010010000";break;
			case 105:strRet="11010011100";break;
		}
		return strRet;
	}
	
	/**
	 * Returns the set letter when the '+' at istart is followed by A, B, C or S and then ':', or
	 * "F1" to "F4" for a function code "+F1:" to "+F4:". Otherwise it returns an empty string. At
	 * least three characters must remain from istart.
	 */
	private String IsCommandSequence( String strStart, int istart )
	{
		String strRet = "";
		char val;
		// a command needs at least a code letter and ':' after '+'
		if( strStart.length() - istart < 3 )
			return strRet;
		
		val = strStart.charAt(istart+1);
		switch( val )
		{
			case 'A':
			case 'B':
			case 'C':
			case 'S':
				if( strStart.charAt(istart+2) == ':')
					strRet = String.valueOf( strStart.charAt(istart+1) );
				
				break;
				
			case 'F':
				// Function codes need four characters from istart: '+', 'F', the digit and ':'.
				if( strStart.length() - istart < 4 )
					break;
				
				val = strStart.charAt(istart+2);
				switch( val )
				{
					case '1':case '2':case '3':case '4':
						if( strStart.charAt( istart + 3 ) == ':' )
						{
							strRet = String.valueOf( strStart.charAt(istart+1) );
							strRet += strStart.charAt(istart+2);
						}
					default:
						break;
				}
				break;
		}
		return strRet;
	}
	@Override
	public void DrawBarcode(String strBar, int pos_x, int pos_y,boolean bRotate) 
	{
		// Module width in drawing units: thickness 0, 1 and 2 give 2, 3 and 4, and any other value
		// keeps 3.
		int step = 3;
		String strBuff="";
		switch( getThinkness() )
		{
			case 0:
				step = 2;
				break;
			case 1:
				step = 3;
				break;
			case 2:
				step = 4;
				break;
		}
		
		int step_x1 = pos_x ;//取得X軸
		int step_y1 = pos_y ;//取得Y軸
		int step_x2 = 0;
		// Every bar spans from pos_y down to pos_y plus getHeight().
		int step_y2 = step_y1 + getHeight(); //取得高度
		int value1 = 0,value2 = 0;
		int i = 0,j = 0,k = 0;
		boolean bStart = true;
		int tCount = 0;
		// Weight for the next symbol's value in the check sum; the start symbol's value is added
		// with weight 1 as the seed, so data symbols start at weight 1 too.
		int wval = 1;
		int checkNum = 0;
		int lastCode = 0;
		// strBar must not be empty, because MakeStringSequence reads its first character and
		// charAt(0) throws on an empty string.
		String strCmd = MakeStringSequence( strBar );
		
		int iLen = strCmd.length();
		
		// Index 1 holds the start set letter. Each case draws that start symbol's bars directly,
		// leaves step_x1 equal to step_x2 at the next symbol's left edge, sets lastCode and seeds
		// checkNum with 103, 104 or 105.
		switch( strCmd.charAt(1) )
		{
			case 'A':
				step_x2 = step_x1 + step * 2;
				graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true,bRotate);
				step_x1 = step_x2 + step;
				step_x2 = step_x1 + step;
				graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true,bRotate);
				step_x1 = step_x2 + step * 4;
				step_x2 = step_x1 + step;
				graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true,bRotate);
				
				step_x2 += step * 2;
				step_x1 = step_x2;
				lastCode = 0;
				checkNum = 103;
				break;
				
			case 'B':
				step_x2 = step_x1 + step * 2;
				graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true,bRotate);
				step_x1 = step_x2 + step;
				step_x2 = step_x1 + step;
				graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true,bRotate);
				step_x1 = step_x2 + step * 2;
				step_x2 = step_x1 + step;
				graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true,bRotate);
				
				step_x2 += step * 4;
				step_x1 = step_x2;
				lastCode = 1;
				checkNum = 104;
				break;
				
			case 'C':
				step_x2 = step_x1 +step*2;
				graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true,bRotate);
				step_x1 = step_x2 + step;
				step_x2 = step_x1 + step;
				graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true,bRotate);
				step_x1 = step_x2 + step * 2;
				step_x2 = step_x1 + step * 3;
				graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true,bRotate);
								
				step_x2 += step * 2;
				step_x1 = step_x2;
				lastCode = 2;
				checkNum = 105;
				break;
		}
		// Data begins at index 2, after "S" and the set letter.
		for( i = 2; i < iLen; i++ )
		{
			
			if( strCmd.charAt(i) == '+'  )
			{
				String strRet = IsCommandSequence( strCmd, i );
				if( strRet.length() == 1 )
				{
					// Moves i from '+' onto ':'; the continue then steps past it, so the marker
					// draws only its own symbol.
					i += strRet.length() + 1;
					switch( strRet.charAt(0) )
					{
						case 'A':
							strBuff = Get128Symbol( 101 );
							lastCode = 0;
							checkNum += (wval * 101 );
							wval++;
							step_x1 = DrawChar( strBuff, step_x1, step_y1, step_x2, step_y2, step ,bRotate);
							step_x2 = step_x1;
							continue;
							
						case 'B':
							strBuff = Get128Symbol( 100 );
							lastCode = 1;
							checkNum += (wval * 100 );
							wval++;
							step_x1 = DrawChar( strBuff, step_x1, step_y1, step_x2, step_y2, step ,bRotate);
							step_x2 = step_x1;
							continue;
							
						case 'C':
							strBuff = Get128Symbol( 99 );
							lastCode = 2;
							checkNum += (wval * 99 );
							wval++;
							step_x1 = DrawChar( strBuff, step_x1, step_y1, step_x2, step_y2, step ,bRotate);
							step_x2 = step_x1;
							continue;
							
						case 'S':
							strBuff = Get128Symbol( 98 );
							checkNum += (wval * 98 );
							wval++;
							step_x1 = DrawChar( strBuff, step_x1, step_y1, step_x2, step_y2, step ,bRotate);
							step_x2 = step_x1;
							continue;
					}
				}
				else if( strRet.length() == 2 )
				{
					// "+Fn:" spans four characters; this lands on ':'.
					i += strRet.length() + 1;
					
					switch( strRet.charAt(1) )
					{
						case '1':
							strBuff = Get128Symbol( 102 );
							checkNum += (wval * 102 );
							wval++;
							break;
						case '2':
							strBuff = Get128Symbol( 97 );
							checkNum += (wval * 97 );
							wval++;
							break;
						case '3':
							strBuff = Get128Symbol( 96 );
							checkNum += (wval * 96 );
							wval++;
							break;
							
						// The value depends on the current set: 101 in set A and 100 in set B.
						case '4':
							if( lastCode == 0 )
							{
								strBuff = Get128Symbol( 101 );
								checkNum += (wval * 101 );
								wval++;
							}
							if( lastCode == 1 )
							{
								strBuff = Get128Symbol( 100 );
								checkNum += (wval * 100 );
								wval++;
							}
							break;
					}
					step_x1 = DrawChar( strBuff, step_x1, step_y1, step_x2, step_y2, step ,bRotate);
					step_x2 = step_x1;
					continue;
				}
			}
			if( lastCode == 0 )
			{
				// Set A value is the character code plus 64, so control characters 0 to 31 become
				// 64 to 95.
				strBuff = Get128Symbol( (strCmd.charAt(i)+64) );
				checkNum += (wval * (strCmd.charAt(i)+64));
				wval++;
			}
			else if( lastCode == 2 )
			{
				// Set C takes two digits per symbol. For "12" the command string is "SC12":
				// checkNum starts at 105, the pair gives value 12 with weight 1, so checkNum
				// becomes 117.
				for( j = i; j < iLen; j++ )
				{
					if( FindC(strCmd, i) )
					{ 
						//-- makes value
						value1 = strCmd.charAt(j) - 48;
						j++;
						value2 = strCmd.charAt(j) - 48;
						strBuff = Get128Symbol( (value1 * 10 ) + value2 );
						checkNum += (wval * ((value1 * 10) + value2));
						wval++;
						// Skips the second digit of the pair, so the loop's own i++ lands on the
						// next pair.
						i++;
						break;
					}
				}
			}
			else if( lastCode == 1 )
			{
				// Set B value is the character code minus 32; for example, 'A' (65) gives 33.
				strBuff = Get128Symbol( strCmd.charAt(i) - 32 );
				checkNum += (wval * (strCmd.charAt(i) - 32));
				wval++;
			}
			else if( strCmd.charAt(i) != ':' )
			{
				strBuff = Get128Symbol( strCmd.charAt(i) - 32 );
				checkNum += (wval * (strCmd.charAt(i) - 32));
				wval++;
			}
			// Draws the pattern by run length. bStart marks a bar run: a '0' after bars draws a
			// rectangle tCount modules wide, and a '1' after spaces moves step_x1 past the gap.
			// With step 3 from x=0, "110" draws 0 to 6 and puts the next bar at 9.
			bStart = true;
			tCount = 0;
			for( k = 0; k < 11; k++ )
			{
				if( strBuff.charAt(k) == '1' )
				{
					if( bStart )
					{
						tCount++;
						continue;
					}
					
					step_x1 = step_x2 + step * tCount;
					tCount = 1;
					bStart = true;
				}
				else
				{
					if( bStart )
					{
						step_x2 = step_x1 + step * tCount;
						graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true ,bRotate);
						tCount = 1;
						bStart = false;
					}
					else
					{
						tCount++;
					}
								
					// When the last module is a space, step_x1 moves past the trailing gap, and
					// step_x2 matches it so the next symbol starts there.
					if( k == 10 )
					{
						step_x1 = step_x2 + step * tCount;
						step_x2 = step_x1;
					}
				}
			}
		}
		// Continuing the "12" example, 117 % 103 = 14, so symbol 14 is drawn as the check symbol.
		checkNum %= 103;
		strBuff = Get128Symbol( checkNum );
		bStart = true;
		tCount = 0;
		for( k = 0; k < 11; k++ )
		{
			if( strBuff.charAt(k) == '1' )
			{
				if( bStart )
				{
					tCount++;
				}
				else
				{
					step_x1 = step_x2 + step * tCount;
					tCount = 1;
					bStart = true;
				}
			}
			else
			{
				if( bStart )
				{
					step_x2 = step_x1 + step * tCount;
					graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true ,bRotate);
					tCount = 1;
					bStart = false;
				}
				else
				{
					tCount++;
				}
				if( k == 10 )
				{
					step_x1 = step_x2 + step * tCount;
					step_x2 = step_x1;
				}
			}
		}
				
		// Draws the stop bars directly: widths of 2, 3, 1 and 2 steps, separated by gaps of 3, 1
		// and 1 steps.
		step_x2 = step_x1 + step * 2;
		graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true ,bRotate);
		step_x1 = step_x2 + step * 3;
		step_x2 = step_x1 + step * 3;
		graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true ,bRotate);
		
		step_x1 = step_x2 + step;
		step_x2 = step_x1 + step;
		graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true ,bRotate);
		step_x1 = step_x2 + step;
		step_x2 = step_x1 + step * 2;
		
		graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true ,bRotate);
		// Centres the caption under the bars, taking 17 units per character of strBar: it is half
		// of the barcode's width minus the text's width.
		int x = (((step_x2-pos_x)-( strBar.length() * 17 ))/2);
		
		graDrawObj.DrawText(pos_x + x, step_y2+10 , strBar, 30 ,bRotate);
	}
	/**
	 * Draws one symbol pattern with the same run-length logic as DrawBarcode. The caller passes
	 * step_x2 equal to step_x1, and the returned x is where the next symbol begins, after any
	 * trailing space.
	 */
	private int DrawChar( String strBuff, int step_x1, int step_y1, int step_x2, int step_y2, int step,boolean bRotate )
	{
		boolean bStart = true;
		int tCount = 0;
		for( int k = 0; k < 11; k++ )
		{
			if( strBuff.charAt(k) == '1' )
			{
				if( bStart )
				{
					tCount++;
				}
				else
				{
					step_x1 = step_x2 + step * tCount;
					tCount = 1;
					bStart = true;
				}
			}
			else
			{
				if( bStart )
				{
					step_x2 = step_x1 + step * tCount;
					graDrawObj.DrawARectangle( step_x1, step_y1, step_x2, step_y2, step, true ,bRotate);
					tCount = 1;
					bStart = false;
				}
				else
				{
					tCount++;
				}
								
				if( k == 10 )
				{
					step_x1 = step_x2 + step * tCount;
					step_x2 = step_x1;
				}
			}
		}
		return step_x2;
	}
	/**
	 * True for characters below space, which is what moves MakeStringSequence into set A.
	 */
	private boolean FindA( char str )
	{
		if( str < ' ' )
			return true;
        else
        {
            return false;
        }

	}
	
	/**
	 * True for space and above, so it covers every character that FindA rejects; digits count as
	 * well.
	 */
	private boolean FindB( char str )
	{
		if( str >= ' ' )
			return true;
		else
        {
            return false;
        }
	}
	/**
	 * True only for '0' to '9'.
	 */
	private boolean FindC( char str )
	{
		if( str > '/' && ':' > str )
			return true;
		else
        {
            return false;
        }
	}
	/**
	 * True when the characters at iPos and iPos+1 are both digits; false if fewer than two
	 * characters remain.
	 */
	private boolean FindC( String str, int iPos )
	{
		if( str.length() - iPos < 2 )
			return false;
		
		if( str.charAt(iPos) > '/' && ':' > str.charAt(iPos) &&
			str.charAt(iPos+1) > '/' && ':' > str.charAt(iPos+1)
		  )
			return true;
		return false;
	}
	/**
	 * Builds the command string. For "AB1234567": 'A' is not a control character or digit, so the
	 * start is "SB" plus 'A'. Then 'B' stays in B. The run of six digits from index 2 becomes
	 * "+C:123456", and '7' switches back with "+B:". The result is "SBAB+C:123456+B:7".
	 */
	private String MakeStringSequence( String strOrig )
	{
		String str2byte = "";
		int i = 0,j = 0,k=0;
		int iLen = strOrig.length();
		lastCode lc;
		int cCount = 0;
		if( FindA( strOrig.charAt(0) ) )
		{			
			//-- Start 변화
			str2byte += "SA";
			lc = lastCode.CODEA;
			j++;
			str2byte += strOrig.charAt(0);
		}
		else if( FindC( strOrig, 0 ) )
		{
			
			// Counts the leading digit pairs, so cCount is always even and stops at the first
			// non-pair.
			for( i = 0; i < iLen; )
			{
												
				if( FindC( strOrig, i ) )
				{
					i += 2;
					cCount += 2;
				}
				else
				{
					break;
				}
			}
			// The input is all digits with even length, so it starts in C and is copied whole. An
			// odd-length "123" gives cCount 2 and falls through to start B.
			if( cCount == iLen )
			{
				str2byte += "SC";
				str2byte += strOrig;
				return str2byte;
				
			}
			else if( (cCount % 2)==0 && (cCount > 3) )
			{
				//-- Start Code C 변화
				str2byte += "SC";
				// At least four leading digits followed by other data: those pairs open in set C
				// and the scan resumes after them.
				lc = lastCode.CODEC;
				j += cCount;
				str2byte += strOrig.substring(0, cCount);
			}
			else
			{
				//-- Start Code B 변화
				str2byte += "SB";
				lc = lastCode.CODEB;
				str2byte += strOrig.charAt(0);
				j++;
			}
			
		}
		else
		{
			str2byte += "SB";
			lc = lastCode.CODEB;
			str2byte += strOrig.charAt(0);
			j++;
		}
		// Scans the rest of the input and inserts a set marker before any character that needs a
		// different set than lc.
		for( i = j; i < iLen; i++ )
		{
			// The checks run in order A, then B, then C. Because FindB accepts digits, a digit
			// reaches the C check only while lc is already B.
			if( FindA(strOrig.charAt(i)) == true && lc != lastCode.CODEA )
			{
				//-- 코드 A 변화
				str2byte += "+A:";
				lc = lastCode.CODEA;
			}
			else if( FindB(strOrig.charAt(i)) == true && lc != lastCode.CODEB )
			{
				//-- 코드 B 변화
				str2byte += "+B:";
				lc = lastCode.CODEB;
			}
			else if( FindC(strOrig,i) == true && lc != lastCode.CODEC )
			{
				cCount = 0;
				
				for(k = i; k < iLen;)
				{
					if( FindC(strOrig, k) )
					{
						k += 2;
						cCount += 2;
					}
					else
					{
						break;
					}
				}
				// Only runs of six or more digits switch to set C mid-string; shorter runs are
				// appended one character at a time in the current set.
				if( cCount > 5 )
				{					
					str2byte += "+C:";
					str2byte += strOrig.substring(i,i+cCount);
					i += cCount;
					// Offsets the loop's i++ so that the next pass lands on the first character
					// after the digit run.
					i--;
					lc = lastCode.CODEC;
					continue;
				}
			}
			str2byte += strOrig.charAt(i);
		}
		return str2byte;
	}
}
