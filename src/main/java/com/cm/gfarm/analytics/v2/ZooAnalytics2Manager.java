/*
 * Owns the analytics components for one bound player, attaching the factory, store, flusher,
 * session tracker and generator to itself on bind and detaching them in reverse order on unbind.
 * Profile changes drive sessions: before a change the old session is closed and pending events are
 * flushed, and after it a new session starts. In debug builds it also serves a web page to flush,
 * download or inspect the stored event file.
 */
package com.cm.gfarm.analytics.v2;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.PlayerEvent;

import java.io.IOException;
import java.io.InputStream;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Preferences;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class ZooAnalytics2Manager extends BindableImpl<Player> implements HttpHandler {

	@Preferences
	public ZooAnalytics2Preferences prefs;
	
	@Autowired
	public ZooAnalytics2EventFileStore store;
	
	@Autowired
	public ZooAnalytics2EventFlusher flusher;
	
	@Autowired
	public ZooAnalytics2SessionTracker sessionTracker;
	
	@Autowired
	public ZooAnalytics2EventFactory factory;
	
	@Autowired
	public ZooAnalytics2EventGenerator generator;
	
	@Autowired
	public DebugApi debugApi;
	
	@Override
	protected void onBind(Player model) {
		super.onBind(model);
		// Order matters for teardown: onUnbind releases these in exact reverse, generator first
		// and factory last.
		factory.bind(this);
		store.bind(this);
		flusher.bind(this);
		sessionTracker.bind(this);
		generator.bind(this);
	}

	@Override
	protected void onUnbind(Player model) {
		generator.unbind();
		sessionTracker.unbind();
		flusher.unbind();
		store.unbind();
		factory.unbind();
		super.onUnbind(model);
	}

	@Override
	public void init() {
		super.init();
		if (GdxContextGame.instance.isDebug())
			debugApi.addHandler(this);
	}
	
	@Override
	public void debug() {
		super.debug();
		factory.debug();
		generator.debug();
		store.debug();
		flusher.debug();
		sessionTracker.debug();
	}
	
	@BindMethodEvents(
			@Bind("events"))
	public void onEvent(PayloadEvent event) {
		PlayerEvent eventType = (PlayerEvent) event.getType();
		switch (eventType) {
			case zooProfileChangeAfter:
				// startSession itself ends any session still open, so no separate endSession call
				// is needed here.
				sessionTracker.startSession();
				break;
			case zooProfileChangeBefore:
				sessionTracker.endSession();
				flusher.flush();
				break;
		}
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response) throws IOException {
		String cmd = request.getParameter("cmd");
		// After flushing, control falls through to render the status page, unlike download, which
		// returns early.
		if ("flush".equals(cmd)) {
			flusher.flush();
		} else if ("download".equals(cmd)) {
			response.setContentType("text/plain");
			InputStream in = store.lock();
			try {
				// simply return active file contents
				IOHelper.copy(in, response.getOutputStream());
			} finally {
				// Runs in finally so the store lock is released even when copying to the response
				// fails.
				store.unlock(in, false);
			}
			return;
		}
		HtmlWriter html = response.getHtml();
		html.commandsForm("refresh", "flush", "download");
		html.h1(getSimpleName());
		html.propertyTable(
				"prefs", prefs,
				"filePath", store.file.path(),
				"fileLen", store.length(),
				"flusher.task", flusher.task);
		String text = store.file.readString();
		html.h3("file");
		html.textarea("file", 200, 40)
			.plain(text)
		.endTextarea();
	}
	
	
}
