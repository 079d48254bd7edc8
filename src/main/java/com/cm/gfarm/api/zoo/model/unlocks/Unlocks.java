/*
 * Shows zoo feature-unlock announcement dialogs one at a time. On start it builds an Unlock for
 * each UnlockInfo whose type is not yet in the saved unlocked list, linking it to a feature lock
 * or a building from other zoo subsystems. The activate() scan opens the dialog for the first
 * pending unlock, in iteration order, whose lock or building is open. That scan runs on start, on
 * lock changes and on several zoo events, and a level-float threshold can also trigger a single
 * unlock. When the active dialog hides, passivate records the type as unlocked and removes the
 * unlock from the locked registry. onDialogShow points the view at the related object, and an HTTP
 * debug page lists and drives both sets.
 */
package com.cm.gfarm.api.zoo.model.unlocks;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfoFilter;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.LightweightBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.impl.BuildingFilter;
import com.cm.gfarm.api.zoo.model.common.AbstractLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogBubbleType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogData;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.LightenScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Filter;
import lorvario.util.lang.Func;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MFloat;
import lorvario.util.math.PointFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * afterStart registers this class as a listener on the zoo's unlocked-level float, so afterSet
 * below runs on each change of that value until beforeClear removes it.
 */
public class Unlocks extends ZooAdapter implements HolderListener<MFloat> {

	/**
	 * Pending unlocks, keyed by UnlockType: processRequest looks them up with findByKey(type).
	 */
	@Autowired
	public PooledRegistryMap<Unlock, UnlockType> locked;
	
	@Info
	public InfoSet<UnlockInfo> unlocks;
	
	/**
	 * Types whose dialog has already been passed. This is the only state written by save and read
	 * by load.
	 */
	final Array<UnlockType> unlocked = LangHelper.array();
	
	/**
	 * Holds at most one unlock with an open dialog; activate(Unlock) returns early while this is
	 * set.
	 */
	public final Holder<Unlock> active = LangHelper.holder();
	
