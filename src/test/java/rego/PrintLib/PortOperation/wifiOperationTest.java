/*
 * Runs wifiOperation against a WifiPrinter that listens on a free local port in its own thread and
 * appends print data to printed. Each test starts with an open connection. query sends a 3-byte 1F
 * 00 type frame and reads the printer's 66-byte answer. It checks the 0x0F lead byte and returns
 * the value stored high byte first in bytes 3 and 4, so bytes 0x10, 0x00 give 4096.
 */
package rego.PrintLib.PortOperation;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import printer.WifiPrinter;

@RunWith(RobolectricTestRunner.class)
public class wifiOperationTest {
	private ServerSocket server;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final wifiOperation port = new wifiOperation();

	@Before
	public void startPrinter() throws Exception {
		// Port 0 asks the system for any free port, so runs do not depend on a fixed number.
		server = new ServerSocket(0);
		new Thread(new WifiPrinter(server, printed)).start();
		assertEquals(0, port.openport("127.0.0.1:" + server.getLocalPort()));
	}

	@After
	public void stopPrinter() throws Exception {
		port.closeport();
		server.close();
	}

	// 发送一个查询帧，返回应答的值
	private int query(int type) {
		assertEquals(3, port.sendbuffer(new byte[] {0x1F, 0x00, (byte) type}));
		byte[] answer = new byte[66];
		assertEquals(66, port.recvbuffer(answer));
		assertEquals(0x0F, answer[0]);
		return (answer[3] & 0xFF) << 8 | answer[4] & 0xFF;
	}

	@Test
	public void sendAndReceive() {
		byte[] data = {0x1B, 0x40, 'h', 'i', 0x0A};
		assertEquals(data.length, port.sendbuffer(data));
		// The printer reads its stream in order, so its answer to this query arrives only after it
		// has handled the data sent before it. That makes the printed check below reliable.
		assertEquals(4096, query(0x15));
		assertArrayEquals(data, printed.toByteArray());
	}

	@Test
	public void pageGoesOutInPacketsAndClears() {
		ByteArrayOutputStream queued = new ByteArrayOutputStream();
		// Three parts of 650 bytes in all. Byte i of the part of length n is i+n, so parts differ
		// and any reordering or loss shows in the comparison.
		for (int n : new int[] {250, 250, 150}) {
			byte[] part = new byte[n];
			for (int i = 0; i < n; i++)
				part[i] = (byte) (i + n);
			port.addComList(part);
			queued.writeBytes(part);
		}
		assertEquals(0, port.sendPage());
		assertArrayEquals(queued.toByteArray(), printed.toByteArray());
		// The printer counts data packets since its last end packet, and three arrived here.
		assertEquals(3, query(0x14));
		port.ClearCmdBuffer();
		// 打印机还有包时先发送结束包，队列已清空，不再重发
		assertEquals(0, port.sendPage());
		assertEquals(0, query(0x14));
		assertArrayEquals(queued.toByteArray(), printed.toByteArray());
	}

	@Test
	public void printerStatus() {
		assertEquals(0, port.GetPrinterStatus());
		port.closeport();
		// closeport changes the status result from 0 to 2.
		assertEquals(2, port.GetPrinterStatus());
	}

	@Test
	public void openportErrors() throws Exception {
		// Binding and then closing a ServerSocket yields a port number that nothing is listening
		// on.
		ServerSocket free = new ServerSocket(0);
		int closedPort = free.getLocalPort();
		free.close();
		wifiOperation other = new wifiOperation();
		// A refused connection, a non-numeric port and a port above 65535 all give 1. An address
		// with no ":port" part gives 2.
		assertEquals(1, other.openport("127.0.0.1:" + closedPort));
		assertEquals(2, other.openport("127.0.0.1"));
		assertEquals(1, other.openport("127.0.0.1:abc"));
		assertEquals(1, other.openport("127.0.0.1:70000"));
	}
}
