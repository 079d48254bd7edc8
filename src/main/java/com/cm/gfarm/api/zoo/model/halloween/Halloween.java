/*
 * Runs the Halloween zoo event as a chain of stages read from info sets. It tracks the current
 * stage, whether its intro has been shown and whether it is completed, and grants one reward per
 * stage when that reward is claimed. Work is split among four adapters (pumpkin, monsters,
 * scarecrow, dialog), which are bound when the event activates. They are saved and loaded in that
 * order and receive zoo events while the event is active. Claiming the last stage's reward
 * passivates the event, and isWinning then decides the final outcome. An HTTP handler and HTML
 * table expose the state and its commands for debugging.
 */
package com.cm.gfarm.api.zoo.model.halloween;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractZooEvent;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventState;
import com.cm.gfarm.api.zoo.model.events.common.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.halloween.info.HalloweenInfo;
import com.cm.gfarm.api.zoo.model.halloween.info.HalloweenMonsterSummonInfo;
import com.cm.gfarm.api.zoo.model.halloween.info.HalloweenStageInfo;
import com.cm.gfarm.api.zoo.model.halloween.info.ScheduledEventInfo;
import com.cm.gfarm.api.zoo.model.halloween.monsters.HalloweenMonster;
import com.cm.gfarm.api.zoo.model.halloween.monsters.HalloweenMonsters;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.socialization.AvatarInfo;

