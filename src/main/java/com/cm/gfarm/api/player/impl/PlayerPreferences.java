/*
 * Per-user preference values, including intro state, app version, social connection flags, timing
 * values and animation settings, saved through the preferences API.
 */
package com.cm.gfarm.api.player.impl;

import com.badlogic.gdx.utils.IntArray;

import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.AbstractPrefs;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * User-specific preferences
 */
public class PlayerPreferences extends AbstractPrefs implements Callable.CP<DataStore> {

	public boolean introFinished;

	public final IntArray pendingUpdates = new IntArray();

	public final MBooleanHolder zoomScale = LangHelper.booleanHolder();
	
	public int versionCode;
	
	public String versionName;
	
	public boolean forceLowProfile;
	
	public boolean facebookConnected;
	
	public boolean facebookLoginViewShown;
	
	public long installTime;
	
	public int interstitialCooldown;
	
	public boolean googleConnected;
	
	public final MBooleanHolder speciesHighAnimationMode = LangHelper.booleanHolder();

	public long zooCreateTime;

	public boolean speciesHighAnimationInited;

	/**
	 * Ignores the data store it is given and saves the whole preferences object through the
	 * preferences API, so this object can be passed wherever a data store callback is expected.
	 */
	public void call(DataStore dataStore) {
		preferencesApi.save(this);
	}

}
