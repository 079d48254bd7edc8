/*
 * Attaches a progress-bubble component that shows a Task to a zoo unit, with display flags that
 * reset puts back to their initial defaults. addSafe returns an existing bubble already tracking
 * the same task. Otherwise it removes any bubble found and creates a new one, and the zoo's
 * component events fire on both the add and the remove.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.common.api.time.model.Task;
import lorvario.common.api.unit.Unit;

public class TaskProgressBubble extends ZooUnitComponent {

	public boolean circleBar = true;
	public boolean centerToUnitBounds = true;
	public boolean stickToAnotherBubbleIfAny = true;
	public boolean scaleToBubbleWhenSticked = false;
	public boolean progressive = true;
	public float offsetX;
	public float offsetY;

	public Task task;

	@Override
	public void reset() {
		super.reset();
		task = null;

		circleBar = true;
		progressive = true;
		centerToUnitBounds = true;
		stickToAnotherBubbleIfAny = true;
		scaleToBubbleWhenSticked = false;

		offsetX = 0;
		offsetY = 0;
	}

	public static TaskProgressBubble addSafe(Task task, ZooUnitComponent holder, boolean force) {
		return addSafe(task, holder, force, true);
	}

	public static TaskProgressBubble addSafe(Task task, ZooUnitComponent holder, boolean force, boolean progressive) {
		// Unless forced, no bubble is shown while the zoo is in visiting mode.
		if (!force && holder.getZoo().isVisiting()) {
			return null;
		}
		
		TaskProgressBubble component = holder.find(TaskProgressBubble.class);
		if (component != null) {
			if (component.task != null && component.task == task) {
				return component;
			}
			removeSafe(holder);
		}
		
		Unit unit = holder.getUnit();
		// A bubble for another task has already been removed by this point, so a null task just
		// clears it.
		if (task == null || unit == null) {
			return null;
		}
		
		component = unit.createComponent(TaskProgressBubble.class);
		component.task = task;
		component.progressive = progressive;
		component.addWithEvent(unit);
		return component;
	}

	public static void removeSafe(ZooUnitComponent holder) {
		if (holder == null) {
			return;
		}
		if (holder.isVoid()) {
			return;
		}
		TaskProgressBubble component = holder.getUnit().find(TaskProgressBubble.class);
		if (component != null) {
			component.removeWithEvent();
		}
	}

}