import java.util.Date;
import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.util.actor.TextBubble;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Halloween extends AbstractZooEvent {
	
	@Info("halloweenStages")
	public InfoSet<HalloweenStageInfo> stages;

	@Info("monstersSummon")
	public InfoSet<HalloweenMonsterSummonInfo> summonInfos;
	
	@Info
	public HalloweenInfo halloweenInfo;
	
	public final Holder<HalloweenViewMode> viewMode = LangHelper.holder(HalloweenViewMode.party);

	@Info("halloweenDialogs")
	public InfoSet<GenericDialogInfo> dialogs;	
	
	public HalloweenDialog dialog;
	
	/**
	 * Current stage; null before activation and after the reward of the last stage is claimed.
	 */
	public HalloweenStageInfo stage;
	
	/**
	 * Boolean status of intro animation for current 
	 * stage.
	 */
	public boolean stageIntroPassed;
	
	/**
	 * Set by fulfillStage and cleared by claimStageReward, so a reward can be claimed once per
	 * stage.
	 */
	public boolean stageCompleted;
	
	/**
	 * Order of addition fixes the order of adapter records in the save, so reordering breaks
	 * existing saves.
	 */
	final Array<HalloweenAdapter> adapters = LangHelper.array();
	
	/**
	 * Zero-based index of the stage, or -1 when there is none; unlike getCurrentStageIndex, which
	 * is one-based.
	 */
	public final MIntHolder currentStageIndex = new MIntHolder();

	public final TextBubble messageBubble = new TextBubble();

	
	public PumpkinController pumpkin;
	
	public ScarecrowController scarecrow;
	
	public HalloweenMonsters monsters;
	
	/**
	 * One reward for every stage, built on activation; shopItems holds the subset that isBuyable
	 * reports.
	 */
	public final RegistryMap<HalloweenReward, String> rewards = LangHelper.registryMap();
	
    public final RegistryMap<HalloweenReward, String> shopItems = LangHelper.registryMap();
	
    public final MBooleanHolder attention = LangHelper.booleanHolder(true);

	@Override
	public void init() {
		super.init();
		this.disabled = true;
		if (ZooPlatform.isCn()) {
    		this.disabled = true;
    	}
		// The bubble text is computed lazily from whatever stage is current when the bubble asks
		// for it, and is null when no stage is set.
		currentStageIndex.setInt(-1);
		messageBubble.textFactory = new Callable.CRP() {
			@Override
			public Object call(Object param) {
				String result = null;
				if(stage != null) {
					result = stage.getComponentMessage(stage.id, "text");
				}
				return result;
			}
		};
	}
	
	@Override
	public void clear() {
		super.clear();

		stage = null;
		currentStageIndex.setInt(-1);
		stageCompleted = false;
		for (HalloweenAdapter e : adapters) {
			e.destroy();
		}
		adapters.clear();

		pumpkin = null;
		scarecrow = null;
		monsters = null;
		dialog = null;

		rewards.clear();
        shopItems.clear();
		
		// Any pending delayed stage check is cancelled so it cannot run against a cleared event.
		checkSubsequentStageFulfill = TimeTask.cancelSafe(checkSubsequentStageFulfill);
	}
	
	private TimeTask checkSubsequentStageFulfill;
	
	@Override
	protected void activate(DataIO io) {
        // Read order must match _save: stage id hash, intro flag, completed flag, attention, then
        // one versioned record per adapter.
        if (io != null) {
			// loading from save
    		stage = io.readIdHashSafe(stages);
    		currentStageIndex.setInt(stage == null ? -1 : stages.indexOf(stage));
    		stageIntroPassed = io.readBoolean();
    		stageCompleted = io.readBoolean();
            io.readHolder(attention);
        }
        else {
        	currentStageIndex.setInt(-1);
        	stageIntroPassed = false;
        	stageCompleted = false;
            attention.setTrue();
        }
		
		// Adapters must not be bound twice; clear or passivate empties the list first.
		validate(adapters.size == 0);		
		pumpkin = addAdapter(PumpkinController.class);
		monsters = addAdapter(HalloweenMonsters.class);
		scarecrow = addAdapter(ScarecrowController.class);
		dialog = addAdapter(HalloweenDialog.class);

        // A loaded event restores each adapter from its record, while a fresh one activates the
        // adapters and starts at the first stage.
        if (io != null) {
			for (HalloweenAdapter e : adapters) {
	        	io.loadVersioned(e);
			}
        } else {
            for (HalloweenAdapter e : adapters) {
                e.activate();
            }
            fireEvent(ZooEventType.halloweenActivated, this);

            stage = stages.getByIndex(0);
            // With showDialog false, no intro dialog is shown, so stageIntroPassed stays false and
            // no stage-activated event is fired here.
            activateStage(stage, false);
            save();
        }
        
        for (HalloweenStageInfo e : stages) {
        	HalloweenReward reward = new HalloweenReward();
        	reward.halloween = this;
        	reward.stageInfo = e;
        	reward.decoration = zoo.buildingApi.buildings.findById(e.decoration);
        	reward.avatar = zoo.zooApi.avatars.findById(e.avatar);
        	reward.building = zoo.buildingApi.buildings.findById(e.building);
        	reward.habitat = zoo.zooApi.skinInfoSet.findById(e.habitat);
        	reward.species = zoo.speciesApi.findSpeciesInfo(e.species);
        	
        	// An avatar the player already owns is dropped from the reward, so it is neither
        	// granted nor sold again.
        	if (zoo.player != null && reward.avatar != null) {
        		if (zoo.player.socialization.avatar.isPurchased(reward.avatar)) {
        			reward.avatar = null;
        		}
        	}        	
        	
        	// Only the resource type is recorded here; claimStageReward takes the amount from the
        	// stage info itself.
        	if (e.resourceType != null) {
        		ResourceInfo ri = new ResourceInfo();
        		reward.resource = ri;
        		ri.resourceType = e.resourceType;
        	}
        	
        	rewards.add(reward);

            if (reward.isBuyable()) {
                shopItems.add(reward);
            }
        }        
	}

	<T extends HalloweenAdapter> T addAdapter(Class<T> type) {
		T e = getBean(type);
		e.bind(this);
		adapters.add(e);
		return e;
	}

	@Override
	protected void passivate(boolean timeout) {
		// The demon is auto-collected before the result is computed and before the adapters are
		// shut down.
		monsters.autoCollectDemonMonster();
		boolean winning = isWinning();
		
		for (HalloweenAdapter e : adapters) {
			e.passivate();
		}
		// After this, the save below writes only the event fields and no adapter records.
		adapters.clear();
		
		eventState.set(winning ? ZooEventState.winning : ZooEventState.finished);
		fireEvent(winning ? ZooEventType.halloweenShowFinalSuccess : ZooEventType.halloweenShowFinalFailure, this);
		
		save();		
	}
	
	@Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
	    super.onZooEvent(event, type);
	    if (isActive()) {
			// Adapters receive zoo events only while the event is active, in the order they were
			// added.
			for (int i = 0, n = adapters.size; i < n; i++) {
				HalloweenAdapter e = adapters.get(i);
				e.onZooEvent(event, type);
			}
	    }
    }

	@Override
	protected void _save(DataIO io) {
		io.writeIdHash(stage);
		io.writeBoolean(stageIntroPassed);
		io.writeBoolean(stageCompleted);
        io.writeHolder(attention);
        
		for (HalloweenAdapter e : adapters) {
        	io.saveVersioned(e);
		}
	}
	
	@Override
	public String getHttpPath() {
		return "/zoo-halloween";
	}

	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
		
		// Debug commands; activateStage jumps straight to the stage with the given id and shows
		// its dialog.
		String cmd = request.getParameter("cmd");
		if ("createMonster".equals(cmd)) {
			createMonster();
		} else if ("allocateScarecrow".equals(cmd)) {
			scarecrow.allocate();
		} else if ("showStageReward".equals(cmd)) {
			fireEvent(ZooEventType.halloweenShowStageReward, this);
		} else if ("fulfillStage".equals(cmd)) {
			fulfillStage();
		} else if("spawndemon".equals(cmd)) {
			monsters.generateDemonMonster();
		} else if("activateStage".equals(cmd)) {
			String id = request.getParameter("id");
			HalloweenStageInfo st = stages.getById(id);
			activateStage(st, true);
		}		
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		super.processResponse(response, html);
		
		html.commandsForm("allocateScarecrow", "createMonster", "fulfillStage", "showStageReward", "spawndemon");
		html.propertyTable(
			"stage", stage,
			"stageIntroPassed", stageIntroPassed,
			"stageCompleted", stageCompleted, 
			"attention", attention, 
			"currentStageIndex", currentStageIndex,
			
			"demon Unlocked", !isMonsterClosed(),
			"demon unlock stage", halloweenInfo.demonUnlockStage,
			"demonCaught today", monsters != null ? monsters.isDemonCaught : "NaN",
			"demon not summoned", isMonsterUnsummoned(),
			"demon in zoo", monsters != null ? isMonsterInZoo() : "NaN",
            "startTime", new Date(getStartTime()),
            "systime", new Date(systime()),
            
            "isMonsterClosed", isMonsterClosed(),
            "isMonsterCaught", isMonsterCaught(),
            "isMonsterInZoo", isMonsterInZoo(),
            "isMonsterUnsummoned", isMonsterUnsummoned()
            
		);
		
		html.tableHeader("#", "stage", "decoration", "avatar", "resource", "building", "species", "habitat", "buyable", "action");
		for (HalloweenReward e : rewards) {
			html
				.tr().tdRowNum()
				.td(e.stageInfo.id)				
				.td(e.decoration == null ? null : e.decoration.id)
				.td(e.avatar == null ? null : e.avatar.id)
				.td(e.resource == null ? null : e.resource.resourceType)
				.td(e.building == null ? null : e.building.id)
				.td(e.species == null ? null : e.species.id)
				.td(e.habitat == null ? null : e.habitat.id)
				.td(e.isBuyable())
				
				.td()
					.form()
						.inputHidden("id", e.getId())
						.cmd("activateStage")
					.endForm()
				.endTd()
				
				.endTr();
		}
		html.endTable();						
	}
	
	void createMonster() {
		monsters.createMonster(monsters.getRandomMonsterInfo(), monsters.getRandomPosition());
	}

    public BuildingInfo findScarecrowInfo() {
        return zoo.buildingApi.buildings.getById(halloweenInfo.scarecrowBuildingId);
    }

	/**
	 * @return placed building component
	 */
    public Building findScarecrow() {
        BuildingInfo buildingInfo = findScarecrowInfo();
        return zoo.buildings.findBuilding(buildingInfo.id);
    }
	
	public ScriptBatch getGoto() {
		ScriptBatch gt = null;
		if (stage != null) {
			// For a monster stage this returns the monsters' goto; for a scarecrow stage it starts
			// placement instead and returns null.
			switch(stage.type) {
			case collectMonsters:
				gt = monsters.getGoto();
				break;
			case allocateScarecrow:
				Building building = findScarecrowBuilding();
				assert building == null : "Should not have place scarecrow task with placed scarecrow";
				// A scarecrow already in the warehouse is placed in preference to a new one.
				WarehouseSlot slot = findScarecrowBuildingSlot();
				if (slot != null) {
					// place the stored building on the map
					slot.allocate();
				} else {
					// allow to place the new one
					scarecrow.allocate();
				}
				
				break;	
			}
		}
		return gt;
	}
	
	private Building findScarecrowBuilding() {
		// Looks the scarecrow up as a unit on the map, so a copy stored in the warehouse is not
		// found here.
		Unit scarecrowUnit = unitManager.findUnit(halloweenInfo.scarecrowBuildingId);
		return scarecrowUnit != null ? scarecrowUnit.get(Building.class) : null;
	}
	
	private WarehouseSlot findScarecrowBuildingSlot() {
		return zoo.warehouse.findBuildingSlot(halloweenInfo.scarecrowBuildingId);
	}

	
	
	/**
	 * Shows event interface.
	 */
	public void show() {
		if (isActive()) {
	        // The attention flag is cleared and saved only on the first show after it was set.
	        if (attention.getBoolean()) {
	            attention.setFalse();
	            save();
	        }
	        
	        fireEvent(ZooEventType.halloweenShow, this);
		}
	}

    public void showHelp() {
        fireEvent(ZooEventType.halloweenShowHelp, this);
    }
	
	public void fulfillStage() {
		assert stage != null;
		stageCompleted = true;
		save();
		fireEvent(ZooEventType.halloweenShowStageReward, this);
	}
	
	/**
	 * Requires a current stage that fulfillStage has marked completed.
	 */
	public void claimStageReward() {
		validate(stage != null);
		validate(stageCompleted);
		fireEvent(ZooEventType.halloweenStageClaimReward, this);
		HalloweenReward reward = getCurrentStageReward();
		
		// Only one reward kind is granted, in this priority: avatar, decoration, resource,
		// building, species, habitat.
		if (reward.avatar != null) {
			zoo.addAvatar(reward.avatar);
		} else if (reward.decoration != null) {
			zoo.warehouse.storeBuilding(reward.decoration);
		} else if(stage.resourceType != null) {
			zoo.metrics.addResource(IncomeType.halloweenStageReward, this, stage.resourceType, stage.resourceAmount);
		} else if(reward.building != null) {
			zoo.warehouse.storeBuilding(reward.building);
		} else if(reward.species != null) {
			zoo.warehouse.storeSpecies(reward.species, true);
		} else if(reward.habitat != null) {
			zoo.buildingSkins.buyBuildingSkin(reward.habitat);
		}
		
		stageCompleted = false;
		// try to activate next stage if exists
		List<HalloweenStageInfo> list = stages.getList();
		int nextIndex = list.indexOf(stage) + 1;

		// The monsters adapter is told about the stage just finished, before stage moves on.
		if(stage.type == HalloweenStageType.collectMonsters)
			monsters.stageRewardClaimed(stage);

		// Example: with three stages, claiming at index 2 gives nextIndex 3, so stage becomes null
		// and the event passivates.
		stage = list.size() > nextIndex ? list.get(nextIndex) : null;
		if(stage == null) {
			//activated last stage. end the event
			passivate(false);
		} else {
			activateStage(stage, true);
		}
		save();
	}

	void activateStage(HalloweenStageInfo s, boolean showDialog) {
		stage = s;
		currentStageIndex.setInt(stages.indexOf(s));
		stageIntroPassed = false;
		// If the dialog does not show, the intro counts as passed at once; otherwise
		// onStageIntroFinish completes it later.
		if (showDialog && !dialog.show(false)) {
			stageIntroPassed = true;
			fireEvent(ZooEventType.halloweenStageActivated, this);
		}		
		save();
	}


	
	/**
	 * Each part of the reward is charged and granted separately and only when its charge succeeds.
	 * Decorations and avatars are priced through their own info, while species and habitats cost
	 * TOKEN at the reward's price.
	 */
	public void purchaseReward(HalloweenReward reward) {
	    BuildingInfo decoration = reward.decoration;
		if (decoration != null) {
	        if (resources.sub(ExpenseType.halloweenPurchaseDecoration, reward, decoration)) {
	            zoo.warehouse.storeBuilding(decoration);
	        }
		}
		
	    AvatarInfo avatar = reward.avatar;
	    if (avatar != null) {
	        if (resources.sub(ExpenseType.halloweenPurchaseAvatar, reward, avatar)) {
	            zoo.addAvatar(avatar);
	        }
	    }

        SpeciesInfo species = reward.species;
        if (species != null) {
            if (resources.sub(ExpenseType.halloweenPurchaseSpecies, reward, ResourceType.TOKEN, reward.getPrice())) {
                zoo.warehouse.storeSpecies(species, true);
            }
        }

        BuildingSkinInfo habitat = reward.habitat;
        if (habitat != null) {
            if (resources.sub(ExpenseType.halloweenPurchaseHabitat, reward, ResourceType.TOKEN, reward.getPrice())) {
                zoo.buildingSkins.buyBuildingSkin(habitat);
            }
        }
	}
	
	public boolean isStageCompleted(HalloweenStageInfo stageInfo) {
		int index = stages.indexOf(stageInfo);
		int currentIndex = stages.indexOf(stage);
		// Stages before the current one are completed, later ones are not, and the current one
		// follows stageCompleted; e.g. current index 2, asking about index 1 gives true.
		return index > currentIndex ? false : (index < currentIndex ? true : stageCompleted);
	}

	public ProgressFloat getStageProgress() {
		// Progress exists only for monster-collecting stages; otherwise this returns null.
		return this.stage != null && this.stage.type == HalloweenStageType.collectMonsters ? this.monsters.progress : null;
	}

	public HalloweenReward getCurrentStageReward() {
		return rewards.getByKey(stage.id);
	}

	public boolean isMonstersStage() {
		return stage != null && stage.type == HalloweenStageType.collectMonsters;
	}

	@Override
	public boolean isWinning() {
		// Stages are scanned in order: reaching a winTask stage before the current one means
		// winning. Example: stages A, B(winTask), C with current C gives true; with current B it
		// gives false. No current stage, as after the last claim, also counts as winning.
		boolean result = true;
		if(stage != null) {
			for(int i = 0; i < stages.size(); i++) {
				HalloweenStageInfo hsi = stages.getByIndex(i);
				if(hsi == stage)
					return false;
				if(hsi.winTask)
					return result;
			}
			result = false;
		}
		return result;
	}
	
	public void claimFinalReward() {
		boolean win = isWinning();
		// The XP amount depends on success or failure, and the cartoon event fires only on a win.
		addXp(isWinning() ? halloweenInfo.finalRewardXpSuccess : halloweenInfo.finalRewardXpFailure);
		eventState.set(ZooEventState.finished);
		fireEvent(ZooEventType.halloweenFinished, this);
		
		if(win) {
			fireEvent(ZooEventType.halloweenShowCartoon, this);
		}
		save();
	}

	public void onStageIntroFinish() {
		stageIntroPassed = true;
		save();
		fireEvent(ZooEventType.halloweenStageActivated, this);
		// A monster stage may already be fulfilled once its intro ends, so it is checked right
		// away.
		checkStageFulfill();
	}

	private void checkStageFulfill() {
		if(stage != null && stage.type == HalloweenStageType.collectMonsters)
			monsters.checkStageFulfilled();
	}

	/**
	 * Only one delayed check is pending at a time; a new call cancels the previous one. The task
	 * clears its field and checks the stage only if a stage is still set.
	 */
	public void scheduleCheckSubsequentStageFulfill() {
		if(checkSubsequentStageFulfill != null) {
			checkSubsequentStageFulfill.cancel();
			checkSubsequentStageFulfill = null;
		}
		checkSubsequentStageFulfill = zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				if(stage != null) {
					checkSubsequentStageFulfill = null;
					checkStageFulfill();
				}
			}
		}, 1f);
	}

	public String getDialogOption() {
		String result = "";
		boolean anchestor = stage != null && stage.type == HalloweenStageType.allocateScarecrow;
		if(anchestor) {
			// "c" means the scarecrow is placed on the map, "b" that it sits in the warehouse, and
			// "a" that it is absent; stages other than the scarecrow stage get an empty string.
			return findScarecrowBuilding() != null ? "c" : findScarecrowBuildingSlot() != null ? "b" : "a";
		}
		return result;
	}

	void setViewMode(HalloweenViewMode mode) {
		log.debugMethod("mode", mode);
		HalloweenViewMode prev = viewMode.get();
		// The holder is set only on a real change, so listeners are not notified for a repeated
		// mode.
		if(prev != mode) {
			viewMode.set(mode);
		}
	}
	
	public void showShop() {
		setViewMode(HalloweenViewMode.shop);
	}
	
	public void showParty() {
		setViewMode(HalloweenViewMode.party);
	}

	public void allocateScarecrow() {
		Building b = findScarecrowBuilding();
        assert b == null : "Should not have place scarecrow task with placed scarecrow";
        WarehouseSlot slot = findScarecrowBuildingSlot();
        if (slot != null) {
            slot.allocate();
        } else {
            scarecrow.allocate();
        }
	}
	
	public int getMonsterSummonPrice() {
		HalloweenMonsterSummonInfo currentSummonInfo = getCurrentStageSummonInfo();
		// Throws if no summon info applies to the current stage, because the lookup then returns
		// null.
		return currentSummonInfo.monsterSummonPrice.get();
	}
	
	public int getMonsterSummonNumber() {
		HalloweenMonsterSummonInfo currentSummonInfo = getCurrentStageSummonInfo();
		return currentSummonInfo.monsterSummonSize.get();
	}

	private HalloweenMonsterSummonInfo getCurrentStageSummonInfo() {
		List<HalloweenStageInfo> list = stages.getList();
		int currentStageIndex = list.indexOf(stage);

		HalloweenMonsterSummonInfo currentSummonInfo = null;
		// Scans from the last entry backwards and takes the first whose halloweenStage does not
		// exceed the current index. With thresholds 0, 3, 6 and index 4, this picks the entry for
		// 3.
		for (int i = summonInfos.size() - 1; i >= 0; i--) {
			currentSummonInfo = summonInfos.getList().get(i);
			if(currentStageIndex >= currentSummonInfo.halloweenStage)
				return currentSummonInfo;
		}

		assert false : "summon monsters info missing for current stage: " + stage.id + " index: " + currentStageIndex;
		return null;
	}

	public boolean checkEventSpecialCondition() {
		// Requires a current stage; the scarecrow stage is fulfilled as soon as the scarecrow is
		// placed on the map.
		if (stage.type == HalloweenStageType.allocateScarecrow) {
			if (findScarecrowBuilding() != null) {
				fulfillStage();
				return true;
			}
		} 
		return false;
	}

	public boolean isMonsterClosed() {
		// demonUnlockStage is one-based against the zero-based index: with a value of 3, the demon
		// stays closed for indices 0 and 1.
		return currentStageIndex.getInt() < halloweenInfo.demonUnlockStage - 1;
	}

	public boolean isMonsterCaught() {
		return !isMonsterClosed() && monsters.isDemonCaught;
	}

	public boolean isMonsterInZoo() {
		// The demon counts as in the zoo once it is unlocked and not caught, and either the
		// friends management limit has been reached or it was created through debug.
		return !isMonsterClosed() && (zoo.friendsManagement.isManagementFulfillLimitReached() || monsters.isDemonDebugCreated) && !monsters.isDemonCaught;
	}

	public boolean isMonsterUnsummoned() {
		return !isMonsterClosed() && !zoo.friendsManagement.isManagementFulfillLimitReached();
	}

	public boolean isHalloweenDaemon(SpeciesInfo speciesInfo) {
		return halloweenInfo.demonAmazingSpecieId.equals(speciesInfo.getId());
	}
	
	public boolean isHalloweenDaemon(HalloweenMonster halloweenMonster) {
		return halloweenInfo.demonMonsterId.equals(halloweenMonster.info.getId());
	}

	@Override
	public ScheduledEventInfo getScheduledEventInfo() {
		return halloweenInfo;
	}

	@Override
	public ZooEventId getEventId() {
		return ZooEventId.halloween2;
	}

	@Override
	public int getCurrentStageIndex() {
		// One-based for callers, e.g. the first stage gives 1; -1 when there is no stage.
		return this.stage == null ? -1 : this.stages.indexOf(this.stage) + 1;
	}

	@Override
	public BaseReward getStageReward() {
		return getCurrentStageReward();
	}

}
