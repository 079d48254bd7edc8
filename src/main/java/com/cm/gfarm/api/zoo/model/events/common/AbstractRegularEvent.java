/*
 * Base for a recurring zoo event bound to the RegularEvents model. Subclasses supply the type, the
 * task and stage info sets, the dialog infos and the task adapters, and may override lifecycle
 * hooks that do nothing by default. Binding caches the zoo, its unit manager and randomizer,
 * subscribes a listener to the zoo event manager, and fills uiRewards from eventInfo. Unbinding
 * removes the listener and drops those references. Saving and firing events go through the bound
 * model, so both need the event to be bound.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventApi;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.unit.UnitManager;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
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

@SuppressWarnings("all")
public abstract class AbstractRegularEvent<TI extends EventTaskInfo> extends BindableImpl<RegularEvents> implements ZooEventApi, VersionedDataSerializer, HttpProcessor {

	public abstract RegularEventType getType();

	public abstract InfoSet<TI> getTaskInfoSet();

	public abstract InfoSet<? extends EventStageInfo> getStageInfoSet();

	public abstract EventTaskAdapter<?, ?> createTaskAdapter(TI eventTaskInfo);

	public void onEventStart() {
	}

	public void onEventFinish() {
	}

	public void onTimeout() {
	}

	public void onStageClear() {
	}

	public void start() {
	}

	@Override
	public byte getVersion() {
		return 0;
	}

	public boolean isRestart() {
		return false;
	}

	public boolean isHelpAvailable() {
		return true;
	}

	public boolean openEvent() {
		return false;
	}

	public abstract InfoSet<GenericDialogInfo> getEventDialogInfoSet();

	/**
	 * EventDialog splices the prefix and postfix into dialog ids as type name + prefix + "_" +
	 * stage id + postfix + "_intro". With these empty defaults, type T and stage s1 give
	 * T_s1_intro.
	 */
	public String getExtraDialogsPrefix() {
		return "";
	}

	public String getExtraDialogsPostfix(String stageId) {
		return "";
	}

	public void clear() {
	}

	/**
	 * Returns false by default, meaning no intro was activated.
	 */
	public boolean activateStageIntro(EventStage stage) {
		return false;
	}

    /**
     * Set in onBind from the model and nulled in onUnbind, along with unitManager and rnd.
     */
    public transient Zoo zoo;
    
    @Autowired
	public IContext context;
    
    public transient UnitManager unitManager;
    
    /**
     * onBind fills uiRewards only if this is already set; otherwise the rewards first appear at
     * the next eventOpen, whose handler reads it again.
     */
    public transient EventInfo eventInfo;
    
    public transient Randomizer rnd;
    


    /**
     * Rewards shown to the player, rebuilt from eventInfo on bind and on each eventOpen.
     */
    public final Registry<EventReward> uiRewards = RegistryImpl.create();

	@Override
	protected void onBind(RegularEvents model) {
		super.onBind(model);

		this.zoo = model.zoo;
		this.unitManager = zoo.unitManager;
		this.rnd	= unitManager.getRandomizer();
		
		zoo.getEventManager().addListener(zooEventListener);
		
		if(eventInfo != null) {
			RegularEvents.setRewards(uiRewards, zoo, eventInfo.rewardXp, eventInfo.rewardMoney, eventInfo.rewardTokens,
					eventInfo.rewardPearls, eventInfo.rewardPirateCoins, eventInfo.rewardZooEgg, eventInfo.rewardBuildings, eventInfo.rewardAvatars, null, false);
		}
	}

	/**
	 * Saves the whole RegularEvents model, not only this event.
	 */
	public void save() {
		model.save();
	}

	public SystemTimeTaskManager getSystemTimeTaskManager() {
		return model.systemTimeTaskManager;
	}

	public void fireEvent(ZooEventType eventType, Object payload) {
		model.fireEvent(eventType, payload);
	}

	public GenericPayloadEventManager<ZooEventType> getEventManager() {
		return zoo.getEventManager();
	}

	protected void onZooEvent(ZooEventType eventType, PayloadEvent event) {
	}

	@Override
	public int getCurrentStageIndex() {
		// Converts the model's zero-based stage index to a one-based number, so index 0 reports 1.
		return model.getCurrentStageIndex() + 1;
	}

	@Override
	protected void onUnbind(RegularEvents model) {
		// The listener is removed before zoo is nulled, because the removal goes through zoo.
		zoo.getEventManager().removeListener(zooEventListener);
		this.zoo = null;
		this.unitManager = null;
		this.rnd = null;

		super.onUnbind(model);
	}

	@Override
	public void processRequest(HttpRequest request) {
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
	}

	/**
	 * Passes every zoo event to onZooEvent first, then rebuilds uiRewards when the event is
	 * eventOpen.
	 */
	final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {
		@Override
		public void call(PayloadEvent event) {
			ZooEventType eventType = (ZooEventType) event.getType();
			onZooEvent(eventType, event);
			switch (eventType) {
				case eventOpen:
				RegularEvents.setRewards(uiRewards, zoo, eventInfo.rewardXp, eventInfo.rewardMoney, eventInfo.rewardTokens,
						eventInfo.rewardPearls, eventInfo.rewardPirateCoins, eventInfo.rewardZooEgg, eventInfo.rewardBuildings, eventInfo.rewardAvatars, null, false);
					break;
				default:
					break;
			}
		}
	};

}
