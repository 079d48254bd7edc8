/*
 * Reports analytics for the zoo game to Google Analytics. onBind creates the tracker from
 * ZooNetInfo. When the launching intent came from a notification, onBind also sends a push-tap
 * event. After that, onZooEvent forwards game analytics events to sendEvent and errors to
 * sendError. Both send methods read tracker, and sendEvent also reads info, so neither may run
 * before onBind has set them.
 */
package com.telrilin.zc;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.analytics.AnalyticsEvent;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.net.ZooNetInfo;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import lorvario.common.api.info.InfoApi;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.util.lang.event.PayloadEvent;

public class GoogleAnalyticsAdapter extends ZooActivityAdapter {

	Tracker tracker;

	ZooNetInfo info;

	@Override
	protected void onBind(GdxActivity model) {
		super.onBind(model);

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(model);
		InfoApi infoApi = context.getBean(InfoApi.class);
		info = infoApi.loadInfo(ZooNetInfo.class, "ZooNetInfo");

		// Debug builds report to their own tracker ID, read from the same info object as the
		// release ID.
		tracker = analytics.newTracker(game.isDebug() ? info.googleAnalyticsTrackerIdDebug : info.googleAnalyticsTrackerId);

		// track push open
		String id = model.getIntent().getStringExtra("notificationId");
		// A notificationId extra marks a launch from a push notification; without it nothing is
		// sent.
		if (id != null) {
			Player player = playerApi.getPlayer();
			Zoo zoo = player.getZoo();
			String cat = "Push tap";
			int level = zoo.getLevelValue();
			// The notification id becomes the action and the zoo level the label, with value 0 and
			// no time dimension.
			sendEvent(cat, id, level, 0, null);
			out("Analytics event: cat=%s, act=%s, lbl=%d", cat, id, level);
		}
	}

	@Override
	void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case analyticsEvent:
			AnalyticsEvent e = (AnalyticsEvent) event.getPayload();
			sendEvent(e.category, e.action, e.label, e.value, e.time);
			break;
		case analyticsError:
			Throwable error = (Throwable) event.getPayload();
			sendError(error, false);
			break;
		}
	}

	void sendEvent(String category, Object action, Object label, long value, Long time) {
		HitBuilders.EventBuilder b = new HitBuilders.EventBuilder();
		b.setCategory(category);
		if (time != null) {
			// round time to hours
			int timeInMin = (int) (time / 60000);
			int hours = Math.round((float) timeInMin / 60);
			int minutes = hours * 60;
			b.setCustomDimension(info.googleAnalyticsTimeDimensionIndex, "" + minutes);
		}
		// A null action or label is left unset rather than sent as the text "null".
		if (action != null) {
			b.setAction(String.valueOf(action));
		}
		if (label != null) {
			b.setLabel(String.valueOf(label));
		}
		b.setValue(value);
		Map<String, String> x = b.build();
		tracker.send(x);
	}

	void sendError(Throwable error, boolean fatal) {
		// The parser builds the description text from the current thread's name and the throwable.
		StandardExceptionParser parser = new StandardExceptionParser(model, null);
		String threadName = Thread.currentThread().getName();
		String desc = parser.getDescription(threadName, error);
		HitBuilders.ExceptionBuilder b = new HitBuilders.ExceptionBuilder();
		b.setDescription(desc);
		// Errors arriving through onZooEvent are always reported as non-fatal.
		b.setFatal(fatal);
		Map<String, String> x = b.build();
		tracker.send(x);
	}
}
