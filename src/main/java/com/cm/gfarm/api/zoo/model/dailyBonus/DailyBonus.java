/*
 * Runs a once-a-day reward box. A one-day generator timer decides when the box can be claimed.
 * Opening the box picks a random bonus type that avoids recent picks, grants it and restarts the
 * timer. A rewarded video can end the wait early, and a cooldown task then blocks more videos for
 * a configured number of hours. updateHolders turns the opening state, the timer, video
 * availability, the cooldown and server time sync into UI flags, and it is rerun whenever one of
 * these changes.
 */
package com.cm.gfarm.api.zoo.model.dailyBonus;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.BoxRewardModel;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.net.ZooTimeAdapter;

import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEnum;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.xpr.Xpr;

public class DailyBonus extends ZooAdapter implements BoxRewardModel {

	/**
	 * Debug command name, matched in processRequest and offered as a button in processResponse.
	 */
	static final String SPEEDUP_TIMEOUT = "speedupTimeout";
	
	@Info
	public DailyBonusInfo info;

    @Autowired
    @Bind
    public LevelLock levelLock;
	
	public final DailyBonusValue reward = new DailyBonusValue();

	public final MBooleanHolder claimable = LangHelper.booleanHolder();
	
	public final MBooleanHolder disconnected = LangHelper.booleanHolder();

	public final Array<DailyBonusType> bonusesOffered = LangHelper.array();
	
	/**
	 * Left out of the next selection even after bonusesOffered is cleared, so the retry in
	 * onBoxOpened also avoids repeating it.
	 */
	public DailyBonusType lastOfferedBonusType;

	/**
	 * The timer runs during the daily wait, and isPending() gates the claimable, timer and video
	 * flags. When it fires it only refreshes the holders, which makes the box claimable.
	 */
	public final SystemTimeTaskWrapper generator = new SystemTimeTaskWrapper(systemTimeTaskManagerFactory) {

		@Override
		public void exec() {
			updateHolders();
		}
				
	};

	/**
	 * While this is zero, getResetTaskTime uses the current time instead of a day ahead.
	 */
	public int numDailyBonusesClaimed;
	
	public final MBooleanHolder waitTextVisible = LangHelper.booleanHolder();
	
	public final MBooleanHolder timerVisible = LangHelper.booleanHolder();

	private ZooTimeAdapter zooTimeAdapter;
	
	/**
	 * True between onBoxOpenBegin and onBoxCloseEnd, and it forces every derived flag in
	 * updateHolders to false.
	 */
	public boolean openingInProgress;
	
	/**
	 * Time of the last video reward; zero means none, so updateVideoCooldownTask adds no cooldown
	 * task.
	 */
	public long videoLastRewardTime;
	
	/**
	 * Non-null while the cooldown runs, and being non-null is enough to disable the video ad.
	 */
	public SystemTimeTask videoCooldownTask;
	
	public final ZooVideoPlacement placement = new ZooVideoPlacement() {

		@Override
		public ZooVideoPlacementType getType() {
			return ZooVideoPlacementType.Daily_bonus_iapshop;
		}

		@Override
		public Zoo getZoo() {
			return DailyBonus.this.zoo;
		}

		@Override
		public void onRewarded() {
			videoLastRewardTime = systime();
			// Cancelling the timer makes isPending() false, so the box becomes claimable once time
			// is synced.
			if (generator.isPending()) {
				//video reward skips the remaining wait
				generator.cancel();				
			}
			// Restarts the cooldown from the new reward time before the state is saved.
			updateVideoCooldownTask();
			DailyBonus.this.save();
		}
		
	};

	@Override
	public float getDelayBetweenResourceAnimations() {
		return 0.2f;
	}

    @Override
    public void init() {
        super.init();

        // Copied here, before start() runs scheduleDailyBonus, which checks the lock.
        levelLock.unlockLevel = info.unlockLevel;
    }

    @Override
	public void start() {
		super.start();
				
		// Without a player the adapter stays null, so synced is false: the box is never claimable
		// and disconnected is shown.
		if (zoo.player != null) {
			zooTimeAdapter = zoo.player.zooTimeAdapter;
			zooTimeAdapter.timeSynchronized.addListener(timeSynchronizedListener, true);
		}

		updateVideoCooldownTask();
		
		scheduleDailyBonus();
	}

