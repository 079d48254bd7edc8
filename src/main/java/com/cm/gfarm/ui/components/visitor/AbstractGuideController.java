/*
 * Abstract controller for the guide screen, bound to a Guide model: while bound it receives zoo
 * gestures and passes taps to the model's guide call with the tap position and hit objects.
 * Changes to guideState reach the subclass hooks for STARTED and FINISHED. Subclasses decide
 * whether the hint and target glow are shown. When the glow is wanted, a script batch centers the
 * viewport on a matching building, points an arrow at it and waits for popups. A listener on the
 * visitor's clip player switches the visitor to its idle front clip.
 */
package com.cm.gfarm.ui.components.visitor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.guide.GuidanceInfo;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideState;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.PlayPointerAnimationScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.WaitForPopupScript;
import com.cm.gfarm.api.zoo.model.scripts.comparator.ClosestToViewportCenterComparator;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorStateType;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;

public abstract class AbstractGuideController extends AbstractZooController<Guide> implements ZooInputHandler {

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Props / DI
	// -----------------------------------------------------------------------------------------------------------------------------

	@Info
	public GuidanceInfo		      guidanceInfo;

	/**
	 * Runs the guide-target script batches; stopping it ends the pointer animation.
	 */
	@Autowired
	public ScriptsExecutor        scriptsExecutor;

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Props
	// -----------------------------------------------------------------------------------------------------------------------------------

	public Actor                  hintBg;
	public Label                  hint;
	public Group                  hintGroup;
	public Actor                  visitorGlow;
	public Group                  visitorGroup;
	public Actor                  hintIcon;

	/**
	 * Bound to the model's info, so it shows the guide character itself.
	 */
	@Autowired
	@Bind("info")
	public ObjView                visitorView;

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------------------------------------------------------------------

	@BindMethodHolder(@Bind("guideState"))
	public void onGuideStateChange(HolderView<GuideState> guideState, GuideState newValue, GuideState oldValue) {
		// Only STARTED and FINISHED reach a hook; any other state is ignored.
		switch (newValue) {
			case STARTED:
				onGuideStarted();
				break;
			case FINISHED:
				onGuideFinished();
				break;
		}
	}

	@Override
	public void init() {
		super.init();

		visitorGlow.setTouchable(Touchable.disabled);
		visitorView.shadow = true;
		visitorView.hflip = true;
		// The visitor is drawn mirrored, so the shadow offset changes sign to follow it; an offset
		// of 6 becomes -6.
		visitorView.shadowOffsetX = visitorView.shadowOffsetX * -1;
		visitorView.getView().setTouchable(Touchable.disabled);
		hintBg.setTouchable(Touchable.disabled);
		hint.setTouchable(Touchable.disabled);
		hintIcon.setTouchable(Touchable.disabled);
	}

	@Override
	public void onBind(Guide model) {
		super.onBind(model);

		// Registered at MINIGAME order so guide taps are seen before lower-priority handlers;
		// onUnbind removes it again.
		inputManager.addHandler(this, ZooInputOrder.MINIGAME);

		zooViewApi.expandHintPanel(visitorGroup, hintGroup, hintBg, hint);
		// Paired with the guarded removal in onUnbind; without it the listener would stay on the
		// shared player after unbind.
		visitorView.spineClipRenderer.get().player.eofCounter.addListener(eofListener);
		hint.setText(getComponentMessage(getHintMessage()));
	}


	@Override
	public void onUnbind(Guide model) {
		super.onUnbind(model);

		inputManager.removeHandler(this);

		model.guidance.cleanUpIfInterrupted();
		// Removes the listener only if it is present, so unbinding twice or without a prior bind
		// does not fail.
		if (visitorView.spineClipRenderer.get().player.eofCounter.getListeners().contains(eofListener)) {
			visitorView.spineClipRenderer.get().player.eofCounter.removeListener(eofListener);
		}
	}

	protected void updateGuideObjView(boolean initialBind) {
		// Resets the offset first so a non-visitor model does not keep an offset left over from an
		// earlier bind.
		visitorView.offsetY = 0;
		if (model.info instanceof VisitorInfo) {
			VisitorInfo visitorInfo = model.info;
			visitorView.offsetY = visitorInfo.guidanceOffsetY;
		}

		boolean isGuidanceHintNeeded = isGuidanceHintNeeded(model);
		// Shows or hides every child of the hint group as one unit.
		ActorHelper.showChildren(hintGroup, isGuidanceHintNeeded);
		if (isTargetGlowNeeded(model)) {
			animateGuideTargetBuilding();
		} else {
			stopAnimateGuideTargetBuilding();
		}
	}

