/*
 * Implements the Facebook API on top of RestFB, leaving only the login step to subclasses through
 * _login. Every string query builds a new ExtendedFacebookClient from the access token, turns the
 * flat name and value strings into RestFB Parameters and returns the response text. Publishing a
 * post goes through a reflective step that turns the object's non-null property fields into those
 * name and value strings before the string query runs.
 */
package lorvario.common.api.facebook.impl;

import com.restfb.Parameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.facebook.FacebookApi;
import lorvario.common.api.facebook.model.FacebookPost;
import lorvario.common.api.facebook.model.FacebookToken;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.ReflectHelper;

public abstract class FacebookApiAbstractImpl extends AbstractApi implements
	FacebookApi {

	/**
	 * Takes params two at a time; for example {"message","hi","link","x"} becomes two Parameters.
	 * The length must be even, because an odd length throws ArrayIndexOutOfBoundsException on the
	 * last name. A null array yields null.
	 */
	private Parameter[] makeParameters(String[] params) {
		Parameter[] ret = null;
		if (params != null) {
			List<Parameter> list = new ArrayList<Parameter>();
			for (int i = 0; i < params.length; i += 2) {
				list.add(Parameter.with(params[i], params[i + 1]));
			}
			ret = LangHelper.toArray(Parameter.class, list);
		}
		return ret;
	}

	protected abstract FacebookToken _login(String appId,
		String... permissions);

	@Override
	public boolean isTokenExpired(FacebookToken token) {
		// Expiry is strict, so a token whose expirationTime equals systime() still counts as
		// valid; a null token throws NullPointerException.
		return systime() > token.expirationTime;
	}

	@Override
	public final FacebookToken login(String appId, String... permissions) {
		return _login(appId, permissions);
	}

	@Override
	public String publishPost(String accessToken, FacebookPost post) {
		return publishPost(accessToken, post, PATH_DEFAULT_FEED);
	}

	@Override
	public String publishPost(String accessToken, FacebookPost post,
		String path) {
		return query(accessToken, METHOD_POST, path, post);
	}

	protected String query(String accessToken, String method, String path,
		Object object) {

		// Null values are skipped, so unset fields are not sent at all. Other values are sent
		// under the field name as String.valueOf text; for example shares 3 becomes "shares", "3".
		Field[] fields = ReflectHelper.getFields(object.getClass());
		List<String> list = new ArrayList<String>();
		for (Field f : fields) {
			if (ReflectHelper.isPropertyField(f)) {
				Object val = ReflectHelper.getFieldValue(f, object);
				if (val != null) {
					list.add(f.getName());
					list.add(String.valueOf(val));
				}
			}
		}

		return query(accessToken, method, path,
			LangHelper.toArray(String.class, list));
	}

	@Override
	public String query(String accessToken, String method, String path,
		String... params) {
		// A fresh client is built on each call, so no connection or token state carries over
		// between queries.
		ExtendedFacebookClient client = new ExtendedFacebookClient(accessToken);
		Parameter[] parameters = makeParameters(params);
		return client.query(path, method, parameters);
	}

}
