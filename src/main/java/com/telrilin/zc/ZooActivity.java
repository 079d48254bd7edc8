/*
 * Game activity that, after the base onCreate, hands itself to
 * AppsFlyerEventApiAndroid.staticInit.
 */
package com.telrilin.zc;

import android.os.Bundle;

import lorvario.common.api.appsflyer.AppsFlyerEventApiAndroid;

/**
 * The game activity that StartActivity starts.
 */
public class ZooActivity extends GFarmGdxGameActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppsFlyerEventApiAndroid.staticInit(this);
	}
}