	@Override
	public void clear() {
		super.clear();
		
		// Removes the listener so the cleared model stops reacting to time sync changes.
		if (zooTimeAdapter != null) {
			zooTimeAdapter.timeSynchronized.removeListenerSafe(timeSynchronizedListener);
			zooTimeAdapter = null;
		}

		reward.reset();
		claimable.setFalse();

		bonusesOffered.clear();
		
		lastOfferedBonusType = null;		
		generator.cancel();
		numDailyBonusesClaimed = 0;
		
		videoLastRewardTime = 0;		
		videoCooldownTask = Task.cancelSafe(videoCooldownTask);
		placement.clear();
		
		waitTextVisible.setFalse();
		disconnected.setFalse();
	}
	
	private boolean cannotGenerateDailyBonus() {
		// Temporal zoos, locked levels and an already running timer all block rescheduling.
		return zoo.temporal || levelLock.isLocked() || generator.isPending();
	}
	
	void scheduleDailyBonus() {
		try {
			if (cannotGenerateDailyBonus()) {
				return;
			}			
			
			long resetTaskTime = getResetTaskTime();			
			generator.schedule(getResetTaskDuration(), resetTaskTime);

			// Saves right after scheduling so the timer is persisted with the new time.
			save();

		} finally {
			// Runs in finally so the flags are refreshed even on the early return.
			updateHolders();
		}
	}
	
	public long getResetTaskTime() {
		long systime = systime();
		// Example: with one claim made and the current time at T, this returns T + 86,400000 ms,
		// which is one day ahead.
		if (numDailyBonusesClaimed > 0) {
			systime += getResetTaskDuration();
		}
		return systime;
	}
	
	private DailyBonusType selectBonusType() {
		Array<DailyBonusType> array = new Array<>();
		for (DailyBonusType type : DailyBonusType.values()) {
			// Candidates are the types not yet offered in this cycle and not the last one; three
			// types also need a level or status threshold.
			if (!bonusesOffered.contains(type, true) && type != lastOfferedBonusType) {
				if (type == DailyBonusType.FRAGMENTS) {
					if (getLevelValue() >= info.fragmentsUnlockLevel) {
						array.add(type);			
					}
				}else 
					if (type == DailyBonusType.RUBIES) {
						if (getLevelValue() >= info.rubiesUnlockLevel) {
							array.add(type);			
						}
				}else 
					if (type == DailyBonusType.PEARLS) {
						if (getStatusValue() >= info.pearlsUnlockStatus) {
							array.add(type);			
						}
				} else {
					array.add(type);			
				}									
			}
			
		}
		// Null when every type is excluded; the caller then clears the cycle and tries again.
		return array.size == 0 ? null : randomizer.randomElement(array);		
	}
	
	@Override
	public byte getVersion() {
		return 0;
	}
	
	@Override
	public void save(DataIO io) {
		// Marker 0 tells load that no legacy fields follow. The field order below must match load.
		io.writeByte(0);
		// The count is stored as a byte, which is enough for the five enum constants.
		io.writeByte(bonusesOffered.size);
		for (int i = 0; i < bonusesOffered.size; i++) {
			io.writeEnum(bonusesOffered.get(i));			
		}
		io.writeEnum(lastOfferedBonusType);
				
		// Placeholder int that load reads and discards.
		io.writeInt(0);
		
		generator.save(io);
		io.writeInt(numDailyBonusesClaimed);
		
		io.writeLong(videoLastRewardTime);
	}

