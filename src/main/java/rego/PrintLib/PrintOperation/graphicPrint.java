/*
 * Renders lines, shapes and text onto an off-screen bitmap and turns it into raster printer bytes.
 * Drawing methods paint black onto the background bitmap, or onto a separate block made by
 * createRotalBlock when bRotate is true. PrintBitmap then rotates that block onto the background,
 * reduces every pixel to one bit and packs each 24-row band into three bytes per column. FatToThin
 * trims trailing blank columns and wraps each band in command bytes. createRotalBlock must succeed
 * before any drawing call with bRotate true, and PrintBitmap comes after all drawing.
 */
package rego.PrintLib.PrintOperation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

public class graphicPrint {
	/**
	 * Holds one row per 24-pixel band and three packed bytes per column, filled by PrintBitmap.
	 */
	private int[][] finalArray = null;
	private byte[] lastArray = null;
	/**
	 * num, youhua and arrayNum are static, so every instance shares them. PrintBitmap and
	 * FatToThin zero them after each use so the next call starts from 0.
	 */
	private static int num = 0;
	private static int youhua = 0;
	private static int arrayNum = 0;
	
	private int bitWidth = 0;   // 直接打印图像的宽度：×8
	private int bitHeight = 0;  // 直接打印图像的长度：×24
	
	private Canvas bk_canvas;
	public Bitmap bk_bmp;
	public Path bk_path;
	
	/**
	 * Optional rotated block. It is drawn on through rt_canvas, then rotated by matrix and placed
	 * with its top-left at start_x, start_y by joinBmp.
	 */
	private Bitmap rt_bmpOrg = null;
	private Bitmap rt_bmp = null;
	private Canvas rt_canvas = null;
	
	private int start_x = 0;
	private int start_y = 0;
	private Matrix matrix = null;
	