	protected void animateGuideTargetBuilding() {
		// Stops any running batch first so two pointer batches never run at once.
		stopAnimateGuideTargetBuilding();

		CenterViewportScript script = (CenterViewportScript) zoo.hudNotifications.zoo.scriptParser.obtainScript(ScriptType.centerViewport);
		ScriptBatch scriptBatch = zoo.scriptParser.obtainScriptBatch();
		// Accepts only units that have a Building, lie inside a bought sector and are accepted by
		// the guidance for this guide.
		script.filters.add(new Filter() {
			@Override
			public boolean accept(Zoo zoo, Unit unit) {
				Building building = unit.find(Building.class);
				if (building == null) {
					return false;
				}
				if (!zoo.sectors.isBoundsInBoughtSector(building.bounds)) {
					return false;
				}

				Guide model = getModel();
				return model.guidance.acceptGuide(model, building) != null;
			}
		});
		// Among the accepted buildings, the one nearest the viewport center is chosen.
		script.unitComparator = context.getBean(ClosestToViewportCenterComparator.class);

		// Player input is blocked while the camera moves to the target.
		script.inputHandling = ScriptBatch.InputHandling.DENY;
		scriptBatch.scripts.add(script);

		PlayPointerAnimationScript playAnimationScript = (PlayPointerAnimationScript) zoo.hudNotifications.zoo.scriptParser.obtainScript(ScriptType.showTap);
		playAnimationScript.skipAnimation = false;
		playAnimationScript.animationType = PlayPointerAnimationScript.AnimationType.arrow;
		// Places the arrow at half the target's bounding-box height.
		playAnimationScript.offsetBoundingBoxPercentY = 0.5f;
		playAnimationScript.tapAnimationSpeed = 0.45f;
		scriptBatch.scripts.add(playAnimationScript);

		WaitForPopupScript waitForPopupScript = (WaitForPopupScript) zoo.hudNotifications.zoo.scriptParser.obtainScript(ScriptType.waitForPopup);
		// Waits until every popup is closed, and allows input meanwhile so the player can close
		// them.
		waitForPopupScript.waitForAllClosed = true;
		waitForPopupScript.inputHandling = ScriptBatch.InputHandling.ALLOW;
		scriptBatch.scripts.add(waitForPopupScript);

		zooViewApi.executeScript(zoo, scriptBatch);
	}

	protected void stopAnimateGuideTargetBuilding() {
		scriptsExecutor.stop(false);
	}

	/**
	 * Clearing actions and restoring white undoes fadeOut and other pending actions, including
	 * alpha going back to 1.
	 */
	protected void resetActor(Actor actor) {
		actor.clearActions();
		actor.getColor().set(Color.WHITE);
	}

	@Override
	public boolean handle(ZooGestureEvent event) {
		// Any tap counts as handled, even during a VIP stage transition or when the guide is not
		// started. Other gestures return false and pass on to later handlers.
		boolean handled = false;
		if (event.type == GestureType.TAP) {
			handled = true;

			PointFloat modelPos = event.modelPos;
			if (model == null) {
				onBadState("Model is null");
				return false;
			}
			if (model.isVipGuideStageTransition()) {
				return handled;
			}
			// Taps reach the model only while the guide is STARTED.
			if (model.guideState.is(GuideState.STARTED)) {
				model.guide(modelPos.x, modelPos.y, event.hitObjs);
			}
		}
		return handled;
	}

	protected abstract void onGuideStarted() ;

	protected abstract void onGuideFinished();

	protected void updateTargetObjectView(ObjView view) {
		updateTargetObjectView(view, model);
	}

	/**
	 * hflip is true for species targets. For buildings it is true when guideFlip is set or the
	 * type is ATTRACTION, and false for other targets. A non-attraction building without guideFlip
	 * is not mirrored. The flags are set before bind so the bound view uses them.
	 */
	public static void updateTargetObjectView(ObjView objView, Guide guide) {
		objView.baby = guide.guideSpeciesBaby;
		ObjInfo target = guide.guideObjInfo;
		objView.hflip = target instanceof SpeciesInfo;
		if (target instanceof BuildingInfo) {
			BuildingInfo buildingInfo = (BuildingInfo) target;
			objView.hflip = buildingInfo.guideFlip || buildingInfo.type == BuildingType.ATTRACTION;
		}
		objView.buildingLevel = guide.guideBuildingLevel;
		objView.bind(target);
	}

	protected abstract boolean isGuidanceHintNeeded(Guide guide);

	protected abstract boolean isTargetGlowNeeded(Guide guide);

	protected abstract String getHintMessage();

	/**
	 * Keeps the actor fully visible for the given duration, then fades it out over 0.5 seconds.
	 */
	protected void fadeOut(Actor actor, float duration) {
		actor.addAction(Actions.sequence(Actions.delay(duration), Actions.fadeOut(0.5f)));
	}

	protected void showAnimated(Actor actor, float delay) {
		actor.setVisible(true);
		// Starting from scale 0 keeps the actor invisible until the delay ends; it then grows to
		// full size with an ease-out curve.
		actor.setScale(0);
		actor.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(1, 1, guidanceInfo.guideResultAnimationTime, Interpolation.exp5Out)));
	}

	/**
	 * when the eof counter goes down while the clip is playing, switches the visitor back to the idle front clip
	 */
	final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			// The listener can fire before the view is set or after it has been cleared.
			if (visitorView == null) {
				return;
			}
			if (oldValue == null || newValue == null) {
				return;
			}
			// Acts only when the counter increases while the player is still playing; decreases
			// and unchanged values are ignored.
			if (newValue.getValue() > oldValue.getValue()) {
				if (visitorView.spineClipRenderer.get().player.isPlaying()) {
					// The idle clip is looked up by the bound model's info id, so the visitor
					// keeps its own appearance.
					SpineClip idleClip = zooViewApi
							.getVisitorClips(model.info.id)
							.getClip(VisitorStateType.idle, CharacterFaceType.front);
					SpineClipPlayer player = visitorView.spineClipRenderer.get().player;
					player.play(zooViewApi.getTime(), idleClip);
				}
			}
		}
	};
}
