/*
 * Serves as the base for event implementations bound to an Events model. On bind it caches the
 * zoo, its unit manager and randomizer, registers a listener on the zoo's event manager, and fills
 * uiRewards from eventInfo. Unbind removes that listener and clears the cached references.
 * Subclasses supply the info sets, the task adapters and the type, and override the empty hooks
 * for start, stages, timeout, HTTP and dialogs. Saving, event firing and the stage index go
 * through the bound model.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventApi;
import com.cm.gfarm.api.zoo.model.events.Events;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.unit.UnitManager;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public abstract class EventAdapter<TI extends EventTaskInfo> extends BindableImpl<Events> implements ZooEventApi, VersionedDataSerializer, HttpProcessor {
	@Autowired
	public IContext context;

	
	// injection
	
	@Configured
	public transient EventInfo eventInfo;

	// lookup
	public transient Randomizer rnd;
	public transient UnitManager unitManager;
	public transient Zoo zoo;

	/**
	 * Holds the rewards shown in the event UI; it is filled on bind and again on each eventOpen.
	 */
	public final Registry<EventReward> uiRewards = RegistryImpl.create();

	
	@Override
	protected void onBind(Events model) {
		super.onBind(model);
		zoo = model.zoo;
		unitManager = zoo.unitManager;
		rnd = unitManager.getRandomizer();
		// Registered per bind and removed in onUnbind, so each bind/unbind pair leaves the manager
		// unchanged.
		zoo.getEventManager().addListener(zooEventListener);
		
		if (eventInfo != null) {
			// The last two arguments are fixed to null and false for every event.
			Events.setRewards(uiRewards, zoo, eventInfo.rewardXp, eventInfo.rewardMoney, eventInfo.rewardTokens,
					eventInfo.rewardPearls, eventInfo.rewardPirateCoins, eventInfo.rewardZooEgg, eventInfo.rewardBuildings,
					eventInfo.rewardAvatars, null, false);
		}
	}

	@Override
	protected void onUnbind(Events model) {
		// Removal has to come before zoo is nulled, because zoo is the only path to the event
		// manager here.
		zoo.getEventManager().removeListener(zooEventListener);
		zoo = null;
		unitManager = null;
		rnd = null;
		super.onUnbind(model);
	}

	public abstract InfoSet<GenericDialogInfo> getEventDialogInfoSet();

	public abstract InfoSet<? extends EventStageInfo> getStageInfoSet();

	public abstract InfoSet<TI> getTaskInfoSet();

	public abstract EventTaskAdapter<?, ?> createTaskAdapter(TI taskInfo);

	public abstract EventType getType();

	public void onEventStart() {
	}

	public void onEventFinish() {
	}

	public void onStageClear() {
	}

	public void onTimeout() {
	}

	@Override
	public byte getVersion() {
		// Serialized data version, 0 unless a subclass overrides it.
		return 0;
	}

	public void save() {
		model.save();
	}

	public SystemTimeTaskManager getSystemTimeTaskManager() {
		return model.systemTimeTaskManager;
	}

	public void clear() {
	}

	@Override
	public void processRequest(HttpRequest request) {
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
	}

	/*
	 * override to customize stage intro activation
	 */
	public boolean activateStageIntro(EventStage stage) {
		return false;
	}

	final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {
		@Override
		public void call(PayloadEvent e) {
			// Any event type that is not a ZooEventType would throw ClassCastException at this
			// cast.
			ZooEventType type = (ZooEventType) e.getType();
			
			assert isBound();
			// The subclass hook runs before the reward refresh below, for every event type.
			onZooEvent(type, e);
			
			switch (type) {
			// Rebuilds the rewards exactly as onBind does, each time an event opens.
			case eventOpen:
				if (eventInfo != null) {
					Events.setRewards(uiRewards, zoo, eventInfo.rewardXp, eventInfo.rewardMoney, eventInfo.rewardTokens,
							eventInfo.rewardPearls, eventInfo.rewardPirateCoins, eventInfo.rewardZooEgg, eventInfo.rewardBuildings,
							eventInfo.rewardAvatars, null, false);
				}
				break;
			}
			
		}
	};

	protected void onZooEvent(ZooEventType type, PayloadEvent e) {
	}

	public void fireEvent(ZooEventType type, Object payload) {
		// Fires through the bound model rather than directly on the zoo's manager.
		model.fireEvent(type, payload);
	}

	public void start() {
	}

	public String getExtraDialogsPrefix() {
		return "";
	}

	public String getExtraDialogsPostfix(String stageId) {
		return "";
	}

	public GenericPayloadEventManager<ZooEventType> getEventManager() {
		return zoo.getEventManager();
	}

	/**
	 * if returns **false** when help button is hidden in ui form of event
	 */
	public boolean isHelpAvailable() {
		return true;
	}

	public boolean isRestart() {
		return false;
	}

	@Override
	public int getCurrentStageIndex() {
		// Converts the model's zero-based index to one-based, e.g. model index 0 reports stage 1.
		return model.getCurrentStageIndex() + 1;
	}

	public boolean openEvent() {
		return false;
	}

}
