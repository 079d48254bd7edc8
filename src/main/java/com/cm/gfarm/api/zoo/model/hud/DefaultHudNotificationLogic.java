/*
 * Keeps the HUD's notification list and its extra buttons in step with zoo state while bound to a
 * HudNotifications model. onBind first sets the starting state through the switch methods, then
 * registers listeners on zoo holders, registries and the event manager. Each later change reruns
 * the matching switch method, which adds or removes notifications of one or two types. Every
 * notification added here carries the shared goToScriptFactory, which turns it into a ScriptBatch
 * that centers the viewport on a matching unit or runs a related action. onUnbind detaches the
 * listeners, removes every notification type and disposes the holder listeners kept in
 * attachedListeners.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.aquarium.Aquarium;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEvent;
import com.cm.gfarm.api.zoo.model.filmmaker.Producer;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.requests.RequestState;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.FireEventScript;
import com.cm.gfarm.api.zoo.model.scripts.OpenPurchaseDialogScript;
import com.cm.gfarm.api.zoo.model.scripts.RunnableScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.SetZooModeScript;
import com.cm.gfarm.api.zoo.model.scripts.comparator.UnitComparator;
import com.cm.gfarm.api.zoo.model.scripts.comparator.UnitComparatorParser;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverState;
import com.cm.gfarm.api.zoo.model.shell.ShellState;
import com.cm.gfarm.api.zoo.model.shell.ShellVisitor;
import com.cm.gfarm.api.zoo.model.vipguidance.VipVisitor;

import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * The listeners and switch methods all read model, the bound HudNotifications, and only the
 * offerwall listener checks it for null, so they depend on running between onBind and onUnbind.
 */
public class DefaultHudNotificationLogic extends BindableImpl<HudNotifications> implements Callable.CP<PayloadEvent> {

