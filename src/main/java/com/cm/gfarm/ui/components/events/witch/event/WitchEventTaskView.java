/*
 * Renders one event task row. Bindings supply the description and the counter text. onBind shows
 * up to three stars from the task info's viewStars and registers for updates on the task's state
 * holder; onUnbind unregisters that same holder. onUpdate refreshes the resource icon, the tick
 * mark and the text colors. The goto button hides the enclosing dialog and runs the task's goto
 * script against the event's zoo.
 */
package com.cm.gfarm.ui.components.events.witch.event;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTaskInfo;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.ui.components.common.TickActor;
import com.cm.gfarm.ui.components.events.witch.WitchEventController;
import com.cm.gfarm.ui.components.events.witch.WitchEventViewInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;

@Layout
public class WitchEventTaskView extends ModelAwareGdxView<EventTask> {

	@Bind("info.desc")
	public LabelEx desc;

	@Bind(transform="completionText", value="counter")
	public LabelEx completion;

	@Click
	@GdxButton
	@Bind(value = "state", transform = "active", bindVisible = true)
	public Button gotoButton;

	@Autowired
	public TickActor fulfilled;

	public final Image icon = new Image();

	public final Image optionalStar = new Image();

	@Autowired
	public Image star0;

	@Autowired
	public Image star1;

	@Autowired
	public Image star2;

	@Autowired
	public Group starsGroup;

	@Autowired
	public WitchEventController controller;

	@Info
	public WitchEventViewInfo info;

	@Override
	public void init() {
		super.init();
		// Fit scaling keeps resource drawables of any size inside the icon bounds without
		// distorting them.
		icon.setScaling(Scaling.fit);
	}

	@Override
	protected void onBind(EventTask model) {
		super.onBind(model);
		registerUpdate(model.state);

		// The cast expects every task bound here to carry a WitchEventTaskInfo; any other info
		// type throws a ClassCastException.
		WitchEventTaskInfo taskInfo = (WitchEventTaskInfo) model.info;
		optionalStar.setVisible(false);
		int viewStars = taskInfo.viewStars;
		// For example, viewStars 2 shows the group with star0 and star1 and hides star2; a value
		// of 0 or less hides the whole group.
		starsGroup.setVisible(viewStars > 0);
		star0.setVisible(viewStars >= 1);
		star1.setVisible(viewStars >= 2);
		star2.setVisible(viewStars >= 3);
	}

	@Override
	protected void onUnbind(EventTask model) {
		unregisterUpdate(model.state);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		if (model == null) {
			return;
		}

		controller.setResourceDrawable(model.info.id, icon);

		boolean attention = model.attention.getBoolean();
		fulfilled.show(model.isFulfilled(), attention);

		// Disabled takes priority. Otherwise an optional task that is not yet fulfilled gets the
		// active color, and every other case, fulfilled or non-optional, gets the fulfilled color.
		if (model.isDisabled()) {
			completion.setColor(info.disabledTaskColor);
			optionalStar.setColor(info.disabledTaskColor);
		} else if (model.info.optional && !model.isFulfilled()) {
			completion.setColor(info.activeTaskColor);
			optionalStar.setColor(info.activeTaskColor);
		} else {
			completion.setColor(info.fulfilledTaskColor);
			optionalStar.setColor(info.fulfilledTaskColor);
		}
	}

	public void gotoButtonClick() {
		// Ignores clicks that arrive while no task is bound, so the model fields below are not
		// touched.
		if (!isBound()) {
			return;
		}
		// The dialog is hidden before the goto script is looked up, so it closes even when the
		// task has no script.
		ActorHelper.hideParentDialog(gotoButton);
		ScriptBatch script = model.taskAdapter.getGoto();
		if (script != null) {
			controller.zooViewApi.executeScript(model.eventAdapter.zoo, script);
		}
	}

}
