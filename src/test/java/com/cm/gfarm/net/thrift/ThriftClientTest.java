package com.cm.gfarm.net.thrift;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cm.gfarm.api.net.Network;
import com.cm.gfarm.api.net.ZooServerInterface;
import com.cm.gfarm.api.net.exception.PlayerNotRegisteredException;
import com.cm.gfarm.api.net.v1.ZooTcpServerInterface;
import com.cm.gfarm.thrift.api.CompatVersion;
import com.cm.gfarm.thrift.api.ErrorCode;
import com.cm.gfarm.thrift.api.Platform;
import com.cm.gfarm.thrift.api.ProfileRegistration;
import com.cm.gfarm.thrift.api.SaveResultCode;
import com.cm.gfarm.thrift.api.SessionInfo;
import com.cm.gfarm.thrift.api.Zoo;

import java.net.ServerSocket;

import lorvario.util.lang.Callable;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.zooserver.ZooServer;

/**
 * The net client as ZooNetClient drives it: ThriftClient binds the registered server interface,
 * whose calls ZooNetClient makes through Network.server(). ZooNetClient itself needs the whole zoo
 * model, so these tests stop one layer below it.
 */
public class ThriftClientTest {

	ZooServer server;

	ThriftClient client = new ThriftClient();

	@Before
	public void start() throws Exception {
		server = new ZooServer(0, 0, null);
		ZooTcpServerInterface.register();
		client.events = new GenericPayloadEventManager<ThriftClientEventType>();
		client.host = "127.0.0.1";
		client.port = server.getPort();
	}

	@After
	public void stop() {
		((ZooTcpServerInterface) Network.server()).disconnect();
		server.stop();
	}

	@Test
	public void registersStartsASessionAndLoadsTheSavedZoo() throws Exception {
		client.connect();
		assertTrue(client.isConnected());
		ZooServerInterface api = Network.server();

		ProfileRegistration registration = new ProfileRegistration();
		registration.setCompatVersion(CompatVersion.VERSION_14);
		registration.setState(new byte[] { 1 });
		String playerId = api.createProfile(registration).getUserGameId();

		SessionInfo session = new SessionInfo();
		session.setPlatform(Platform.ANDROID);
		session.setClientCompatibleVersion(CompatVersion.VERSION_14);
		api.startSession(playerId, session);

		Zoo zoo = new Zoo();
		zoo.setState(new byte[] { 4, 5 });
		zoo.setStateVersion(0);
		assertEquals(SaveResultCode.OK, api.saveZooState(playerId, zoo).getCode());
		assertArrayEquals(new byte[] { 4, 5 }, api.getZoo(playerId).getState());
		assertTrue(api.isConnected());
	}

	@Test
	public void anUnknownPlayerIsReportedAsNotRegistered() throws Exception {
		client.connect();
		try {
			Network.server().getProfile("0123456789abcdef");
			fail();
		}
		catch (PlayerNotRegisteredException e) {
			assertEquals(ErrorCode.REGISTRATION_REQUIRED, e.getErrorObject());
		}
	}

	@Test
	public void withNothingListeningACallFailsAndNothingIsConnected() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		client.port = socket.getLocalPort();
		socket.close();
		client.connect();
		try {
			Network.server().getServerTime("0123456789abcdef");
			fail();
		}
		catch (IllegalStateException e) {
			assertFalse(Network.server().isConnected());
		}
	}

	@Test
	public void aClientWithoutHostStaysDisconnectedAndReportsTheError() {
		final Throwable[] error = new Throwable[1];
		client.events.addListener(new Callable.CP<PayloadEvent>() {
			@Override
			public void call(PayloadEvent e) {
				if (e.getType() == ThriftClientEventType.connectEnd) {
					error[0] = ((ThriftClientEvent) e.getPayload()).error;
				}
			}
		});
		client.host = null;
		client.connect();
		assertTrue(client.isDisconnected());
		assertNotNull(error[0]);
	}
}
