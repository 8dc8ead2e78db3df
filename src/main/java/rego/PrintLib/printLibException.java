package rego.PrintLib;

/**
 * @文件名称: printLibException.java
 * @类路径:   rego.PrintLib
 * @描述: 	  Lib中抛出异常时使用的类
 * 
 */
public 	class printLibException extends Exception {

	private static final long serialVersionUID = 1L;
	// 定义有关异常的信息
	private String strMess;
	// 定义错误码
	private int merrCode;
	// 定义错误消息数组
	private String[] errMessage = new String[11];
	
	/**
	 * @函数功能: 构造函数，给类的成员赋初值
	 * @param 无
	 */
	public printLibException() {		
	}
	
	/**
	 * @函数功能: 构造函数，程序中对对象赋初值，并为类的成员赋初值
	 * @param errCode 错误码
	 */
	public printLibException(int errCode) {
		// 定义错误码对应的错误消息
		errMessage[0] = "Assign local Bluetooth adapter not found";
		errMessage[1] = "Assign local WIFI adapter not found";
		errMessage[2] = "Local device adapter is no enabled";
		errMessage[3] = "No paird devices or device name repeat";
		errMessage[4] = "Connect device failed";
		errMessage[5] = "Send data failed";
		errMessage[6] = "Recv data failed";
		errMessage[7] = "Parameters error";
		errMessage[8] = "Printer not connected or printer status error";
		errMessage[9] = "No support";
		errMessage[10] = "Not in page mode";
		// Only this constructor fills the table; codes 0 to 10 index it, matching its size of 11.
		merrCode = errCode;
	}
	
	/**
	 * @函数功能: 构造函数，程序中对对象赋初值，并为类的成员赋初值
	 * @param strCode 错误消息
	 */
    public printLibException(String strCode){
    	strMess = strCode;
    	// A code of -1 stays outside the table range, so GetMessage returns the given text.
    	merrCode = -1;
    }
    
    /**
	 * @函数功能: 获取错误消息
	 * @param 无
	 * @return 错误消息
	 */    
	public String GetMessage(){
		// With the no-argument constructor the code is 0 and the table is unfilled, so this
		// returns null.
		if(merrCode >= 0 && merrCode < errMessage.length)
			return errMessage[merrCode];
		else
			return strMess;
	}
	
	/**
	 * @函数功能: 获取错误码
	 * @param 无
	 * @return 错误码
	 */    
	public int GetCode(){
		return merrCode;
	}
}
