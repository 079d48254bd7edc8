/*
 * Periodically uploads the stored analytics file. A repeating timer task adds its delay to
 * timeSinceFlush, and once that reaches flushTimeout it calls flushChecked. flushChecked tests
 * network, settings, player identity and store state, then runs flush asynchronously. flush locks
 * the store and streams the file through a filter that drops blank lines and fills in the player
 * id placeholder. It posts the result and unlocks, and the file is cleared only when the post
 * succeeded.
 */
package com.cm.gfarm.analytics.v2;

import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.metrics.PlayerDataCollector;
import com.cm.gfarm.net.ZooNetPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.time.model.TimeTaskWrapper;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.net.GdxNetClient;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Preferences;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class ZooAnalytics2EventFlusher extends ZooAnalytics2Adapter {

	public static final String
			PLAYER_ID_REPLACE = "\"playerId\":\"%s\""
			;

	public PlayerDataCollector dataCollector;

	@Preferences
	public ZooDebugSettings debugSettings;

	public boolean disableFlush;

	@Autowired
	public GdxContextGame game;

	@Autowired
	public GdxNetClient net;

	@Autowired
	public PlatformApi platformApi;

	String playerId;

	@Autowired
	public ZooApi zooApi;

	@Preferences
	public ZooNetPreferences zooNetPreferences;

	@Bind(".game.timeTaskManager")
	public final TimeTaskWrapper task = new TimeTaskWrapper() {
		@Override
		public void exec() {
			// With a delay of 10 and a flushTimeout of 60, the sixth run reaches 60, resets the
			// counter and checks for a flush, whether or not one then runs.
			prefs.timeSinceFlush += delay;
			if (prefs.timeSinceFlush >= info.flushTimeout) {
				prefs.timeSinceFlush = 0;
				flushChecked();
			}
			prefs.saveAsync();
			// The task reschedules itself on every run.
			schedule();
		}
	};

	final Runnable flushCommand = new Runnable() {
		@Override
		public void run() {
			flush();
		}
	};

	@Override
	public void init() {
		super.init();
		task.delay = info.flushTimeoutUpdateInterval;
		// A holder is provided so the response body of a failed post can be read afterwards in
		// flush.
		net.responseContent = LangHelper.holder();
	}

	public boolean flushChecked() {
		// The nick captured here is what the stream filter later writes into lines with the
		// placeholder.
		playerId = zooNetPreferences.nick;
		boolean cond = !disableFlush
				&& (platformApi == null || platformApi.isNetworkConnected())
				&& !debugSettings.analyticsSkipFlush
				&& zooNetPreferences.clientId != null
				&& playerId != null
				&& !model.store.isLocked()
				&& model.store.length() != 0;
		if (log.isDebugEnabled()) {
			log.debug("flushChecked=%s", cond);
		}
		if (cond) {
			game.execAsync(flushCommand);
		}
		return cond;
	}

	public synchronized void flush() {
		ZooAnalytics2EventFileStore store = model.store;

		if (log.isDebugEnabled()) {
			log.debug("flush begin, length=%d", store.length());
		}

		boolean flushed = false;
		// unlock in the finally block releases the store even when filtering or posting throws.
		InputStream lock = store.lock();
		InputStream filteredStream = null;
		try {
			filteredStream = filterEventStream(lock);
			long timeout = info.flushRequestTimeout;
			flushed = net.postContent(info.flushUrl, filteredStream, -1, timeout, "Content-Type", "application/octet-stream");
			if (!flushed) {
				String responseContent = net.responseContent.get();
				log.error("flush() failed, response=%s", responseContent);
			}
		}
		catch (Exception e) {
			log.error(e);
		}
		finally {
			IOHelper.safeClose(filteredStream);
			store.unlock(lock, flushed);
			// The timer restarts after any attempt, successful or not.
			prefs.timeSinceFlush = 0;
			prefs.save();
		}

		if (log.isDebugEnabled()) {
			log.debug("flush end");
		}
	}

	/**
	 * Wraps the file stream in one that reads a line at a time, rewrites it and serves its UTF-8
	 * bytes one by one.
	 */
	InputStream filterEventStream(InputStream input) {
		final BufferedReader eventReader = IOHelper.bufferedReader(input);

		return new InputStream() {

			String line;
			byte[] lineBytes;
			int linePos;
			int lineLen;

			@Override
			public int read() throws IOException {
				if (line == null) {
					line = eventReader.readLine();
					if (line == null) {
						return -1;
					}

					if (StringHelper.isEmpty(line)) {
						line = null;
						return read();
					}

					int playerIdPos = line.indexOf(PLAYER_ID_REPLACE);
					if (playerIdPos != -1) {
						// Only the first occurrence is rewritten: a line with "playerId":"%s" and
						// the nick "bob" becomes one with "playerId":"bob".
						line = line.substring(0, playerIdPos) + fmt(PLAYER_ID_REPLACE, playerId) + line.substring(playerIdPos + PLAYER_ID_REPLACE.length());
					}

					// The end-of-line is added back because readLine strips it, keeping one event
					// per uploaded line.
					line += StringHelper.EOL;
					lineBytes = line.getBytes("UTF-8");
					lineLen = lineBytes.length;
					linePos = 0;
				}

				// The line is never empty here, because empty lines were skipped, so the index stays
				// in range.
				int ch = lineBytes[linePos++] & 0xFF;
				// After the last byte, the line is cleared so the next call reads a new one.
				if (linePos == lineLen) {
					line = null;
				}

				// The byte was masked to 0–255, so -1 stays free as the end-of-stream value; a
				// byte of -61 is returned as 195.
				return ch;
			}

		};
	}

}
