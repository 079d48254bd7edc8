/*
 * Keeps a network-derived time offset for the game clock while bound to a zoo. Binding, the game
 * entering RUNNING and the network reconnecting each call syncTime, which does nothing once
 * timeSynchronized is true and otherwise queues syncTimeBlocked on the game's async executor. That
 * step times a server time query, records a TimeSyncInfo, passes the delta to SystemTime and sets
 * the flag on the zoo's working thread. Leaving RUNNING clears the flag, so the next run syncs
 * again, and processResponse renders the recorded syncs as an HTML table.
 */
package com.cm.gfarm.net;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.time.model.SystemTime;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxGameState;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Adapter for {@link Zoo} model, synchronizes system time with network time.
 */
@Bean(singleton = true)
public class ZooTimeAdapter extends BindableImpl<Zoo> {

	@Autowired
	public GdxContextGame game;

	@Info
	public ZooNetInfo info;

	@Autowired
	public PlatformApi platformApi;

	/**
	 * Every sync attempt is appended here and nothing in this class removes entries; it is filled
	 * on the async thread and read by processResponse.
	 */
	Array<TimeSyncInfo> syncs = LangHelper.array();

	/**
	 * True after a sync; syncTime returns early while it is set, so only one sync runs per running
	 * period.
	 */
	public final MBooleanHolder timeSynchronized = new MBooleanHolder();

	/**
	 * Besides running the sync, this object serves as the monitor whose waiters are woken after
	 * each completed sync.
	 */
	final Runnable syncTimeCmd = new Runnable() {

		@Override
		public void run() {
			syncTimeBlocked();

		}

	};

	final HolderListener<GdxGameState> gameStateListener = new HolderListener.Adapter<GdxGameState>() {
		@Override
		public void afterSet(HolderView<GdxGameState> object, GdxGameState newVal, GdxGameState oldVal) {
			// Any state other than RUNNING clears the flag, so the next switch back to RUNNING
			// starts a fresh sync.
			switch (newVal) {
			case RUNNING:
				syncTime();
				break;
			default:
				setTimeSynchronized(false);
			}
		}
	};

	final HolderListener<MBoolean> connectedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> object, MBoolean newVal, MBoolean oldVal) {
			// Only a change to connected triggers a sync; a disconnect leaves the flag unchanged.
			if (newVal.value) {
				syncTime();
			}
		}
	};

	@Override
	protected void onBind(Zoo newVal) {
		super.onBind(newVal);
		// Listeners are attached only with a game and an app that is not headless desktop;
		// otherwise only the bind-time sync below is attempted.
		if (game != null && Gdx.app != null && Gdx.app.getType() != Application.ApplicationType.HeadlessDesktop) {
			game.state.addListener(gameStateListener);
			platformApi.networkConnected.addListener(connectedListener);
		}

		syncTime();
	}

	@Override
	protected void onUnbind(Zoo oldVal) {
		// Same condition as in onBind, so only listeners that were added get removed.
		if (game != null && Gdx.app != null && Gdx.app.getType() != Application.ApplicationType.HeadlessDesktop) {
			game.state.removeListener(gameStateListener);
			platformApi.networkConnected.removeListener(connectedListener);
		}
		super.onUnbind(oldVal);
	}

	void setTimeSynchronized(final boolean val) {
		log.debugMethod("val", val);
		// With no bound zoo the flag is not changed at all.
		if (model != null) {
			// The flag and its event must change on the zoo's working thread; calls from other
			// threads, such as the async sync, are deferred with runNextTime.
			if (model.isWorkingThreadCurrent()) {
				timeSynchronized.setBoolean(val);
				model.fireEvent(ZooEventType.timeSynchronizedChanged, this);
			} else {
				model.runNextTime(new Runnable() {
					@Override
					public void run() {
						timeSynchronized.setBoolean(val);
						model.fireEvent(ZooEventType.timeSynchronizedChanged, ZooTimeAdapter.this);
					}
				});
			}
		}
	}

	void syncTime() {
		if (timeSynchronized.isTrue()) {
			return;
		}

		PlatformApi p = this.platformApi;
		// Without a game, a platform API or a network connection no sync starts and the flag stays false.
		if (game != null && p != null && p.isNetworkConnected()) {
			game.execAsync(syncTimeCmd);
		}
	}

	void syncTimeBlocked() {
		log.debugMethod();

		TimeSyncInfo info = new TimeSyncInfo();
		syncs.add(info);

		// Local time is taken before and after the query; the delta uses the later reading, e.g.
		// begin 1000, server 5000, after 1200 gives delta 3800.
		info.systemTimeBegin = System.currentTimeMillis();
		info.serverTime = platformApi.querySystemTime(this.info.ntpServer);
		info.systemTime = System.currentTimeMillis();

		SystemTime.setTimeDelta(info.getTimeDelta());

		setTimeSynchronized(true);

		// notifyAll needs the monitor held, or it throws IllegalMonitorStateException.
		synchronized (syncTimeCmd) {
			syncTimeCmd.notifyAll();
		}

	}

	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
		// Each row shows begin, post-query local time and server time as dates, plus the delta in
		// milliseconds.
		writer.h2(getSimpleName());
		writer.h3("syncs");
		writer.tableHeader("#", "begin", "system", "network", "delta");
		for (TimeSyncInfo i : syncs) {
			writer //
					.tr() //
					.tdRowNum() //
					.td(StringHelper.formatDate(i.systemTimeBegin)) //
					.td(StringHelper.formatDate(i.systemTime)) //
					.td(StringHelper.formatDate(i.serverTime)) //
					.td(i.getTimeDelta()) //
					.endTr();
		}
		writer.endTable();

	}

	/**
	 * One sync measurement; getTimeDelta is positive when the server clock is ahead of the local
	 * one.
	 */
	class TimeSyncInfo {
		long systemTimeBegin;

		long serverTime;

		long systemTime;

		public long getTimeDelta() {
			return serverTime - systemTime;
		}

	}

}
