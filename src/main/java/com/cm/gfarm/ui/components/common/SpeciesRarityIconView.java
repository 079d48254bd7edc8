/*
 * Renders a rarity badge for a bare SpeciesRarity value. It uses either a static image or, when
 * the zoo view API supplies one, a looping Spine clip on a pooled actor, and it has a land variant
 * and a sea variant selected by the sea flag. init builds a fixed group with the images first and
 * the labels last. onBind chooses between clip and image and, when a clip is used, takes an actor
 * from the pool. onUpdate sets the drawable, the label text and the visibility, and onUnbind
 * returns the pooled actor and disposes its renderer.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;

/**
 * Visibility in onUpdate depends on clipActor, so the clip decision made in onBind has to come
 * before any update.
 */
@Layout(type = SpeciesRarityView.class)
public class SpeciesRarityIconView extends ModelAwareGdxView<SpeciesRarity> {

	public final Image image = new Image();
	public final Image imageSea = new Image();

	@GdxLabel(fit = false)
	public LabelEx animalsSeaText;

	@GdxLabel(fit = false)
	public LabelEx text;

	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	public SpineApi spineApi;

	@Autowired
	public Pool<RenderableActor> clipActorPool;

	final Group root = new Group();

	/**
	 * Non-null only between an onBind that found a clip and the matching onUnbind; this actor
	 * comes from clipActorPool and goes back to it.
	 */
	RenderableActor clipActor;

	/**
	 * Selects the sea image and label pair instead of the land pair, both when choosing the clip
	 * and when rendering.
	 */
	boolean sea = false;

	/**
	 * Offset and scale applied to the clip actor after it copies the image bounds. An image at
	 * (0,0) puts the clip at (24,20) drawn at 0.6 scale.
	 */
	final static float SPINE_DX = 24.0f;
	final static float SPINE_DY = 20.0f;
	final static float SPINE_SCALE = 0.6f;

	@Override
	public void init() {
		// The order of addActor sets the draw order: both images sit under both labels, and the
		// clip actor added later is placed between them.
		setView(root);
		root.addActor(image);
		root.addActor(imageSea);
		root.addActor(text);
		root.addActor(animalsSeaText);
		super.init();
	}

	@Override
	protected void onBind(SpeciesRarity bean) {
		super.onBind(bean);
		SpineClip clip = zooViewApi.getSpeciesRaritySpineClip(bean, sea);
		image.setVisible(clip == null && !sea);
		imageSea.setVisible(clip == null && sea);
		if (clip != null) {
			clipActor = clipActorPool.get();
			if (sea) {
				// Inserting before the label keeps the animation above the images but below the
				// text.
				imageSea.getParent().addActorBefore(animalsSeaText, clipActor);
				ActorHelper.setBounds(clipActor, imageSea);
			} else {
				image.getParent().addActorBefore(text, clipActor);
				ActorHelper.setBounds(clipActor, image);
			}
			clipActor.setScale(SPINE_SCALE);
			clipActor.moveBy(SPINE_DX, SPINE_DY);

			SpineClipRenderer renderer = spineApi.getSpineRenderer();
			Time time = zooViewApi.getTime();
			renderer.player.loop(time, clip);
			clipActor.bind(renderer);
		}
	}

	@Override
	protected void onUnbind(SpeciesRarity bean) {
		if (clipActor != null) {
			// The renderer is taken before unbind so it can still be disposed after the actor has
			// gone back to the pool; the field is cleared so later updates show the static image
			// again.
			AbstractGdxRenderer model = clipActor.getModel();
			clipActor.unbind();
			clipActorPool.put(clipActor);
			clipActor = null;
			model.dispose();
		}
		super.onUnbind(bean);
	}

	@Override
	protected void onUpdate(SpeciesRarity bean) {
		super.onUpdate(bean);
		if (bean != null) {
			// The static image appears only when no clip actor was created, so the clip and the
			// image never show together.
			image.setVisible(!sea && clipActor == null);
			text.setVisible(!sea);
			imageSea.setVisible(sea && clipActor == null);
			animalsSeaText.setVisible(sea);
			String message = getMessage(bean);
			if (sea) {
				zooViewApi.setRarityDrawable(imageSea, bean, sea);
				// Fit scaling keeps the drawable's aspect ratio inside the image bounds, and
				// invalidate makes layout pick up the new drawable.
				imageSea.setScaling(Scaling.fit);
				imageSea.invalidate();
				animalsSeaText.setText(message);
			} else {
				zooViewApi.setRarityDrawable(image, bean, sea);
				image.setScaling(Scaling.fit);
				image.invalidate();
				text.setText(message);
			}
		}

		// A null rarity hides the whole badge and leaves the children's previous state as it was.
		setVisible(bean != null);
	}
}