	public graphicPrint(int picBackWidth, int picBackHeight) {
		bk_path = new Path();
		
		// Rounds the size up so that columns fill whole bytes and rows fill whole 24-row bands;
		// for example, 380 x 100 becomes 384 x 120. The new bitmap starts transparent, and
		// transparent pixels later print as blank.
		bitWidth = (picBackWidth + 7)/8 * 8; // 8 的倍数
		bitHeight = (picBackHeight + 23)/24 * 24; // 24 的倍数 	
		bk_bmp = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);
		bk_canvas = new Canvas(bk_bmp);
		rt_bmpOrg = null;
		rt_bmp = null;
		rt_canvas = null;
		start_x = 0;
		start_y = 0;
		matrix = null;
	}
	
	/**
	 * Sets up the single rotated block, replacing any earlier one; angle is in degrees, as
	 * Matrix.postRotate expects. Returns false when Bitmap.createBitmap rejects the size, such as
	 * a width or height of 0 or less. In that case the earlier block's fields are left unchanged.
	 */
	public boolean createRotalBlock(int x1, int y1, int blockWidth, int blockHeight, int angle) {
		try {
			rt_bmpOrg = Bitmap.createBitmap(blockWidth, blockHeight, Bitmap.Config.ARGB_8888);
			start_x = x1;
			start_y = y1;
			matrix = new Matrix();
			matrix.postRotate(angle);
			rt_canvas = new Canvas(rt_bmpOrg);
		}catch(IllegalArgumentException ie) {
			return false;
		}
		
		return true;
	}
	
	private void joinBmp() {
		if (rt_bmpOrg != null) {
			// The rotated copy takes the size of the rotated bounds. Because PrintBitmap calls
			// this each time it runs, a second PrintBitmap draws the block onto the background
			// again.
			rt_bmp = Bitmap.createBitmap(rt_bmpOrg, 0, 0, rt_bmpOrg.getWidth(), rt_bmpOrg.getHeight(), matrix, true);// 创建旋转后的位图
			bk_canvas.drawBitmap(rt_bmp, start_x, start_y, null);// 画到背景Bitmap上
		}
	}

	/**
	   * 画一条直线
	   * 
	   * @param x1
	   *            - 起点的x坐标
	   * @param y1
	   *            - 起点的y坐标
	   * @param x2
	   *            - 终点的x坐标
	   * @param y2
	   *            - 终点的y坐标
	   * @param lineWidth
	   *            - 线宽
	   */
	public boolean DrawALine(int x1, int y1, int x2, int y2, int lineWidth, boolean bRotate) {
		Paint paint = new Paint(); // 创建画笔
		paint.setStrokeWidth(lineWidth); // 画笔宽度
		paint.setColor(Color.BLACK); // 画笔颜色
		paint.setStyle(Paint.Style.STROKE); // 风格实线

		// bk_path is shared by every drawing method and is reset after each draw, so shapes do not
		// pile up into later draws.
		bk_path.moveTo(x1, y1);
		bk_path.lineTo(x2, y2);
		// With bRotate true, rt_canvas must already exist; it stays null until createRotalBlock
		// succeeds.
		if (bRotate)
			rt_canvas.drawPath(bk_path, paint);
		else
			bk_canvas.drawPath(bk_path, paint); // 画路径
		bk_path.reset(); // 每次用完内存中的路径要清掉

		return true;
	}

	/**
	   * 画虚线
	   * 
	   * @param x1
	   *            - 起点的x坐标
	   * @param y1
	   *            - 起点的y坐标
	   * @param x2
	   *            - 终点的x坐标
	   * @param y2
	   *            - 终点的y坐标
	   * @param b1
	   * @param b2
	   * @param b3
	   * @param b4
	   * @param lineWidth
	   *            - 线宽
	   * @param phase
	   *            - phase：虚线的偏移量。
	   */
	public boolean DrawAXuLine(int x1, int y1, int x2, int y2,
		int b1, int b2, int b3, int b4, int lineWidth, float phase, boolean bRotate) {
		Paint paint = new Paint(); // 画笔
		paint.setColor(Color.BLACK); // 颜色：黑色
		paint.setStyle(Paint.Style.STROKE); // 样式：线形
		paint.setStrokeWidth(lineWidth); // 线粗细

		/*
		   * PathEffect ：Path 特效的基类。PathEffect 子类主要负责路径上的绘制效果。
		   * PathDashPathEffect：路径变换参数设置。一般使用短的路径轮廓 Path 来添加到虚线中。
		   * DiscretePathEffect：离散路径效果参数设置，对原始路径进行打散后，采用新的路径进行渲染。
		   * CornerPathEffect：拐点效果设置，能够对路径中直线部分进行优化采用圆角衔接。
		   * ComposePathEffect：组合不同的路径效果。
		   * SumPathEffect：叠加不同的路径效果。
		   */
		PathEffect effects = new DashPathEffect(new float[] { b1, b2, b3, b4 }, phase); // 设置虚线的间隔和点的长度
		// b1 and b3 are dash lengths and b2 and b4 are gap lengths, repeated along the line. phase
		// shifts where in the pattern the line starts.
		paint.setPathEffect(effects); // 设置 PathEffect对象

		bk_path.moveTo(x1, y1); // 移动到起点
		bk_path.lineTo(x2, y2); // 绘制一条路径到终点
		if (bRotate)
			rt_canvas.drawPath(bk_path, paint);
		else
			bk_canvas.drawPath(bk_path, paint); // 根据路径和画笔绘制直线
		bk_path.reset(); // 每次用完内存中的路径要清掉

		return true;
	}

	/**
	   * 画圆
	   * 
	   * @param x
	   *            - 圆心的x坐标
	   * @param y
	   *            - 圆心的y坐标
	   * @param radius
	   *            - 半径
	   * @param lineWidth
	   *            - 线宽
	   */
	public boolean DrawACircle(int x, int y, int radius, int lineWidth, boolean bFill, boolean bRotate) {
		Paint paint = new Paint(); // 创建画笔
		paint.setStrokeWidth(lineWidth); // 画笔宽度
		paint.setColor(Color.BLACK); // 画笔颜色
		if (bFill)
			paint.setStyle(Paint.Style.FILL);
		else
			paint.setStyle(Paint.Style.STROKE); // 风格实线

		bk_path.addCircle(x, y, radius, Path.Direction.CCW); // 按逆时针生成一个圆
		if (bRotate)
			rt_canvas.drawPath(bk_path, paint);
		else
			bk_canvas.drawPath(bk_path, paint); // 画路径
		bk_path.reset(); // 每次用完内存中的路径要清掉

		return true;
	}

	/**
	   * 画矩形
	   * 
	   * @param x1
	   *            - 左上角的x坐标
	   * @param y1
	   *            - 左上角的y坐标
	   * @param x2
	   *            - 右下角的x坐标
	   * @param y2
	   *            - 右下角的y坐标
	   * @param lineWidth
	   *            - 线宽
	   */
	public boolean DrawARectangle(int x1, int y1, int x2, int y2, int lineWidth, boolean bFill, boolean bRotate) {
		Paint paint = new Paint(); // 创建画笔
		paint.setStrokeWidth(lineWidth); // 画笔宽度
		paint.setColor(Color.BLACK); // 画笔颜色
		if (bFill)
			paint.setStyle(Paint.Style.FILL);
		else
			paint.setStyle(Paint.Style.STROKE); // 风格实线

		RectF rect = new RectF();
		rect.left = x1;
		rect.top = y1;
		rect.right = x2;
		rect.bottom = y2;

		bk_path.addRect(rect, Path.Direction.CCW); // 逆时针
		if (bRotate)
			rt_canvas.drawPath(bk_path, paint);
		else
			bk_canvas.drawPath(bk_path, paint); // 画路径
		bk_path.reset(); // 每次用完内存中的路径要清掉

		return true;
	}

	/**
	   * 画椭圆
	   * 
	   * @param x1
	   *            - 左上角的x坐标
	   * @param y1
	   *            - 左上角的y坐标
	   * @param x2
	   *            - 右下角的x坐标
	   * @param y2
	   *            - 右下角的y坐标
	   * @param lineWidth
	   *            - 线宽 椭圆 所在的矩形由4个点确定：一对点确定矩形的一个顶点（左上角）(x1,y1)，
	   *            另一对点确定另一个顶点（右下角）(x2,y2)
	   */
	public boolean DrawAOval(int x1, int y1, int x2, int y2, int lineWidth, boolean bFill, boolean bRotate) {
		Paint paint = new Paint(); // 创建画笔
		paint.setStrokeWidth(lineWidth); // 画笔宽度
		paint.setColor(Color.BLACK); // 画笔颜色
		if (bFill)
			paint.setStyle(Paint.Style.FILL);
		else
			paint.setStyle(Paint.Style.STROKE); // 风格实线

		RectF rectOval = new RectF();
		rectOval.left = x1;
		rectOval.top = y1;
		rectOval.right = x2;
		rectOval.bottom = y2;

		bk_path.addOval(rectOval, Path.Direction.CCW); // 按逆时针生成一个椭圆
		if (bRotate)
			rt_canvas.drawPath(bk_path, paint);
		else
			bk_canvas.drawPath(bk_path, paint); // 画路径
		bk_path.reset(); // 每次用完内存中的路径要清掉

		return true;
	}
	
	/**
	   * 绘制文本
	   * 
	   * @param x
	   *            - 文本的起点x坐标
	   * @param y
	   *            - 文本的起点y坐标
	   * @param strText
	   *            - 文本内容
	   * @param textSize
	   *            - 文本的字体大小
	   * @param bRotate
	   *            - 是否画在旋转块上
	   * @return 返回 true
	   */
	public boolean DrawText(int x, int y, String strText, int textSize, boolean bRotate) {
		Paint paint = new Paint(); // 创建画笔

		paint.setColor(Color.BLACK); // 画笔颜色
		paint.setTextSize(textSize); // 设置字体的大小
		paint.setStyle(Paint.Style.FILL); // 风格实线

		// The baseline sits at y + textSize - 12, and the text follows a 600-pixel horizontal path
		// starting at x. For example, y 10 with textSize 24 puts the baseline at 22.
		bk_path.moveTo(x, y + textSize - 12); // 移动到文本基线起点
		bk_path.lineTo(x + 600, y + textSize - 12); // 绘制一条水平路径
		if (bRotate)
			rt_canvas.drawTextOnPath(strText, bk_path, 0, 0, paint);
		else
			bk_canvas.drawTextOnPath(strText, bk_path, 0, 0, paint); // 按指定的路径绘制文本
		bk_path.reset(); // 每次用完内存中的路径要清掉
		
		return true;
	}
	
	/**
	 * Returns the raster bytes of the whole background, including any rotated block, or null when
	 * bk_bmp is null.
	 */
	public byte[] PrintBitmap() {

		joinBmp();

		if (bk_bmp != null) {
			int w = bk_bmp.getWidth(); // 得到图片的宽，高
			int h = bk_bmp.getHeight();
			int[] pixels = new int[w * h];
			// 得到图片的所有像素RGB
			bk_bmp.getPixels(pixels, 0, w, 0, 0, w, h);

			// 用于存放图像像素的mCode[x][y]
			int[][] mCode = new int[h][w];

			// 记录位元图中每一个象素位置的RGB颜色整数值。
			// 象素的排序方式由左而右、由上而下(同一行的象素由左而右, 同一列的象素由上而下)。
			for (int loop = 0; loop < h; loop++) {
				for (int loop2 = 0; loop2 < w; loop2++) {
					mCode[loop][loop2] = pixels[loop * w + loop2];
				}
			}
			// 用于存放图像像素的mBit[x][y]
			int[][] mBit = new int[h][w];
			// 0、1化
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					// Only exact opaque black becomes a dot. White, transparent and every other
					// colour, such as a grey edge pixel, become 0.
					if (mCode[i][j] == Color.WHITE)
						mBit[i][j] = 0;
					else if (mCode[i][j] == Color.BLACK) {
						mBit[i][j] = 1;
					} else
						mBit[i][j] = 0;
				}
			}
			// 以上为0、1化处理后的mBit[x][y]数组，下面要分成24行一组进行处理
			finalArray = new int[(h + 23) / 24][w * 3];
			// Band m covers rows 24m to 24m+23. For each column n the inner loop acts only at i =
			// 7, 15 and 23, packing the eight rows that end there into bytes n*3, n*3+1 and n*3+2.
			// Because the constructor makes the height a multiple of 24, no band reads past the
			// last row.
			for (int m = 0; m < (h + 23) / 24; m++) {
				for (int n = 0; n < w; n++) {
					for (int i = 0; i < 24; i++) {
						if (i == 7) {
							// The upper row goes to the high bit. GetHex gets row 24m+7 as x0 and
							// row 24m as x7, so a column whose only black pixel is its top row
							// gives 128.
							finalArray[m][n * 3] = GetHex(mBit[24 * m + i][n],
									mBit[24 * m + i - 1][n],
									mBit[24 * m + i - 2][n],
									mBit[24 * m + i - 3][n],
									mBit[24 * m + i - 4][n],
									mBit[24 * m + i - 5][n],
									mBit[24 * m + i - 6][n],
									mBit[24 * m + i - 7][n]);
						} else if (i == 15) {
							finalArray[m][n * 3 + 1] = GetHex(mBit[24 * m + i][n],
									mBit[24 * m + i - 1][n],
									mBit[24 * m + i - 2][n],
									mBit[24 * m + i - 3][n],
									mBit[24 * m + i - 4][n],
									mBit[24 * m + i - 5][n],
									mBit[24 * m + i - 6][n],
									mBit[24 * m + i - 7][n]);
						} else if (i == 23) {
							finalArray[m][n * 3 + 2] = GetHex(mBit[24 * m + i][n],
									mBit[24 * m + i - 1][n],
									mBit[24 * m + i - 2][n],
									mBit[24 * m + i - 3][n],
									mBit[24 * m + i - 4][n],
									mBit[24 * m + i - 5][n],
									mBit[24 * m + i - 6][n],
									mBit[24 * m + i - 7][n]);
						}
					}
				}
			}
			// Flattens the bands in order, band 0's w*3 bytes first, using the static num as the
			// write index.
			lastArray = new byte[w * 3 * (h + 23) / 24];
			for (int i = 0; i < lastArray.length; i++)
				lastArray[i] = 0;

			for (int k = 0; k < (h + 23) / 24; k++) {
				for (int z = 0; z < w * 3; z++) {
					lastArray[num] = (byte) finalArray[k][z];
					num++;
				}
			}
			num = 0; // 全局变量使用完毕后，置零，方便下次使用。
			return FatToThin(lastArray);
		} else {
			return null;
		}
	}

	/**
	   * 参数取每个点的二进制值，
	   *
	   */
	public int GetHex(int x0, int x1, int x2, int x3, int x4, int x5, int x6,
		int x7) {
		// Any argument other than 1 counts as 0. x0 is bit 0 and x7 is bit 7, so
		// GetHex(1,0,0,0,0,0,0,1) returns 129.
		if (x0 == 1)
			x0 = 1;    // 00000001
		else
			x0 = 0;    // 00000000
		if (x1 == 1)
			x1 = 2;     // 00000010
		else
			x1 = 0;     // 00000000
		if (x2 == 1)
			x2 = 4;     // 00000100
		else
			x2 = 0;    // 00000000
		if (x3 == 1)
			x3 = 8;    // 00001000
		else
			x3 = 0; // 00000000
		if (x4 == 1)
			x4 = 16;   // 00010000
		else
			x4 = 0;  // 00000000
		if (x5 == 1)
			x5 = 32;  // 00100000
		else
			x5 = 0;  // 00000000
		if (x6 == 1)
			x6 = 64; // 01000000
		else
			x6 = 0; // 00000000
		if (x7 == 1)
			x7 = 128; // 10000000
		else
			x7 = 0; // 00000000
		int x = x0 | x1 | x2 | x3 | x4 | x5 | x6 | x7;
		return x;
	}

	// 数据去粗
	public byte[] FatToThin(byte[] src) {
		// Expects src laid out as bitHeight/24 bands of bitWidth*3 bytes each, as PrintBitmap
		// builds it from a bitmap of bitWidth by bitHeight.
		byte[] des = new byte[src.length + (bitHeight + 23) / 24 * 6]; // 每行带最多多出6个字节的指令
		for (int m = 0; m < (bitHeight + 23) / 24; m++) {// 每24行一组
			// youhua counts the band's trailing zero bytes, walking back from its last byte and
			// stopping at the first nonzero one.
			for (int n = bitWidth * 3; n > 0; n--) {// 从行尾向前统计空白字节数
				if (src[m * bitWidth * 3 + n - 1] == 0) {
					youhua++;
				} else if (src[m * bitWidth * 3 + n - 1] != 0)
					break;
			}
			// A band with any dot gets a three-byte header, a two-byte column count (low byte
			// first), the column data and 0x0A. These are the 6 extra bytes allowed for in des. An
			// all-blank band is replaced by a fixed three-byte sequence instead.
			if (youhua != bitWidth * 3) {
				des[arrayNum] = 0x1B;
				arrayNum++;
				des[arrayNum] = 0x2A;
				arrayNum++;
				des[arrayNum] = 0x21;
				arrayNum++;

				if (bitWidth - youhua / 3 >= 576) {
					// 0x40, 0x02 is 576 in low-byte, high-byte order, the largest column count
					// written; only the first 576 columns are sent.
					des[arrayNum] = 0x40;
					arrayNum++;
					des[arrayNum] = 0x02;
					arrayNum++;
				} else {
					// Columns kept equals bitWidth - youhua/3, with integer division, so a partly
					// blank column stays. For example, bitWidth 384 with 100 trailing zero bytes
					// drops 33 columns and keeps 351, written as 95 then 1.
					des[arrayNum] = (byte) ((bitWidth - youhua / 3) % 256);
					arrayNum++;
					des[arrayNum] = (byte) ((bitWidth - youhua / 3) / 256);
					arrayNum++;
				}
				// Copies three bytes per kept column, starting at the beginning of the band and
				// taking at most 576 columns.
				for (int i = 0; i < Math.min(bitWidth - youhua / 3, 576) * 3; i++) {
					des[arrayNum] = src[m * bitWidth * 3 + i];
					arrayNum++;
				}
				des[arrayNum] = 0x0A;
				arrayNum++;
			} else {
				des[arrayNum] = 0x1B;
				arrayNum++;
				des[arrayNum] = 0x4A;
				arrayNum++;
				des[arrayNum] = 0x18;
				arrayNum++;
			}

			// youhua must be zeroed for each band; otherwise the next band's count would start
			// from this band's total.
			youhua = 0;
		}

		// The output starts with the fixed bytes 0x1B 0x33 0x00 ahead of all bands. Its length
		// covers only the bytes actually written, not the full size of des.
		byte[] finalByte = new byte[arrayNum + 3];
		finalByte[0] = 0x1B;
		finalByte[1] = 0x33;
		finalByte[2] = 0x00;
		for (int i = 0; i < arrayNum; i++) {
			finalByte[i + 3] = des[i];
		}

		arrayNum = 0; // 全局变量使用完毕后，置零，方便下次使用。
		return finalByte;
	}
}
