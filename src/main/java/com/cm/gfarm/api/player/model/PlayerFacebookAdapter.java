/*
 * Connects the player to Facebook through the wrapped FacebookAdapter. On bind it signs in again
 * if the preferences record an earlier connection, then listens to the signed-in holder. Each
 * change stores the new state in the preferences and, when signed in, checks the access token
 * asynchronously. A valid token result is turned into a social profile and passed to socialLogin.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.api.player.impl.PlayerPreferences;
import com.cm.gfarm.api.player.model.facebook.FacebookAdapter;
import com.cm.gfarm.api.player.model.facebook.FacebookTokenValidator;
import com.cm.gfarm.thrift.api.SocialNetwork;

import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpResponse;

/**
 * Wraps {@link FacebookAdapter}
 */
public class PlayerFacebookAdapter extends PlayerSocialAdapter {

	@Autowired
	public FacebookAdapter facebook;

	final HolderListener.Adapter<MBoolean> facebookConnectedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			onConnectedChange();
		}
	};

	void onConnectedChange() {
		// The saved flag follows the current state whether it became true or false, and it is
		// written asynchronously.
		boolean a = facebook.signedIn.getBoolean();
		if (a) {
			facebook.validateAccessToken(new Callable.CP<FacebookTokenValidator>() {
				@Override
				public void call(FacebookTokenValidator facebookTokenValidator) {
					onFacebookValidationResult(facebookTokenValidator);
				}
			});
		}

		PlayerPreferences prefs = model.prefs;
		prefs.facebookConnected = a;
		prefs.saveAsync();
	}

	@Override
	protected void onBind(Player m) {
		super.onBind(m);
		// Sign-in is requested before the listener is attached.
		if (m.prefs.facebookConnected) {
			facebook.signIn();
		}
		facebook.signedIn.addListener(facebookConnectedListener, true);
	}

	@Override
	protected void onUnbind(Player m) {
		facebook.signedIn.removeListener(facebookConnectedListener);
		super.onUnbind(m);
	}

	void onFacebookValidationResult(FacebookTokenValidator validator) {
		log.debugMethod("validator", validator);
		FacebookTokenValidator.Result result = validator.result;
		// A missing or invalid result ends the flow with no login attempt. Otherwise the profile
		// combines the checked user id with the adapter's current token.
		if (result == null || !result.isValid()) {
			return;
		}
		SocialProfileInfo info = new SocialProfileInfo();
		info.network = getNetwork();
		info.id = result.id;
		info.token = facebook.token.getToken();
		socialLogin(info);
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter w) {
		super.processResponse(response, w);
		facebook.processResponse(response, w);
	}

	@Override
	public void _signOut() {
		facebook.signOut();
	}

	@Override
	public boolean isSigningIn() {
		return facebook.isSigning;
	}

	@Override
	public MBooleanHolder getSignedIn() {
		return facebook.signedIn;
	}

	@Override
	public void signIn() {
		facebook.signIn();
	}

	@Override
	public SocialNetwork getNetwork() {
		return SocialNetwork.FACEBOOK;
	}

}
