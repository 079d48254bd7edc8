/*
 * Runs the Easter festive event for one zoo. On activation it builds the ordered stages from the
 * stage infos and attaches the Humpty Dumpty, eggs, table, exchange and dialog adapters. On load
 * it instead restores the current stage and flags in the same order `_save` writes them. Stages
 * advance through `activateStage`, the intro dialog, `fulfillStage`, `claimStageReward` and
 * `activateNextStage`. Each step saves, and `isWinning` reads the stage states to decide the
 * post-event sale. Zoo events drive the sector-arc Humpty Dumpty that can start the event and the
 * table part animations. `processRequest` and `processResponse` expose debug commands and an HTML
 * status page.
 */
package com.cm.gfarm.api.zoo.model.easter;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingOrigin;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogEvent;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEvent;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventState;
import com.cm.gfarm.api.zoo.model.common.impl.debug.ProfitsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEggs;
import com.cm.gfarm.api.zoo.model.easter.exchange.EasterExchange;
import com.cm.gfarm.api.zoo.model.easter.humptyDumpty.HumptyDumpty;
import com.cm.gfarm.api.zoo.model.easter.humptyDumpty.HumptyDumptyController;
import com.cm.gfarm.api.zoo.model.easter.humptyDumpty.HumptyDumptyInfo;
import com.cm.gfarm.api.zoo.model.easter.humptyDumpty.HumptyDumptyState;
import com.cm.gfarm.api.zoo.model.easter.info.EasterInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EasterStageInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EggsSpawnInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EggsVisitingSpawnInfo;
import com.cm.gfarm.api.zoo.model.easter.lootbox.EasterLootbox;
import com.cm.gfarm.api.zoo.model.easter.lootbox.EasterLootboxAdapter;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.lootbox.Lootbox;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Easter extends AbstractFestiveZooEvent {

	/**
	 * One-tick follow-up task. It is replaced, cancelling any earlier one, by
	 * scheduleCheckSubsequentStageFulfill and cancelled in clear.
	 */
	private TimeTask checkSubsequentStageFulfill;
	public EasterDialog dialog;

	@Info("easterDialogs")
	public InfoSet<GenericDialogInfo> dialogs;

    public SpeciesInfo easterEggAmazing;
	
	public EasterEggs easterEggs;

	@Info
	public EasterInfo easterInfo;
	
    @Autowired
    public EasterLootboxAdapter easterLootboxAdapter;

	@Autowired
    @Bind
    public EasterProfit easterProfit;
	
    @Autowired
    @Bind
    public EasterPurchaseController easterPurchase;
    public EasterTableController easterTable;
	public EasterExchange exchange;
    public HumptyDumptyController humptyDumpty;
    @Info("humptyDumptyInfo")
    public HumptyDumptyInfo humptyDumptyInfo;
    @Info("playerZooEggsSpawn")
    public InfoSet<EggsSpawnInfo> playerEggsSpawn;
	public EasterReward reward;
	public EasterStage stage;
	/**
	 * Set by fulfillStage and reset by activateNextStage. claimStageReward validates that it is
	 * true, so a reward can only be claimed after the stage was fulfilled.
	 */
	public boolean stageCompleted;
	@Info("easterStages")
	public InfoSet<EasterStageInfo> stageInfoSet;
	/**
	 * False right after activateStage until the intro dialog finishes, or until the dialog
	 * declines to show. While false, show() reopens the intro instead of the event screen.
	 */
	public boolean stageIntroPassed;
	@Info("visitedZooEggsSpawn")
	public InfoSet<EggsVisitingSpawnInfo> visitedEggsSpawn;

    /**
     * Filled in activate in stageInfoSet order. Loading looks stages up here by id, and
     * findPrev/findNext walk this order.
     */
    public final RegistryMap<EasterStage, String> stages = LangHelper.registryMap();
    public final Holder<EasterScreenViewType> selectedView = LangHelper.holder();

    /**
     * Starts true and is persisted with the event. show() clears it through setAttentionValue,
     * which saves only on a reported change.
     */
    public final MBooleanHolder attention = LangHelper.booleanHolder(true);
    public final MBooleanHolder hintActive = LangHelper.booleanHolder(false);

    /**
     * Reads through to easterEggs and reports 0 for both max and value while easterEggs is null,
     * that is before activate or after clear.
     */
    public final ProgressFloat hintProgress = new ProgressFloat.Default(){
        @Override
        public float getProgressMax() {
            return easterEggs != null ? easterEggs.getHintProgressMax() : 0;
        }

        @Override
        public float getProgressValue() {
            return easterEggs != null ? easterEggs.getHintProgressValue() : 0;
        }
    };
	/**
	 * Persisted so the scheduled dialog is shown at most once per event, even after reloads.
	 */
	public boolean scheduledDialogShown = false;
    /**
     * System-time task saved and restored with the event. When it fires it calls
     * showScheduledDialog, which applies its own zoo and time-left checks.
     */
    public final SystemTimeTaskWrapper scheduledDialog = new SystemTimeTaskWrapper() {
        @Override
        public void exec() {
            showScheduledDialog();
        }
    };

    /**
     * Recomputed by refreshEasterSaleOpen whenever the table or its parts change.
     */
    public final MBooleanHolder isPostEasterSaleOpen = new MBooleanHolder();
	@Bind("resources")
    public final Price easterEggsHintPrice = new Price();
	@Bind("resources")
	public final Price easterEggsExistingHintUsePrice = new Price();

    /**
     * Bound to the zoo resources in onBind and spent in purchaseAmazing. The fragment amount is
     * set in init from easterInfo.
     */
    public final Price amazingPrice = new Price();


	@Override
	public void init() {
		super.init();

        easterEggsHintPrice.set(ResourceType.TOKEN ,easterInfo.easterEggsHintPrice);
		easterEggsExistingHintUsePrice.set(ResourceType.HINT, 1);

        amazingPrice.set(ResourceType.ZOO_EGG_FRAGMENTS, easterInfo.easterConverstToSpeciesFragments);
	}

	@Override
	protected void onBind(Zoo zoo) {
		super.onBind(zoo);

        // Resolved at bind time from the configured species id. purchaseAmazing and
        // processResponse use this species.
        easterEggAmazing = zoo.speciesApi.findSpeciesInfo(easterInfo.easterEggSpeciesId);

        amazingPrice.bind(zoo.getResources());
	}

	/**
	 * easterTable is null until activate adds the adapter, so activate assigns
	 * easterPurchase.controller again once the table controller exists.
	 */
	@Override
	public void start() {
		super.start();
		easterProfit.setupEggsFragmentHolders();
		refreshEasterSaleOpen();
        easterPurchase.controller = easterTable;
        easterPurchase.easterProfit = easterProfit;

	}

    /**
     * The sale is open only when the event counts as winning, a table exists placed or in the
     * warehouse, and not all of its parts are active. If the state is still initial and the sale
     * is open, the event is promoted to winning and saved. Example: a finished event with a stored
     * table that has 3 of 5 parts gives true, and initial becomes winning.
     */
    public boolean refreshEasterSaleOpen() {
        boolean saleOpen = isWinning() && isTableExists() && !isTableFulfilled();
        isPostEasterSaleOpen.setBoolean(saleOpen);
        if (eventState.is(ZooEventState.initial) && saleOpen) {
            eventState.set(ZooEventState.winning);
            save();
        }
        return saleOpen;
    }

    /**
     * Drops all adapters, stages and timers so a later activate rebuilds them from scratch. It
     * also unbinds the lootbox adapter that activate binds.
     */
    @Override
    public void clear() {
        super.clear();
        
        stage = null;
        stageCompleted = false;

        eventState.set(ZooEventState.initial);

        humptyDumpty = null;
        easterTable = null;
        exchange = null;
        easterEggs = null;
        dialog = null;

        stages.clear();

        scheduledDialog.cancel();
        scheduledDialogShown = false;
        checkSubsequentStageFulfill = TimeTask.cancelSafe(checkSubsequentStageFulfill);

        reward = null;
        easterLootboxAdapter.unbindSafe();

        hintActive.setFalse();
    }
    
	/**
	 * io is null for a fresh activation and non-null when restoring saved state. Stages are built
	 * first in both cases because loading resolves the saved stage against them.
	 */
	@Override
	protected void activate(DataIO io) {
		// Stage indices start at 1. getCurrentStageIndex returns -1 when there is no stage.
		int idx = 1;
		for (EasterStageInfo stageInfo : stageInfoSet) {
			EasterStage stage = new EasterStage();
			stage.easter = this;
			stage.stageInfo = stageInfo;
			stage.stageIndex = idx++;
			EasterReward reward = new EasterReward();
			stage.reward = reward;
			reward.decoration = zoo.buildingApi.buildings.findById(stageInfo.decoration); 
			reward.avatar = zoo.zooApi.avatars.findById(stageInfo.avatar); 
			reward.species = zoo.speciesApi.findSpeciesInfo(stageInfo.species); 
            // An avatar the player already purchased is removed from the reward. consumeReward
            // then falls through to the next reward kind, if any.
            if (zoo.player != null && reward.avatar != null && zoo.player.socialization.avatar.isPurchased(reward.avatar)) {
                reward.avatar = null; // player already owns this avatar
            }
			if (stageInfo.resourceType != null)
				reward.createResource(stageInfo.resourceType, stageInfo.resourceAmount);
			stages.add(stage);
		}
        // Adapters are added in a fixed order. loadAdapters and saveAdapters presumably rely on
        // that same order.
        humptyDumpty = addAdapter(HumptyDumptyController.class);
		easterEggs = addAdapter(EasterEggs.class);
        easterTable = addAdapter(EasterTableController.class);
        easterPurchase.controller = easterTable;
        exchange = addAdapter(EasterExchange.class);
		dialog = addAdapter(EasterDialog.class);

		if (io != null) {
			// loading
			EasterStageInfo info = io.readIdHashSafe(stageInfoSet);
			if (info != null) {
				this.stage = stages.get(info.id);
				// The saved stage becomes current and every earlier stage is completed. Later
				// stages keep their default state.
				this.stage.state.set(EasterStageState.current);
				EasterStage s = stages.findPrev(this.stage);
				while (s != null) {
					s.state.set(EasterStageState.completed);
					s = stages.findPrev(s);
				}
			} else {
				for (EasterStage easterStage : stages) {
					easterStage.state.set(EasterStageState.completed);
				}
			}
			// These reads must stay in the exact order _save writes them, or every following field
			// is read misaligned.
			stageIntroPassed = io.readBoolean();
			stageCompleted = io.readBoolean();
			io.readHolder(attention);
			scheduledDialog.load(zoo.systemTimeTaskManager, io);
			scheduledDialogShown = io.readBoolean();

			loadAdapters(io);
		} else {
			// activating
			activateAdapters();
	        updateEventState(ZooEventState.running);
	        fireEvent(ZooEventType.easterActivated, this);
			// The first stage starts without its intro dialog. stageIntroPassed stays false, so
			// the first show() opens the intro.
			activateStage(stages.get(0), false);

			// scheduling 7th day dialog with some timeout
			long timeOffsetMs = (long) (easterInfo.scheduledDialogDelay * 24 * 60 * 60);
			scheduledDialog.scheduleAfterSecWithTotalDuration(zoo.systemTimeTaskManager, timeOffsetMs);
			scheduledDialogShown = false;

			save();
		}

        // Runs on both the load and activation paths.
        easterLootboxAdapter.bind(this);
	}

    /**
     * Passing false takes the full passivation path, as opposed to the final-dialog-only path used
     * when finish is true.
     */
    public void onEventFinishConfirm() {
        passivate(false);
    }
	@Override
	protected void passivate(boolean finish) {
        easterLootboxAdapter.onEventPassivated();
        if(finish){
            dialog.showFinalDialog();
            return;
        }

        super.passivate(finish);

		// A fresh reward object is held for claimFinalReward. The event moves to winning, which
		// refreshEasterSaleOpen also checks.
		reward = new EasterReward();

		eventState.set(ZooEventState.winning);

        hintActive.setFalse();

		easterTable.isDecorationShopAvailable.setBoolean(false);

		save();
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		case buildingAllocationCommit:
			BuildingAllocation ba = (BuildingAllocation) event.getPayload();
			BuildingOrigin origin = ba.origin.get();
			// The purchase dialog opens only while the event is inactive, and only when an Easter
			// table is committed from the curiosity shop or as a reward.
			if (!isActive() && ba.building != null && ba.building.isEasterTable() && (origin == BuildingOrigin.CURIOSITY_SHOP || origin == BuildingOrigin.REWARD)){
                zoo.dialogStart("EasterTablePurchaseDialog");
            }
			break;
		case buildingInstantCreate:
			Building building = (Building) event.getPayload();
			if (building != null && building.isEasterTable()) {
                // Placing a table removes the sector arc and any Humpty Dumpty, unless a
                // controller exists and reports Humpty Dumpty on the gate.
                if (humptyDumpty == null || humptyDumpty.isHumptyDumptyNOTOnGate()) {
                    removeArc();
                    removeHumptyDumpty();
                }
                refreshEasterSaleOpen();
            }
			break;
        case buildingAllocateCancel:
            ba = (BuildingAllocation) event.getPayload();
            // If the table allocation is cancelled and no table is left placed or stored, Humpty
            // Dumpty is re-armed so the event can still be started by tapping him.
            if(findHumptyDumpty() != null && ba.buildingInfo == findEasterTableInfo() && !isTableExists()){
                activateHumptyOnPurchase();
            }
            break;
        // Humpty Dumpty is rebuilt after each zoo load, since it is created here rather than
        // restored from saved state.
        case zooLoadEnd:
            createHumptyOnArc();
            break;
        case sectorBuy:
            Sector sector = (Sector) event.getPayload();
            Statik arc = zoo.statiks.find(humptyDumptyInfo.obstacleHumptyDumpty);
            // Buying the sector that contains the still-unbought arc cell arms Humpty Dumpty
            // immediately.
            if(arc != null && !arc.cell.isBought() && zoo.sectors.findContainingSector(arc.cell) == sector){
                activateHumptyOnPurchase();
            }
            break;
        case buildingPartActivated:
            // Table part animation runs here only while the post-event sale is open. The sale
            // state is refreshed after any part activation.
            if (isPostEasterSaleOpen.isTrue()) {
                CompositeBuilding part = (CompositeBuilding) event.getPayload();
                if(part != null && part.isUnitId(easterInfo.easterTableBuildingId)){
                    getZoo().go.animateBuildingPartSimple(part);
                }
            }
            refreshEasterSaleOpen();
            break;
        }

        // A pending event starts on the next claimed level-up. Otherwise, during an
        // upgrade-by-eggs stage and before timeout, an activated table part starts the part
        // script.
        if(isPending() && type == ZooEventType.playerLevelUpClaimed) {
            activate(null, true);
        } else if (stage != null && stage.stageInfo.type == EasterStageType.collectEasterEggsToUpgrade) {
            if(type == ZooEventType.buildingPartActivated && !isEventTimeout()) {
                CompositeBuilding part = (CompositeBuilding) event.getPayload();
                if(part != null && part.isUnitId(easterInfo.easterTableBuildingId)){
                    startShowPartScript(part);
                }
            }
        }

		// The base class handles the event after the Easter-specific handling above.
		super.onZooEvent(event, type);

	}

	/**
	 * Humpty Dumpty sits at the arc cell plus the configured offsets. If that cell is already
	 * bought he is armed at once; otherwise sectorBuy arms him later. When a table already exists,
	 * only the arc is removed.
	 */
	private void createHumptyOnArc() {
        if(!isTableExists()) {
            Statik arc = zoo.statiks.find(humptyDumptyInfo.obstacleHumptyDumpty);
            if (arc != null) {
                float x = arc.cell.getX() + humptyDumptyInfo.humptyDumptyOnSectorArcOffsetX;
                float y = arc.cell.getY() + humptyDumptyInfo.humptyDumptyOnSectorArcOffsetY;
                createHumptyDumpty(x, y);
                if (arc.cell.isBought()) {
                    activateHumptyOnPurchase();
                }
            }
        } else {
            removeArc();
        }
    }

    /**
     * Does nothing if no Humpty Dumpty unit exists. Otherwise it shows his bubble and installs a
     * one-shot tap handler. The handler clears the bubble and itself before starting the event, so
     * a second tap does nothing.
     */
    public void activateHumptyOnPurchase() {
        final HumptyDumpty humpty = findHumptyDumpty();
        if(humpty != null){
            Bubble.setSafe(true, humptyDumptyInfo.humptyDumptyBubbleId, humpty);
            final Unit unit = humpty.getUnit();
            unit.get(Obj.class).tapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
                @Override
                public Boolean call(Obj unused1, Boolean unused2) {
                    Bubble.setSafe(false, humptyDumptyInfo.humptyDumptyBubbleId, humpty);
                    unit.get(Obj.class).tapHandler = null;

                    activateOnSectorPurchaseEvent();
                    return true;
                }
            };

        }
    }

    /**
     * partId is read before the animation, while activated still refers to this part. The table
     * dialog gets !done, so the last part shows a different dialog.
     */
    private void startShowPartScript(final CompositeBuilding cb) {
        final String partId = cb.activated.id;
		getZoo().go.animateBuildingPart(cb, new Runnable() {
			
			@Override
			public void run() {
                boolean done = easterTable.isAllTablePartsCollected(cb);
                dialog.showTableDialog(partId, !done);
                if(done) {
                    // When all parts are collected, the stage is fulfilled only after the next
                    // dialog is passivated. The listener removes itself on that first passivation,
                    // so it fires once.
                    zoo.dialog.events.addListener(new Callable.CP<PayloadEvent>() {
                        @Override
                        public void call(PayloadEvent event) {
                            GenericDialogEvent type = (GenericDialogEvent) event.getType();
                            if(type == GenericDialogEvent.passivated){
                                zoo.dialog.events.removeListener(this);
                                fireEvent(ZooEventType.easterTableCompleted, getBuilding().info.getId());
                                fulfillStage();
                            }
                        }
                    });
                }
			}
		});
	}

    /**
     * The write order here is the read order in activate. Change both together, and consider
     * getVersion when the layout changes.
     */
    @Override
    protected void _save(DataIO io) {
        io.writeIdHash(stage);
        io.writeBoolean(stageIntroPassed);
        io.writeBoolean(stageCompleted);
        io.writeHolder(attention);
        scheduledDialog.save(io);
        io.writeBoolean(scheduledDialogShown);
        saveAdapters(io);
    }

    /**
     * Debug entry point. The reflective command dispatch runs first, then the named commands
     * below. fulfillAllStages marks every stage completed and clears the current stage without
     * saving.
     */
    @Override
    public void processRequest(HttpRequest rq) {
        super.processRequest(rq);
        String cmd = rq.getParameter("cmd");
        rq.reflectionMethodByCommandExec(this);
        if ("allocateEasterTable".equals(cmd)) {
            easterTable.allocate();
        } else if("showStageReward".equals(cmd)){
    		fireEvent(ZooEventType.easterShowStageReward, this);
        } else if ("fulfillAllStages".equals(cmd)) {
        	for (EasterStage s : stages) {
				if (!s.isCompleted()) {
					s.state.set(EasterStageState.completed);
				}
			}
        	stage = null;
        } else if ("speedUpVisitingEggsLimits".equals(cmd)) {
            easterEggs.debugSpeedUpVisitingLimitsReset();
        } else if ("speedUpPlayerEggsCooldown".equals(cmd)) {
            easterEggs.debugSpeedUpPlayerGenerationCooldown();
		} else if ("add10Eggs".equals(cmd)) {
			easterEggs.debugCollectZooEggs(10);
		} else if ("dialogStageIntro".equals(cmd)) {
			dialog.show(true);
        } else if ("dialogScheduled".equals(cmd)) {
            dialog.showScheduledDialog(true);
        } else if ("dialogFinal".equals(cmd)) {
            dialog.showFinalDialog();
		} else if ("createHumptyOnArc".equals(cmd)) {
			createHumptyOnArc();
		} else if ("speedUp7thDayDialog".equals(cmd)) {
			if(scheduledDialog != null && scheduledDialog.isPending()){
                // Moves a pending scheduled dialog to fire 15 seconds from now and saves so the
                // new time survives a reload.
                scheduledDialog.scheduleAfterSecWithTotalDuration(zoo.systemTimeTaskManager, 15);
                save();
            }
		} else if ("PurchaseAllTableParts".equals(cmd)) {
            easterTable.debugPurchaseAllTableParts();
		} else if ("isEggsShellGeneration".equals(cmd)) {
            easterProfit.isEggsShellGeneration.inverse();
        } else if ("readyToCollectAmazing".equals(cmd)) {
            easterProfit.readyToCollectAmazing.inverse();
        } else if ("buyHint".equals(cmd)) {
            if(easterEggs != null) {
                easterEggs.purchaseEggsHint();
            }
        } else if ("timeoutHint".equals(cmd)) {
            if(easterEggs != null) {
                easterEggs.debugTimeoutEggsHint();
            }
        } else if ("complete".equals(cmd)) {
			Building b = getBuilding();
			b.getProfit().complete();
		} else if ("forceLootboxCooldown".equals(cmd)){
            for(EasterLootbox lootbox : easterLootboxAdapter.easterLootboxes){
                Lootbox m = lootbox.getModel();
                if(m.lootboxCooldownTask != null && m.lootboxCooldownTask.isPending()) {
                    m.lootboxCooldownTask.scheduleAfterSec(systemTimeTaskManager, 5000, 5);
                }
            }
        }
    }

    /**
     * Renders the debug page: the command buttons, a property table, the building profit, one row
     * per stage and one row per lootbox cooldown.
     */
    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
        super.processResponse(response, writer);
        writer.commandsForm(
            "allocateEasterTable", 
            "fulfillAllStages",
            "showStageReward",
            "speedUpVisitingEggsLimits",
            "speedUpPlayerEggsCooldown",
            "add10Eggs",
            "buyHint",
            "timeoutHint",
            "dialogStageIntro",
            "dialogScheduled",
            "dialogFinal",
			"speedUp7thDayDialog",
            "readyToCollectAmazing",
            "isEggsShellGeneration",
			"PurchaseAllTableParts",
            "createHumptyOnArc",
            "activateHumptyOnPurchase",
            "forceLootboxCooldown"
		);
        // These stay "--" when easterEggs is null. A visited zoo shows only the visiting spawn
        // range, and the own zoo shows the player spawn range and cooldown.
        String playerCooldown = "--";
        String visitSpawn = "--";
        String playerSpawn = "--";
		if (easterEggs != null) {
			if(zoo.isVisiting()){
				visitSpawn = Arrays.toString(easterEggs.getVisitedZooEggsSpawnMinMax());
			}else{
				playerSpawn = Arrays.toString(easterEggs.getCurrentPlayerEggsSpawnInfo().minMax);
				playerCooldown = String.valueOf(easterEggs.getCurrentPlayerEggsSpawnInfo().cooldown);
			}
		}
        writer.propertyTable(
            "state:",
            eventState.get(),
            "isEventTimeout:",
            isEventTimeout(),
            "selectedView",
            selectedView,
            "visiting eggs limit reset:",
            easterEggs == null ? "" : easterEggs.visitedZooEasterEggsLimitReset,
            "players eggs cooldown:",
            easterEggs == null ? "" : easterEggs.playerZooEasterEggsGenerator,
            "7th day dialog scheduled:", 
            scheduledDialog,
            "7th day dialog shown", 
            scheduledDialogShown,
            "stage",
            stage,
            "winning",
            isWinning(),
            "reward",
            reward,
            "stageIntroPassed",
            stageIntroPassed,
            "stageCompleted",
            stageCompleted,
            "attention",
            attention,
            "visit collected eggs:",
            easterEggs == null ? "--" : easterEggs.numEasterEggsCollected.getInt(),
            "zoo size:",
            getZooSize(),
            "bought sectors:",
            zoo.sectors.getNumBoughtSectors(),
            "spawn MinMax Eggs for Player:",
			playerSpawn,
            "eggs cooldown for Player minutes:",
			playerCooldown,
			"spawn MinMax Eggs for Visited:",
			visitSpawn,
            "eggs limits reset hours:",
            String.valueOf(easterInfo.easterEggsLimitsResetPeriod),
            "readyToCollectAmazing:",
            easterProfit.readyToCollectAmazing,
            "Hint time left:",
            easterEggs == null ? "--" : easterEggs.hintEndTimer,
            "Hint is active:",
            hintActive.getBoolean(),
            "easterTable.isDecorationShopAvailable",
            easterTable != null ? easterTable.isDecorationShopAvailable : "--",
            "easterProfit.isAmazingCollected",
            easterProfit.isAmazingCollected,
            "easterProfit.isEggsShellGeneration",
            easterProfit.isEggsShellGeneration,
            "easterProfit.isAbleToPurchaseSpecie",
            easterProfit.isAbleToPurchaseSpecies(),
            "easterProfit.getEggsFragmentsNeeded",
            easterProfit.getEggsFragmentsNeeded(),
            "easterProfit.get EGG SpeciesCount",
            easterProfit.getSpeciesCount(),
			"canPurchaseEasterTableInCuriocityShop",
			canPurchaseEasterTableInCuriocityShop()
		);

        writer.h3("profits");
        if(getBuilding() != null) {
            writer.p("" + new Date(systime()));
            ProfitsHtmlAdapter.profitRenderer.render(writer, Collections.singletonList(getBuilding().getProfit()));
        }

		writer.h3("stages");
		writer.tableHeader(
			"index",
			"id",
			"state",
			"progress",
			"reward"
		);
		for (EasterStage s : stages) {
			writer.tr();
			writer.td(s.stageIndex);
			writer.td(s.getId());
			writer.td(s.state);
			writer.td(ProgressFloat.Default.toString(s));
            writer.td(s.reward);
			writer.endTr();
		}
		writer.endTable();

        writer.h3("lootboxes");
        writer.tableHeader(
                "#",
                "id",
                "cooldown"
        );
        for(EasterLootbox lootbox : easterLootboxAdapter.easterLootboxes){
            Lootbox m = lootbox.getModel();
            writer.tr();
            writer.tdRowNum();
            writer.td(m.lootBoxInfo.id);
            writer.td(m.lootboxCooldownTask);
            writer.endTr();
        }
        writer.endTable();

    }

	public BuildingInfo findEasterTableInfo(){
		return zoo.buildingApi.buildings.getById(easterInfo.easterTableBuildingId);
	}

    /**
     * True only when the event is inactive, the fixed cell at (72, 25) is bought and the zoo stats
     * show no Easter table building at all.
     */
    public boolean canPurchaseEasterTableInCuriocityShop (){
        if (isActive()) {
        	return false;
        }
        
		if (!zoo.cells.get(72, 25).isBought()) {
			return false;
		}

		return !zoo.stats.getBuildingStats(findEasterTableInfo()).isAny();
	}

    public void setAttentionValue(boolean val){
    	if (attention.setBoolean(val)) {
    		save();
    	}
    }
    
    /**
     * Does nothing while inactive. Checks run in priority order: an unfinished intro first, then a
     * table-allocation stage opens placement, else the event screen opens on the exchange or
     * decoration view.
     */
    public void show() {
        if(!isActive()){
        	return;
        }
        setAttentionValue(false);
        if (!stageIntroPassed) {
            dialog.show(true);
        } else if (stage != null && stage.stageInfo.type == EasterStageType.allocateEasterTable) {
            easterTable.allocate();
        } else {
            if (isExchangeModeOnly()) {
                selectedView.set(EasterScreenViewType.EXCHANGE);
            } else {
                selectedView.set(EasterScreenViewType.DECORATION);
            }
            fireEvent(ZooEventType.easterShow, this);
        }
    }

	/**
	 * Opens the event screen directly on the exchange view, with none of the checks that show()
	 * applies.
	 */
	public void showEasterStoreAfterTimeout() {
		selectedView.set(EasterScreenViewType.EXCHANGE);
		fireEvent(ZooEventType.easterShow, this);
	}

	/**
	 * Saves before branching. A stage with a reward waits for claimStageReward; one without a
	 * reward moves straight to the next stage.
	 */
	public void fulfillStage() {
		if (stage == null) {
			return;
		}
		stageCompleted = true;
		save();
		if (stage.reward.hasReward()) {
			fireEvent(ZooEventType.easterShowStageReward, this);
		} else {
			activateNextStage();
		}
	}

	/**
	 * The stage must exist and be fulfilled. The claim event fires before the reward is granted,
	 * and the next stage is activated last.
	 */
	public void claimStageReward() {
		validate(stage != null);
		validate(stageCompleted);

		fireEvent(ZooEventType.easterStageClaimReward, this);
		
		consumeReward(stage.reward);

        activateNextStage();
	}

	/**
	 * With stages A, B and C and stage B, this activates C. With stage C, findNext yields null and
	 * stage becomes null, which makes isExchangeModeOnly true while the event is active.
	 */
	void activateNextStage() {
		stageCompleted = false;
        EasterStage next = stages.findNext(stage);
        if (next != null) {
            activateStage(next, true);
        } else {
            stage = null;
        }
        save();
	}
	
	/**
	 * The parameter dialog shadows the field, so this.dialog is the adapter. If the dialog reports
	 * it was not shown, the intro is treated as passed and easterStageActivated fires at once.
	 */
	void activateStage(EasterStage stage, boolean dialog) {
		this.stage = stage;
        stageIntroPassed = false;
        
        // Earlier stages are forced to completed, so stage states stay consistent even when stages
        // are skipped.
        stage.state.set(EasterStageState.current);
        EasterStage s = stages.findPrev(this.stage);
        while (s != null) {
        	s.state.set(EasterStageState.completed);
        	s = stages.findPrev(s);
        }
        
        if (dialog && !this.dialog.show(stage.stageInfo.showEventScreenAfterIntroDialog)) {
            stageIntroPassed = true;
            fireEvent(ZooEventType.easterStageActivated, this);
        }
        
        save();
	}

	/**
	 * Grants only one kind, checked in this order: avatar, decoration, species, resource. A reward
	 * with an avatar and a resource gives only the avatar.
	 */
	void consumeReward(EasterReward reward) {
		 if (reward.avatar != null) {
	            zoo.addAvatar(reward.avatar);
	            model.fireEvent(ZooEventType.xmasAvatarUnclocked, reward.avatar);
	     } else if (reward.decoration != null) {
	            zoo.warehouse.storeBuilding(reward.decoration);
	     } else if (reward.species != null) {
	            zoo.warehouse.storeSpecies(reward.species, true);
	     } else if (reward.resource != null) {
	    	 ResourceInfo info = reward.resource;
	    	 int amount = info.amount.get();
	    	zoo.metrics.addResource(IncomeType.easterStageReward, this, info.resourceType, amount);
	    }
	}
	
	public ProgressFloat getStageProgress() {
		if (stage == null) {
			return null;
		}
		if (stage.stageInfo.type == EasterStageType.collectEasterEggsToUpgrade) {
		}
		return null;
	}

	/**
	 * Winning when there is no current stage, or when the current stage or
	 * any earlier one is a completed win task.
	 */
	@Override
	public boolean isWinning() {
		// Example: with stages A (win task, completed) and B (current), the walk checks B, which
		// is not completed, then A, and returns true.
		EasterStage s = stage;
		if (s == null) {
			return true;
		}
		while (s != null) {
			if (s.stageInfo.winTask && s.isCompleted()) {
				return true;
			}
			s = stages.findPrev(s);
		}
		return false;
	}

	/**
	 * Grants the reward created in passivate, then marks the event finished and drops the stages,
	 * so getCurrentStageIndex returns -1 afterwards.
	 */
	public void claimFinalReward() {
		consumeReward(reward);

        eventState.set(ZooEventState.finished);
		fireEvent(ZooEventType.easterFinished, this);

		reward = null;
		stage = null;
        stages.clear();

		save();
	}

	/**
	 * Saves the flag before firing easterStageActivated, so listeners see a persisted state.
	 */
	public void onStageIntroFinish() {
		stageIntroPassed = true;
		save();
		fireEvent(ZooEventType.easterStageActivated, this);
		checkStageFulfill();
	}

	void checkStageFulfill() {
		if (stage != null) {
			EasterStageType type = stage.stageInfo.type;
		}
	}

	/**
	 * Any earlier pending check is cancelled first, so repeated calls within a tick collapse into
	 * one run. The task clears its own reference before running.
	 */
	public void scheduleCheckSubsequentStageFulfill() {
		checkSubsequentStageFulfill = Task.cancelSafe(checkSubsequentStageFulfill);

		checkSubsequentStageFulfill = zoo.timeTaskManager.addAfter(new Runnable() {

			@Override
			public void run() {
				checkSubsequentStageFulfill = null;
				if (stage != null) {
					checkStageFulfill();
				}
			}
		}, 1);
	}

	/**
	 * In a visited zoo, the event counts as fulfilled once active and its task is no longer
	 * pending.
	 */
	public boolean isVisitedFulfilled() {
		return isActive() && !task.isPending();
	}

	/**
	 * Uses the finish path, which only shows the final dialog and leaves full passivation to
	 * onEventFinishConfirm.
	 */
	public void passivateAfterVisiting() {
		passivate(true);
	}

	public boolean isSectionSelected(EasterScreenViewType section) {
		return selectedView.isNotNull() && selectedView.is(section);
	}

	/**
	 * Ignored in exchange-only mode, so the view stays on whatever show() selected.
	 */
	public void selectSection(EasterScreenViewType section) {
		if (isExchangeModeOnly()) {
			return;
		}

		selectedView.set(section);
	}

	/**
	 * Do not show 'Easter Tables' section
     */
	public boolean isExchangeModeOnly() {
		// Active with no current stage means every stage was passed, so only the exchange remains.
		return isActive() && stage == null;
	}

	@Override
	public EasterInfo getScheduledEventInfo() {
		return easterInfo;
	}

	@Override
	public ZooEventId getEventId() {
		return ZooEventId.easter2;
	}

	@Override
	public int getCurrentStageIndex() {
		return stage == null ? -1 : stage.stageIndex;
	}

	@Override
	public BaseReward getStageReward() {
		// Assumes a current stage and dereferences it without a null check.
		return stage.reward;
	}

    /**
     * Scans the constants from last to first and returns the first whose minSize is at most the
     * bought-sector count. For example, with minSizes 0, 5 and 10 and 7 sectors bought, it returns
     * the middle one. It returns null if none match.
     */
    public EasterZooSize getZooSize() {
		int boughtSectors = zoo.sectors.getNumBoughtSectors();
        EasterZooSize[] values = EasterZooSize.values();
        for (int i = values.length - 1; i >= 0; i--) {
            EasterZooSize zooSize = values[i];
            if (boughtSectors >= zooSize.minSize) {
                return zooSize;
            }
        }
        return null;
    }

	/**
	 * Skipped for temporal and visited zoos without marking it shown. Otherwise it is marked shown
	 * and saved even when too little time is left. The threshold is in hours, so 24 requires more
	 * than 86400 seconds left.
	 */
	public void showScheduledDialog() {
		if (!zoo.temporal && !zoo.isVisiting()){
			if(!scheduledDialogShown) {
				scheduledDialogShown = true;
				if (task.getTimeLeftSec() > easterInfo.scheduledDialogIgnorerTimeLeft * 60 * 60) {
					dialog.showScheduledDialog(true);
				}
				save();
			}
		}
	}

	/**
	 * The event counts as timed out as soon as its task is no longer scheduled.
	 */
	public boolean isEventTimeout() {
		return !task.isScheduled();
	}

    /**
     * The token price is charged before the hint is started. Nothing happens while easterEggs is
     * null.
     */
    public void purchaseEasterEggsHint() {
        if(easterEggs != null) {
            easterEggsHintPrice.sub(ExpenseType.easterPurchaseEggsHint, this);
			easterEggs.purchaseEggsHint();
        }
    }
	/**
	 * Uses one owned HINT resource instead of tokens and then starts the same hint as a purchase.
	 */
	public void useEasterEggsExistingHint() {
		if(easterEggs != null) {
			easterEggsExistingHintUsePrice.sub(ExpenseType.easterUseExistingEggsHint, this);
			easterEggs.purchaseEggsHint();
		}
	}
    public Building getBuilding(){
        return zoo.buildings.findBuilding(BuildingType.EASTER_TABLE);
    }

    public void prepareCollectAmazing() {
    	fireEvent(ZooEventType.beforeCollectEasterAmazin, this);
    }

    /**
     * readyToCollectAmazing is cleared first. The species is stored only when the fragments were
     * actually subtracted and the zoo holds at most 2 of it. Fragment holders are refreshed in all
     * cases.
     */
    public void purchaseAmazing() {
        easterProfit.readyToCollectAmazing.setBoolean(false);
        if(amazingPrice.sub(ExpenseType.easterPurchaseAmazing, this)) { //first sub then store
            boolean doStore = zoo.stats.getSpeciesStats(easterEggAmazing).getSpeciesCount() <= 2;
            if(doStore)
                zoo.warehouse.storeSpecies(easterEggAmazing, true);
        }

        easterProfit.setupEggsFragmentHolders();
    }

    public boolean isExchangeMode() {
        return stage != null && stage.stageInfo.type == EasterStageType.collectEasterEggsToExchange;
    }

    /**
     * Requires the event to be active and either the species shop or the decoration shop to be
     * available. Both checks need the table controller.
     */
    public boolean isTableActive() {
        boolean productShopActive = easterTable != null && easterProfit.isAbleToPurchaseSpecies();
        boolean decorationShopActive = easterTable != null && easterTable.isDecorationShopAvailable.isTrue();
        return isActive() && (productShopActive || decorationShopActive);
    }

    /**
     * Starts the event only when it is inactive and no table exists. The timeout is the configured
     * seconds converted to milliseconds and ends that long after now. If inactive but a table
     * exists, nothing happens; if already active, the screen simply opens.
     */
    public void activateOnSectorPurchaseEvent() {
        if(!isActive()) {
            if(!isTableExists()){

                activate(null, false, true);
                long spentTime = TimeHelper.secToMs(humptyDumptyInfo.onHumptyDumptySectorPurchaseEventTime);
                scheduleTimeout(spentTime, systime() + spentTime);
                save();

                show();
            }
        } else {
            show();
        }
    }

    /**
     * Removes every Humpty Dumpty unit found among the event's components.
     */
    public void removeHumptyDumpty() {
        Iterable<HumptyDumpty> humptyDumptyes = getComponents(HumptyDumpty.class);
        for(HumptyDumpty hd : humptyDumptyes){
            hd.getUnit().remove();
        }
    }

    /**
     * The component and its sit state are set before unit.add, so the unit enters the zoo fully
     * configured.
     */
    public Unit createHumptyDumpty(float x, float y) {
        Unit unit = zoo.createUnit(humptyDumptyInfo, x, y);

        HumptyDumpty humptyDumpty = unit.addComponent(HumptyDumpty.class);
        humptyDumpty.info = humptyDumptyInfo;
        humptyDumpty.state.set(HumptyDumptyState.sit);
        unit.add();

        return unit;
    }


    /**
     * Looks Humpty Dumpty up through the model's unit manager, not through this event's components
     * as removeHumptyDumpty does.
     */
    public HumptyDumpty findHumptyDumpty(){
        return LangHelper.findFirst((model.unitManager.getComponents(HumptyDumpty.class)));
    }


    /**
     * Reads the active flag through zoo.easter rather than this instance.
     */
    public boolean tableExistsOrEventActive() {
        if(zoo.easter.isActive()){
            return true;
        }
        if(isTableExists()){
            return true;
        }
        return false;
    }

    /**
     * A table counts as existing when it is placed in the zoo or held in a warehouse slot.
     */
    public boolean isTableExists() {
        if(zoo.easter.getBuilding() != null){
            return true;
        }
        WarehouseSlot warehouseSlot = zoo.warehouse.findBuildingSlot(easterInfo.easterTableBuildingId);
        return warehouseSlot != null;
    }

    /**
     * A placed table is fulfilled when all its parts are active. A stored table is fulfilled when
     * its active part count equals the table's part count; for example, 5 of 5 gives true and 4 of
     * 5 gives false. No table gives false.
     */
    public boolean isTableFulfilled() {
        Building building = getBuilding();
        if (building != null) {
            return building.get(CompositeBuilding.class).isAllPartsActive();
        }

        WarehouseSlot warehouseSlot = zoo.warehouse.findBuildingSlot(easterInfo.easterTableBuildingId);
        return warehouseSlot != null && warehouseSlot.getCompositeBuildingActivePartCount() == zoo.buildingApi.getBuildingParts(findEasterTableInfo()).size();
	}

	/**
	 * Checks the placed table first, then the warehouse slot's active parts. It returns false when
	 * the table is neither placed nor stored.
	 */
	public boolean isTablePartActive(BuildingPartInfo buildingPart) {
		Building building = getBuilding();
		if (building != null) {
			return building.get(CompositeBuilding.class).isActive(buildingPart);
		}

		WarehouseSlot warehouseSlot = zoo.warehouse.findBuildingSlot(easterInfo.easterTableBuildingId);
		if (warehouseSlot != null) {
			return warehouseSlot.createCompositeBuildingActiveParts().contains(buildingPart, true);
		}
		return false;
	}

	/**
	 * The arc is removed later on the zoo's working thread. It is looked up again inside the task
	 * because it may already be gone by the time the task runs.
	 */
	public void removeArc() {
        Statik arc = zoo.statiks.find(humptyDumptyInfo.obstacleHumptyDumpty);
        if (arc != null) {
            zoo.runInWorkingThreadOrNextTime(new Runnable() {
                @Override
                public void run() {
                    Statik arc = zoo.statiks.find(humptyDumptyInfo.obstacleHumptyDumpty);
                    if (arc != null) {
                        zoo.statiks.remove(arc);
                    }
                }
            });
        }
    }
	@Override
	public byte getVersion() {
        // Version of the saved layout that _save writes.
        return 1;
	}
	@Override
	public String getHttpPath() {
		// Path under which processRequest and processResponse serve the debug page.
		return "/zoo-easter";
	}
}
