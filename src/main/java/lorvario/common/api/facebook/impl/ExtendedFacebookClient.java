/*
 * Exposes RestFB's request method so a caller can send any Graph path with a chosen HTTP method
 * and get the raw response text.
 */
package lorvario.common.api.facebook.impl;

import com.restfb.DefaultFacebookClient;
import com.restfb.Parameter;

public class ExtendedFacebookClient extends DefaultFacebookClient {
	public ExtendedFacebookClient(String accessToken) {
		super(accessToken);
	}

	public String query(String path, String method, Parameter... parameters) {
		// The matching ignores case, and a null method matches neither POST nor DELETE, so both
		// flags are false.
		boolean usePost = "POST".equalsIgnoreCase(method);
		boolean useDelete = "DELETE".equalsIgnoreCase(method);
		return makeRequest(path, usePost, useDelete, null, parameters);
	}

}
