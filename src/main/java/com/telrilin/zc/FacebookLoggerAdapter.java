package com.telrilin.zc;

import lorvario.common.gdx.android.GdxActivityAdapter;

/**
 * Facebook event logging of the activity: no Facebook SDK here, so it logs nothing.
 */
public class FacebookLoggerAdapter extends GdxActivityAdapter {
}
