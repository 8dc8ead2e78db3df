/*
 * Drives a network printer over a TCP socket, wrapping queued print data in numbered packets and a
 * query-and-reply handshake. The caller opens the port with "host:port" and queues byte arrays
 * with addComList. sendPage then asks for the pending packet count, free memory and status, each
 * answered by a fixed-size reply read into the shared wifiRecived buffer. It then splits the
 * joined queue into MemoryLack-byte packets, each sent as header, data and trailer and
 * acknowledged before the next. sendPage leaves the queue in place, and ClearCmdBuffer empties it.
 */
package rego.PrintLib.PortOperation;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import rego.PrintLib.PrintOperation.cmdMake;

/**
 * @文件名称: wifiOperation.java
 * @类路径:   rego.PrintLib.PortOperation
 * @描述: 	     硬件通讯WIFI的具体实现
 *
 */
public class wifiOperation extends portOp {
	private Socket wifiSocket;				// WIFI连接Sokcet
	private byte[] wifiQPacketNum;			// 查询当前缓存中未完成的包个数
	private byte[] wifiQMemory;				// 查询当前打印机剩余的空间大小
	private byte[] wifiQStatus;				// 查询当前打印机的状态
	private byte[] wifiRecived;				// 接收数据的Buffer
	private byte[] wifiSendHeader;			// 发送传输数据包头
	private byte[] wifiSendBottom;			// 传输数据包尾
	private byte[] wifiSendEnd;				// 结束通讯包
	private static final String TAG = "REGOLIB";
	private static final boolean Dbg = true;
	/**
	 * Used both as the free-space threshold in the memory checks and as the data size of each
	 * packet in sendPage.
	 */
	private static final int MemoryLack = 300;
	/**
	 * Read timeout in milliseconds, set on the socket in openport, so each blocking read in
	 * recvbuffer gives up after this long.
	 */
	private static final int TimeDlay= 400;
	private static final int SleepDlay= 100;
	private ArrayList<byte[]> comList;
	private int comLength;
	public boolean pageMode;
	
	/**
	 * @函数功能: 构造函数，给类的成员赋初值
	 * @param 无
	 */
	public wifiOperation(){
		// 通讯指令的格式
		this.wifiQPacketNum = cmdMake.makeCommCmd(0x13, 0, 0);
		this.wifiQMemory = cmdMake.makeCommCmd(0x14, 0, 0);
		this.wifiQStatus = cmdMake.makeCommCmd(0x15, 0, 0);
		this.wifiSendBottom = cmdMake.makeCommCmd(0x16, 0, 0);
		// Every reply check requires recvbuffer to fill all 66 bytes, so a shorter reply counts as
		// a failure.
		this.wifiRecived = new byte[66];
		comList = new ArrayList<byte[]>();
		comLength = 0;
		this.wifiSendHeader = new byte[7];
		this.wifiSendEnd = new byte[5];
        this.pageMode = false;
	}
	
	/**
	 * @函数功能: 清除wifiRecived里的数据
	 * @param 无
	 */	
	private void clearRecvBuffer(){
		// The reply checks read only bytes 0 through 4, which lie inside the cleared range.
		for(int i = 0; i < 20; i++)
			wifiRecived[i] = 0;
	}
	
	/**
	 * @函数功能: 检测wifiRecived的状态
	 * @param 无
	 * @return 缓存中的包个数，应答无效时为0
	 */		
	private int checkPacketValue(){
		int retNum = 0;
		// A reply is valid when byte 0 is 15 and byte 1 is 1. Bytes 3 and 4 form the count high
		// byte first, so 0x01, 0x2C gives 300. An invalid reply gives 0.
		if(wifiRecived[0] == 15 && wifiRecived[1] == 1)
			retNum = ((wifiRecived[3] & 0xFF) << 8) | (wifiRecived[4] & 0xFF);
		return retNum;
	}
	
	/**
	 * @函数功能: 检测打印机剩下的空间大小
	 * @param 无
	 * @return 如果返回false则异常
	 */		
	private boolean CheckMemoryValue(){
		boolean bRet = false;
		int iNum = 0;
		if(wifiRecived[0] == 15 && wifiRecived[1] == 1)
			iNum = ((wifiRecived[3] & 0xFF) << 8) | (wifiRecived[4] & 0xFF);
		// An invalid reply leaves iNum at 0 and fails. Exactly 300 also fails, because the test is
		// strictly greater.
		if(iNum > MemoryLack)
			bRet = true;
		return bRet;
	}
	
