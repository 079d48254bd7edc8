/*
 * Drives the island0 tutorial while bound to a Tutor. It tracks whether the marina needs help,
 * setting that flag either at once or after a system-time delay. It also decorates the unicorn box
 * building with a bubble and a tap handler, and picks a plantable obstacle for the tree tutorial.
 * Box taps go first to activated tutor steps, and if none of them consumes the tap the island is
 * loaded. The marina flag and its task are persisted through save/load and reset on unbind, and a
 * debug HTTP page shows them and accepts commands.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubble;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubbleType;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.tutorial.Tutor;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.RectFloat;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Island0TutorLogic extends BindableImpl<Tutor> implements HttpProcessor {

	@Info
	public IslandEventInfo eventInfo;

	public MBooleanHolder marinaNeedHelp = LangHelper.booleanHolder();
	
	private Obstacle treeTutorialObstacle;
	
	/**
	 * Obstacle filter that accepts an obstacle only if it has a seed to plant and a path exists
	 * from Tom's current cell to its cell. It returns false while no model is bound.
	 */
	Callable.CRP<Boolean, Obstacle> isToPlant = new Callable.CRP<Boolean, Obstacle>() {
		@Override
		public Boolean call(Obstacle p1) {
			if(p1 != null && p1.info.seedUseToPlant != null && model != null) {
				ZooCell start = model.zoo.islands.tom.getMovable().cell;
				if(model.zoo.paths.findPath(start, p1.cell) != null) {
					return true;
				}
			}
			return false;
		};
	};
	
	/**
	 * When the task runs it raises marinaNeedHelp, and setting that flag also saves the tutor.
	 */
	public SystemTimeTaskWrapper marinaNeedHelpTask = new SystemTimeTaskWrapper() {

		@Override
		public void exec() {
			setMarinaNeedHelp(true);
		}

	};

	@Override
	public void onBind(Tutor model) {
		super.onBind(model);
		
		// The bubble and tap handler are attached again on every bind, since this class's save
		// writes neither of them.
		Building building = findBoxBuilding();
		if(building != null) {
			decorateBoxBuilding(building);
		}
		
		// On an island zoo, the clinic cluster is reopened if its fog is still visible even though
		// the cluster1Open step is already completed.
		if (model.zoo.isIsland()) {
			Cluster cluster = model.zoo.clusters.clusters.findByKey(eventInfo.clinicClusterId);
			if(cluster != null && cluster.fogVisible && getModel().isStepCompleted(TutorStepType.cluster1Open)) {
				model.zoo.clusters.clusterOpen(cluster, true);
			}			
		}
		
	}

	@Override
	public void onUnbind(Tutor model) {
		// reset state
		marinaNeedHelp.setFalse();
		marinaNeedHelpTask.reset();

		super.onUnbind(model);
	}

	/**
	 * Every change is persisted at once through the tutor's save.
	 */
	public void setMarinaNeedHelp(boolean val) {
		marinaNeedHelp.setBoolean(val);
		getModel().save();
	}

	/**
	 * Starts the marina-help phase at most once. It returns early if the flag is already set or
	 * the task is pending, and also while the localUnicorn step is incomplete. With a delay, the
	 * flag is set after greenStartDelay seconds; without one, it is set immediately.
	 */
	public void checkGreenStart(boolean withDelay) {
		if(marinaNeedHelp.getBoolean() || marinaNeedHelpTask.isPending()) {
			return;
		}
		if(! getModel().isStepComplete(TutorStepType.localUnicorn)) {
			return;
		}
		if (withDelay) {
			marinaNeedHelpTask.scheduleAfterSecWithTotalDuration(
					model.systemTimeTaskManager,
					eventInfo.greenStartDelay);
		}
		else {
			marinaNeedHelpTask.exec();
		}
		getModel().save();
	}

	/**
	 * The bubble starts as a help bubble showing healResourceType. It becomes an action bubble
	 * with updated requirements only when at least one unit of that resource is owned.
	 */
	public void decorateBoxBuilding(Building building) {
		building.getObj().tapHandler = buildingTapHandler;
		// checking requirements
		Unit unit = building.getUnit();
		IslandBubble bubble = unit.createComponent(IslandBubble.class);
		bubble.type = IslandBubbleType.help;
		bubble.resourceType = eventInfo.healResourceType;
		if(canHealUnicornBox()) {
			bubble.type = IslandBubbleType.action;
			bubble.updateRequirements();
		}
		unit.addComponent(bubble);
	}
	
	/**
	 * Returns false without handling the tap when the second argument is true. Otherwise the tap
	 * is offered to the tutor steps, and if no step handles it the island is loaded.
	 */
	final Callable.CRP2<Boolean, Obj, Boolean> buildingTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {

		@Override
		public Boolean call(Obj p1, Boolean p2) {
			if(p2) {
				return false;
			}
			if(! onBoxTap()) {
				loadIsland();
			}
			return true;
		}
		
		boolean onBoxTap() {
			Building building = findBoxBuilding();
			// Steps are tried in list order and inactive ones are skipped, so the first activated
			// step that accepts the tap stops the loop.
			for( int i = 0; i< getModel().active.size(); i++) {
				TutorStep step = getModel().active.get(i);
				if(step.activated) {
					if(step.onEventBuildingTap(building)) {
						return true;
					}
				}
			}
			return false;
		}
	};
	
	public BuildingInfo getBoxBuildingInfo() {
		return getModel().zoo.buildingApi.getBuildingInfo(eventInfo.boxBuildingId);
	}

	/**
	 * May return null when the box is absent; onBind checks for that case.
	 */
	public Building findBoxBuilding() {
		BuildingInfo boxBuildingInfo = getBoxBuildingInfo();
		return getModel().zoo.buildings.findBuilding(boxBuildingInfo.id);
	}

	public BuildingInfo getClinicBuildingInfo() {
		return getModel().zoo.buildingApi.getBuildingInfo(eventInfo.clinicBuildingId);
	}

	public Building getClinicBuilding() {
		BuildingInfo clinicBuildingInfo = getClinicBuildingInfo();
		return getModel().zoo.buildings.findBuilding(clinicBuildingInfo.id);
	}

	/**
	 * Returns true when at least one unit of healResourceType is owned. For example, 0 units gives
	 * false and 1 unit gives true.
	 */
	public boolean canHealUnicornBox() {
		return getModel().zoo.getResources().resources.isEnough(eventInfo.healResourceType, 1L);
	}

	public void centerViewportOnBox() {
		Building b = findBoxBuilding();
		b.centerViewport();
		getModel().fireEvent(ZooEventType.islandShowUnicornBox, b);
	}

	public boolean canHealPelican() {
		return getModel().zoo.getResources().resources.isEnough(eventInfo.pelicanRequiredResource, 1L);
	}	
	
	public void setTreeTutorialObstacle(Obstacle obstacle) {
		this.treeTutorialObstacle = obstacle;
	}

	/**
	 * An obstacle set explicitly takes priority. Otherwise a fresh search runs on each call for
	 * the obstacle nearest the cell at Tom's bounds origin that passes isToPlant, and the result
	 * may be null.
	 */
	public Obstacle getTreeTutorialObstacle() {
		Obstacle obstacle = this.treeTutorialObstacle;
		if(obstacle == null) {
			RectFloat bounds = getModel().zoo.islands.tom.getObj().bounds;
			ZooCell cell = getModel().zoo.cells.get(bounds.x, bounds.y);
			obstacle = getModel().zoo.obstacles.findNearest(cell, isToPlant);
		}
		return obstacle;
	}
	
	/**
	 * The write order must match load: first the flag, then the task with its duration.
	 */
	public void save(DataIO out) {
		out.writeHolder(marinaNeedHelp);
		marinaNeedHelpTask.saveWithDuration(out);
	}

	public void load(DataIO in, byte version) {
		// Version 0 data has no marina fields, so the flag and task keep their current values.
		if(version >= 1) {
			in.readHolder(marinaNeedHelp);
			marinaNeedHelpTask.loadWithDuration(in, getModel().systemTimeTaskManager);
		}
	}

	@Override
	public void processRequest(HttpRequest req) {
		String cmd = req.getCmd();
		// Debug command that reschedules the marina help task through the system-time manager with
		// a zero first argument.
		if ("marinaNeedHelpTaskSpeedup".equals(cmd)) {
			marinaNeedHelpTask.scheduleAfterSec(
					getModel().systemTimeTaskManager, 0L, 10.0F);
		}
		else if("addDust".equals(cmd)) {
			// Debug command that adds one magic dust under the debug income type.
			getModel().getZoo().metrics.resources.add(IncomeType.debug, this, ResourceType.MAGIC_DUST, 1L);
		}
	}

	@Override
	public void processResponse(HttpResponse resp, HtmlWriter out) {
		out.h3(getSimpleName());
		out.commandsForm("marinaNeedHelpTaskSpeedup", "seedsTaskSpeedup", "addDust");
		out.propertyTable(
				"marinaNeedHelp", marinaNeedHelp,
				"marinaNeedHelpTask", marinaNeedHelpTask);
	}

	/**
	 * Called from the box tap handler when no tutor step consumed the tap.
	 */
	public void loadIsland() {
		getModel().zoo.player.loadIsland(IslandType.island0);
	}

}
