package rego.PrintLib.PrintOperation.barcode;

/**
 * @文件名称: absBarCode.java
 * @类路径:   rego.PrintLib.PrintOperation.barcode
 * @描述: 	  画在图形页上的条码的抽象类，保存模块粗细和条码高度
 *
 */
public abstract class absBarCode {
	private int thinkness;					// 模块粗细：0、1、2
	private int height;						// 条码高度，单位点

	public abstract void SetBarcode2DECC(int type);		// 设置二维码纠错等级
	public abstract void DrawBarcode(String strBar, int pos_x, int pos_y, boolean bRotate);	// 画条码

	/**
	 * @函数功能: 设置模块粗细
	 * @param iThinkness 0：2点，1：3点，2：4点
	 */
	public void setThinkness(int iThinkness) {
		thinkness = iThinkness;
	}

	/**
	 * @函数功能: 获取模块粗细
	 * @param 无
	 * @return 模块粗细
	 */
	public int getThinkness() {
		return thinkness;
	}

	/**
	 * @函数功能: 设置条码高度
	 * @param iHeight 高度，单位点
	 */
	public void setHeight(int iHeight) {
		height = iHeight;
	}

	/**
	 * @函数功能: 获取条码高度
	 * @param 无
	 * @return 高度，单位点
	 */
	public int getHeight() {
		return height;
	}
}