	@Override
	public void load(DataIO io) {
		int marker = io.readByte();
		// Marker 1 marks older saves, which carry three extra fields that are read and dropped.
		if (marker == 1) {
			//legacy fields, read and discarded
			io.readEnum(ResourceType.class);
			io.readIdHash(zoo.speciesApi.speciesInfoSet);
			io.readInt();
		}
		int size = io.readByte();
		for (int i = 0; i < size; i++) {
			DailyBonusType type = io.readEnum(DailyBonusType.class);
			bonusesOffered.add(type);
		}
		lastOfferedBonusType = io.readEnum(DailyBonusType.class);
				
		io.readInt();
		
		

		// The generator is restored with the one-day duration and with the current time plus one
		// day.
		long time = getResetTaskDuration();
		long maxTime = systime() + time;
		generator.load(io, time, maxTime);		
		numDailyBonusesClaimed = io.readInt();
		
		videoLastRewardTime = io.readLong();
	}
	
	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
			case lockLevelChange:				
				// Reacts only to this model's own lock, so an unlock schedules the first bonus.
				if (event.getPayload() == levelLock) {
					scheduleDailyBonus();
				}
				break;
			case videoAvailabilityChanged:				
				updateHolders();
				break;
		}
	}	

	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
		String cmd = request.getCmd();
		request.reflectionMethodByCommandExec(this);
		if (SPEEDUP_TIMEOUT.equals(cmd)) {
			if (generator.isPending()) {
				// Debug speedup: a running timer finishes two seconds from now.
				float secs = 2f;
				generator.scheduleAfterSecWithTotalDuration(secs);
			}			
		} else if ("updateHolders".equals(cmd)) {
			updateHolders();
		} else if ("speedupVideoCooldown".equals(cmd) && videoCooldownTask != null) {
			// Debug: the cooldown task runs in two seconds, which clears it and refreshes the
			// holders.
			videoCooldownTask.runAfter(2f);
		}
	}
	
	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
		super.processResponse(response, writer);
		writer.commandsForm("refresh", 
				SPEEDUP_TIMEOUT,
				"updateHolders",
				"speedupVideoCooldown"
		);
		//@formatter:off
		writer.propertyTable(
			"levelLock"				, levelLock,
			"currentBonus",		reward,
			"claimable",		claimable,
			"disconnected",		disconnected,
			"timerVisible",		timerVisible,
			"waitTextVisible",	waitTextVisible,
			"bonusesOffered",	StringHelper.join(bonusesOffered.toArray()),
			"lastOfferedBonusType",		lastOfferedBonusType,
			"numDailyBonusesClaimed",		numDailyBonusesClaimed,
			"generator",		generator,			
			"placement",		placement,			
			"videoCooldownTask",		videoCooldownTask,			
			"videoLastRewardTime",		StringHelper.formatDate(videoLastRewardTime),				
			"openingInProgress",		openingInProgress					
		);
		//@formatter:on
	}
	
	@Override
	public String getBoxSkin() {
		return info.boxSkin;
	}
	
	@Override
	public float getDelayFromBoxOpenToRewardAnimationStart() {
		return info.delayFromBoxOpenToRewardAnimationStart;
	}
	
	
	@Override
	public void onBoxOpened(Runnable runnable) {
		DailyBonusType bonusType = selectBonusType();
		// If the cycle is exhausted, the offered list is cleared and selection runs again, still
		// excluding the last type.
		if (bonusType == null) {
			bonusesOffered.clear();
			bonusType = selectBonusType();			
		}
		
		if (bonusType != null) {
			Xpr xpr = info.getFormula(bonusType);
			// The amount comes from the formula for the type, evaluated against the zoo's
			// expression context.
			reward.amount = xpr.eval(zoo.xprContext).getInt();
			
			reward.resourceType = bonusType.resourceType;
			
			switch (bonusType) {
				case FRAGMENTS:					
					// Fragment rewards go to the species of a randomly chosen fragment.
					Fragment sp = zoo.fragments.selectRandomFragment();
					reward.fragment = sp.speciesInfo;
					break;
			}
			
			bonusesOffered.add(bonusType);
			lastOfferedBonusType = bonusType;
		}
		
		// Incrementing before rescheduling makes getResetTaskTime place the next bonus a day
		// ahead.
		numDailyBonusesClaimed++;
		// Fired before the reward is granted; isCatchResourceAnimationAllowed accepts this event
		// for the resource animation.
		fireEvent(ZooEventType.dailyBonusBeforeClaim, reward);
		
		// FRAGMENTS has no resource type, so it goes to the fragment branch, and the other types
		// go to resources.
		if (reward.resourceType != null) {
			zoo.metrics.resources.add(IncomeType.dailyBonus, reward, reward.resourceType, reward.amount);			
		} else if (reward.fragment != null) {
			zoo.fragments.addFragments(reward.fragment, reward.amount, IncomeType.dailyBonus, reward);
		}

		scheduleDailyBonus();

        save();

        // The caller's runnable runs after the configured delay, once the animation has started.
        zoo.timeTaskManager.addAfter(runnable, info.delayFromAnimationStartToStateSync);
	}
	
	@Override
	public float getOutBoxingAnimationDuration() {
		return info.outBoxingAnimationDuration;				
	}
	
	@Override
	public float getRewardAppearScale() {
		return info.rewardAppearScale;
	}	
	
	@Override
	public boolean isCatchResourceAnimationAllowed(PayloadEnum pe) {
		return pe == ZooEventType.dailyBonusBeforeClaim;
	}
	
	@Override
	public float getResourceAnimationDelay(boolean outBoxing) {
		// Out-boxing uses the full out-boxing animation time; otherwise the fixed 0.2 s gap
		// between resources is used.
		if (outBoxing) {
			return getOutBoxingAnimationDuration();
		} else {
			return getDelayBetweenResourceAnimations();
		}
	}

	@Override
	public void onBoxOpenBegin() {
		openingInProgress = true;
		updateHolders();
	}
	
	@Override
	public void onBoxCloseEnd() {
		openingInProgress = false;
		updateHolders();
	}

	void updateHolders() {
		boolean synced = zooTimeAdapter != null && zooTimeAdapter.timeSynchronized.getBoolean();
        // A video ad is offered only while waiting, with no cooldown, a video available, time
        // synced and no box opening.
        placement.videoAdEnabled.setBoolean(
                !openingInProgress &&
                        generator.isPending() &&
                        zoo.videoAds.isConnectedAndVideoAvailable() &&
                        videoCooldownTask == null &&
                        synced
        );
        // Reads videoAdEnabled, so it must come after the line above. The wait text shows only
        // when no video is offered.
        waitTextVisible.setBoolean(!openingInProgress && generator.isPending() && !placement.videoAdEnabled.getBoolean() && synced);
        timerVisible.setBoolean(!openingInProgress && generator.isPending() && synced);
        // Claimable needs the timer to be idle, time synced and the level unlocked.
        claimable.setBoolean(!openingInProgress && !generator.isPending() && synced && !levelLock.isLocked());
        // Reported only while no box is opening.
        disconnected.setBoolean(!openingInProgress && !synced);
    }
	
	/**
	 * A change in time sync rebuilds the cooldown and then the flags.
	 */
	final HolderListener<MBoolean> timeSynchronizedListener = new HolderListener.Adapter<MBoolean>(){

		@Override
		public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean prevValue) {
			updateVideoCooldownTask();
			updateHolders();
		}

	};		
	
	void updateVideoCooldownTask() {
		boolean synced = zooTimeAdapter != null && zooTimeAdapter.timeSynchronized.getBoolean();
		// While unsynced the existing cooldown task is left untouched, and it is rebuilt when sync
		// returns.
		if (synced) {
			videoCooldownTask = Task.cancelSafe(videoCooldownTask);
			if (videoLastRewardTime > 0) {
				// Example: a reward at T with a 4-hour cooldown schedules this task at T +
				// 14,400,000 ms.
				videoCooldownTask = systemTimeTaskManager.add(new Runnable() {
					
					@Override
					public void run() {
						// Clearing the field lets updateHolders enable the video again.
						videoCooldownTask = null;
						updateHolders();
					}
				}, videoLastRewardTime + TimeHelper.hourToMs(info.videoAdCooldownHours));
			}
			updateHolders();
		}
	}
	
	public void onVideoAvailableReacted() {
		fireEvent(ZooEventType.videoOfferReacted, this);
	}
		
	@Override
	public String getHttpPath() {
		return "/zoo-dailyBonus";
	}
			
	public long getResetTaskDuration() {
		//one day in ms
		return 86400000L;
	}

}
