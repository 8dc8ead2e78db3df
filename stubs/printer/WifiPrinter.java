package printer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * @文件名称: WifiPrinter.java
 * @类路径:   printer
 * @描述: 	  Stand-in for a Wi-Fi receipt printer, which is a device and can't be had here. It speaks the
 *          frames that wifiOperation sends: 1F 00 14 packets held?, 1F 00 15 free memory?, 1F 00 16
 *          status?, a data packet 1F 00 11 lenL lenH numL numH, data, 1F 00 12, and an end packet
 *          1F 00 13 nL nH. Each frame gets a 66-byte answer 0F 01 state valueH valueL. Packet data and
 *          any other byte are print data, written in order to the output.
 *          Run: java stubs/printer/WifiPrinter.java PORT OUTFILE
 */
public class WifiPrinter implements Runnable {
	private static final int MEMORY = 4096;		// 缓存大小
	private final ServerSocket server;
	private final OutputStream out;
	private int packets = 0;					// 上次结束包之后收到的数据包个数

	public WifiPrinter(ServerSocket server, OutputStream out) {
		this.server = server;
		this.out = out;
	}

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		System.out.println("WifiPrinter: listening on port " + server.getLocalPort() + ", print data to " + args[1]);
		new WifiPrinter(server, new FileOutputStream(args[1], true)).run();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try (Socket client = server.accept()) {
				serve(new DataInputStream(client.getInputStream()), client.getOutputStream());
			} catch (IOException e) {
				// 连接断开或服务关闭，等待下一个连接
			}
		}
	}

	private void serve(DataInputStream in, OutputStream answer) throws IOException {
		try {
			while (true) {
				int b = in.readUnsignedByte();
				if (b != 0x1F) {
					print(new byte[] {(byte) b});
					continue;
				}
				int b1 = in.readUnsignedByte();
				if (b1 != 0x00) {
					print(new byte[] {0x1F, (byte) b1});
					continue;
				}
				int type = in.readUnsignedByte();
				switch (type) {
					case 0x14:
						reply(answer, "packets held", 0, packets);
						break;
					case 0x15:
						reply(answer, "free memory", 0, MEMORY);
						break;
					case 0x16:
						reply(answer, "status", 0, 0);
						break;
					case 0x11:
						int len = readWord(in);
						int num = readWord(in);
						byte[] data = new byte[len];
						in.readFully(data);
						in.readFully(new byte[3]);		// 包尾 1F 00 12
						print(data);
						packets++;
						reply(answer, "data packet " + num + ", " + len + " bytes", 1, MEMORY);
						break;
					case 0x13:
						int held = readWord(in);
						packets = 0;
						reply(answer, "end packet, " + held + " packets", 0, 0);
						break;
					default:
						print(new byte[] {0x1F, 0x00, (byte) type});
				}
			}
		} catch (EOFException e) {
			System.out.println("WifiPrinter: connection closed");
		}
	}

	// 两字节值，低字节在前
	private static int readWord(DataInputStream in) throws IOException {
		return in.readUnsignedByte() | in.readUnsignedByte() << 8;
	}

	private void print(byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}

	private void reply(OutputStream answer, String frame, int state, int value) throws IOException {
		System.out.println("WifiPrinter: " + frame + " -> state " + state + ", value " + value);
		byte[] buf = new byte[66];
		buf[0] = 0x0F;
		buf[1] = 0x01;
		buf[2] = (byte) state;
		buf[3] = (byte) (value >> 8);
		buf[4] = (byte) value;
		answer.write(buf);
		answer.flush();
	}
}
