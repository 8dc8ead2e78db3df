/*
 * A numeric code gives a fixed message, so 4 gives "Connect device failed". A text message is kept
 * as given, with code -1.
 */
package rego.PrintLib;

import static org.junit.Assert.*;

import org.junit.Test;

public class printLibExceptionTest {
	@Test
	public void exceptionMessages() {
		printLibException e = new printLibException(4);
		assertEquals(4, e.GetCode());
		assertEquals("Connect device failed", e.GetMessage());
		e = new printLibException("paper out");
		assertEquals(-1, e.GetCode());
		assertEquals("paper out", e.GetMessage());
	}
}
