package com.cm.gfarm.analytics.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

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
			assertEquals(1.1f, cm.getRate(CurrencyManager.USD), 0);
			assertEquals(1f, cm.getRate(CurrencyManager.EUR), 0);
			assertTrue(Float.isNaN(cm.getRate("XXX")));

			cm.setBase(CurrencyManager.USD);
			assertEquals(0.85f / 1.1f, cm.getRate("GBP"), 0.0001f);
		}
		finally {
			server.stop();
		}
	}
}
