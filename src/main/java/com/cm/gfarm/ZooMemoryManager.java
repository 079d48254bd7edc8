/*
 * Game-specific memory manager that installs itself as the shared MemoryManager instance and
 * registers the cleaners it uses. A clean request is not run on the calling thread: it is handed
 * to the zoo via runNextTime, which later calls run and so doClearMemory. Without a zoo, clean
 * requests are ignored. The HTTP request and response hooks do nothing, and the out-of-memory
 * handler only returns true.
 */
package com.cm.gfarm;

import com.cm.gdx.tlfx.TfxLibrariesCleaner;
import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.common.api.pool.PoolMemoryCleaner;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.spine.SpineMemoryCleaner;
import lorvario.common.gdx.util.recorder.GameRecorderCleaner;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.OutOfMemoryErrorHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.system.GCMemoryCleaner;
import lorvario.util.system.MemoryManager;

public class ZooMemoryManager extends MemoryManager implements Runnable, OutOfMemoryErrorHandler {
	@Autowired
	public GdxLayoutApi gdxLayoutApi;
	
	public Zoo zoo;

	@Override
	public void init() {
		super.init();
		
		// Replaces the static instance so callers that use MemoryManager.instance reach this
		// subclass and its cleaner list.
		MemoryManager.instance = this;
		// Cleaners are registered by class, in this order, after super.init has run.
		addCleaner(GCMemoryCleaner.class);
		addCleaner(SpineMemoryCleaner.class);
		addCleaner(PoolMemoryCleaner.class);
		addCleaner(GameRecorderCleaner.class);
		addCleaner(TfxLibrariesCleaner.class);
	}
	
	@Override
	public void run() {
		doClearMemory();
	}

	@Override
	public void cleanMemory() {
		// Until a zoo is assigned, memory cleaning requests are dropped rather than queued.
		if (zoo == null) {
			return;
		}
   	    // Passes this object as the Runnable, so run and then doClearMemory execute on the zoo's
   	    // next run.
   	    zoo.runNextTime(this);
	}

	@Override
	public void processRequest(HttpRequest request) {
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
	}

	@Override
	public synchronized boolean handleOutOfMemoryError(OutOfMemoryError e) {
		return true;
	}

}
