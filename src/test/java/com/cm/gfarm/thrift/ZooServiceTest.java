package com.cm.gfarm.thrift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cm.gfarm.api.net.thrift.TSecureTransport;
import com.cm.gfarm.thrift.api.ErrorCode;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.zooserver.ZooServer;

/**
 * Opens a raw ZooService client over a TSecureTransport socket to a local ZooServer before each
 * test, and closes both after it. The test checks that a server error arrives as a
 * ThriftServerException with its code, and that the same connection then still answers a ping.
 */
public class ZooServiceTest {

	ZooServer server;

	TTransport transport;

	ZooService.Client client;

	@Before
	public void connect() throws Exception {
		server = new ZooServer(0, 0, null);
		// The socket times out after 5000 ms.
		transport = new TSecureTransport(new TSocket("127.0.0.1", server.getPort(), 5000), 1048576);
		transport.open();
		client = new ZooService.Client(new TBinaryProtocol(transport, true, true));
	}

	@After
	public void close() {
		transport.close();
		server.stop();
	}

	@Test
	public void serverErrorsReachTheClientWithTheirCode() throws Exception {
		try {
			// An id that was never registered must end in ThriftServerException; if the call
			// returns, fail() ends the test.
			client.getProfile("unknown-player-id");
			fail();
		}
		catch (ThriftServerException e) {
			assertEquals(ErrorCode.REGISTRATION_REQUIRED, e.getErrorCode());
		}
		// the connection stays usable after a server error
		assertEquals(42, client.ping(42));
	}
}
