/*
 * Builds a texture whose image is prepared on an executor and whose GL work is done later on the
 * GL thread. Loading prepares the file data, on the executor or inline if it is already prepared,
 * then onPrepared marks upload, filter and wrap as pending and calls run. run reposts itself to
 * the GL thread when called from elsewhere, then deletes, generates a handle, uploads and sets
 * parameters according to the pending flags. Progress and failures are published through a lazily
 * created state holder.
 */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.concurrent.Executor;

import lorvario.common.api.time.model.TimeLog;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class TextureAsync extends Texture implements Runnable {
	public static Log log = LogFactory.getLog(TextureAsync.class);

	protected boolean delete;
	private boolean destroyed;
	public Throwable error;

	protected TextureAsync(TextureData data) {
		// A handle of -1 means none has been generated yet; run() creates one on its first
		// GL-thread pass.
		super(GL20.GL_TEXTURE_2D, -1, data);
		this.data = data;
	}

	/**
	 * The data is prepared in a later run on the GL thread, at the file's size.
	 */
	public static TextureAsync createTexture(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
		return createTexture(GdxHelper.GDX_EXECUTOR, file, format, useMipMaps, 0, 0);
	}

	public static TextureAsync createTexture(final Executor executor, final FileHandle file, Pixmap.Format format, boolean useMipMaps,
			int horizontalResolution, int verticalResolution) {
		final FileTextureDataAsync dataAsync = new FileTextureDataAsync(file, format, useMipMaps, horizontalResolution, verticalResolution);
		TextureAsync t = new TextureAsync(dataAsync) {
			@Override
			public void load(TextureData data) {
				// Unprepared data is read on the executor, and a failure there is stored through
				// onError rather than thrown to the caller; already prepared data is finished
				// inline.
				if (!dataAsync.isPrepared()) {
					executor.execute(new Runnable() {
						@Override
						public void run() {
							TimeLog.Event e = TimeLog.begin(this, "run", file.name());
							try {
								dataAsync.prepare();
								onPrepared();
							} catch (Throwable x) {
								onError(x);
							} finally {
								TimeLog.end(e);
							}
						}
					});
				} else {
					dataAsync.prepare();
					onPrepared();
				}

			}
		};
		t.name = file.name();
		t.logOp("created");
		return t;
	}

	protected boolean load;
	protected boolean filter;
	protected boolean wrap;

	public void onPrepared() {
		load = true;
		filter = true;
		wrap = true;
		updateState(TextureState.prepared);

		run();
	}

	@Override
	public void setFilter(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.filter = true;
		run();
	}

	@Override
	public void setWrap(Texture.TextureWrap u, Texture.TextureWrap v) {
		this.uWrap = u;
		this.vWrap = v;
		wrap = true;
		run();
	}

	@Override
	protected void delete() {
		// Deletion is scheduled only once run() has generated a handle; the GL call itself waits
		// for the GL thread.
		if (glHandle > 0) {
			delete = true;
			run();
		}
	}

	public String name;

	boolean makeActionOnBind = false;

	@Override
	public void bind() {
		if (makeActionOnBind) {
			run();
		}
		super.bind();
	}

	@Override
	public void run() {
		if (!GdxHelper.isGdxThread()) {
			// Set so that a bind() on the GL thread before the posted runnable executes applies
			// the pending work first.
			makeActionOnBind = true;
			Gdx.app.postRunnable(this);
			return;
		}
		makeActionOnBind = false;

		if (delete) {
			Gdx.gl.glDeleteTexture(glHandle);
			glHandle = 0;
			delete = false;
			destroyed = true;
			load = false;
			filter = false;
			wrap = false;
			updateState(TextureState.destroyed);
			return;
		}
		if (destroyed) {
			return;
		}
		if (glHandle == -1 || glHandle == 0) {
			glHandle = Gdx.gl.glGenTexture();
		}

		if (!load && !filter && !wrap) {
			return;
		}
		Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, glHandle);

		if (load) {
			logOp("load");
			uploadImageData(GL20.GL_TEXTURE_2D, data);
			// A fresh upload needs the sampling parameters again, so both are re-marked and
			// applied below in the same pass.
			wrap = true;
			filter = true;
			load = false;
			updateState(TextureState.loaded);
		}

		if (filter) {
			Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, minFilter.getGLEnum());
			Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, magFilter.getGLEnum());
			filter = false;
		}

		if (wrap) {
			Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, this.uWrap.getGLEnum());
			Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, this.vWrap.getGLEnum());
			wrap = false;
		}
		Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
	}

	void updateState(TextureState val) {
		log.debugMethod("val", val);

		Holder<TextureState> holder = getState();
		// Locks the holder that getState returns, so code that locks the same holder sees a
		// complete update.
		synchronized (holder) {
			holder.set(val);
		}
	}

	private Holder<TextureState> state;

	void logOp(String op) {
		if (log.isDebugEnabled()) {
			Runtime rt = Runtime.getRuntime();
			// Used heap in MiB: for example, 300 MiB total minus 100 MiB free logs used=200.
			int size = (int) ((rt.totalMemory() - rt.freeMemory()) / 1048576L);
			log.debug("logOp: name=%s, op=%s, used=%d", name, op, size);
		}
	}

	public synchronized Holder<TextureState> getState() {
		// Created under this object's lock, so every caller gets the same holder, starting at
		// created.
		if (state == null) {
			state = LangHelper.holder(TextureState.created);
		}
		return state;
	}

	public void onError(Throwable error) {
		this.error = error;
		updateState(TextureState.failure);
	}
}
