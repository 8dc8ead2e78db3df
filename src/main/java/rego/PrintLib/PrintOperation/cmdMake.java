package rego.PrintLib.PrintOperation;

/**
 * @文件名称: cmdMake.java
 * @类路径:   rego.PrintLib.PrintOperation
 * @描述: 	  打印机指令表，每次调用返回新的指令数组
 *
 */
public class cmdMake {
	/**
	 * @函数功能: 按索引生成打印机指令
	 * @param iCmd 指令索引
	 * @param p1 参数n，两字节时低字节在前
	 * @param p2 参数m
	 * @return 指令数据，没有的索引返回null
	 */
	public static byte[] makeCommCmd(int iCmd, int p1, int p2) {
		byte n = (byte)p1;						// 也是两字节值的低字节 nL
		byte nH = (byte)(p1 / 256);
		switch (iCmd) {
			case 0:  return new byte[] {0x1B, 0x40};				// 复位
			case 1:  return new byte[] {0x1B, 0x64, n};				// 走纸n行
			case 2:  return new byte[] {0x1D, 0x4C, n, nH};		// 左边距
			case 3:  return new byte[] {0x1D, 0x57, n, nH};		// 打印宽度
			case 4:  return new byte[] {0x1D, 0x42, n};				// 反色打印
			case 5:													// 行距，m为1时恢复默认行距
				if (p2 == 1)
					return new byte[] {0x1B, 0x32};
				return new byte[] {0x1B, 0x33, n};
			case 6:  return new byte[] {0x1B, 0x61, n};				// 对齐方式
			case 7:  return new byte[] {0x1B, 0x47, n};				// 双重打印
			case 8:  return new byte[] {0x1D, 0x6B, n, (byte)p2};	// 条码类型和数据长度
			case 9:  return new byte[] {0x10, 0x04, 0x01};			// 查询打印机状态
			case 10: return new byte[] {0x1D, 0x77, n};				// 条码模块宽度
			case 11: return new byte[] {0x1D, 0x68, n};				// 条码高度
			case 12: return new byte[] {0x1D, 0x48, n};				// 条码字符位置
			case 14: return new byte[] {0x1B, 0x44};				// TAB表头
			case 15: return new byte[] {0x1C, 0x70, n, (byte)p2};	// 打印Flash图片
			case 16: return new byte[] {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, n};	// 二维码模块大小
			case 17: return new byte[] {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, n};	// 二维码纠错等级
			case 18: return new byte[] {0x0D, 0x0A};				// 回车换行
			case 0x13: return new byte[] {0x1F, 0x00, 0x14};		// WIFI查询缓存包个数
			case 0x14: return new byte[] {0x1F, 0x00, 0x15};		// WIFI查询剩余空间
			case 0x15: return new byte[] {0x1F, 0x00, 0x16};		// WIFI查询状态
			case 0x16: return new byte[] {0x1F, 0x00, 0x12};		// WIFI数据包尾
			default: return null;
		}
	}

	/**
	 * @函数功能: 生成字体设置指令 ESC ! n
	 * @param width 倍宽
	 * @param height 倍高
	 * @param bold 加粗
	 * @param underline 下划线
	 * @param minifont 小字体
	 * @return 指令数据
	 */
	public static byte[] makeFontCmd(boolean width, boolean height, boolean bold, boolean underline, boolean minifont) {
		int n = 0;
		if (minifont) n |= 0x01;
		if (bold) n |= 0x08;
		if (height) n |= 0x10;
		if (width) n |= 0x20;
		if (underline) n |= 0x80;
		return new byte[] {0x1B, 0x21, (byte)n};
	}
}
