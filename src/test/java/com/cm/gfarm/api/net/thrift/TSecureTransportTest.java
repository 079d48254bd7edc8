/*
 * Writes a string through one TSecureTransport into a shared TMemoryBuffer, then reads it back
 * through a new TSecureTransport over the same buffer. The second constructor argument is the
 * largest frame the reader accepts. The tests check that the plain text never appears on the wire
 * and that a frame over the limit is refused.
 */
package com.cm.gfarm.api.net.thrift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.apache.thrift.transport.TTransportException;
import org.junit.Test;

public class TSecureTransportTest {

	static final String TEXT = "zoo state of the player";

	TMemoryBuffer wire = new TMemoryBuffer(256);

	void send() throws Exception {
		TSecureTransport out = new TSecureTransport(wire, 1024);
		new TBinaryProtocol(out, true, true).writeString(TEXT);
		out.flush();
	}

	@Test
	public void aMessageCrossesEncrypted() throws Exception {
		send();
		// ISO-8859-1 maps each byte to one char, so the search runs over the raw wire bytes.
		assertFalse(new String(wire.getArray(), 0, wire.length(), "ISO-8859-1").contains(TEXT));
		assertEquals(TEXT, new TBinaryProtocol(new TSecureTransport(wire, 1024), true, true).readString());
	}

	@Test
	public void aFrameLongerThanTheLimitIsRefused() throws Exception {
		send();
		try {
			// The string is 23 bytes plus TBinaryProtocol's 4-byte length, at least 27 bytes,
			// which is over the limit of 16.
			new TBinaryProtocol(new TSecureTransport(wire, 16), true, true).readString();
			fail();
		}
		catch (TTransportException e) {
			// The oversized frame is reported as CORRUPTED_DATA instead of being read.
			assertEquals(TTransportException.CORRUPTED_DATA, e.getType());
		}
	}
}
