package com.cm.gfarm.net.thrift;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cm.common.net.IoCallWrapper;
import com.cm.common.net.NetworkClient;
import com.cm.gfarm.api.net.Network;
import com.cm.gfarm.api.net.exception.NetworkException;
import com.cm.gfarm.api.net.v1.ZooTcpServerInterface;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.ZooTest;
import com.cm.gfarm.net.ZooNetClient;
import com.cm.gfarm.net.ZooNetInfo;
import com.cm.gfarm.thrift.api.SaveResultCode;
import com.cm.gfarm.thrift.api.Zoo;

import java.net.ServerSocket;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.LoadInfoEvent;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.zooserver.ZooServer;

/**
 * ZooNetClient as the context makes it, its calls going through the ThriftClient proxy to the
 * stand-in server that ZooNetInfo points at.
 */
public class ThriftClientTest {

	ZooServer server;

	final ZooTest setup = new ZooTest();

	ZooNetClient net;

	/**
	 * A one-element array, so the anonymous factory can read an id the test writes later; it holds
	 * null until then.
	 */
	final String[] playerId = new String[1];

	@Before
	public void start() throws Exception {
		server = new ZooServer(0, 0, null);
		// stop later casts Network.server() to ZooTcpServerInterface.
		ZooTcpServerInterface.register();
		setup.createZoo();
	}

	ZooNetClient createClient(final int port) {
		// the context loads ZooNetInfo for the client; it is pointed at this machine's port
		setup.context.getBean(InfoApi.class).events.addListener(new Callable.CP<PayloadEvent>() {
			@Override
			public void call(PayloadEvent e) {
				Object info = ((LoadInfoEvent) e.getPayload()).getInfo();
				// Other info types pass through unchanged.
				if (info instanceof ZooNetInfo) {
					((ZooNetInfo) info).host = "127.0.0.1";
					((ZooNetInfo) info).port = port;
					((ZooNetInfo) info).connectTimeout = 5000;
					((ZooNetInfo) info).maxAttempts = 1;
				}
			}
		});
		ZooNetClient client = setup.context.getBean(ZooNetClient.class);
		// Read at each call, so calls made before playerId[0] is set get null.
		client.playerIdFactory = new Callable.CR<String>() {
			@Override
			public String call() {
				return playerId[0];
			}
		};
		return client;
	}

	@After
	public void stop() {
		((ZooTcpServerInterface) Network.server()).disconnect();
		server.stop();
	}

	@Test
	public void registersStartsASessionAndLoadsTheSavedZooBack() {
		net = createClient(server.getPort());
		// The fresh zoo's bytes become the profile's first state, and the returned id is kept for
		// the factory.
		playerId[0] = net.api.createProfile(setup.zoo.saveBytes(null)).getUserGameId();
		net.api.startSession(playerId[0], 1, "device");
		assertTrue(net.client.isConnected());

		// Money is set to 1234 only after the profile exists, so the 1234 checked at the end can
		// only come from the saved state and not from the profile's first state.
		setup.zoo.getResources().resources.set(ResourceType.MONEY, 1234);
		Zoo state = new Zoo();
		state.setState(setup.zoo.saveBytes(null));
		state.setStateVersion(0);
		assertEquals(SaveResultCode.OK, net.api.saveZooState(playerId[0], state).getCode());
		byte[] loaded = net.api.getZoo(playerId[0]);
		assertArrayEquals(state.getState(), loaded);

		// A new zoo from the context, bound to the test thread before the loaded bytes go into it.
		com.cm.gfarm.api.zoo.model.Zoo zoo = setup.context.getBean(ZooApi.class).createZoo(false);
		zoo.setWorkingThreadCurrent();
		zoo.loadBytesWithoutUpdates(loaded);
		// The office must be part of the zoo that setup created.
		assertNotNull(zoo.buildings.findBuilding("office"));
		assertEquals(1234, zoo.getResources().resources.getAmount(ResourceType.MONEY));
	}

	@Test
	public void withNothingListeningTheCallAnswersNull() throws Exception {
		// Binding to port 0 gets a free port; closing it at once leaves a port with nothing
		// listening.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		net = createClient(socket.getLocalPort());
		// A refused connection with one attempt yields null rather than an exception.
		assertNull(net.api.createProfile(new byte[] { 1 }));
		assertFalse(Network.server().isConnected());
	}

	@Test
	public void aCallTheServerNeverAnswersEndsAfterTheWaitLimit() {
		try {
			// invoke sleeps for a minute and swallows interruption; the wrapper is expected to
			// give up first and throw a NetworkException with the message "Execution Failure".
			new IoCallWrapper<Object>((NetworkClient) Network.server()) {
				@Override
				protected Object invoke() {
					try {
						Thread.sleep(60000);
					} catch (InterruptedException e) {
					}
					return null;
				}
			}.call();
			fail("no failure after the wait limit");
		} catch (NetworkException e) {
			assertEquals("Execution Failure", e.getMessage());
		}
	}
}
