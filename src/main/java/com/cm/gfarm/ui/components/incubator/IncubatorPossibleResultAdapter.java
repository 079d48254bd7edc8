/*
 * Shows one possible combine result. With a CombineResultSpecies bound, it shows either an unknown
 * icon or the species name and view, fades both background tints to the species' rarity color, and
 * shows a circus icon for known species required by the circus. With no model, it fades the tints
 * to an inactive color and shows two white-noise Spine actors. onUpdate reruns whenever the
 * unknown or requiredByCircus holders change, because onBind registers them and onUnbind removes
 * them. startWhiteNoiseAnimation always calls stopWhiteNoiseAnimation first, so the previous
 * renderers are disposed before new ones are bound.
 */
package com.cm.gfarm.ui.components.incubator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.CombineResultSpecies;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.laboratory.RarityEffectAdapter;

import lorvario.context.annotations.Bind;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

public class IncubatorPossibleResultAdapter extends ModelAwareGdxView<CombineResultSpecies> {
	
	private static final String SPINE_CLIP_ANIMATION = "noise";
	private static final float SPINE_CLIP_SCALE = 0.45f;
	private static final String SPINE_CLIP_SET = "misc-whiteNoise";

	/**
	 * Tint that both backgrounds fade to when no model is bound.
	 */
	private static final Color MONITOR_INACTIVE_ANIMATION_COLOR = new Color(0x0F788FFF);
	
	@Info
	public ZooViewInfo info;

	@Bind("info.name")
	@GdxLabel
	public Label name;

	@Bind("info.rarity")
	@Autowired
	public RarityEffectAdapter rarityEffectTitle;

	@Bind("info.rarity")
	@Autowired
	public RarityEffectAdapter rarityEffectView;

	public final Image nameTint = new Image();
	public final Image unknownIcon = new Image();
	public final Image circusIcon = new Image();
	public final Image viewTint = new Image();

	@Autowired
	public SpineApi spineApi;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Bind("info.id")
	@Autowired
	public ObjView view;

	public RenderableActor whiteNoise = new RenderableActor();
	public RenderableActor whiteNoise2 = new RenderableActor();
	
	@Override
	public void init() {
		super.init();
		
		// Title and view use separate adapter instances, so each can show its own particle effect
		// for the same bound rarity.
		rarityEffectTitle.effectId = "particles9";
		rarityEffectView.effectId = "particles8";
	}

	@Override
	public void onBind(CombineResultSpecies model) {
		super.onBind(model);
		// Changes to either holder trigger onUpdate, since the visible icons depend on both.
		registerUpdate(model.unknown);
		registerUpdate(model.requiredByCircus);
	}

	@Override
	public void onUnbind(CombineResultSpecies model) {
		// Unregisters in reverse of onBind, before the base class releases the model.
		unregisterUpdate(model.unknown);
		unregisterUpdate(model.requiredByCircus);
		super.onUnbind(model);
	}

	void startWhiteNoiseAnimation(final Zoo zoo) {
		// Disposing the current renderers first keeps a repeated start from leaving old renderers
		// bound.
		stopWhiteNoiseAnimation();
		// Posted to the rendering thread, so the renderers are created and bound on a later frame,
		// not during this call.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				SpineClipSet spineClipSet = zooViewApi.getMiscSpineClipSet(SPINE_CLIP_SET);
				SpineClip spineClip = spineClipSet.clips.get(SPINE_CLIP_ANIMATION);
				float anim1pos;
				
				{
					SpineClipRenderer spineClipRenderer = spineApi.getSpineRenderer();
					final SpineClipPlayer player = spineClipRenderer.player;
					player.loop(zoo.time, spineClip);
					// The first clip starts at a random point in [0, duration), so the noise does
					// not always open on the same frame.
					anim1pos = (float)Math.random() * spineClip.duration;
					spineClipRenderer.player.seek(anim1pos);
					spineClipRenderer.postTransform.setToScale(SPINE_CLIP_SCALE);
					whiteNoise.bind(spineClipRenderer);
				}

				{
					// second clip runs half a clip apart from the first
					SpineClipRenderer spineClipRenderer = spineApi.getSpineRenderer();
					SpineClipPlayer player = spineClipRenderer.player;
					player.loop(zoo.time, spineClip);
					// Wraps the half-duration offset back into the clip; for example, with
					// duration 2 and anim1pos 1.5, anim2pos is 2.5 and becomes 0.5.
					float anim2pos = anim1pos + spineClip.duration / 2f;
					if (anim2pos >= spineClip.duration) {
						anim2pos -= spineClip.duration; 
					}
					spineClipRenderer.player.seek(anim2pos);
					spineClipRenderer.postTransform.setToScale(SPINE_CLIP_SCALE);
					whiteNoise2.bind(spineClipRenderer);
				}
			}
		});
	}

	protected void stopWhiteNoiseAnimation() {
		if (whiteNoise.isBound()) {
			// The renderer is disposed before unbinding, while getModel still returns it.
			whiteNoise.getModel().dispose();
			whiteNoise.unbind();
		}
		if (whiteNoise2.isBound()) {
			whiteNoise2.getModel().dispose();
			whiteNoise2.unbind();
		}
	}

	@Override
	protected void onUpdate(CombineResultSpecies model) {
		super.onUpdate(model);

		// Everything starts hidden, so each branch below only has to show what applies.
		unknownIcon.setVisible(false);
		view.setVisible(false);
		circusIcon.setVisible(false);
		name.setVisible(false);

		if (model != null) {
			// The rarity ordinal indexes the tint table, so the table needs one color per rarity
			// value.
			Color color = info.speciesRarityTintColors[model.info.rarity.ordinal()];
			fadeColor(nameTint, color);
			fadeColor(viewTint, color);

			boolean unknown = model.unknown.getBoolean();
			unknownIcon.setVisible(unknown);
			view.setVisible(!unknown);
			name.setVisible(!unknown);
			// The circus marker appears only for known species that the circus requires.
			circusIcon.setVisible(!unknown && model.requiredByCircus.getBoolean());
		} else {
			if (name != null) {
				name.setText("");
				
				fadeColor(nameTint, MONITOR_INACTIVE_ANIMATION_COLOR);
				fadeColor(viewTint, MONITOR_INACTIVE_ANIMATION_COLOR);
			}
		}
		// Decides the name's final visibility: shown only for a bound model that is not unknown.
		name.setVisible(model != null && !model.unknown.getBoolean());
		// Both noise actors show only while no model is bound.
		whiteNoise.setVisible(model == null);
		whiteNoise2.setVisible(model == null ? true : false);
	}

	void fadeColor(Actor actor, Color color) {
		// Obtains a ColorAction from the Actions pool instead of constructing a new one.
		ColorAction colorAction = Actions.action(ColorAction.class);
		colorAction.setEndColor(color);
		colorAction.setDuration(0.5f);
		// With no interpolation, the action blends linearly from the actor's current color to the
		// end color over half a second.
		colorAction.setInterpolation(null);
		actor.addAction(colorAction);
	}
}
