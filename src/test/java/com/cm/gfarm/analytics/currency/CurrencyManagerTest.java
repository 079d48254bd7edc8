/*
 * Tests CurrencyManager against a local RatesServer on a free port serving rates.xml. A second
 * test uses a Gdx.net proxy that fails the request from another thread. The first test reads the
 * rates with EUR as base and rebases them to USD. The second checks that loadHttp returns with
 * loaded false when the failure arrives before the caller starts waiting.
 */
package com.cm.gfarm.analytics.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import standin.rates.RatesServer;

public class CurrencyManagerTest {

	@Test
	public void loadsTheRatesAndRebasesThem() throws Exception {
		RatesServer server = new RatesServer(0, new File("stubs/standin/rates/rates.xml"));
		try {
			CurrencyManager cm = new CurrencyManager();
			cm.location = "http://127.0.0.1:" + server.getPort() + "/";
			cm.loadHttp();
			assertTrue(cm.loaded);
			// USD at 1.1 and EUR at 1 show that EUR is the loaded base; an unknown code gives NaN.
			assertEquals(1.1f, cm.getRate(CurrencyManager.USD), 0);
			assertEquals(1f, cm.getRate(CurrencyManager.EUR), 0);
			assertTrue(Float.isNaN(cm.getRate("XXX")));

			cm.setBase(CurrencyManager.USD);
			// Rebasing divides by the new base: GBP 0.85 / USD 1.1 ≈ 0.7727.
			assertEquals(0.85f / 1.1f, cm.getRate("GBP"), 0.0001f);
		}
		finally {
			server.stop();
		}
	}

	/** the game's net answers on its own thread, here before the caller has begun to wait: the caller goes on */
	@Test(timeout = 10000)
	public void anAnswerBeforeTheWaitIsNotLost() throws Exception {
		Net net = Gdx.net;
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] { Net.class }, (proxy, method, args) -> {
			Net.HttpResponseListener listener = (Net.HttpResponseListener) args[1];
			Thread answer = new Thread(() -> listener.failed(new Exception("no rates here")));
			answer.start();
			// join holds sendHttpRequest for up to 500 ms, so the failure is delivered before
			// loadHttp can begin to wait.
			answer.join(500);
			return null;
		});
		try {
			CurrencyManager cm = new CurrencyManager();
			cm.loadHttp();
			assertTrue(!cm.loaded);
		}
		finally {
			// Gdx.net is static, so it is restored for later tests even if an assertion fails.
			Gdx.net = net;
		}
	}
}
