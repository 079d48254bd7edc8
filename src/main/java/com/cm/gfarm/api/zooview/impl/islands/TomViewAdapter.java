/*
 * Animates the Tom island character on top of the visitor view. It fades Tom out as he nears the
 * last cell of a teleport path and fades him back in after the teleport ends. getClip picks the
 * current interaction's clip and fires a matching zoo event. Failing that, an idle Tom whose
 * action time has come gets a weighted random action clip; otherwise the state-and-facing clip is
 * used, with the base class as last fallback. Clip ends reach Tom before base handling.
 */
package com.cm.gfarm.api.zooview.impl.islands;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjInteractionType;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.api.zoo.model.islands.tom.TomInfo;
import com.cm.gfarm.api.zoo.model.islands.tom.TomInteractionInfo;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.visitor.AbstractVisitorViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.ClipUpdateReason;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorStateType;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.Dir;

public class TomViewAdapter extends AbstractVisitorViewAdapter {

	/**
	 * Seconds over which alpha rises from 0 to 1 once a teleport has ended.
	 */
	static final float TELEPRT_AFTER_FADE_IN_TIME = 0.5f;
	
	Tom tom;

	@Override
	public void onBind(UnitView view) {
		tom = view.getModel().get(Tom.class);
		visitorInfo = tom.info;
		// Registered so that updates caused by the interaction holder show up in getClip as
		// updateClipHolder.
		registerUpdate(tom.interaction);
		super.onBind(view);
	}

	@Override
	protected void onUnbind(UnitView view) {
		unregisterUpdate(tom.interaction);

		// Any interaction still running is ended when the view unbinds.
		tom.interactionAutoEnd();
		super.onUnbind(view);
	}

	@Override
	public void update(Time time) {
		super.update(time);

		if (tom.teleportCell != null) {
			Array path = movable.path;
			int count = path.size;
			if (count > 0) {
				ZooCell cell = (ZooCell) path.get(count - 1);
				// Under one unit from the final path cell, alpha equals the distance, so 0.25
				// cells away gives alpha 0.25.
				float dist = movable.pos.distance(cell.getCx(), cell.getCy());
				if (dist < 1) {
					clipRenderer.color.a = dist / 1;
				}
			}
		}
		
		if (tom.teleportEndTime > 0) {
			float time0 = tom.getZoo().time.getTime();
			// With elapsed 0.2, alpha is 0.2 / 0.5 = 0.4; from 0.5 seconds on, alpha is no longer
			// touched here.
			float elapsed = time0 - tom.teleportEndTime;
			if (elapsed < TELEPRT_AFTER_FADE_IN_TIME) {
				clipRenderer.color.a = elapsed / TELEPRT_AFTER_FADE_IN_TIME;
			}
		}
	}

	@Override
	protected AbstractClip getClip() {
		// Default speed; the interaction and action branches below override it.
		clipRenderer.player.speed.setFloat(visitorInfo.animationSpeed);

		TomInfo tomInfo = tom.tomInfo;
		SpineClip delegate = this.spineRenderer.player.getClip();

		IslandObjInteractionType intType = tom.interaction.get();
		boolean animationEof = this.clipUpdateReason == ClipUpdateReason.clipEof;
		boolean curClipIsAction = delegate != null && LangHelper.contains(tomInfo.actionAnimationNames, delegate.getId());

		if (delegate != null) {
			for (TomInteractionInfo tomInteractionInfo : tom.islands.tomInteractions) {
				if (tomInteractionInfo.animationName.equals(delegate.getId())) {
					break;
				}
			}
		}

		// After the interaction holder drops to no interaction, idle-0 may be looped at the first
		// action speed, with probability idle0AfterInteractProbability. The posted runnable runs
		// after this method returns.
		if ((Object) updateClipHolder == tom.interaction && tom.interaction.isNull()
				&& Randomizer.INSTANCE.randomBoolean(tomInfo.idle0AfterInteractProbability)) {
			final SpineClip idleClip = clips.clipSetFront.getClip("idle-0");
			GdxHelper.post(new Runnable() {

				@Override
				public void run() {
					clipRenderer.player.loop(time, idleClip);
					clipRenderer.player.speed.setFloat(tom.tomInfo.actionAnimationSpeeds[0]);
				}
			});
		}

		// A finished action animation schedules Tom's next action time.
		if (curClipIsAction && animationEof) {
			tom.scheduleNextActionTime();
		}

		AbstractClip ret = null;

		if (intType != null) {
			// Interaction info is looked up by the enum name, so each interaction type needs a
			// matching entry.
			TomInteractionInfo info = tom.islands.tomInteractions.getById(intType.name());
			postTomInteractionEvent(intType);
			ret = clips.clipSetFront.getClip(info.animationName);
			clipRenderer.player.speed.setFloat(info.animationSpeed);
		}

		if (ret == null) {
			VisitorStateType state = getVisitorState();
			if (state == VisitorStateType.idle && animationEof) {
				float time = model.getTime().getTime();
				// A negative actionTime means no action is pending.
				if (tom.actionTime >= 0 && tom.actionTime <= time) {
					if (getFace() == CharacterFaceType.back) {
						// Facing back only turns Tom west and leaves ret null, so this pass falls
						// through to super.getClip.
						movable.setDir(Dir.W);
					} else {
						// The same index selects the name and the speed, so actionAnimationNames,
						// actionAnimationSpeeds and the weights must line up; weights {3, 1} pick
						// index 0 about three times in four.
						int idx = randomizer.randomWeightedIndex(tomInfo.actionAnimationWeights);
						String actionAnimationName = tomInfo.actionAnimationNames[idx];
						ret = clips.clipSetFront.getClip(actionAnimationName);

						float speed = tomInfo.actionAnimationSpeeds[idx];
						clipRenderer.player.speed.setFloat(speed);
					}
				} else {
					CharacterFaceType face = getFace();
					ret = clips.getClip(state, face);
				}
			} else {
				CharacterFaceType face = getFace();
				ret = clips.getClip(state, face);
			}
		}

		if (ret == null) {
			ret = super.getClip();
		}

		if (log.isDebugEnabled()) {
			// ret is dereferenced here, so every path above must yield a clip.
			String msg = fmt("reason=%s, ret=%s, prev=%s, int=%s", clipUpdateReason, ret.id,
					delegate != null ? delegate.getId() : null, intType);
			log.debugMethod("msg", msg);
		}
		return ret;
	}
	
	private void postTomInteractionEvent(IslandObjInteractionType intType) {
		// Only axe, pick and harvest fire an event; other interaction types fire none.
		switch (intType) {
		case axe:
			zoo.fireEvent(ZooEventType.islandTomInteractionAxe, tom);
			break;
		case pick:
			zoo.fireEvent(ZooEventType.islandTomInteractionPick, tom);
			break;
		case harvest:
			zoo.fireEvent(ZooEventType.islandTomInteractionHarvest, tom);
			break;
		}
	}
	
	@Override
	public VisitorStateType getVisitorState() {
		VisitorStateType state = super.getVisitorState();
		// Walking while Tom runs is reported as run so run clips are chosen.
		if (state == VisitorStateType.walk && tom.isRunning()) {
			state = VisitorStateType.run;
		}
		return state;
	}

	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent ev) {
	}

	@Override
	protected void onClipEof() {
		// Tom is notified of the clip end before the base handling.
		tom.onAnimationEnd();
		super.onClipEof();
	}

}
