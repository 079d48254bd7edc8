/*
 * Serves a debug HTML page for zoo management tasks. processRequest reads the "cmd" parameter and,
 * for most commands, a "ref" unit reference, then creates, selects, finishes, advances, deletes or
 * centers on tasks. processResponse renders summary tables whose buttons post those same commands
 * back. Each row's forms carry the unit ref as a hidden field, so every per-row action depends on
 * findUnit resolving that ref. The four debug helpers look up the unit's ManagementTask component
 * and return without acting when it has none.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.management.Management;
import com.cm.gfarm.api.zoo.model.management.tasks.ManageableUnitGroup;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInputType;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskType;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import lorvario.common.api.unit.Unit;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.StringHelper;

public class ManagementHtmlAdapter extends ModelAwareHtmlAdapter<Management> {

	/**
	 * Request parameter holding the unit ref that row forms submit and that handlers resolve
	 * through unitManager.findUnit.
	 */
	static final String PARAM_REF = "ref";
	static final String CMD_REFRESH = "refresh";
	static final String CMD_MANAGEMENT_SHOW_POPUP = "showPopup";
	static final String CMD_MANAGEMENT_TASK_SPONGING = "sponging";
	static final String CMD_MANAGEMENT_TASK_RANDOM = "random";
	static final String CMD_MANAGEMENT_TASK_WATERING = "watering";
	static final String CMD_MANAGEMENT_TASK_TRIMMING = "trimming";
	static final String CMD_MANAGEMENT_TASK_SWEEPING = "sweeping";
	static final String CMD_MANAGEMENT_TASK_WASHING = "washing";
	static final String CMD_MANAGEMENT_TASK_GENERATE = "generate";
	static final String CMD_MANAGEMENT_TASK_ACTION_ACTIVATE = "Activate";
	static final String CMD_MANAGEMENT_TASK_ACTION_TERMINATE = "Terminate";
	static final String CMD_MANAGEMENT_TASK_ACTION_VIEW = "View";
	static final String CMD_MANAGEMENT_TASK_ACTION_DELETE = "Delete";
	
	/**
	 * Progress commands; each submits one simulated input of the named kind to the task on the
	 * posted unit.
	 */
	static final String CMD_MANAGEMENT_TASK_PROGRESS_TAP 			= "Tap_Once";
	static final String CMD_MANAGEMENT_TASK_PROGRESS_SWIPE 			= "Swipe_Second";
	static final String CMD_MANAGEMENT_TASK_PROGRESS_HOLD 			= "Hold_Second";
	static final String CMD_MANAGEMENT_TASK_SHOW_TUTORIAL 			= "ViewTutorial";
	static final String CMD_MANAGEMENT_TASK_VIEW 					= "view";


	@Override
	public void processRequest() throws IOException {
		// The popup and lowercase view checks are independent ifs that run before the else-if
		// chain, so at most one chained command runs per request.
		String cmd = request.getParameter("cmd");

		// Fires the cleaners-available event on friendsManagement, passing friendsManagement
		// itself as the event payload.
		if (CMD_MANAGEMENT_SHOW_POPUP.equals(cmd)) {
			model.zoo.friendsManagement.fireEvent(ZooEventType.friendsManagementCleanersAvailable, model.zoo.friendsManagement);
		}

		if (CMD_MANAGEMENT_TASK_VIEW.equals(cmd)) {
			// A missing ref falls back to -1, and the null check below skips centering when no
			// unit matches.
			int ref = query.request.getInt(PARAM_REF, -1);
			Unit r = model.unitManager.findUnit(ref);
			if (r != null) {
				Obj obj = r.get(Obj.class);
				obj.centerViewport();
			}
		}

		// Generates a task on a unit chosen by the model and ignores any posted ref.
		if (CMD_MANAGEMENT_TASK_GENERATE.equals(cmd)) {
			model.createManagementTask(true);
		} else if (CMD_MANAGEMENT_TASK_RANDOM.equals(cmd)) {
			startManagementTask(null);
		} else if (CMD_MANAGEMENT_TASK_WATERING.equals(cmd)) {
			startManagementTask(ManagementTaskType.watering);
		} else if (CMD_MANAGEMENT_TASK_TRIMMING.equals(cmd)) {
			startManagementTask(ManagementTaskType.trimming);
		} else if (CMD_MANAGEMENT_TASK_SPONGING.equals(cmd)) {
			startManagementTask(ManagementTaskType.sponging);
		} else if (CMD_MANAGEMENT_TASK_WASHING.equals(cmd)) {
			startManagementTask(ManagementTaskType.washing);
		} else if (CMD_MANAGEMENT_TASK_SWEEPING.equals(cmd)) {
			startManagementTask(ManagementTaskType.sweeping);
		} else if(CMD_MANAGEMENT_TASK_ACTION_ACTIVATE.equals(cmd)) {
			int ref = query.request.getInt(PARAM_REF, -1);
			Unit unit = model.unitManager.findUnit(ref);
			debugStartManagementTask(unit);
		} else if(CMD_MANAGEMENT_TASK_ACTION_TERMINATE.equals(cmd)) {
			int ref = query.request.getInt(PARAM_REF, -1);
			Unit unit = model.unitManager.findUnit(ref);
			debugTerminateManagementTask(unit);
		} else if(CMD_MANAGEMENT_TASK_PROGRESS_TAP.equals(cmd)) {
			int ref = query.request.getInt(PARAM_REF, -1);
			Unit unit = model.unitManager.findUnit(ref);
			debugPorgressOnManagementTask(unit, ManagementTaskInputType.tap);
		} else if(CMD_MANAGEMENT_TASK_PROGRESS_SWIPE.equals(cmd)) {
			int ref = query.request.getInt(PARAM_REF, -1);
			Unit unit = model.unitManager.findUnit(ref);
			debugPorgressOnManagementTask(unit, ManagementTaskInputType.swipe);
		} else if(CMD_MANAGEMENT_TASK_PROGRESS_HOLD.equals(cmd)) {
			int ref = query.request.getInt(PARAM_REF, -1);
			Unit unit = model.unitManager.findUnit(ref);
			debugPorgressOnManagementTask(unit, ManagementTaskInputType.hold);
		} else if(CMD_MANAGEMENT_TASK_ACTION_DELETE.equals(cmd)) {
			int ref = query.request.getInt(PARAM_REF, -1);
			Unit unit = model.unitManager.findUnit(ref);
			debugDeleteManagementTask(unit);
		} else if(CMD_MANAGEMENT_TASK_ACTION_VIEW.equals(cmd)) {
			int ref = query.request.getInt(PARAM_REF, -1);
			Unit r = model.unitManager.findUnit(ref);
			Obj obj = r.get(Obj.class);
			obj.centerViewport();
		}
	}
	
	/**
	 * With no matching unit it falls back to model-chosen generation, e.g. ref -1 logs a message
	 * and calls createManagementTask(true); with a unit and a null type the model picks the type,
	 * otherwise the given type is used.
	 */
	private void startManagementTask(ManagementTaskType taskType) {
		int ref = query.request.getInt(PARAM_REF, -1);
		Unit unit = model.unitManager.findUnit(ref);
		if(unit == null) {
			System.out.println("Unit for ref " + ref + " is null! Starting for random unit");
			model.createManagementTask(true);
		} else if(taskType == null) {
			model.createManagementTask(unit);
		} else {
			model.createManagementTask(unit, taskType);
		}
	}

	@Override
	public void processResponse() {

		// Top-level buttons post refresh, generate and showPopup without any ref.
		html.commandsForm(CMD_REFRESH, CMD_MANAGEMENT_TASK_GENERATE, CMD_MANAGEMENT_SHOW_POPUP);

		makeHeader("Zoo Management info");
		// The spawn interval divides nextTaskGenerationDelay by 60, e.g. 300 is shown as 5
		// minutes.
		html.propertyTable("Level lock", model.levelLock, "Task generator", model.generator, 
				"Max tasks: ", model.managementInfo.maxManagementTasks, 
				"Curr tasks: ", model.getActiveManagementTasks().size, 
				"Spawn interval minutes: ", model.managementInfo.nextTaskGenerationDelay/60);
		
		makeHeader("Management tasks fulfilled");
		html.tableHeader("type", "num times fulfilled");
		for(ManagementTaskInfo info : model.managmentTasksFulfilled.keys()) {
			// Each key of managmentTasksFulfilled gives one row, and get falls back to 0 for a key
			// without a count.
			html.tr().td(info.taskType).td(model.managmentTasksFulfilled.get(info, 0)).endTr();
		}
		html.endTable();
		
		Array<ManagementTask> array = model.getActiveManagementTasks();
		// Computed once before the loop, so every row sees the same answer on whether some task is
		// already running.
		boolean hasActiveTask = model.getCurrentRunningManagementTask() != null;
		
		makeHeader("Currently active zoo management tasks");
		html.tableHeader("type", "unit ID", "ref ID", "building ID", "state", "progress target", "TAP to start", "Leave task", "Do one tap", "Swipe second", "Hold second", "Remove");
		for (ManagementTask task : array) {
			// Activate applies only to a waiting task while no task runs: with one task in
			// progress, every waiting row passes true as the negated flag on its Activate button.
			boolean transitToProgress = hasActiveTask == false && task.taskState.is(ManagementTaskState.waiting);
			// Terminate and the three progress buttons apply only to a task in progress, and each
			// progress button also has to match the task's input type, so at most one of tap,
			// swipe and hold applies per row.
			boolean transitToQueued = task.taskState.is(ManagementTaskState.progress);
			ManagementTaskInputType inputType = task.taskInfo.inutType;
			boolean isProgressing = task.taskState.is(ManagementTaskState.progress);
			boolean isSwipe = isProgressing && inputType == ManagementTaskInputType.swipe;
			boolean isHold = isProgressing && inputType == ManagementTaskInputType.hold;
			boolean isTap = isProgressing && inputType == ManagementTaskInputType.tap;
			
			// Delete applies only to waiting tasks.
			boolean isDeleteApplicable = task.taskState.is(ManagementTaskState.waiting);
			
			Building building = task.find(Building.class);
			// -1 marks a task with no Building component.
			int buildingId = building != null ? building.buildingId : -1;

			// Each action cell is its own form carrying the task's unit ref; the third submit
			// argument is the negation of whether that action fits the task's current state, and
			// View always gets false.
			html
				.tr()
				.td(task.taskInfo.taskType)
				.td(task.managedObjInfo.getId())
				.td(task.getUnitRef())
				.td(buildingId)
				.td(task.taskState.get())
				.td(task.taskInfo.targetProgress)
				.td()
					.form()
						.inputHidden(PARAM_REF, task.getUnitRef())
						.submit("cmd", CMD_MANAGEMENT_TASK_ACTION_ACTIVATE, !transitToProgress)
					.endForm()
				.endTd()
				.td()
					.form()
						.inputHidden(PARAM_REF, task.getUnitRef())
						.submit("cmd", CMD_MANAGEMENT_TASK_ACTION_TERMINATE, !transitToQueued)
					.endForm()
				.endTd()
				.td()
					.form()
						.inputHidden(PARAM_REF, task.getUnitRef())
						.submit("cmd", CMD_MANAGEMENT_TASK_PROGRESS_TAP, !isTap)
					.endForm()
				.endTd()
				.td()
					.form()
						.inputHidden(PARAM_REF, task.getUnitRef())
						.submit("cmd", CMD_MANAGEMENT_TASK_PROGRESS_SWIPE, !isSwipe)
					.endForm()
				.endTd()
				.td()
					.form()
						.inputHidden(PARAM_REF, task.getUnitRef())
						.submit("cmd", CMD_MANAGEMENT_TASK_PROGRESS_HOLD, !isHold)
					.endForm()
				.endTd()
				.td()
					.form()
						.inputHidden(PARAM_REF, task.getUnitRef())
						.submit("cmd", CMD_MANAGEMENT_TASK_ACTION_DELETE, !isDeleteApplicable)
					.endForm()
				.endTd()
				.td()
					.form()
						.inputHidden(PARAM_REF, task.getUnitRef())
						.submit("cmd", CMD_MANAGEMENT_TASK_SHOW_TUTORIAL)
					.endForm()
				.endTd()
				.td()
					.form()
						.inputHidden(PARAM_REF, task.getUnitRef())
						.submit("cmd", CMD_MANAGEMENT_TASK_ACTION_VIEW, false)
					.endForm()
				.endTd()
			.endTr();
			
		}
		html.endTable();

		// Units arrive grouped by ManageableUnitGroup; the group key is not displayed, and the two
		// loops flatten all groups into one table.
		Map<ManageableUnitGroup, List<Unit>> map = model.getQualifiedManageableUnits(true);

		makeHeader("Zoo units with available zoo management tasks");
		html.tableHeader("unit ID", "ref ID", "building ID", "Random", "Trimming", "Sponging", "Sweeping");
		for (Map.Entry<ManageableUnitGroup, List<Unit>> entry : map.entrySet()) {
			for (Unit unit : entry.getValue()) {
				// The possible task types for each unit decide which creation buttons apply on its
				// row.
				List<ManagementTaskType> tasks = model.getPossibleTasksForUnit(unit);

				// A random task applies whenever the unit has at least one possible type.
				boolean canAddRandomTask = tasks.isEmpty() == false;
				boolean canWaterSomething = tasks.contains(ManagementTaskType.watering);
				boolean canTrimSomething = tasks.contains(ManagementTaskType.trimming);
				boolean canSpongeSomething = tasks.contains(ManagementTaskType.sponging);
				boolean canWashSomething = tasks.contains(ManagementTaskType.washing);
				boolean canSweepSomething = tasks.contains(ManagementTaskType.sweeping);
				
				Building building = unit.find(Building.class);
				// -1 marks a unit with no Building component.
				int buildingId = building == null ? -1 : building.buildingId;

				// The species suffix comes from the unit's Habitat; a missing habitat or missing
				// species info leaves it empty.
				String speciesName = null;
				Habitat habitat = unit.find(Habitat.class);
				if(habitat == null) {
					speciesName = "";
				} else {
					SpeciesInfo info = habitat.getSpeciesInfo();
					if(info == null) {
						speciesName = "";
					} else {
						speciesName = info.id;
					}
				}
				// Adds the ":" separator only when a species id exists, so the first cell shows
				// the unit id followed by ":speciesId", or just the bare unit id.
				if(StringHelper.isEmpty(speciesName) == false) {
					speciesName = ":" + speciesName;
				}
				
				// Each form posts this unit's ref; the lowercase view command centers the viewport
				// on the unit.
				html
					.tr()
					.td(unit.getId() + speciesName).td(unit.getRef()).td(buildingId)
					.td()
						.form()
							.inputHidden(PARAM_REF, unit.getRef())
							.submit("cmd", CMD_MANAGEMENT_TASK_RANDOM, !canAddRandomTask)
						.endForm()
						.endTd()
					.td()
						.form()
							.inputHidden(PARAM_REF, unit.getRef())
							.submit("cmd", CMD_MANAGEMENT_TASK_TRIMMING, !canTrimSomething)
						.endForm()
					.endTd()
					.td()
						.form()
							.inputHidden(PARAM_REF, unit.getRef())
							.submit("cmd", CMD_MANAGEMENT_TASK_SPONGING, !canSpongeSomething)
						.endForm()
					.endTd()
					.td()
						.form()
							.inputHidden(PARAM_REF, unit.getRef())
							.submit("cmd", CMD_MANAGEMENT_TASK_SWEEPING, !canSweepSomething)
						.endForm()
					.endTd()
					.td()
						.form()
							.inputHidden(PARAM_REF, unit.getRef())
							.submit("cmd", CMD_MANAGEMENT_TASK_VIEW, false)
						.endForm()
					.endTd()
				.endTr();
			}
		}
		html.endTable();
	}
	
	// for few new lines and bold style with some background color
	private void makeHeader(String label) {
		// Two line breaks separate sections, and the colspan of 100 lets the header cell span
		// whatever column count the following table uses.
		html.br().br();
		html
			.tr()
				.td()
					.attrColspan(100)
					.attrStyle("background-color:#eee")
				.strong(label)
				.endTd()
			.endTr();
	}
	
	private void debugStartManagementTask(Unit unit) {
		// Activate is carried out by calling select on the unit's task component; a unit without
		// one is ignored.
		ManagementTask task = unit.find(ManagementTask.class);
		if(task == null) {
			return;
		}
		task.select();
	}
	
	private void debugTerminateManagementTask(Unit unit) {
		ManagementTask task = unit.find(ManagementTask.class);
		if(task == null) {
			return;
		}
		// Terminate finishes the task, passing false as the flag.
		task.finish(false);
	}
	
	private void debugPorgressOnManagementTask(Unit unit, ManagementTaskInputType inputType) {
		ManagementTask task = unit.find(ManagementTask.class);
		if(task == null) {
			return;
		}
		
		// Amount of progress to add: tap adds 1, hold adds the task's minHoldTime and swipe adds
		// its minSwipeSpeed; an input type outside these cases leaves it at 0.
		float time = 0;
		switch (inputType) {
			case tap:
				time = 1f;
				break;
			case hold:
				time = task.taskInfo.minHoldTime;
				break;
			case swipe:
				time = task.taskInfo.minSwipeSpeed;
				break;
		}
		
		task.addProgress(time);
	}

	private void debugDeleteManagementTask(Unit unit) {
		ManagementTask task = unit.find(ManagementTask.class);
		if(task == null) {
			return;
		}
		// Delete destroys the task component, passing false.
		task.destroyManagementTask(false);
	}
}
