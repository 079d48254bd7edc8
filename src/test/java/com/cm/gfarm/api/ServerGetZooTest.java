package com.cm.gfarm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.cm.gfarm.net.ZooNetClient;
import com.cm.gfarm.thrift.ProfileRegistration;

import org.junit.Test;

import standin.zooserver.ZooServer;

public class ServerGetZooTest {

	@Test
	public void givesTheSavedZooOfTheListingAsBase64() throws Exception {
		ZooServer server = new ZooServer(0, 0, null);
		Net net = Gdx.net;
		try {
			Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
			ServerGetZoo.host = "http://127.0.0.1:" + server.getHttpPort() + "/";
			assertNull(ServerGetZoo.getRandomZooSave());

			ProfileRegistration registration = new ProfileRegistration();
			registration.setCompatVersion(ZooNetClient.COMPAT_VERSION);
			registration.setState(new byte[] { 1, 2, 3 });
			server.handler.createProfile(registration);
			// Bytes 1, 2, 3 encode in Base64 as "AQID".
			assertEquals("AQID", ServerGetZoo.getRandomZooSave());
		}
		finally {
			// Gdx.net is static and the server holds its ports, so both are restored here even if
			// an assertion fails.
			Gdx.net = net;
			server.stop();
		}
	}
}