	/**
	 * Reacts only when the new value is false.
	 */
	final HolderListener<MBoolean> lockedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// A lock turning false means the feature opened; rather than targeting one unlock,
			// this rescans every pending unlock.
			if (!newValue.value) {
				activate();
			}
		}
	};

	/**
	 * Shared, mutable filter; onDialogShow and selectAttractionForMallUnlock set its fields before
	 * use and reset it afterwards.
	 */
	final BuildingFilter buildingFilter = new BuildingFilter();
	
	@Override
	public void start() {
		super.start();
		
		// Unlocks must exist before the activate() scan, since that scan only walks the locked
		// registry.
		createUnlocks();
		activate();
	}
	
	@Override
	public void afterStart() {
		zoo.metrics.unlockedLevelFloat.addListener(this);
	}

	@Override
	public void beforeClear() {
		zoo.metrics.unlockedLevelFloat.removeListener(this);
	}
	
	void createUnlocks() {
		for (UnlockInfo info : unlocks) {
			// Types already passed, as restored by load, get no Unlock, so their dialog is never
			// shown again.
			if (isUnlocked(info.type)) {
				continue;
			}
			createUnlock(info);
		}
	}

	Unlock createUnlock(UnlockInfo info) {
		UnlockType type = info.type;
		
		Unlock unlock = locked.createElement();
		unlock.unlocks = this;
		unlock.info = info;
		// findLock and findBuilding may both return null; such an unlock is then reached only
		// through the level-float threshold in afterSet or the HTTP activate command.
		unlock.lock = findLock(type);
		unlock.building = findBuilding(type);
		
		locked.add(unlock);

		// The same listener is removed again in passivate and in clear.
		unlock.addLockListener(lockedListener, false);
		
		return unlock;
	}
	
	@Override
	public void clear() {
		super.clear();
		
		active.setNull();
		unlocked.clear();
		// Listeners are detached before removeAll so the removed unlocks no longer call back into
		// this object.
		for (Unlock unlock : locked) {
			unlock.removeLockListener(lockedListener);
		}
		locked.removeAll();
	}
	
	@Override
	public void save(DataIO io) {
		io.writeEnumArray(unlocked);
	}

	@Override
	public void load(DataIO io) {
		io.readEnumArray(UnlockType.class, unlocked);
	}

	@Override
	public String getHttpPath() {
		return getSimpleName();
	}

	@Override
	public void processRequest(HttpRequest request) {
		String cmd = request.getCmd();
		String id = request.get("id");
		// UnlockType.valueOf throws IllegalArgumentException for an id that matches no constant.
		UnlockType type = id == null ? null : UnlockType.valueOf(id);
		
		if ("activate".equals(cmd)) {
			Unlock unlock = locked.findByKey(type);
			// An unlock that is not pending is first created from its info, so validateUnlock in
			// activate finds it in the locked registry.
			activate(unlock == null ? createUnlock(unlocks.getById(id)) : unlock);
		} else if ("clearUnlocked".equals(cmd)) {
			unlocked.clear();
			// Saving straight away makes the cleared list persist, so those dialogs are shown
			// again on the next start.
			save();
		} else if ("createUnlocks".equals(cmd)) {
			createUnlocks();
		} else if ("clearLocked".equals(cmd)) {
			locked.removeAll();
		}
	}
	
	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
		writer.commandsForm("refresh", "clearUnlocked", "createUnlocks", "clearLocked");
		
		Unlock unlock = active.get();
		writer.propertyTable("active", unlock == null ? null : unlock.getId() + "\n" + unlock.info);
		
		writer.h3("unlocked");
		writer.tableHeader("#", "type", "info");
		for (UnlockType type : unlocked) {
			UnlockInfo info = unlocks.findById(type.name());
			writer.tr()
				.tdRowNum()
				.td(type)
				.td(info)
				.td()
					.form()
						.inputHidden("id", type)
						.cmd("activate")
					.endForm()
				.endTd()
			.endTr();
		}
		writer.endTable();

		writer.h3("locked");
		writer.tableHeader("#", "type", "npc", "right", "lock", "building", "actions");
		for (Unlock unlock1 : locked) {
			writer.tr()
				.tdRowNum()
				.td(unlock1.getId())
				.td(unlock1.info.npc)
				.td(unlock1.info.right)
				.td(unlock1.lock)
				.td(unlock1.building == null ? null : unlock1.building.info.id)
				.td()
					.form()
						.inputHidden("id", unlock1.getId())
						.cmd("activate")
					.endForm()
				.endTd()
			.endTr();
		}
		writer.endTable();
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		case genericDialogViewStateChanged:
			Unlock unlock = active.get();
			if (unlock != null) {
				GenericDialog payload = event.getPayload();
				// Only the dialog opened for the current unlock counts; activate passes the unlock
				// as that dialog's user object.
				if (payload.getUserObject() == unlock) {
					switch (payload.state) {
					case HIDDEN:
						passivate(unlock);
						break;
					case SHOWING:
						fireEvent(ZooEventType.unlockShowing, unlock);
						break;
					}
				}
			}
		// The dialog case above has no break, so it also reaches this activate() scan; after a
		// HIDDEN passivation, that scan can open the next pending unlock.
		case playerLevelUpClaimed:
		case statusClaimed:
		case zooOpened:
			activate();
		}
	}
	
	AbstractLock findLock(UnlockType type) {
		// Maps each feature-unlock type to the lock owned by its subsystem; any other type gets
		// null.
		switch (type) {
		case tutorial_step_unlock_oceanarium:
			return zoo.aquarium.levelLock;
		case tutorial_step_unlock_sectors:
			return zoo.sectors.levelLock;
		case tutorial_step_unlock_babies:
			return zoo.habitats.levelRequiredToGrowBaby;
		case tutorial_step_unlock_malls:
			return zoo.malls.statusLock;
		case tutorial_step_unlock_lab:
			return zoo.lab.statusLock;
		case tutorial_step_unlock_office:
			return zoo.achievs.lock;
		case tutorial_step_unlock_vip:
			return zoo.vipGuidance.levelLock;
		case tutorial_step_unlock_statuses:
			return zoo.status.levelLock;
		case tutorial_step_unlock_beauty:
			return zoo.beauty.statusLock;
		case tutorial_step_remove_questgiver:
			return zoo.quests.questgiverRemovalLock;
		case subscriptions_unlock:
			return zoo.subscriptions2.lock;
		}
		return null;
	}
	
	public Building findBuilding(UnlockType type) {
		// Maps building-tied unlock types to their building; the fountain is looked up by type,
		// the others come from subsystem fields.
		switch (type) {
		case tutorial_step_unlock_scubadiver:
			return zoo.scubadiver.scubaPoolBuilding;
		case tutorial_step_unlock_fountain:
			return zoo.buildings.findBuilding(BuildingType.FOUNTAIN);
		case tutorial_step_unlock_shell:
			return zoo.shell.shellBuilding;
		case tutorial_step_unlock_bus:
			return zoo.visits.busStopBuilding;
		}
		return null;
	}
	
	public boolean isUnlocked(UnlockType type) {
		// Identity comparison is enough here because the elements are enum constants.
		return unlocked.contains(type, true);
	}
	
	public void activate(final Unlock unlock) {
		log.debugMethod("unlock", unlock.getId());
		
		if (debugSettings.unlocksDisable) {
			return;
		}
		
		if (active.isNotNull()) {
			return;
		}
		
		validateUnlock(unlock);
		
		// If the unlock names an object that is not in the zoo, it is marked active and passed at
		// once, so it counts as unlocked without showing a dialog.
		if (unlock.info.objId != null && findObj(unlock.info.objId) == null) {
			active.set(unlock);
			passivate(unlock);
			return;
		}
		
		GenericDialogSetInfo info = new GenericDialogSetInfo();
		unlock.dialogSetInfo = info;
		// For example, an info with id "x" gets the dialog set id "unlock.x".
		info.id = "unlock." + unlock.info.getId();

		boolean right = unlock.info.right;
		// The dialog has a single bubble, placed on the same side as the npc actor.
		info.dialogSequence = new GenericDialogBubbleType[] {right ? GenericDialogBubbleType.right : GenericDialogBubbleType.left};
		if (right) {
			info.rightActor = unlock.info.npc;
		} else {
			info.leftActor = unlock.info.npc;
		}
		
		// Active is set before zoo.dialog.activate, so the dialog's state events already find this
		// unlock as active.
		active.set(unlock);
		
		GenericDialogData data = zoo.dialog.activate(unlock, info);
		data.disableBg = true;
		
		// The subscriptions unlock disables the next button; its dialog is passed by the script
		// built in onDialogShow once the subscriptions popup opens.
		if (unlock.getId() == UnlockType.subscriptions_unlock) {
			data.nextDisabled = true;
		}
		
		if (unlock.info.lookSteps != null) {
			data.lookActionHandler = new Runnable() {
				@Override
				public void run() {
					onLookAction(unlock);
				}
			};
		}
	}
	
	void activate() {
		// An unlock is eligible when either its building or its lock is unlocked. Once one
		// activate call sets active, every later call in the loop returns early.
		for (Unlock unlock : locked) {
			if (unlock.building != null && !unlock.building.isLocked()) {
				activate(unlock);
			}
			if (unlock.lock != null && !unlock.lock.isLocked()) {
				activate(unlock);
			}
		}
	}

	public void passivate(Unlock unlock) {
		log.debugMethod("unlock", unlock.getId());
		
		validateUnlock(unlock);
		// Only the active unlock may be passed.
		validate(active.is(unlock));

		addUnlocked(unlock.getId());
		unlock.removeLockListener(lockedListener);
		
		// Active is cleared before the event fires, so handlers of unlockPassivated see no active
		// unlock.
		active.setNull();
		
		fireEvent(ZooEventType.unlockPassivated, unlock);
		
		locked.remove(unlock);
	}
	
	public void addUnlocked(UnlockType type) {
		// Saves only when the type was newly added, so a duplicate type causes no write.
		if (LangHelper.addIfMissing(type, unlocked)) {
			save();
		}
	}
	
	void validateUnlock(Unlock unlock) {
		validate(unlock != null);
		validate(locked.contains(unlock));
	}

	/**
	 * @return desired screen position for this unlock
	 */
	public PointFloat onDialogShow(final Unlock unlock) {
		// The point is in viewport fractions on the side opposite the npc. A right-side npc gives
		// x 0.3 and y 0.6; a left-side npc gives x 0.7.
		PointFloat pf = new PointFloat(unlock.info.right ? 0.3f : 0.7f, 0.6f);
		
		BuildingType buildingType = unlock.info.buildingType;
		ZooViewComponent focusActor = unlock.info.focusActor;
		
		// Focus sources are tried in order: building type, malls unlock, focus actor, then object
		// id. Only the first one present is used.
		if (buildingType != null) {
			buildingFilter.buildingInfoFilter.buildingType = buildingType;
			go.selectBuilding(
				buildingFilter
				, pf.x
				, pf.y
				, zooViewInfo.selectedObjectPrefHeight
			);
			buildingFilter.reset();
		} else if (unlock.isMallsUnlock()) {
			selectAttractionForMallUnlock(unlock, pf);
		} else if (focusActor != null) {
			if (unlock.getId() == UnlockType.subscriptions_unlock) {
				// The script points at the actor from a 90-degree angle and blocks input except on
				// that actor. It lightens the actor, waits for the subscriptions popup, and then
				// passes the unlock's dialog.
				ScriptBatch batch = zoo.scriptParser.obtainScriptBatch();
				batch.pointerShow(focusActor).angle = 90f;
				batch.inputBlockButLastActor();
				LightenScript script = batch.lighten(focusActor, 2f);
				script.shadeUnderPopups = true;
				script.shadeOverPopups = false;
				batch.popupWaitForOpen(PopupType.SubscriptionsMainView);
				batch.run(new Runnable() {
					@Override
					public void run() {
						unlock.passivateDialog();
					}
				});
				executeScriptBatch(batch);
			} else {
				go.shadeActor(focusActor, null, 2f);
			}
		} else if (unlock.info.objId != null) {
			// Obstacles and statiks can also be found, but only buildings and lightweight
			// buildings get selected.
			AbstractEntity entity = findObj(unlock.info.objId);
			if (entity instanceof Building) {
				go.selectBuilding((Building) entity, pf.x, pf.y, zooViewInfo.selectedObjectPrefHeight);
			} else if (entity instanceof LightweightBuilding) {
				go.selectLightweightBuilding((LightweightBuilding) entity, pf.x, pf.y, zooViewInfo.selectedObjectPrefHeight);
			}
		}
		
		log.debugMethod("unlock", unlock.getId(), "result", pf);
		return pf;
	}

	void selectAttractionForMallUnlock(Unlock unlock, PointFloat pf) {
		// select some ice cream kiosk 
		BuildingInfoFilter buildingInfoFilter = buildingFilter.buildingInfoFilter;
		// This first tries ice cream kiosks among attraction buildings.
		buildingInfoFilter.id = "iceCreamKiosk";
		buildingInfoFilter.buildingType = BuildingType.ATTRACTION;
		
		Array<Building> components = getComponents(Building.class);
		Array<Building> selection = Filter.Util.apply(buildingFilter, components);
		
		// If there is no kiosk, the id filter is dropped so that any attraction matches, reusing
		// the selection array.
		if (selection.size == 0) {
			buildingInfoFilter.id = null;
			selection = Filter.Util.apply(buildingFilter, components, selection);
		}
		
		if (selection.size > 0) {
			// After sorting and reversing, index 0 is taken as the best building by upgrade level.
			selection.sort(Buildings.BUILDING_BY_UPGRADE_LEVEL_COMPARATOR);
			selection.reverse();
			Building building = selection.get(0);
			
			if (selection.size > 1) {
				// grab all buildings on level of the best one
				int level = building.getUpgradeLevel();
				// The list is cut at the first building with a lower level than the best one. For
				// example, levels 3, 3, 2, 1 become 3, 3; truncating shrinks size, which ends the
				// loop.
				for (int j = 1; j < selection.size; j++) {
					if (selection.get(j).getUpgradeLevel() < level) {
						selection.truncate(j);
					}
				}
				
				// select the closest one to viewport center
				if (selection.size > 1) {
					// Among the tied buildings, the one with the smallest squared distance to the
					// viewport center wins.
					building = Func.findMin(zoo.BUILDING_DISTANCE2_TO_VIEWPORT_CENTER, selection); 
				}
			}
			
			// The chosen building is stored on the unlock, replacing whatever findBuilding gave
			// it.
			unlock.building = building;
			
			go.selectBuilding(
				building
				, pf.x
				, pf.y
				, zooViewInfo.selectedObjectPrefHeight
			);
			buildingFilter.reset();
		} 
	}

	public void onLookAction(Unlock unlock) {
		String lookSteps = unlock.info.lookSteps;
		validate(lookSteps != null);
		go.exec(lookSteps);
	}

	public boolean hasActiveUnlocks() {
		return active.isNotNull();
	}

	@Override
	public byte getVersion() {
		return 0;
	}

	@Override
	public void beforeSet(HolderView<MFloat> holder, MFloat newValue, MFloat oldValue) {
	}

	@Override
	public void afterSet(HolderView<MFloat> holder, MFloat newValue, MFloat oldValue) {
		for (Unlock unlock : locked) {
			// A customFloatLevel below 1 means the unlock has no level threshold. With 5.5, the
			// unlock activates once the float reaches 5.5 or more, subject to the single-active
			// guard.
			if (unlock.info.customFloatLevel >= 1) {
				if (newValue.getValue() >= unlock.info.customFloatLevel) {
					activate(unlock);
				}
			}
		}
	}
	
	private AbstractEntity findObj(String objId) {
		// Buildings are searched first, then obstacles, then statiks, each by info id; the first
		// match wins, and null means the object is absent.
		Building building = zoo.buildings.findBuilding(objId);
		if (building != null) {
			return building;
		}
		
		for (int i = 0; i < zoo.obstacles.obstacles.size(); i++) {
			Obstacle obstacle = zoo.obstacles.obstacles.get(i);
			if (objId.equals(obstacle.info.id)) {
				return obstacle;
			}
		}
		
		for (int i = 0; i < zoo.statiks.statiks.size(); i++) {
			Statik statik = zoo.statiks.statiks.get(i);
			if (objId.equals(statik.info.id)) {
				return statik;
			}
		}
		
		return null;
	}
}
