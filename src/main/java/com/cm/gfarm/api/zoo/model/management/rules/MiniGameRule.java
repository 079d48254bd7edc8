/*
 * Base class for the timed management mini games. init binds the game to a task's settings,
 * randomizer and timer factory, and startMiniGame moves the game state to progress and starts two
 * timers. One timer ends the whole game by setting the state to fulfilled after a random lifetime.
 * The other fires repeating rounds that pass the elapsed time to the subclass's onRound and
 * reschedules only while onRound returns true. Subclasses turn player input into progress through
 * applyProgress and decide the double reward, and destroy cancels both timers and clears the
 * shared holders.
 */
package com.cm.gfarm.api.zoo.model.management.rules;

import com.cm.gfarm.api.zoo.model.management.tasks.ManagementMiniGameState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInfo;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.math.model.Randomizer;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;

public abstract class MiniGameRule {

	ManagementTaskInfo info;
	private long lastUpdate;

	/**
	 * Starts in wait; ManagementTask listens to this holder and fulfils the task once it becomes
	 * fulfilled.
	 */
	Holder<ManagementMiniGameState> gameState = Holder.Impl.create(ManagementMiniGameState.wait);
	MBooleanHolder showTip = new MBooleanHolder();
	MFloatHolder progress = new MFloatHolder();
	float lifetime;
	Randomizer random;

	public Holder<ManagementMiniGameState> getGameState() {
		return gameState;
	}

	public void init(ManagementTask task) {
		// Both timers need the factory before startMiniGame schedules them, so init must run
		// first.
		gameLifetime.managerFactory = task.management.systemTimeTaskManagerFactory;
		roundTime.managerFactory = task.management.systemTimeTaskManagerFactory;
		this.info = task.taskInfo;
		this.random = task.management.randomizer;
		progress.setRange(0, 100);
		progress.setFloat(0);
	}

	public void destroy() {
		gameLifetime.cancel();
		roundTime.cancel();
		info = null;
		random = null;
		progress.reset();
		gameState.reset();
		showTip.reset();
	}

	public void startMiniGame() {
		gameState.set(ManagementMiniGameState.progress);
		// Random game length drawn from gameTimeRange and kept for subclasses, such as SpongeRule,
		// which uses it as its countdown range.
		lifetime = random.randomFloat(info.gameTimeRange);
		gameLifetime.scheduleAfterSecWithTotalDuration(lifetime);
		scheduleRound();
	}

	public MFloatHolder getViewedProgress() {
		return progress;
	}
	
	public MBooleanHolder getTipsHolder() {
		return showTip;
	}

	public final SystemTimeTaskWrapper gameLifetime = new SystemTimeTaskWrapper() {

		@Override
		public void exec() {
			gameState.set(ManagementMiniGameState.fulfilled);
		}

	};
	
	private void scheduleRound() {
		scheduleRound(GenericBean.systime());
	}

	private void scheduleRound(long systemTime) {
		// Without a round range no rounds run, so onRound is never called and only the lifetime
		// timer ends the game.
		if (info.roundTimeRange == null) {
			return;
		}
		
		float duration = random.randomFloat(info.roundTimeRange);
		roundTime.scheduleAfterSecWithTotalDuration(duration);
		lastUpdate = systemTime;
	}

	private final SystemTimeTaskWrapper roundTime = new SystemTimeTaskWrapper() {

		@Override
		public void exec() {
			long systemTime = systime();
			// The gap since the previous round is scaled by 0.001, so 250 systime ticks give dt
			// 0.25. A false result stops the chain of rounds.
			if (onRound((systemTime - lastUpdate) * 0.001f)) {
				scheduleRound(systemTime);
			}
		}

	};

	protected abstract boolean onRound(float dt);

	public abstract void applyProgress(float dx);

	public float getAdditionalProgress() {
		return 0;
	}

	public abstract boolean isDoubleRewardReached();

}
