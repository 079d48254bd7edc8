/*
 * Connects the player to Google Play Games, or to its Apple counterpart, depending on what
 * googleGames reports. On bind it listens for connection changes and may start sign-in. When a
 * connection is reported as signed in, it schedules a googleSignedIn zoo event, logs in with the
 * client's player id and token, and records the connection in the preferences.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.api.player.impl.PlayerPreferences;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.thrift.api.SocialNetwork;

import lorvario.common.gdx.api.google.GoogleClientInfo;
import lorvario.common.gdx.api.google.GoogleClientState;
import lorvario.common.gdx.api.google.GoogleGames;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * Wraps Google play
 */
public class PlayerGoogleAdapter extends PlayerSocialAdapter {

	@Autowired
	public GoogleGames googleGames;

	final HolderListener.Adapter<MBoolean> googleConnectedListener = new HolderListener.Adapter<MBoolean>() {

		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			onConnectedChange();
		}

	};

	void onConnectedChange() {
		// Only the signed-in state does anything here; a sign-out leaves the saved googleConnected
		// flag unchanged.
		boolean a = googleGames.isSignedIn();
		if (a) {
			final Zoo zoo = getZoo();
			zoo.runNextTime(new Runnable() {
				@Override
				public void run() {
					zoo.fireEvent(ZooEventType.googleSignedIn, zoo);
				}
			});

			GoogleClientInfo connection = googleGames.client.getInfo();
			
			SocialProfileInfo profileInfo = new SocialProfileInfo();
			profileInfo.network = getNetwork();
			profileInfo.id = connection.playerId;
			profileInfo.token = connection.playerTokenId;
			socialLogin(profileInfo);

			PlayerPreferences prefs = model.prefs;
			prefs.googleConnected = a;
			prefs.saveAsync();
		}
	}

	@Override
	protected void onBind(Player m) {
		super.onBind(m);
		googleGames.addConnectedListener(googleConnectedListener);
		PlayerPreferences prefs = m.prefs;
		// The && binds tighter than ||, so sign-in starts for created preferences on platforms
		// other than desktop, or on any platform when a connection was saved before.
		if (prefs.created && !GdxHelper.isDesktop() || prefs.googleConnected) {
			signIn();
		}
	}

	@Override
	protected void onUnbind(Player m) {
		googleGames.removeConnectedListener(googleConnectedListener);
		super.onUnbind(m);
	}

	@Override
	public void _signOut() {
		googleGames.client.signOut();
	}

	@Override
	public boolean isSigningIn() {
		return googleGames.client.getClientState().is(GoogleClientState.CONNECTING);
	}

	@Override
	public MBooleanHolder getSignedIn() {
		return googleGames.client.getSignedInHolder();
	}

	@Override
	public void signIn() {
		// The googleSignIn event fires right after the request, before the connection result is
		// known; a successful connection later fires googleSignedIn on the zoo's next run.
		googleGames.signIn();
		Zoo zoo = getZoo();
		zoo.fireEvent(ZooEventType.googleSignIn, zoo);
	}

	@Override
	public SocialNetwork getNetwork() {
		return googleGames.isGoogle() ? SocialNetwork.GOOGLE : SocialNetwork.APPLE;
	}

}