	/**
	 * @函数功能: 检测wifiRecived状态
	 * @param 无
	 * @return 如果返回false则异常
	 */		
	private boolean CheckStatusValue(){
		boolean bRet = false;
		if(wifiRecived[0] == 15 && wifiRecived[1] == 1 && wifiRecived[2] == 0)
			bRet = true;
		return bRet;
	}
	
	/**
	 * @函数功能: 检测当前数据发送状态
	 * @param 无
	 * @return 0：正常， 1：状态字节为0， 2：剩余空间不足
	 */			
	private int CheckBufferValue(){
		// Unlike CheckStatusValue, this does not check bytes 0 and 1. A status byte of 0 yields 1,
		// and free space below 300 yields 2, so exactly 300 passes here.
		int iRet = 0;
		int iNum = 0;
		// 检测打印机状态
		if(wifiRecived[2] == 0)
			iRet = 1;
		else{ 	// 检测打印机剩余空间
			iNum = ((wifiRecived[3] & 0xFF) << 8) | (wifiRecived[4] & 0xFF);
			if(iNum < MemoryLack)
				iRet = 2;
		}
		return iRet;
	}
	
	/**
	 * @函数功能: 制作结束包
	 * @param iNum 包个数
	 * @return true
	 */		
	private boolean makeBottomPacket(int iNum){
		boolean bRet = false;
		this.wifiSendEnd[0] = 0x1f;
		this.wifiSendEnd[1] = 0x00;
		this.wifiSendEnd[2] = 0x13;
		// The count is stored low byte first, unlike the replies: 300 becomes 0x2C, 0x01.
		this.wifiSendEnd[3] = (byte)(iNum%256);
		this.wifiSendEnd[4] = (byte)(iNum/256);
		bRet = true;
		return bRet;
	}
	
	/**
	 * @函数功能: 制作缓存发送包头
	 * @param iNum 当前包的数据大小 
	 * @param iPacket 第几个包
	 */		
	private void makeBufferHeader(int iNum, int iPacket){
		this.wifiSendHeader[0] = 0x1f;
		this.wifiSendHeader[1] = 0x00;
		this.wifiSendHeader[2] = 0x11;
		// Length, then packet index, each low byte first. Length 250 in packet 3 gives FA 00 03
		// 00.
		this.wifiSendHeader[3] = (byte)(iNum%256);
		this.wifiSendHeader[4] = (byte)(iNum/256);
		this.wifiSendHeader[5] = (byte)(iPacket%256);
		this.wifiSendHeader[6] = (byte)(iPacket/256);
	}
	
	/**
	 * @函数功能: 通过wifi地址打开端口，连接对象
	 * @param strPort 格式为"IP地址:端口"
	 * @return 0：成功，1：地址错误，2：连接失败
	 */			
	@Override
	public int openport(String strPort) {
		if(Dbg)Log.d(TAG, "wifiOperation:openport...");
		int iRet = 2;
		String ipAddr = null;
		String ipPort = null;
		int iPort = 0;
		int iPos = 0;
		try {
			// 解析IP地址和端口
			iPos = strPort.indexOf(':');
			if(iPos != -1){
				ipAddr = strPort.substring(0, strPort.indexOf(':'));
				ipPort = strPort.substring(strPort.indexOf(':') + 1, strPort.length());
				// 转换成int类型
				iPort = Integer.parseInt(ipPort);
				if(ipAddr != null && ipPort != null){
					InetSocketAddress isa = new InetSocketAddress(ipAddr, iPort);
					// 关闭之前打开的Socket
					if(wifiSocket != null)
						wifiSocket.close();
					// 创建Socket，
					wifiSocket = new Socket();
					// 连接对象
					wifiSocket.connect(isa, 5000);
					// 设置超时时间
					wifiSocket.setSoTimeout(TimeDlay);
					wifiSocket.setTcpNoDelay(false);
					// 创建数据通道
					mmOutStream = wifiSocket.getOutputStream();
					mmInStream = wifiSocket.getInputStream();
					iRet = 0;
				}
			}
		}catch(SocketException e){
			if(Dbg)Log.d(TAG, "wifiOperation:openport error: "+e.getMessage());
			iRet = 1;
		}catch(IndexOutOfBoundsException | IllegalArgumentException e){
			if(Dbg)Log.d(TAG, "wifiOperation:openport error: "+e.getMessage());
			iRet = 1;
		}catch (UnknownHostException e) {
			if(Dbg)Log.d(TAG, "wifiOperation:openport error: "+e.getMessage());
			iRet = 1;
		} catch (IOException e) {
			if(Dbg)Log.d(TAG, "wifiOperation:openport error: "+e.getMessage());
			iRet = 2;
		}finally{
			// 连接失败时关闭本次创建的Socket
			if(iRet != 0 && wifiSocket != null && !wifiSocket.isConnected())
				try { wifiSocket.close(); } catch (IOException e) {}
		}
		return iRet;
	}

