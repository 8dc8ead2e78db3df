/*
 * Drives btOperation through Robolectric's Bluetooth shadows. Setup turns the default adapter on,
 * bonds two devices and keeps the shadow socket that openport connects. The tests then find the
 * printer by name, open it and move bytes through that socket's shadow streams. They check the
 * return codes and ST_STAUS values each step leaves behind. Every test that reads the output sink
 * must open the MAC bonded in setup, or the captured socket will not hold its bytes.
 */
package rego.PrintLib.PortOperation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class btOperationTest {
	private static final String MAC = "00:02:5B:B2:10:01";
	private final btOperation port = new btOperation();
	private BluetoothSocket socket;

	private static BluetoothDevice paired(String mac, String name) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
		shadowOf(device).setName(name);
		return device;
	}

	@Before
	public void pairPrinter() throws IOException {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Only one bonded device is named "RG-MLP58", so the name lookup in the tests below finds
		// exactly one match.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(
				paired(MAC, "RG-MLP58"), paired("11:22:33:44:55:66", "Phone"))));
		// Robolectric hands every device the same socket: this is the one openport connects
		socket = paired(MAC, "RG-MLP58").createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	@Test
	public void findOpenSendReceiveClose() throws IOException {
		assertTrue(port.getLocalAdapter());
		String mac = port.GetBTDevicesMAC("RG-MLP58");
		assertEquals(MAC, mac);
		assertTrue(port.checkValidMac(mac));
		assertEquals(0, port.openport(mac));
		assertEquals(2, port.ST_STAUS);

		byte[] data = {0x1B, 0x40, 'h', 'i'};
		assertEquals(4, port.sendbuffer(data));
		assertArrayEquals(data, shadowOf(socket).getOutputStreamSink().readNBytes(4));
		// Two bytes go into the socket's input side. recvbuffer then returns 2 with an 8-byte
		// buffer, so its result is the number of bytes read, not the buffer length.
		shadowOf(socket).getInputStreamFeeder().write(new byte[] {0x12, 0x34});
		byte[] answer = new byte[8];
		assertEquals(2, port.recvbuffer(answer));
		assertEquals(0x34, answer[1]);

		assertEquals(1, port.closeport());
		assertEquals(1, port.ST_STAUS);
	}

	@Test
	public void pageGoesOutInOrder() throws IOException {
		port.getLocalAdapter();
		assertEquals(0, port.openport(MAC));
		port.addComList(new byte[] {0x1B, 0x40});
		port.addComList(new byte[] {'o', 'k', 0x0A});
		// The two queued commands reach the socket joined in the order they were added, 2 bytes
		// then 3 bytes.
		assertTrue(port.sendPage());
		assertArrayEquals(new byte[] {0x1B, 0x40, 'o', 'k', 0x0A}, shadowOf(socket).getOutputStreamSink().readNBytes(5));
		// A second sendPage, with nothing newly queued, returns false.
		assertFalse(port.sendPage());
	}

	@Test
	public void adapterAndDeviceErrors() throws IOException {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// With the adapter disabled, getLocalAdapter fails and ST_STAUS is 0.
		assertFalse(port.getLocalAdapter());
		assertEquals(0, port.ST_STAUS);

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(
				paired(MAC, "RG-MLP58"), paired("00:02:5B:B2:10:02", "RG-MLP58"))));
		assertTrue(port.getLocalAdapter());
		assertNull(port.GetBTDevicesMAC("RG-MLP58"));
		// The bonded set was replaced just above, so this MAC is no longer among the bonded
		// devices here and is rejected.
		assertFalse(port.checkValidMac("11:22:33:44:55:66"));
		// A truncated address makes openport return 6.
		assertEquals(6, port.openport("00:02:5B"));
		// the shadow's connect fails on a closed socket
		socket.close();
		// With the shared socket closed, connect fails and openport returns 3.
		assertEquals(3, port.openport(MAC));
	}
}
