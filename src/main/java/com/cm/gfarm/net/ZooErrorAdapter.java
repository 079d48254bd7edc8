/*
 * When the game state turns FAILED, saves the game recorder's data and posts it over HTTP to the
 * error report URL, blocking the calling thread until a response, failure, cancellation or
 * timeout. Any entities returned in the response are written into the game's data store under
 * their ids. The state listener is attached in init and detached in destroy under the same
 * condition.
 */
package com.cm.gfarm.net;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.io.ByteArrayInputStream;
import java.util.Map;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxGameState;
import lorvario.common.gdx.util.recorder.GameRecorder;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

/**
 * Sends error recorded data to server.
 * 
 */
public class ZooErrorAdapter extends GenericBean {

	@Autowired
	public GdxContextGame game;

	@Info
	public ZooNetInfo info;

	@Autowired
	public PlatformApi platformApi;

	/**
	 * Reports only when the network is up and the recorder is not replaying, so a replayed session
	 * is not reported again.
	 */
	final HolderListener<GdxGameState> gameStateListener = new HolderListener.Adapter<GdxGameState>() {
		@Override
		public void afterSet(HolderView<GdxGameState> source, GdxGameState value, GdxGameState oldValue) {
			switch (value) {
				case FAILED:
					if ( platformApi.isNetworkConnected() ){
						GameRecorder recorder = game.recorder;
						if (!recorder.isPlayback()){ 
							byte[] bytes = recorder.saveBytes();
							reportError(bytes);
						}
					}
					break;
				default:
					break;
			}
		}
	};


	@Override
	public void destroy() {
		// Same check as init, so the listener is removed only where it was added; headless desktop
		// runs never get it.
		if (game != null && Gdx.app != null && Gdx.app.getType() != Application.ApplicationType.HeadlessDesktop) {
			game.state.removeListener(gameStateListener);
		}

		super.destroy();
	}

	@Override
	public void init() {
		super.init();

		if (game != null && Gdx.app != null && Gdx.app.getType() != Application.ApplicationType.HeadlessDesktop) {
			game.state.addListener(gameStateListener);
		}

	}

	protected void reportError(byte[] bytes) {
		// Debug builds use the debug URL; a null URL skips reporting entirely.
		String errorReportUrl = game.isDebug() ? info.errorReportUrlDebug : info.errorReportUrl;
		if (errorReportUrl != null) {
			try {
				final Net.HttpRequest req = new Net.HttpRequest("POST");
				req.setUrl(errorReportUrl);
				req.setContent(new ByteArrayInputStream(bytes), bytes.length);
				final String url = errorReportUrl;

				Net.HttpResponseListener listener = new Net.HttpResponseListener() {

					@Override
					public void handleHttpResponse(Net.HttpResponse httpResponse) {
						byte[] result = httpResponse.getResult();
						// An empty body means nothing to store; otherwise the body is read as a
						// serialized data store and its cached entities are copied one by one.
						if (result.length > 0) {
							try {
								TransientDataStore store = new TransientDataStore();
								store.readBytes(result);

								for (Map.Entry<String, Object> entry : store.getEntityCache().entrySet()) {
									String id = entry.getKey();
									Object obj = entry.getValue();
									game.dataStore.save(obj, id);
								}
							} catch (Exception e) {
								log.error("Failed to handle response", e);
							}
						}

						finished();
					}

					public void cancelled() {
						finished();
					}

					@Override
					public void failed(Throwable t) {
						log.error("Failed to call report url: %s", t, url);
						finished();
					}

					void finished() {
						// notify must hold the req monitor; it wakes the thread waiting below.
						synchronized (req) {
							req.notify();
						}
					}

				};

				// Sending while holding the lock means a callback on another thread cannot notify
				// before the wait begins; wait releases the lock and returns on notify or after
				// errorReportTimeout milliseconds.
				synchronized (req) {
					Gdx.net.sendHttpRequest(req, listener);
					req.wait(info.errorReportTimeout);
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("%s error report failed", e, getSimpleName());
			}
		}
	}

}