	/**
	 * @函数功能: 关闭端口
	 * @param 无
	 * @return 0:异常，1：正常
	 */		
	@Override
	public int closeport() {
		if(Dbg)Log.d(TAG, "wifiOperation:closeport...");
		int iRet = 0;
		try {
			// The streams are closed before the socket. The first IOException skips the remaining
			// closes and returns 0.
			mmOutStream.close();
			mmInStream.close();
			wifiSocket.close();
			iRet = 1;
		} catch (IOException e) {
			if(Dbg)Log.d(TAG, "wifiOperation:closeport close port error: "+e.getMessage());
		}
		return iRet;
	}
	
	/**
	 * @函数功能: 发送数据
	 * @param szBuffer 缓存
	 * @return 0:异常，其它：发送的数据大小
	 */		
	@Override
	public int sendbuffer(byte[] szBuffer) {
		try {
			mmOutStream.write(szBuffer);
			return szBuffer.length;
		} catch (IOException e) {
			if(Dbg)Log.d(TAG, "wifiOperation:closeport sendbuffer error: "+e.getMessage());
			return 0;
		}
		
	}
	
	/**
	 * @函数功能: 发送数据包
	 * @param szBuffer 缓存
	 * @param iStart 起始位置
	 * @param iNum 发送的字节数
	 * @return 0:异常，其它：发送的数据大小
	 */			
	private int sendbufferNum(byte[] szBuffer, int iStart, int iNum) {
		try {
			mmOutStream.write(szBuffer, iStart, iNum);
			return iNum;
		} catch (IOException e) {
			if(Dbg)Log.d(TAG, "wifiOperation:closeport sendbufferNum error: "+e.getMessage());
			return 0;
		}
		
	}
	
	/**
	 * @函数功能: 接收数据
	 * @param szBuffer 缓存
	 * @return 0:异常，其它：接收的数据大小
	 */					
	@Override
	public int recvbuffer(byte[] szBuffer) {
		int retValue = 0;
		long start = 0;
		long end = 0;
		int iReceived = 0;
		start = System.currentTimeMillis();
		try {
			// 最多读取10次，直到填满缓存
			for(int i = 0; i < 10; i++){
				if(retValue != szBuffer.length){
					iReceived = mmInStream.read(szBuffer, retValue, (szBuffer.length-retValue));
					// 连接已关闭
					if(iReceived < 0)
						break;
					retValue = retValue + iReceived;
					if(Dbg)Log.d(TAG, "wifiOperation:closeport recvbuffer: recv num:"+String.valueOf(retValue));
				}else
					break;
			}
		} catch (IOException e) {
			if(Dbg)Log.d(TAG, "wifiOperation:closeport recvbuffer error: "+e.getMessage());
		}
		end = System.currentTimeMillis();
		if(Dbg)Log.d(TAG, "wifiOperation:recvbuffer recvied: "+String.valueOf(end - start));
		return retValue;
	}
	
	/**
	 * @函数功能: 将设备状态设为可用
	 * @param 无
	 * @return true
	 */						
	@Override
	public boolean getLocalAdapter() {
		// There is no adapter to check here, so the port is always marked available.
		this.ST_STAUS = 1;
		return true;
	}
	
	/**
	 * @函数功能: 添加要打印的数据
	 * @param comBytes 数据
	 * @return true：成功，false：失败
	 */							
	public boolean addComList(byte[] comBytes){
		this.comLength += comBytes.length;
		return comList.add(comBytes);
	}
	
