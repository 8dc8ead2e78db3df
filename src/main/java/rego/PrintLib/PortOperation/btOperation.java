package rego.PrintLib.PortOperation;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * @文件名称: btOperation.java
 * @类路径:   rego.PrintLib.PortOperation
 * @描述: 	     硬件通讯蓝牙的具体实现
 *
 */
public class btOperation extends portOp {
	// 定义BT的标准UUID
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");	
	// 定义蓝牙通讯的Socket
	private BluetoothSocket mmSocket;
	// 定义蓝牙通讯的设备
	private BluetoothDevice mmDevice;
	// 定义Debug使用的标签
	private static final String TAG = "REGOLIB";
	// 是否需要输出Log信息
	private static final boolean Dbg = false;
	// 定义蓝牙适配器对象
	private BluetoothAdapter mBluetoothAdapter = null;
	public String devMac = null;
	// 定义打印机MAC的前8位数据
	private static final String pMACAddr = "00:02:5B:B2:";
    // 支持的页模式
    public boolean pageMode = false;
    private ArrayList<byte[]> comList = new ArrayList<byte[]>();
	private int comLength;
	
	/**
	 * @函数功能: 通过MAC地址来打开蓝牙设备
	 * @param strPort MAC地址
	 * @return 0：成功，3：连接失败，6：MAC地址无效
	 */
	@Override
	public int openport(String strPort) {
		// getLocalAdapter must run first; the adapter it sets is dereferenced here.
		int iRet = 0;
		try {
            // get the bluetooth device
            mmDevice = mBluetoothAdapter.getRemoteDevice(strPort);
            // close the socket opened before
            if(mmSocket != null)
            	mmSocket.close();
            // get the bluetooth socket
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID);      
        } catch (IllegalArgumentException e) {
        	Log.d(TAG, "btOperation:openport --> IllegalArgumentException "+e.getMessage());
        	// getRemoteDevice rejects a malformed MAC string with IllegalArgumentException,
        	// reported as 6.
        	iRet = 6;
		} catch (IOException e) {
			Log.d(TAG, "btOperation:openport --> IOException "+e.getMessage());
			iRet = 3;
		}finally{
			// Discovery is cancelled in finally, even after a lookup failure, because an active
			// scan slows an RFCOMM connect.
			mBluetoothAdapter.cancelDiscovery();
			// Connect only when the device and socket were created; a failed connect also returns
			// 3.
			if(iRet == 0){
				try {
		            // connect to the other device
		    		mmSocket.connect();
		    		// get the instream and outstream
		    		mmInStream = mmSocket.getInputStream();
		            mmOutStream = mmSocket.getOutputStream();
		            // 2 marks the port connected; closeport sets 1 and getLocalAdapter sets 0 or
		            // 1.
		            ST_STAUS = 2;
		        } catch (IOException e) {
		        	Log.d(TAG, "btOperation:openport --> connect IOException  "+e.getMessage());
		        	iRet = 3;
		        	try { mmSocket.close(); } catch (IOException e1) {}
				}  
			}
		}
		return iRet;
	}

	/**
	 * @函数功能: 关闭蓝牙端口
	 * @param 无
	 * @return 0:异常，1：正常
	 */		
	@Override
	public int closeport() {
		int bRet = 1;
		try {
			mmSocket.close();
			ST_STAUS = 1;
		} catch (IOException e) {
			bRet = 0;
		}
	    return bRet;
	}
	
	/**
	 * @函数功能: 通过蓝牙发送指令
	 * @param szBuffer 数据Buffer
	 * @return 0:异常，其它：发送的数据大小
	 */	
	@Override
	public int sendbuffer(byte[] szBuffer) {
		int iWriteNum = 0;
		try {
            //get the outstream
            mmOutStream.write(szBuffer, 0, szBuffer.length);
            iWriteNum = szBuffer.length;
        } catch (IOException e) {
        	Log.d(TAG, "BTO_Write --> error "+e.getMessage());
        }
		return iWriteNum;
	}
	
	/**
	 * @函数功能: 通过蓝牙接收指令
	 * @param szBuffer 数据Buffer
	 * @return 接收的数据大小
	 */	
	@Override
	public int recvbuffer(byte[] szBuffer) {
		int iRet = 0;
		try {
			// Returns -1 at end of stream; an IOException leaves the result at 0.
			iRet = mmInStream.read(szBuffer, 0, szBuffer.length);			
		} catch (IOException e) {
			
		}
		return iRet;
	}
	
	/**
	 * @函数功能: 创建蓝牙设备适配器
	 * @param 无 
	 * @return true：适配器可用，false：不可用
	 */	
	@Override
	 public boolean getLocalAdapter() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            ST_STAUS = 0;
            return false;
        }else{
        	if(!mBluetoothAdapter.isEnabled()){
        		ST_STAUS = 0;
        		return false;
        	}else{
        		ST_STAUS = 1;
        		return true;
        	}
        }
	 }
	
	/**
	 * @函数功能: 通过设备名称来获取蓝牙MAC地址
	 * @param btName 设备名称
	 * @return 唯一匹配设备的MAC地址，否则为null
	 */	
	public String GetBTDevicesMAC(String btName){
		int count = 0;
		String strMac = null;
		if(mBluetoothAdapter != null) {
		    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		    // If there are paired devices
		    // 配对设备个数和配对状态
		    if (pairedDevices.size() > 0) {
		        // Loop through paired devices
		    	for (BluetoothDevice device : pairedDevices) {
		        	if(device.getName() != null && device.getName().equals(btName)){
		        		count++;
		        		strMac = device.getAddress();
		        	}
		        }   
		    	// A name shared by several paired devices counts as not found, so no device is
		    	// picked arbitrarily.
		    	if(count == 1)
		    		return strMac;
		    	else
		    		return null;
		    }
        }
		return null;
	}
	/**
	 * @函数功能: 检测MAC地址是否是有效打印机
	 * @param strMac mac地址
	 * @return true：有效，false：无效
	 */	
	public boolean checkValidMac(String strMac){
        // Matches the fixed prefix anywhere in the string; a null argument throws.
        if(strMac.contains(pMACAddr)){
            return true;
        }else{
            return false;
        }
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
	 * @函数功能: 发送页打印命令
	 * @param 无
	 * @return true：发送成功，false：失败或无数据
	 */	
	public boolean sendPage(){
		boolean bRet = false;
		if(comLength == 0)
			return bRet;
		int j = 0;
		for(byte[] sendBuff : comList){
			j = sendbuffer(sendBuff);
			// Stops at the first short write and keeps the list; it is cleared only after every
			// buffer went out.
			if(j != sendBuff.length)
				return bRet;
		}
		bRet = true;
		comLength = 0;
		comList.clear();
		return bRet;
	}
}
