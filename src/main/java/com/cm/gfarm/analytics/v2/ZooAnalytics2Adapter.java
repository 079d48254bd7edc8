/*
 * Base for analytics helpers bound to a ZooAnalytics2Manager. On bind it caches the manager's
 * player and that player's zoo, and its event helpers forward to the manager's factory. The
 * factory overrides createEvent and recordEvent, so calls from any adapter end up in its pooled
 * implementation.
 */
package com.cm.gfarm.analytics.v2;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;

public abstract class ZooAnalytics2Adapter extends BindableImpl<ZooAnalytics2Manager> {

	@Info
	public ZooAnalytics2Info info;

	public Player player;

	@Preferences
	public ZooAnalytics2Preferences prefs;

	public Zoo zoo;

	@Override
	protected void onBind(ZooAnalytics2Manager model) {
		super.onBind(model);
		// player and zoo are null until this bind runs, so subclasses must not use them earlier.
		player = model.getModel();
		zoo = player.getZoo();
	}

	ZooAnalyticsEvent createEvent(ZooAnalyticsEventType type) {
		return model.factory.createEvent(type);
	}

	void recordEvent(ZooAnalyticsEvent event) {
		model.factory.recordEvent(event);
	}

	void recordEvent(ZooAnalyticsEventType type) {
		recordEvent(createEvent(type));
	}

	<T> T getPayload(PayloadEvent event) {
		return event.getPayload();
	}

}