	/**
	 * @函数功能: 发送打印任务
	 * @param 无
	 * @return 0：成功，1：发送失败，2：严重错误，3：打印机内存不够
	 */		
	public int sendPage(){
		int iRet = 0;
		int iNum = 0;
		// 查询缓存包的个数
		clearRecvBuffer();
		iRet = sendbuffer(wifiQPacketNum);
		if(iRet != wifiQPacketNum.length)
			return 1;
		iRet = recvbuffer(wifiRecived);
		if(iRet != wifiRecived.length)
			return 1;
		iNum = checkPacketValue();
		clearRecvBuffer();
		// 如果缓存中还有包，则等打印编发送结束包
		if(iNum > 0){
			makeBottomPacket(iNum);
			sendbuffer(wifiSendEnd);
			iRet = recvbuffer(wifiRecived);
			if(iRet != wifiRecived.length)
				return 2;
			iNum = checkPacketValue();
		}
		clearRecvBuffer();
		// 查询当前剩余空间
		iRet = sendbuffer(wifiQMemory);
		// The memory command's send length is compared with the packet-count command's length.
		if(iRet != wifiQPacketNum.length)
			return 1;
		iRet = recvbuffer(wifiRecived);
		if(iRet != wifiRecived.length)
			return 1;
		if(!CheckMemoryValue())
			return 3;
		clearRecvBuffer();
		// 查询当前打印机状态
		iRet = sendbuffer(wifiQStatus);
		if(iRet != wifiQPacketNum.length)
			return 1;
		iRet = recvbuffer(wifiRecived);
		if(iRet != wifiRecived.length)
			return 1;
		if(!CheckStatusValue())
			return 2;
		// 将打印任务列表组合成Buffer
		byte sendBuff[];
		// Flatten the queue into one array of exactly comLength bytes, so the loop below can send
		// slices by offset.
		byte totalBuff[] = new byte[comLength];
		int iPacket = 0;
		int j=0;
		for(Iterator<byte[]> iter = comList.iterator(); iter.hasNext();)
		{
			sendBuff = iter.next();
			for(int i=0; i<sendBuff.length; i++)
			{
				totalBuff[j++] = sendBuff[i];
			}
		}
		// 判断发送的包个数
		iPacket = (comLength+(MemoryLack-1))/MemoryLack;
		// 开始发送打印任务，直到发送完全部数据
		for(int i = 1; i <= iPacket; i++){
			if(i == iPacket)
				iNum = comLength - (iPacket-1)*MemoryLack;
			else
				iNum = MemoryLack;
			// 制作打印任务头
			makeBufferHeader(iNum, i);
			iRet = sendbuffer(wifiSendHeader);
			if(iRet != wifiSendHeader.length)
				return 1;
			// 发送当前任务数据
			j = sendbufferNum(totalBuff, (i-1)*MemoryLack, iNum);
			if(j != iNum)
				return 1;
			// 发送当前数据包尾
			iRet = sendbuffer(wifiSendBottom);
			if(iRet != wifiSendBottom.length)
				return 1;
			clearRecvBuffer();
			// 接收当前发送数据状态
			iRet = recvbuffer(wifiRecived);
			if(iRet != wifiRecived.length)
				return 1;
			// 检验数据是否成功发送或打印机状态是否出错
			iRet = CheckBufferValue();
			// Result 1 (status byte zero) aborts with 2. Result 2 (low memory) waits 100 ms and
			// queries memory again. If more than 300 bytes are free, the loop moves on to the next
			// packet; otherwise it returns 3. If the wait is interrupted, the trace is printed and
			// the loop goes on.
			if(iRet != 0){   
			    if(iRet == 1)
					return 2;
				try {
				    // 打印机内存不足等待
				    Thread.sleep(SleepDlay);
					clearRecvBuffer();
					// 查询打印机内存大小
					iRet = sendbuffer(wifiQMemory);
					if(iRet != wifiQPacketNum.length)
						return 1;
					iRet = recvbuffer(wifiRecived);
					if(iRet != wifiRecived.length)
						return 1;
					if(!CheckMemoryValue())
						return 3;	
					else				
						continue;	
				    } catch (InterruptedException e) {
					    e.printStackTrace();
				    }
			    }
            }
		return 0;
	}
	
	/**
	 * @函数功能: 打印机打印完成后将打印缓存任务清空
	 * @param 无
	 */		
	public void ClearCmdBuffer() {
		// Both the list and the byte total are reset, so the next addComList counts from zero.
		if(comList != null){
			comLength = 0;
			comList.clear();
		}
	}
	
	/**
	 * @函数功能: 获取打印机状态
	 * @param 无
	 * @return 0：状态正常， 2：查询失败或打印机状态异常
	 */	
	public int GetPrinterStatus() {
		int iRet = 0;
		clearRecvBuffer();
		// 查询当前打印机状态
		iRet = sendbuffer(wifiQStatus);
		if(iRet != wifiQPacketNum.length)
			iRet = 1;
		iRet = recvbuffer(wifiRecived);
		if(iRet == wifiRecived.length){
			if(!CheckStatusValue())
				iRet = 2;
			else
				iRet = 0;
		}
		else
			iRet = 2;
		return iRet;
	}
}
