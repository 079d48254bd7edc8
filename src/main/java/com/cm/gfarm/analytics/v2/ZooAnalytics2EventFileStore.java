/*
 * Appends encoded events as lines to a local file and keeps the stored-line count in prefs. lock()
 * opens a read stream on the file that doubles as the lock token. While it is open, new events go
 * to an in-memory pending list instead of the file. unlock must get that same stream: it closes
 * it, empties the file and zeroes the count if asked, then appends the pending events. All three
 * entry points synchronize on the instance.
 */
package com.cm.gfarm.analytics.v2;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;

public class ZooAnalytics2EventFileStore extends ZooAnalytics2Adapter {

	@Autowired
	public ZooAnalytics2EventJson codec;

	public String fileName = "analyticEvents2.json";

	public transient FileHandle file;

	public final Array<String> pendingEvents = LangHelper.array();

	transient InputStream lock;

	@Override
	public void init() {
		super.init();

		Files files = GdxHelper.getFiles();
		// Without libGDX files the path is used as a plain relative path.
		file = files == null ? new FileHandle(fileName) : files.local(fileName);
	}

	public long length() {
		return file.length();
	}

	public synchronized void recordEvent(ZooAnalyticsEvent e, boolean trace) {
		String text = codec.encode(e);
		boolean locked = isLocked();
		if (log.isDebugEnabled()) {
			log.debugMethod("locked", locked, "text", text);
		}
		if (trace) {
			out(text);
		}
		if (locked) {
			// Held back so nothing is added to the file while a reader streams it; unlock writes
			// these lines.
			pendingEvents.add(text);
		}
		else {
			Writer writer = file.writer(true);
			try {
				writeEvent(writer, text);
			}
			catch (Exception ex) {
				handle(ex);
			}
			finally {
				IOHelper.safeClose(writer);
			}
			incEventCount(1);
		}
	}

	public boolean isLocked() {
		return lock != null;
	}

	public synchronized InputStream lock() {
		validate(lock == null);

		if (log.isDebugEnabled()) {
			log.debug("lock");
		}

		// The stream stays open until unlock, and isLocked reports true for the whole time.
		lock = file.read();

		return lock;
	}

	public synchronized void unlock(InputStream lock, boolean clear) {
		if (log.isDebugEnabled()) {
			log.debug("unlock, clear=%s", clear);
		}
		validate(lock != null);
		validate(lock == this.lock);

		IOHelper.safeClose(lock);

		if (clear) {
			// Clearing happens before the pending events are written, so lines queued during the
			// lock survive a successful upload.
			file.writeString("", false);
			setEventCount(0);
		}

		int pendingEventsSize = pendingEvents.size;
		if (pendingEventsSize > 0) {
			Writer writer = file.writer(true);
			try {
				for (String text : pendingEvents) {
					writeEvent(writer, text);
				}
				incEventCount(pendingEventsSize);
			}
			catch (Exception e) {
				handle(e);
			}
			finally {
				IOHelper.safeClose(writer);
				// The pending list is emptied in finally, whether or not the write succeeded.
				pendingEvents.clear();
			}
		}

		this.lock = null;
	}

	static void writeEvent(Writer writer, String text) throws IOException {
		// Each event is prefixed with a newline, so the file starts with a blank line; the
		// flusher's reader skips blank lines.
		writer.write('\n');
		writer.write(text);
	}

	void setEventCount(int eventCount) {
		prefs.storedEventCount = eventCount;
		prefs.save();
	}

	void incEventCount(int delta) {
		prefs.storedEventCount += delta;
		prefs.save();
	}

}
