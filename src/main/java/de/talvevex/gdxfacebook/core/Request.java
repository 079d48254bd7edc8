/*
 * Contract for a Graph request: HTTP method, node, timeout, headers, body as text or stream, full
 * URL, access-token use, and a JavaScript object form.
 */
package de.talvevex.gdxfacebook.core;

import com.badlogic.gdx.utils.ArrayMap;

import java.io.IOException;
import java.io.InputStream;

public interface Request {

	AbstractRequest putField(String key, String value);

	int getTimeout();

	String getMethod();

	String getNode();

	boolean isUseCurrentAccessToken();

	ArrayMap<String, String> getHeaders();

	String getContent();

	InputStream getContentStream() throws IOException;

	String getUrl();

	String getJavascriptObjectString();
}
