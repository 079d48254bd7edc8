/*
 * Builds a closable help view for the pirate event with animated ships and rotating shine groups.
 * `init` attaches three looping ship animations to the view's own groups and loops a building clip
 * on the injected spine actor. While bound, three shine groups spin without end until `onUnbind`
 * clears them. Each update hides the level title. The chapter name and message are looked up as
 * common messages by ids taken from the model's current chapter info.
 */
package com.cm.gfarm.ui.components.pirates.help;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;

@Layout
public class PirateHelpView extends ClosableView<PirateEvent>{
	@Autowired
	public BuildingApi buildingApi;

	@Autowired
	public SpineActor spineEffectActor71;

	public Label title;

	public Label levelTitle;


	public SpineClipRenderer ship4Renderer;
	public SpineClipRenderer ship5Renderer;
	public SpineClipRenderer ship6Renderer;

	public final Group spineEffectActor4 = new Group();
	public final Group spineEffectActor5 = new Group();
	public final Group spineEffectActor6 = new Group();

	public Group shine;
	public Group shine1;
	public Group shine2;

	{
		shine = new Group();
		shine1 = new Group();
		shine2 = new Group();
	}

	@Override
	public void init() {
		super.init();

		// All three ship renderers use the same asset and loop its "idle" animation, each inside
		// its own group.
		ship4Renderer = zooViewApi.addSpineFit(spineEffectActor4,"misc-piratesRewardShip", null, null);
		ship4Renderer.loop("idle");

		ship5Renderer = zooViewApi.addSpineFit(spineEffectActor5,"misc-piratesRewardShip", null, null);
		ship5Renderer.loop("idle");

		ship6Renderer = zooViewApi.addSpineFit(spineEffectActor6,"misc-piratesRewardShip", null, null);
		ship6Renderer.loop("idle");

		// The clip is looked up from the building spine cache at init time and loops on the
		// injected actor for the life of the view.
		final SpineClip clip71 = zooViewApi.spineCacheBuildings.get("ship1").getClip("ship21");
		spineEffectActor71.loop(clip71);

	}

	@Override
	protected void onBind(PirateEvent event) {
		super.onBind(event);
		// A full turn takes 15 × 0.5 = 7.5 s for `shine` and `shine2`, and 8.25 s in the opposite
		// direction for `shine1`. Each bind adds a new forever action, so the clearing in
		// `onUnbind` stops repeated binds from stacking rotations.
		shine.addAction(Actions.forever(Actions.rotateBy(360, 15f * 0.5f)));
		shine1.addAction(Actions.forever(Actions.rotateBy(-360f, 15f * 0.55f)));
		shine2.addAction(Actions.forever(Actions.rotateBy(360f, 15f * 0.5f)));

	}

	@Override
	protected void onUnbind(PirateEvent event) {
		// Actions are cleared before the superclass unbinds, leaving the groups still while the
		// model is released.
		shine.clearActions();
		shine1.clearActions();
		shine2.clearActions();
		super.onUnbind(event);
	}

	@Override
	protected void onUpdate(PirateEvent event) {
		super.onUpdate(event);
        // With no event bound, the title is left as it is.
        if (event == null) return;

		levelTitle.setVisible(false);
	}

	public String getChapterName(){
		String name =  model.currentChapterInfo.chapterNameId;
		return zooViewApi.getCommonMessage(name);
	}

	public String getMessageText(){
		String	message = model.currentChapterInfo.chapterMessageId;
        String simpleName = getClass().getSimpleName();

        // Text is shown only when the message id contains this runtime class's simple name, so
        // another view sharing the chapter info gets null instead of this message. A null id also
        // yields null.
        if (message == null || !message.contains(simpleName)) return null;

		return zooViewApi.getCommonMessage(message);
	}

}