    /**
     * Keeps a single offerwall button while a currency sale is available. On true it returns early
     * if such a button already exists; otherwise it gets a button bean, binds it to the zoo's
     * offerwall and adds it. On false it removes the button by type.
     */
    private HolderListener<MBoolean> offerwallListener = new HolderListener.Adapter<MBoolean>(){
      
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            // Guards against a change arriving while no model is bound; the other listeners here
            // have no such check.
            if(model == null)
                return;

            if( newValue.value ){
                // notification about available offer
                HudButtonAbstractModel hudButton = model.findButton( HudButtonType.OFFERWALL_BUTTON );
                if( hudButton != null )
                    return;

                // The local is typed as the abstract model because it first held findButton's
                // result, hence the casts.
                hudButton = context.getBean( HudButtonModelOfferwall.class );
                ((HudButtonModelOfferwall)hudButton).bind( model.zoo.offerwall );
                model.addHudButton( (HudButtonModelOfferwall)hudButton );
            } else {
                // offer expired
                model.removeHudButton( HudButtonType.OFFERWALL_BUTTON, true );
            }
        }
    };

    /**
     * A change to any one fountain's appendable flag rescans all fountains, because the single
     * FOUNTAIN notification reflects every fountain.
     */
    final HolderListener<MBoolean> fountainAppendableListener = new HolderListener.Adapter<MBoolean>() {
        public void afterSet( lorvario.util.lang.HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue ) {
            switchFountainNotifications();
        };
    };

    /**
     * Mirrors the unclamied flag onto one DAILY_ACHIEVE notification; the guarded add keeps
     * repeated true values from stacking copies.
     */
    final HolderListener<MBoolean> achievsListener = new HolderListener.Adapter<MBoolean>() {
        public void afterSet( lorvario.util.lang.HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue ) {
            if (newValue.value) {
                addNotificationIfNotExists( HudNotificationType.DAILY_ACHIEVE );
            } else {
                model.removeNotifications( HudNotificationType.DAILY_ACHIEVE );
            }
        }
    };

    /**
     * HudButtonListener instances made by attachHolder, kept so onUnbind can dispose them and then
     * clear the list.
     */
    Array<HudButtonListener> attachedListeners = new Array<HudButtonListener>();

    /**
     * Shared by every notification this class adds: given a notification, it builds the
     * ScriptBatch for its go-to action by switching on the notification type. It returns null when
     * no VIP visitor or producer is found, and for any type without a case.
     */
    private Callable.CRP<ScriptBatch, HudNotification> goToScriptFactory = new Callable.CRP<ScriptBatch, HudNotification>() {

        @Override
        public ScriptBatch call(HudNotification notification) {
            switch (notification.type) {
            case BABY:
                // The filter joins two clauses with or, so babies needing either play or a wash
                // match; the closestToViewportCenter comparator orders the matches by distance to
                // the view center.
                return createCenterViewportScript("speciesState=" + BabySpeciesState.NEEDS_PLAY + " or speciesState="
                        + BabySpeciesState.NEEDS_WASH, model.zoo.scriptParser.comparatorParser
                        .obtainUnitComparator(UnitComparatorParser.UnitComparatorType.closestToViewportCenter));
            case BUILDING:
                // No comparator is passed, so which completed or upgraded building is picked is
                // left to the center-viewport script.
                return createCenterViewportScript("buildingState=" + BuildingState.COMPLETED + " or buildingState="
                        + BuildingState.UPGRADED, null);
            case CURIOS:
                // The zoo-mode script is added after the centering script in batch.scripts, so the
                // batch centers on the curiosity shop and then switches to curiosityShop mode.
                ScriptBatch batch = createCenterViewportScript("buildingType=" + BuildingType.CURIOSITY_SHOP, null);
                SetZooModeScript script = (SetZooModeScript) model.zoo.scriptParser.obtainScript(ScriptType.setZooMode);
                script.zooMode = ZooMode.curiosityShop;
                batch.scripts.add(script);
                return batch;
            case FOUNTAIN:
                return createCenterViewportScript("buildingType=" + BuildingType.FOUNTAIN, null);
            // Both lab notification types lead to the same target: center on the lab, then switch
            // to lab mode.
            case LAB_IDLE:
            case LAB_READY:
                batch = createCenterViewportScript("buildingType=" + BuildingType.LAB, null);
                script = (SetZooModeScript) model.zoo.scriptParser.obtainScript(ScriptType.setZooMode);
                script.zooMode = ZooMode.lab;
                batch.scripts.add(script);
                return batch;
            case MANAGEMENT_REQUIRED:
                return createCenterViewportScript("managementTaskState=" + ManagementTaskState.waiting, model.zoo.scriptParser.comparatorParser
                        .obtainUnitComparator(UnitComparatorParser.UnitComparatorType.closestToViewportCenter));
            case REQUEST:
                // The clauses are joined with and, so only units of the request object type whose
                // request state is ACTIVE match.
                return createCenterViewportScript("objectType=" + ObjType.REQUEST + " and requestState=" + RequestState.ACTIVE,
                        model.zoo.scriptParser.comparatorParser
                                .obtainUnitComparator(UnitComparatorParser.UnitComparatorType.closestToViewportCenter));
            case ISLAND:
                // Fires an island event carrying the zoo's islands instead of moving the viewport.
                batch = model.zoo.scriptParser.obtainScriptBatch();
                FireEventScript fireEventScript = (FireEventScript) model.zoo.scriptParser.obtainScript(ScriptType.fireEvent);
                fireEventScript.set( ZooEventType.islandMarinaNeedHelpShow, model.zoo.islands );
                batch.scripts.add(fireEventScript);
                return batch;
            // Ready and growing aquarium notifications both center on the aquarium building.
            case OCEAN_COMPLETE:
            case OCEAN_PROGRESS:
                return createCenterViewportScript("buildingType=" + BuildingType.AQUARIUM, null);
            case DAILY_ACHIEVE:
                return createCenterViewportScript("buildingType=" + BuildingType.OFFICE, null);
            case SHELL_VISITOR:
                return createCenterViewportScript("objectType=" + ObjType.SHELL_VISITOR, null);
            case SHELL_IDLE:
            case SHELL_READY:
                return createCenterViewportScript("buildingType=" + BuildingType.SHELL, null);
            case SCUBA_START:
            case SCUBA_FULFILLED:
                return createCenterViewportScript("buildingType=" + BuildingType.SCUBA_POOL, null);
            // Centers on the found visitor's unit reference instead of using a filter. The visitor
            // is looked up when the factory is called, and if none is found it returns null rather
            // than an empty batch.
            case VIP_GUIDANCE_REQUIRED: {
                VipVisitor visitor = model.zoo.vipGuidance.findVipVisitor();
                if (visitor == null)
                    return null;
                ScriptBatch vipScriptBatch = model.zoo.scriptParser.obtainScriptBatch();
                CenterViewportScript centerViewportScript = (CenterViewportScript) model.zoo.scriptParser.obtainScript(ScriptType.centerViewport);
                centerViewportScript.ref = visitor.getUnitRef();
                vipScriptBatch.scripts.add(centerViewportScript);
                return vipScriptBatch;
            }

            case DAILY_BONUS: {
                OpenPurchaseDialogScript openPurchaseDialogScript = (OpenPurchaseDialogScript) model.zoo.scriptParser.obtainScript(ScriptType.openPurchaseDialog);
                openPurchaseDialogScript.scrollTo = null;
                ScriptBatch buttonClickScriptBatch = model.zoo.scriptParser.obtainScriptBatch();
                buttonClickScriptBatch.scripts.add(openPurchaseDialogScript);
                return buttonClickScriptBatch;
            }
            // Like the VIP case, the producer is looked up when the factory is called, so the
            // target is whichever producer has a video offer at that moment.
            case FILMMAKER_VIDEO_AVAILABLE: {
                Producer producer = model.zoo.filmmaker.findProducerWithVideoOffer();
                if (producer == null)
                    return null;
                ScriptBatch producerBatch = model.zoo.scriptParser.obtainScriptBatch();
                CenterViewportScript centerViewportScript = (CenterViewportScript) model.zoo.scriptParser.obtainScript(ScriptType.centerViewport);
                centerViewportScript.ref = producer.getUnitRef();
                producerBatch.scripts.add(centerViewportScript);
                return producerBatch;
            }

            case BLACK_FRIDAY:
                ScriptBatch scriptBatch = model.zoo.scriptParser.obtainScriptBatch();
                RunnableScript runnableScript = (RunnableScript) model.zoo.scriptParser.obtainScript( ScriptType.runnable );
                // The runnable reads model.zoo when it runs, not when the batch is built.
                runnableScript.runnable = new Runnable() {
                    public void run() {
                        model.zoo.blackFriday.animal.show();
                    }
                };
                scriptBatch.scripts.add(runnableScript);
                return scriptBatch;
            }
            // Reached by any notification type that has no case in the switch.
            return null;
        }

        // Instance helper that supplies model.zoo to the static builder of the same name.
        private ScriptBatch createCenterViewportScript(String text, UnitComparator comparator) {
            return DefaultHudNotificationLogic.createCenterViewportScript(text, comparator, model.zoo);
        }

        private ScriptBatch createCenterViewportScript(Filter filter, UnitComparator comparator) {
            return DefaultHudNotificationLogic.createCenterViewportScript(filter, comparator, model.zoo);
        }
    };

    /**
     * Any add to or removal from the quest list reruns the quest button check, which depends only
     * on whether the list is empty.
     */
    private RegistryListener<Quest> questsListener = new RegistryListener.Adapter<Quest>() {
        public void afterAdd(RegistryView<Quest> registry, Quest e, int index) {
            switchQuestsNotifications();
        }

        public void afterRemove(RegistryView<Quest> registry, Quest e, int index) {
            switchQuestsNotifications();
        }
    };

    /**
     * One button per offer: each offer added to the registry gets its own button bean bound to it.
     */
    private RegistryListener<Offer> offersListener = new RegistryListener.Adapter<Offer>() {
        public void afterAdd(RegistryView<Offer> registry, Offer e, int index) {
            HudButtonModelOffer hudButtonModelOffer = context.getBean( HudButtonModelOffer.class );
            hudButtonModelOffer.bind( e );
            model.addHudButton( hudButtonModelOffer );
        }

        // Runs before the offer leaves the registry. It walks model.buttons from the end so that a
        // removal, if it shortens the list, does not shift buttons still to be checked, and it
        // matches by identity of the bound offer so every button of that offer goes.
        public void beforeRemove(RegistryView<Offer> registry, Offer e, int index) {
            for (int i = model.buttons.size() - 1; i >= 0; i--) {
                HudButtonAbstractModel button = model.buttons.get( i );

                if( button instanceof HudButtonModelOffer && ((HudButtonModelOffer)button).getModel() == e )
                    model.removeHudButton( button, true );
            }
        }
    };

    private HolderListener<ShellVisitor> shellVisitorListener = new HolderListener.Adapter<ShellVisitor>() {
        public void afterSet(HolderView<ShellVisitor> holderView, ShellVisitor newValue, ShellVisitor oldValue) {
            switchShellVisitorNotifications();
        }
    };

    private HolderListener<ShellState> shellStateListener = new HolderListener.Adapter<ShellState>() {
        public void afterSet(HolderView<ShellState> holderView, ShellState newValue, ShellState oldValue) {
            switchShellStateNotifications();
        }
    };

    /**
     * The state listener and the missions-seen listener feed the same switch method, since
     * SCUBA_START depends on both values.
     */
    private HolderListener<ScubadiverState> scubadiverStateListener = new HolderListener.Adapter<ScubadiverState>() {
        public void afterSet(HolderView<ScubadiverState> holderView, ScubadiverState newValue, ScubadiverState oldValue) {
            switchScubadiverStateNotifications();
        }
    };

    private HolderListener<MBoolean> scubadiverNewMissionListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
            switchScubadiverStateNotifications();
        }
    };

    private HolderListener<MBoolean> managementStateListener = new HolderListener.Adapter<MBoolean>() {
        public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
            switchManagementNotifications();
        }
    };

    private HolderListener<MBoolean> vipVisitorStateListener = new HolderListener.Adapter<MBoolean>() {
        public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
            switchVipVisitorNotifications();
        }
    };

    private HolderListener<MBoolean> dailyBonusListener = new HolderListener.Adapter<MBoolean>() {
        public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
            switchDailyBonusNotifications();
        }
    };
    
    /**
     * Registered on both the curiosity level lock and the viewed flag, since CURIOS depends on
     * both.
     */
    private HolderListener<MBoolean> curiosityListener = new HolderListener.Adapter<MBoolean>() {
        public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
            switchCuriosityNotifications();
        }
    };
    


    /**
     * Runs the switch methods before any listener is added, so notifications match the current
     * state from the start.
     */
    @Override
    protected void onBind(HudNotifications hudNotifications) {
        super.onBind(hudNotifications);

        switchBuildingNotifications();
        switchLabNotifications();
        switchFountainNotifications();
        switchBabySpeciesNotifications();
        switchFilmmakerNotifications();
        switchAquariumNotifications();

        // The island notification follows the tutor's marinaNeedHelp flag through a
        // HudButtonListener that attachHolder keeps for disposal.
        attachHolder( HudNotificationType.ISLAND, hudNotifications.getZoo().tutor.island0TutorLogic.marinaNeedHelp );

        hudNotifications.zoo.achievs.unclamied.addListener( achievsListener, true );

        // A listener is added to each fountain found at bind time.
        for( Fountain fountain : hudNotifications.getComponents( Fountain.class ) ){
            fountain.capacity.appendable.addListener( fountainAppendableListener );
        }
        // Registers this object's call method for zoo events; lab, building, baby, aquarium,
        // filmmaker, request, shell and festive event changes reach the switch methods this way.
        hudNotifications.getEventManager().addListener( this );

        hudNotifications.zoo.quests.list.addListener( questsListener );

        hudNotifications.zoo.offerManager.offers.addListener( offersListener, true );

        // The quest button and the request notification get their starting state from these
        // explicit calls; their listener and events only report later changes.
        switchQuestsNotifications();
        switchRequestNotifications();

        hudNotifications.zoo.shell.shellVisitor.addListener( shellVisitorListener, true );
        hudNotifications.zoo.shell.shellState.addListener( shellStateListener, true );

        hudNotifications.zoo.scubadiver.state.addListener( scubadiverStateListener, true );
        hudNotifications.zoo.scubadiver.newMissionsSeenByPlayer.addListener( scubadiverNewMissionListener, true );

        hudNotifications.zoo.management.managementRequired.addListener( managementStateListener, true );

        hudNotifications.zoo.vipGuidance.vipGuidanceRequired.addListener( vipVisitorStateListener, true );

        hudNotifications.zoo.curiosity.levelLock.locked.addListener(curiosityListener);
        hudNotifications.zoo.curiosity.viewed.addListener(curiosityListener, true);

        hudNotifications.zoo.dailyBonus.claimable.addListener( dailyBonusListener, true );

        // Only the xmas and festive-event buttons are set up from onBind; the other event handlers
        // are not called here.
        onXmasStateUpdate();

        onValentineStateUpdate();
        
        hudNotifications.zoo.offerwall.currencySaleAvailable.addListener( offerwallListener, true );
    }

    /**
     * Reverses onBind: detaches listeners, removes every notification type, disposes the attached
     * holder listeners, clears their list, and only then calls super.
     */
    @Override
    protected void onUnbind(HudNotifications hudNotifications) {
        hudNotifications.zoo.vipGuidance.vipGuidanceRequired.removeListener( vipVisitorStateListener );
        hudNotifications.zoo.management.managementRequired.removeListener( managementStateListener );
        hudNotifications.zoo.scubadiver.newMissionsSeenByPlayer.removeListener( scubadiverNewMissionListener );
        hudNotifications.zoo.scubadiver.state.removeListener( scubadiverStateListener );
        // The shell state listener is removed only after a contains check; the other removals here
        // are unconditional.
        if ( hudNotifications.zoo.shell.shellState.getListeners().contains( shellStateListener ) )
            hudNotifications.zoo.shell.shellState.removeListener( shellStateListener );
        hudNotifications.zoo.shell.shellVisitor.removeListener( shellVisitorListener );
        hudNotifications.zoo.offerManager.offers.removeListener( offersListener );
        hudNotifications.zoo.quests.list.removeListener( questsListener );
        hudNotifications.getEventManager().removeListener( this );

        for( Fountain fountain : hudNotifications.unitManager.getComponents( Fountain.class ) ){
            fountain.capacity.appendable.removeListener( fountainAppendableListener );
        }

        hudNotifications.zoo.achievs.unclamied.removeListener( achievsListener );

        // Loops over every HudNotificationType value, so no notification type is left behind after
        // unbinding.
        for( HudNotificationType type : HudNotificationType.values() ){
            hudNotifications.removeNotifications( type );
        }

        hudNotifications.zoo.curiosity.levelLock.locked.removeListener(curiosityListener);
        hudNotifications.zoo.curiosity.viewed.removeListener(curiosityListener);
        hudNotifications.zoo.dailyBonus.claimable.removeListener( dailyBonusListener );
        hudNotifications.zoo.offerwall.currencySaleAvailable.removeListener( offerwallListener );

        // Each HudButtonListener detaches itself from its holder; clearing the list afterwards
        // means a later bind starts with an empty list.
        for( HudButtonListener listener : attachedListeners ){
            listener.dispose();
        }
        attachedListeners.clear();

        super.onUnbind(hudNotifications);
    }


    /**
     * Keeps at most one button of the given type for a festive event. While the event is active
     * and no such button exists, it gets a klazz bean from the context, binds it to the event and
     * adds it; while inactive, it removes the button. An active event whose button already exists
     * is left as it is, so repeated calls add nothing.
     */
    void updateEventButton( AbstractFestiveZooEvent eventModel, HudButtonType type, Class<? extends HudButtonAbstractModel> klazz ){
        if( eventModel.isActive() ){
            if( !model.hudButtonExists( type ) ){
                HudButtonAbstractModel hudButton = context.getBean( klazz );
                hudButton.bind( eventModel );
                model.addHudButton( hudButton );
            }
        } else {
            model.removeHudButton( type, true );
        }
    }


    /**
     * The Bind annotation names the model property path this handler is tied to. Each handler
     * below follows the same pattern with its own event, button type and button class.
     */
    @BindMethodHolder( @Bind("zoo.announceCompetition.eventState") )
    public void onCompetitionEventStateUpdate(){
        updateEventButton( model.zoo.announceCompetition, HudButtonType.COMPETITION_BUTTON, HudButtonModelCompetition.class );
    }

    @BindMethodHolder( @Bind("zoo.offerEvent.eventState") )
    public void onOfferEventStateUpdate(){
        updateEventButton( model.zoo.offerEvent, HudButtonType.OFFER_EVENT_BUTTON, HudButtonModelOfferEvent.class );
    }

    @BindMethodHolder( @Bind("zoo.xmas.eventState") )
    public void onXmasStateUpdate(){
        updateEventButton( model.zoo.xmas, HudButtonType.XMAS_BUTTON, HudButtonModelXmas.class );
    }

    /**
     * The festive event has two buttons: the main one, handled like the other events, and a
     * counter button.
     */
    @BindMethodHolder( @Bind("zoo.festiveEvent.eventState") )
    public void onValentineStateUpdate(){
        final HudButtonType type = HudButtonType.FESTIVE_EVENT_BUTTON;
        updateEventButton( model.zoo.festiveEvent, type, HudButtonModelFestiveEvent.class );

        // counter button only while the event has a counter and the hearts limit is not reached
        if( model.zoo.festiveEvent.hasCounter() && !model.zoo.festiveEvent.objs.isHeartsLimitReached() ){
            // Going through updateEventButton also requires the event to be active. For example,
            // with a counter and hearts below the limit but the event inactive, the counter button
            // is still removed.
            updateEventButton( model.zoo.festiveEvent, HudButtonType.FESTIVE_EVENT_COUNTER_BUTTON, HudButtonCounterModelFestiveEvent.class );
        } else {
            model.removeHudButton( HudButtonType.FESTIVE_EVENT_COUNTER_BUTTON, true );
        }
    }

    @BindMethodHolder( @Bind("zoo.blackFriday.eventState") )
    public void onBlackFridayStateUpdate(){
        updateEventButton( model.zoo.blackFriday, HudButtonType.BLACK_FRIDAY_BUTTON, HudButtonModelBlackFriday.class );

    }

	 @BindMethodHolder( @Bind("zoo.island1Event.eventState") )
    public void onIsland1EventStateUpdate(){
        updateEventButton( model.zoo.island1Event, HudButtonType.ISLAND1_BUTTON, HudButtonModelIsland1Event.class );
    }

	@BindMethodHolder( @Bind("zoo.easter.eventState") )
    public void onEasterStateUpdate(){
        updateEventButton( model.zoo.easter, HudButtonType.EASTER_BUTTON, HudButtonModelEaster.class );
    }


    /**
     * Dispatches zoo events to switch methods by type. The payload type is cast to ZooEventType,
     * and types without a case do nothing.
     */
    @Override
    public void call( PayloadEvent payloadEvent ) {
        ZooEventType type = (ZooEventType) payloadEvent.getType();
        switch (type) {
        case filmmakerProducerStateChange:
            switchFilmmakerNotifications();
            break;
        case labExperimentBegin:
        case labExperimentCompleted:
        case labExperimentResultSettleComplete:
        case labExperimentResultSell:
        case labExperimentResultStore:
        case labExperimentResultDiscarded:
        case labExperimentSpeedup:
        // labUnlocked and buildingUnlock also rerun the lab check, since switchLabNotifications
        // reads the lab's status lock.
        case labUnlocked:
        case buildingUnlock:
            switchLabNotifications();
            break;
        case buildingStatusChange:
        case buildingCreate: {
            switchBuildingNotifications();
            break;
        }
        case babySpeciesCreate:
        case babySpeciesRemove:
        case babySpeciesStateChange: {
            switchBabySpeciesNotifications();
            break;
        }
        case aquariumCellBabyStateUpdate: {
            switchAquariumNotifications();
            break;
        }

        case requestActivate:
        case requestCancel:
        case requestFulfill:
        case requestTimeout:
            switchRequestNotifications();
            break;

        // Shell help requests and level-up or status claims rerun the shell state check, which
        // also reads the building lock and the watering-help request.
        case shellHelpAsked:
        case playerLevelUpClaimed:
        case statusClaimed:
            switchShellStateNotifications();
            break;

        // Festive object spawns, the hearts limit and stage changes rerun the festive handler so
        // the counter button follows the limit.
        case festiveEventObjSpawned:
        case festiveEventObjLimitReached:
        case festiveEventStageActivated:
            onValentineStateUpdate();
            break;
        }
    }

    /**
     * Shows FOUNTAIN while at least one fountain's capacity is not appendable, stopping at the
     * first such fountain. With no fountains, or all of them appendable, the notification is
     * removed. It sets the go-to factory itself, as addNotification does.
     */
    private void switchFountainNotifications() {
        for( Fountain fountain : model.unitManager.getComponents( Fountain.class ) ){
            if ( !fountain.capacity.appendable.getBoolean() ) {
                if( !model.containsNotifications( HudNotificationType.FOUNTAIN ) ){
                    HudNotification n = model.obtainNotification( HudNotificationType.FOUNTAIN );
                    n.goToScriptFactory = goToScriptFactory;
                    model.addNotification( n );
                }
                return;
            }
        }
        model.removeNotifications( HudNotificationType.FOUNTAIN );
    }

    /**
     * Guarded add that does nothing when a notification of that type is already present.
     */
    public void addNotificationIfNotExists( HudNotificationType type ){
        if( !model.containsNotifications( type ) )
            addNotification( type );
    }

    /**
     * Obtains a notification of the type from the model, attaches the shared go-to factory and
     * adds it, without checking whether one already exists.
     */
    public void addNotification( HudNotificationType type ){
        HudNotification n = model.obtainNotification( type );
        n.goToScriptFactory = goToScriptFactory;
        model.addNotification( n );
    }

    /**
     * Shows BABY while any habitat's baby needs play or a wash. Habitats without a baby are
     * skipped, and the first match ends the scan.
     */
    private void switchBabySpeciesNotifications() {
        for( Habitat habitat : model.getComponents( Habitat.class ) ){
            BabySpecies baby = habitat.getBaby();
            if (baby != null) {
                BabySpeciesState state = baby.state.get();
                if( state == BabySpeciesState.NEEDS_PLAY || state == BabySpeciesState.NEEDS_WASH) {
                    addNotificationIfNotExists( HudNotificationType.BABY );
                    return;
                }
            }
        }

        model.removeNotifications( HudNotificationType.BABY );
    }

    /**
     * Shows at most one ocean notification, and a ready baby wins. For example, with ready true,
     * OCEAN_COMPLETE is on and OCEAN_PROGRESS is off whatever containsBabyGrowing would return;
     * that check is not even called.
     */
    void switchAquariumNotifications() {
        Aquarium aquarium = model.zoo.aquarium;
        boolean ready = aquarium.containsBabyReady();
        setNotification( HudNotificationType.OCEAN_COMPLETE, ready );

        boolean growing = !ready && aquarium.containsBabyGrowing();
        setNotification( HudNotificationType.OCEAN_PROGRESS, growing );
    }

    /**
     * Single-type toggle: a guarded add when on, and removal of notifications of that type when
     * off.
     */
    void setNotification( HudNotificationType type, boolean on ){
        if( on ) {
            addNotificationIfNotExists( type );
        } else {
            model.removeNotifications( type );
        }
    }

    /**
     * Shows BUILDING while any building is completed or upgraded, stopping at the first match;
     * otherwise it removes it.
     */
    private void switchBuildingNotifications() {
        for (Building building : model.getComponents(Building.class)) {
            BuildingState state = building.state.get();
            if( state == BuildingState.COMPLETED || state == BuildingState.UPGRADED ){
                addNotificationIfNotExists( HudNotificationType.BUILDING );
                return;
            }
        }

        model.removeNotifications( HudNotificationType.BUILDING );
    }

    /**
     * FILMMAKER_VIDEO_AVAILABLE follows whether any producer currently has a video offer.
     */
    void switchFilmmakerNotifications() {
        Producer producerWithOffer = model.zoo.filmmaker.findProducerWithVideoOffer();
        if (producerWithOffer != null) {
            addNotificationIfNotExists( HudNotificationType.FILMMAKER_VIDEO_AVAILABLE );
        } else {
            model.removeNotifications( HudNotificationType.FILMMAKER_VIDEO_AVAILABLE );
        }
    }

    /**
     * Ties one MBooleanHolder to one notification type: true adds it with the guarded add, and
     * false removes it. The constructor registers the listener itself, so creating one starts the
     * tracking, and dispose detaches it.
     */
    private class HudButtonListener extends HolderListener.Adapter<MBoolean> implements Disposable {
        HudNotificationType type;
        MBooleanHolder switchHolder;

        public HudButtonListener( HudNotificationType type, MBooleanHolder switchHolder ){
            this.type = type;
            this.switchHolder = switchHolder;
            switchHolder.addListener( this, true );
        }

        public void afterSet (HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
            if(newValue.value){
                addNotificationIfNotExists( type );
            } else {
                model.removeNotifications( type );
            }
        }

        @Override
        public void dispose() {
            switchHolder.removeListenerSafe( this );
        }
    }

    /**
     * The listener is stored so onUnbind can dispose it.
     */
    private void attachHolder( HudNotificationType type, MBooleanHolder switchHolder ){
        attachedListeners.add( new HudButtonListener( type, switchHolder ) );
    }

    /**
     * Chooses between LAB_IDLE and LAB_READY, showing at most one. While the status lock is
     * locked, both are removed. When it is unlocked, no experiment result gives IDLE, and a result
     * that has a value gives READY. A result with no value and no experiment task also gives
     * READY, while a running task with no value yet falls through and removes both.
     */
    private void switchLabNotifications() {
        Lab lab = model.zoo.lab;

        LabExperimentResult experimentResult = lab.experimentResult.get();
        if( !lab.statusLock.isLocked() ){
            if( experimentResult == null ){
                model.removeNotifications( HudNotificationType.LAB_READY );
                addNotificationIfNotExists( HudNotificationType.LAB_IDLE );
                return;
            }

            if( experimentResult.result.get() != null ){
                model.removeNotifications( HudNotificationType.LAB_IDLE );
                addNotificationIfNotExists( HudNotificationType.LAB_READY );
                return;
            }

            // Reached only when the result value is null, so this test depends on experimentTask
            // alone.
            if( lab.experimentTask == null && experimentResult.result.get() == null ){
                model.removeNotifications( HudNotificationType.LAB_IDLE );
                addNotificationIfNotExists( HudNotificationType.LAB_READY );
                return;
            }
        }

        model.removeNotifications( HudNotificationType.LAB_READY );
        model.removeNotifications( HudNotificationType.LAB_IDLE );
    }

    /**
     * Shows REQUEST while any request unit is ACTIVE, scanning by index and stopping at the first
     * match.
     */
    private void switchRequestNotifications() {
        Array<Request> list = model.unitManager.getComponents( Request.class );
        for( int i = 0; i < list.size; i++ ){
            Request request = list.get( i );
            if( request.state.get() == RequestState.ACTIVE ){
               addNotification( HudNotificationType.REQUEST );
                return;
            }
        }
        model.removeNotifications( HudNotificationType.REQUEST );
    }

    /**
     * SHELL_VISITOR follows whether the shell visitor holder is empty.
     */
    private void switchShellVisitorNotifications() {
        if ( model.zoo.shell.shellVisitor.isNull() ) {
            model.removeNotifications(HudNotificationType.SHELL_VISITOR);
        } else {
            addNotification(HudNotificationType.SHELL_VISITOR);
        }
    }

    /**
     * In the watering state, SHELL_IDLE is shown only when the shell building exists, is not
     * locked and no watering help has been requested. In the collection state, SHELL_READY is
     * shown. Every other case, including watering with any of those conditions met, falls through
     * and removes both.
     */
    private void switchShellStateNotifications() {
        ShellState stateHolder = model.zoo.shell.shellState.get();

        if( stateHolder == ShellState.watering ){
            // attempt to water shell
            if( model.zoo.shell.shellBuilding == null || model.zoo.shell.shellBuilding.isLocked() || model.zoo.shell.isWateringHelpRequested() ){
                // if shell is not created
                // or shell is locked
                // or watering help already requested
            } else {
                model.removeNotifications( HudNotificationType.SHELL_READY );
                addNotification( HudNotificationType.SHELL_IDLE );
                return;
            }
        } else if ( stateHolder == ShellState.collection ){
            model.removeNotifications( HudNotificationType.SHELL_IDLE );
            addNotification( HudNotificationType.SHELL_READY );
            return;
        }

        model.removeNotifications( HudNotificationType.SHELL_IDLE );
        model.removeNotifications( HudNotificationType.SHELL_READY );
    }

    /**
     * START needs mission selection with newMissionsSeenByPlayer false, and FULFILLED follows the
     * reward state; anything else clears both, so at most one is shown.
     */
    private void switchScubadiverStateNotifications(){
        ScubadiverState state = model.zoo.scubadiver.state.get();
        if ( state == ScubadiverState.missionSelection && model.zoo.scubadiver.newMissionsSeenByPlayer.isFalse() ){
            model.removeNotifications(HudNotificationType.SCUBA_FULFILLED);
            addNotification( HudNotificationType.SCUBA_START );
        } else if ( state == ScubadiverState.missionReward ) {
            model.removeNotifications(HudNotificationType.SCUBA_START);
            addNotification( HudNotificationType.SCUBA_FULFILLED );
        } else {
            model.removeNotifications(HudNotificationType.SCUBA_START);
            model.removeNotifications(HudNotificationType.SCUBA_FULFILLED);
        }
    }

    /**
     * MANAGEMENT_REQUIRED follows the managementRequired flag.
     */
    private void switchManagementNotifications(){
        if( model.zoo.management.managementRequired.isTrue() ){
            addNotification( HudNotificationType.MANAGEMENT_REQUIRED );
        } else {
            model.removeNotifications( HudNotificationType.MANAGEMENT_REQUIRED );
        }
    }

    /**
     * VIP_GUIDANCE_REQUIRED follows the vipGuidanceRequired flag.
     */
    private void switchVipVisitorNotifications(){
        if ( model.zoo.vipGuidance.vipGuidanceRequired.isTrue() ){
            addNotification( HudNotificationType.VIP_GUIDANCE_REQUIRED );
        } else {
            model.removeNotifications( HudNotificationType.VIP_GUIDANCE_REQUIRED );
        }
    }

    /**
     * DAILY_BONUS follows the claimable flag.
     */
    private void switchDailyBonusNotifications(){
        if( model.zoo.dailyBonus.claimable.isTrue() ){
            addNotification( HudNotificationType.DAILY_BONUS );
        } else {
            model.removeNotifications( HudNotificationType.DAILY_BONUS );
        }
    }

    /**
     * Builds a batch holding one center-viewport script that carries the filter and comparator; a
     * null comparator is passed through unchanged.
     */
    public static ScriptBatch createCenterViewportScript(Filter filter, UnitComparator comparator, Zoo zoo) {
        ScriptBatch batch = zoo.scriptParser.obtainScriptBatch();
        CenterViewportScript script = (CenterViewportScript) zoo.scriptParser.obtainScript(ScriptType.centerViewport);
        script.filters.add(filter);
        script.unitComparator = comparator;
        batch.scripts.add(script);
        return batch;
    }

    /**
     * Parses the filter text with the zoo's filter parser and delegates to the Filter overload.
     */
    public static ScriptBatch createCenterViewportScript(String text, UnitComparator comparator, Zoo zoo) {
        Filter filter = zoo.scriptParser.filterParser.getFilter(text);
        return createCenterViewportScript(filter, comparator, zoo);
    }

    /**
     * Keeps one quest button while the quest list is non-empty, binding a new one only if none
     * exists, and removes it when the list empties.
     */
    private void switchQuestsNotifications() {
        if( !model.zoo.quests.list.isEmpty() ){
            HudButtonType type = HudButtonType.QUEST_BUTTON;
            if( !model.hudButtonExists( type ) ){
                HudButtonModelQuests hudButton = context.getBean( HudButtonModelQuests.class );
                hudButton.bind( model.zoo.quests );
                model.addHudButton( hudButton );
            }
        } else {
            model.removeHudButton( HudButtonType.QUEST_BUTTON, true );
        }
    }
    
    /**
     * CURIOS is shown only while the curiosity level lock is open and the viewed flag is false.
     */
    private void switchCuriosityNotifications(){
        if( !model.zoo.curiosity.levelLock.isLocked() && model.zoo.curiosity.viewed.isFalse()){
            addNotification( HudNotificationType.CURIOS );
        } else {
            model.removeNotifications( HudNotificationType.CURIOS );
        }
    }

}
