package com.badlogic.gdx.graphics;

/**
 * Life of a TextureAsync: created, its data prepared off the GL thread, loaded into GL, then
 * destroyed; failure when preparing fails.
 */
public enum TextureState {
	created, prepared, loaded, destroyed, failure
}
