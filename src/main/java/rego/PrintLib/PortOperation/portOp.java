package rego.PrintLib.PortOperation;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * @文件名称: portOp.java
 * @类路径:   rego.PrintLib.PortOperation
 * @描述: 	当前使用设备的抽象类
 *
 */
abstract class portOp {
	/**
	 * 0 adapter unavailable, 1 adapter ready or port closed, 2 connected.
	 */
	public int ST_STAUS;					// 设备状态
	protected int sendNum;					// 需要发送的字节数目
	/**
	 * openport assigns both streams; send and receive use them without checks.
	 */
	protected OutputStream mmOutStream;		// 定义输出流
    protected InputStream mmInStream;		// 定义输入流
	
    public abstract int openport(String strPort);  	 	// 打开设备
    public abstract int closeport();                    // 关闭设备
    public abstract int sendbuffer(byte[] szBuffer);	// 往设备发送数据
    public abstract int recvbuffer(byte[] szBuffer);    // 往设备接收数据
    public abstract boolean getLocalAdapter();			// 获取当前设备句柄
}
