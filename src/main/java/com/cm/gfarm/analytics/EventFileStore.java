/*
 * Appends each analytics event, serialized as one JSON line, to a local file and keeps a running
 * count of stored events in preferences. A reader takes the file through lock(), which opens an
 * input stream; while that stream is held, recordEvent queues strings in memory instead of writing
 * them. unlock() closes the stream, can empty the file and zero the count, and then appends the
 * queued strings. lock and unlock must be paired with the same stream, and all three methods
 * synchronize on the store.
 */
package com.cm.gfarm.analytics;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.analytics.event.AbstractAnalyticsEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;
import lorvario.context.annotations.Preferences;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

/**
 * analytics events stored as json strings in local file
 */
public class EventFileStore extends GenericBean {

    @Preferences
    public ZooAnalyticsPreferences prefs;

    @Autowired
    public EventJson json;

    @Configured
    public String fileName = "analyticEvents.json";
    
    /**
     * Events recorded while locked, in arrival order. unlock drains this list and clears it even
     * if the write fails.
     */
    public final Array<String> pendingEvents = LangHelper.array();
    
    transient FileHandle file;
    public transient InputStream lock;

    public EventFileStore() {
    }

    @Override
    public void init() {
        super.init();
        Files files = GdxHelper.getFiles();
        // Without a Gdx Files service the name is used as a plain path. Otherwise it resolves in
        // local storage.
        file = files == null ? new FileHandle(fileName) : files.local(fileName);
    }

    public long length() {
        return file.length();
    }

    public synchronized void recordEvent(AbstractAnalyticsEvent event, boolean trace) {
        String s = json.toJson(event);
        // EventJson reads the file back one line per event, so a serialized event must not contain
        // line breaks.
        assert !s.contains("\n") && !s.contains("\r");

        boolean locked = isLocked();
        if (log.isDebugEnabled()) {
            log.debug("recordEvent, locked=%s, json=%s", locked, s);
        }
        if (trace) {
            out(s);
        }

        if (locked) {
            pendingEvents.add(s);
        } else {
            // Opened in append mode. The count is bumped after the try block, so it rises whenever
            // handle returns without rethrowing.
            Writer w = file.writer(true);
            try {
                writeEvent(w, s);
            } catch (Exception e) {
                handle(e);
            } finally {
                IOHelper.safeClose(w);
            }
            incEventCount(1);
        }
    }

    public boolean isLocked() {
        return lock != null;
    }

    public synchronized InputStream lock() {
        // Guards against a second lock before unlock.
        validate(lock == null);
        if (log.isDebugEnabled()) {
            log.debug("lock");
        }
        lock = file.read();
        return lock;
    }

    public synchronized void unlock(InputStream lock, boolean clear) {
        if (log.isDebugEnabled()) {
            log.debug("unlock, clear=%s", clear);
        }
        validate(lock != null);
        // The caller must pass back the exact stream returned by lock.
        validate(lock == this.lock);
        IOHelper.safeClose(lock);

        if (clear) {
            // The file is truncated and the count zeroed before the pending events are appended,
            // so events queued during the lock survive the clear.
            file.writeString("", false);
            setEventCount(0);
        }

        int pendingCount = pendingEvents.size;
        if (pendingCount > 0) {
            Writer w = file.writer(true);
            try {
                for (String se : pendingEvents) {
                    writeEvent(w, se);
                }
                incEventCount(pendingCount);
            } catch (Exception e) {
                handle(e);
            } finally {
                IOHelper.safeClose(w);
                pendingEvents.clear();
            }
        }
        // Reset last. Because unlock is synchronized, no recordEvent can run between draining the
        // queue and this reset.
        this.lock = null;
    }

    static void writeEvent(Writer w, String s) throws IOException {
        // The newline goes before each event, so events "a" and "b" produce "\na\nb": a leading
        // empty line and no trailing newline.
        w.write('\n');
        w.write(s);
    }

    void setEventCount(int count) {
        prefs.storedEventCount = count;
        prefs.save();
    }

    void incEventCount(int inc) {
        prefs.storedEventCount += inc;
        prefs.save();
    }
}
