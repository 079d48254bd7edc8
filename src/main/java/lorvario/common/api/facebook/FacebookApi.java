/*
 * Declares the Facebook operations the program relies on: login with permission names, logout,
 * expiry checks, a generic Graph query and publishing a post. The constants give permission names,
 * the default feed path and the method strings callers pass to query.
 */
package lorvario.common.api.facebook;

import lorvario.common.api.Api;
import lorvario.common.api.facebook.model.FacebookPost;
import lorvario.common.api.facebook.model.FacebookToken;

public interface FacebookApi extends Api {
	String PERMISSION_PUBLISH_STREAM = "publish_stream";
	String PERMISSION_READ_FRIENDLIST = "read_friendlists";

	String PATH_DEFAULT_FEED = "/me/feed";

	String METHOD_POST = "POST";
	String METHOD_GET = "GET";

	FacebookToken login(String appId, String... permissions);

	void logout(String appId, String userId);

	boolean isTokenExpired(FacebookToken token);

	/**
	 * FacebookApiAbstractImpl reads params as alternating name and value strings.
	 */
	String query(String accessToken, String method, String path,
		String... params);

	String publishPost(String accessToken, FacebookPost post);

	String publishPost(String accessToken, FacebookPost post, String path);

}
