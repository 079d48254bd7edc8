/*
 * Mirrors zoo trigger progress into Google Games achievements. start builds one TriggerState per
 * configured achievement info into the shared triggers array. The bound trigger adapter offers
 * those states to the trigger system and, on checkConditions, pushes unlocks or step counts for
 * each of them. Condition achievements unlock when fulfilled, while counting achievements send
 * increments as they grow and, off Android, percentages. A listener registered in init re-runs
 * checkConditions on the next frame after the games service reports a connection, so progress made
 * while signed out is sent later.
 */
package com.cm.gfarm.api.zoo.model.googleachievs;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerAdapter;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.gdx.api.google.GoogleGames;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBoolean;

public class GoogleAchievs extends ZooAdapter {

	@Autowired
	public GoogleGames games;

	@Info
	public InfoSet<GoogleAchievInfo> googleAchievs;

	/**
	 * Filled by start and emptied by clear; the adapter and the connection listener both read it,
	 * so before start they see no achievements.
	 */
	final Array<TriggerState<GoogleAchievInfo>> triggers = LangHelper.array();

	@Override
	public void init() {
		super.init();
		// games is autowired and may be absent; then no listener is registered and isSignedIn
		// stays false, so nothing is ever sent.
		if (games != null) {
			games.addConnectedListener(connectedListener);
		}
	}

	@Bind
	public final ZooTriggerAdapter achievCompletionAdapter = new ZooTriggerAdapter() {
				
		@Override
		public void onEvent(Callable.CRP<Boolean, TriggerState<?>> consumer) {
			// Achievement states receive trigger events only while bound, started and signed in;
			// otherwise their progress is not counted at all.
			if (isBound() && getModel().isStarted() && isSignedIn()) {
				for (int i = 0; i < triggers.size; i++) {
					consumer.call(triggers.get(i));
				}
			}
		}
		
		@Override
		public void checkConditions() {
			super.checkConditions();
			if (isSignedIn()) {
				for (TriggerState<GoogleAchievInfo> triggerState : triggers) {
					GoogleAchievInfo info = triggerState.info;
					ZooTriggerType trigger = info.trigger;
					
					// Condition achievements unlock once fulfilled; counting achievements send
					// their whole completed count as steps, and a count of zero sends nothing.
					if (trigger.condition && triggerState.isFulfilled()) {
						games.achievs.unlock(getAchievementId(info));
					} else if (!trigger.condition) {
						int amount = triggerState.completed.getInt();
						if (amount > 0) {
							games.achievs.setSteps(getAchievementId(info), amount);
						}
					}
				}
			}
		}
	};

	final HolderListener<MBoolean> connectedListener = new HolderListener.Adapter<MBoolean>() {
		final Runnable checkConditionsRun = new Runnable() {
			@Override
			public void run() {
				// Nothing is pushed while the zoo reports it is visiting.
				if (zoo!=null && !zoo.isVisiting()) {
					achievCompletionAdapter.checkConditions();
				}
			}
		};
		
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			if (newValue!=null && newValue.value) {
				// The check is queued with runNextTime for the next frame instead of running
				// inside the holder callback.
				if (zoo!=null) {
					//run in next frame
					runNextTime(checkConditionsRun);
				}
			}
		}
	};
	
	boolean isSignedIn() {
		return games != null && games.isSignedIn();
	}

	@Override
	public void start() {
		super.start();
		
		for(final GoogleAchievInfo e : googleAchievs) {
			TriggerState<GoogleAchievInfo> t = new TriggerState<GoogleAchievInfo>() {

				@Override
				public void addCompleted(int c) {
					super.addCompleted(c);
					if(isSignedIn() && !e.trigger.condition) {
						// is case of fast achievs is enabled we should modify
						// amount of completed achievement to make it easliy
						// to achieve
						if (debugSettings.fastAchievs) {
							// Example: with fastAchievs a completion of 2 sends an increment of
							// 500, while the local state keeps only 2 because super.addCompleted
							// already ran with the unscaled value.
							c *= 250;
						}
						games.achievs.increment(getAchievementId(e), c);
						// Off Android the normalized progress is sent as a percentage, e.g. 0.4
						// becomes 40.
						if (!GdxHelper.isAndroid() && isSignedIn())
							games.achievs.setPercentage(getAchievementId(e), getProgressNormal() * 100);
					}
				};

				@Override
				public void setFulfilled(boolean f) {
					super.setFulfilled(f);
					if(isSignedIn() && f && e.trigger.condition) {
						games.achievs.unlock(getAchievementId(e));
					}
				};

				@Override
				public void setCompleted(int c) {
					super.setCompleted(c);
					if (!GdxHelper.isAndroid() && isSignedIn())
						games.achievs.setPercentage(getAchievementId(e), getProgressNormal() * 100);
				}
			};
			t.info = e;
			triggers.add(t);
		}
	}

	/**
	 * Android uses the info's googleId; other platforms use the info id, with ".cn" appended when
	 * ZooPlatform.isCn is true.
	 */
	private String getAchievementId(GoogleAchievInfo e) {
		if (GdxHelper.isAndroid()) {
			return e.googleId;
		}
		if (ZooPlatform.isCn()) {
			return e.getId() + ".cn";
		}
		return e.getId();
	}

	@Override
	public void clear() {
		triggers.clear();
		super.clear();
	}

	@Override
	public void destroy() {
		// Triggers are cleared before the listener is removed, so a late reconnect callback finds
		// no states to push.
		clear();
		if(games!=null) {
			games.removeConnectedListener(connectedListener);
		}
		super.destroy();
	}
}
