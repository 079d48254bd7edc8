/*
 * Tracks GPU memory of asynchronously loaded textures and frees the ones that go unused. When
 * run() executes on the Gdx thread with load set, it registers the texture by name in the static
 * map, adds its estimated byte size to memorySize and posts a per-frame check. Each bind() counts
 * a use and first reloads a texture that the check freed. The check reposts itself while glHandle
 * is positive and calls delete() after 500 idle frames in a row. A later run() with delete set
 * subtracts the size and drops the map entry.
 */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.StringHelper;

public class TextureAsyncDisposable extends TextureAsync {

	static HashMap<String, Integer> sizeMap = new HashMap<String, Integer>();

	static HashMap<String, TextureAsyncDisposable> textureMap = new HashMap<String, TextureAsyncDisposable>();

	public static long memorySize = 0;

	public TextureAsyncDisposable(TextureData data) {
		super(data);
	}

	/**
	 * in bytes
	 */
	int textureSize = 0;

	/**
	 * number of binds since the last frame check, textures not bound for
	 * 500 frames are deleted to save memory
	 */
	long bindCount = 0;

	String debug = "";

	/**
	 * Creates the check lazily and returns the same instance afterwards, so the repost in run()
	 * reuses it.
	 */
	private Runnable createRunnable() {
		if (endTickRunnable == null) {
			endTickRunnable = new Runnable() {
				@Override
				public void run() {
					int prevNotuser = notUser;
					// An idle frame extends notUser and ends any used streak; debug logs each
					// ended streak's length, e.g. "+3 " after three used frames.
					if (bindCount == 0) {
						notUser++;
						if (used > 0) {
							debug = debug + "+" + used + " ";

						}
						used = 0;
					}
					if (bindCount > 0) {
						used++;
						if (notUser > 0) {
							debug = debug + "-" + notUser + " ";
						}
						notUser = 0;
						// Resetting bindCount means each frame is judged only by the binds made
						// since the previous check.
						bindCount = 0;
					}
					// free the texture after 500 consecutive frames without binding
					if (used == 0 && notUser >= 500) {
						notUser = 0;
						deletedAsNotUsed = true;
						delete();
					} else {
						// The chain of per-frame checks continues only while glHandle is positive.
						if (glHandle > 0) {
							Gdx.app.postRunnable(this);
						}
					}
				}
			};
		}
		return endTickRunnable;
	}

	private int getSize() {
		int result = 0;
		// Size is width*height*bits/8, e.g. 256x256 RGBA8888 gives 256*256*32/8 = 262144 bytes;
		// formats not computed here leave 0.
		switch (data.getFormat()) {
		case Alpha:
			break;
		case Intensity:
			break;
		case LuminanceAlpha:
			break;
		case RGB565:
			result = data.getWidth() * data.getHeight() * 16 / 8;
			break;
		case RGB888:
			result = data.getWidth() * data.getHeight() * 24 / 8;
			break;
		case RGBA4444:
			result = data.getWidth() * data.getHeight() * 16 / 8;
			break;
		case RGBA8888:
			result = data.getWidth() * data.getHeight() * 32 / 8;
			break;
		}

		return result;
	}

	Runnable endTickRunnable = createRunnable();

	private int used;

	private int notUser;

	boolean deletedAsNotUsed;

	@Override
	public void bind() {

		// A texture freed by the idle check is reloaded before it is bound.
		if (deletedAsNotUsed) {
			reload();
			deletedAsNotUsed = false;
		}

		bindCount++;
		super.bind();
	}

	@Override
	public void run() {
		// Bookkeeping runs only on the Gdx thread, but super.run() is called in either case.
		if (GdxHelper.isGdxThread()) {
			// Delete is handled before load, so a run that does both subtracts the old size before
			// adding the new one.
			if (delete) {
				memorySize = memorySize - textureSize;
				System.out.println("TextureAsync.run() -MEM "
						+ StringHelper.getLengthFormatted(memorySize) + " "
						+ name);
				textureMap.remove(name);
				textureSize = 0;
			}

			if (load) {
				if (name != null) {
					textureMap.put(name, this);
				}
				textureSize = getSize();
				memorySize = memorySize + textureSize;
				System.out.println("TextureAsync.run() +MEM "
						+ StringHelper.getLengthFormatted(memorySize) + " "
						+ name + " " + data.getFormat());

				endTickRunnable = createRunnable();
				Gdx.app.postRunnable(endTickRunnable);
			}
		}
		super.run();
	}
}
