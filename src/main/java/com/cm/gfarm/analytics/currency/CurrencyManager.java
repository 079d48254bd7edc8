/*
 * Holds currency exchange rates read from an XML document at location, which a system property can
 * override. loadHttp downloads the text into xml, using libGDX networking when Gdx.net exists and
 * HttpURLConnection otherwise, and both paths end in loadXml, which rebuilds rates and resets the
 * base to EUR. getRate turns each stored per-EUR rate into a rate per the chosen base, so setBase
 * has to be called again after every load.
 */
package com.cm.gfarm.analytics.currency;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import lorvario.util.io.IOHelper;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

public class CurrencyManager extends GenericBean {

	static final String
			AT_CURRENCY = "currency",
			AT_RATE = "rate",
			EL_CUBE = "Cube"
			;

	public static final String
			EUR = "EUR",
			USD = "USD"
			;

	public boolean loaded;
	public String xml;
	public Map<String, Float> rates = LangHelper.createMap();
	public String base = EUR;
	/**
	 * Factor applied to every stored rate; it is 1 while the base is EUR, the currency the loaded
	 * rates are relative to.
	 */
	float rateMul = 1;
	public String location = System.getProperty("CurrencyManager.location", "https://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml");

	public float getRate(String currency) {
		Float rateToBase = rates.get(currency);
		return rateToBase != null ? rateToBase * rateMul : Float.NaN;
	}

	public void setBase(String _base) {
		Float rateToBase = rates.get(_base);
		// With EUR rates USD=1.1 and GBP=0.85, setBase(USD) gives rateMul of about 0.909, so
		// getRate(GBP) is about 0.773 and getRate(USD) is 1; an unknown base makes every rate NaN.
		rateMul = rateToBase != null ? 1 / rateToBase : Float.NaN;
		base = _base;
	}

	public void loadHttp() {
		if (Gdx.net == null) {
			loadHttpJava();
		}
		else {
			loadHttpGdx();
		}
	}

	void loadHttpGdx() {
		HttpResponseListener listener = new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse httpResponse) {
				try {
					int response = httpResponse.getStatus().getStatusCode();
					// A redirect restarts the request at the Location header, which also replaces
					// location for later loads.
					if (response == 302 || response == 301) {
						location = httpResponse.getHeader("Location");
						loadHttpGdx();
					}
					else {
						xml = httpResponse.getResultAsString();
						loadXml();
					}
				}
				finally {
					// Each outcome notifies the listener, so the thread waiting in loadHttpGdx
					// wakes up.
					LangHelper.notify(this);
				}
			}

			@Override
			public void failed(Throwable t) {
				try {
					handle(new RuntimeException(t));
				}
				finally {
					LangHelper.notify(this);
				}
			}

			@Override
			public void cancelled() {
				LangHelper.notify(this);
			}
		};

		HttpRequest request = new HttpRequest(HttpMethods.GET);
		request.setFollowRedirects(true);
		request.setUrl(location);
		// Sent while holding the lock, so an answer that comes before the wait is not lost.
		synchronized (listener) {
			Gdx.net.sendHttpRequest(request, listener);
			LangHelper.wait(listener);
		}
	}

	void loadHttpJava() {
		try {
			URL url = new URL(location);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			int response = con.getResponseCode();
			if (response != 200) {
				throwRuntime("bad response:" + response);
			}
			InputStream is = con.getInputStream();
			xml = IOHelper.readAsString(new InputStreamReader(is, "UTF-8"));
			loadXml();
		}
		catch (Exception e) {
			handle(e);
		}
	}

	public void loadXml() {
		Map<String, Float> _rates = LangHelper.createMap();
		XmlReader reader = new XmlReader();
		Element root = reader.parse(xml);
		Element cube = root.getChildByName(EL_CUBE);
		// Rates are read from Cube elements nested two Cube levels below the root; if a level is
		// missing, getChildByName returns null and the next call throws.
		Element cube2 = cube.getChildByName(EL_CUBE);
		Array<Element> cubeList = cube2.getChildrenByName(EL_CUBE);
		for (Element cubeEl : cubeList) {
			String _currency = cubeEl.get(AT_CURRENCY);
			float rate = cubeEl.getFloat(AT_RATE);
			_rates.put(_currency, rate);
		}
		base = EUR;
		// EUR is put in as 1, so it can be chosen as a base and converted like any other currency.
		_rates.put(base, 1f);
		rateMul = 1;
		// The map is swapped only after parsing finishes, so a parse failure leaves the previous
		// rates in place.
		rates = _rates;
		loaded = true;
	}

	// test-------------------------------------------------------------------------------------------------------------

	public static void main(String[] args) {
		CurrencyManager cm = new CurrencyManager();
		cm.loadHttp();
		System.out.println("CurrencyManager.main() " + cm.rates);
	}
}
