/*
 * Rarity badge for a SpeciesInfo. It takes the rarity and the sea flag from the bean and
 * optionally tints everything with configured colors. All content is set up in onBind: the Spine
 * clip or static image is chosen, colors are applied, and then apply fills the drawable and text
 * for the land or sea pair. onUpdate only toggles overall visibility, and onUnbind returns the
 * pooled clip actor and disposes its renderer. bindFromQuest is another entry point that binds
 * only when a quest's unit resolves to a species.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.quests.Quest;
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
import lorvario.util.lang.LangHelper;

@Layout
public class SpeciesRarityView extends ModelAwareGdxView<SpeciesInfo> {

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

	/**
	 * Optional tint. When it is null, colorSpine is ignored as well, because both are applied only
	 * inside the color check in onBind.
	 */
	public Color color;
	public Color colorSpine;

	final Group root = new Group();

	/**
	 * Pooled animation actor, present only while bound to a rarity that has a Spine clip; it is
	 * released in onUnbind.
	 */
	public RenderableActor clipActor;

	/**
	 * For an image at (0,0) the clip actor ends up at (24,20) at 0.6 scale after copying the image
	 * bounds.
	 */
	final static float SPINE_DX = 24.0f;
	final static float SPINE_DY = 20.0f;
	final static float SPINE_SCALE = 0.6f;

	@Override
	public void init() {
		// Images are added before labels so both labels are drawn on top; the clip actor is later
		// inserted just before the label.
		setView(root);
		root.addActor(image);
		root.addActor(imageSea);
		root.addActor(text);
		root.addActor(animalsSeaText);
		super.init();
	}

	@Override
	protected void onBind(SpeciesInfo bean) {
		super.onBind(bean);
		// Reads the bean directly, so binding requires a non-null SpeciesInfo.
		boolean sea = bean.sea;
		SpineClip clip = zooViewApi.getSpeciesRaritySpineClip(bean.rarity, sea);
		// When a clip exists both static images stay hidden and only the animation shows.
		image.setVisible(clip == null && !sea);
		imageSea.setVisible(clip == null && sea);
		if (clip != null) {
			clipActor = clipActorPool.get();
			if (sea) {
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

		if (color != null) {
			image.setColor(color);
			imageSea.setColor(color);
			if (clipActor != null) {
				// The Spine actor takes colorSpine when it is set and otherwise falls back to the
				// shared tint.
				clipActor.setColor(LangHelper.nvl(colorSpine, color));
			}
			text.setColor(color);
			animalsSeaText.setColor(color);
		}

		// Only the label of the active mode stays visible; apply then fills that label and its
		// matching image.
		text.setVisible(!sea);
		animalsSeaText.setVisible(sea);
		if (sea) {
			apply(bean, animalsSeaText, imageSea, sea);
		} else {
			apply(bean, text, image, sea);
		}
	}

	/**
	 * Looks up the rarity message, sets the rarity drawable for the mode and fits it inside the
	 * image bounds. invalidate forces a layout pass so the new drawable is measured.
	 */
	void apply(SpeciesInfo bean, LabelEx labelEx, Image img, boolean sea) {
		String message = getMessage(bean.rarity);
		zooViewApi.setRarityDrawable(img, bean.rarity, sea);
		img.setScaling(Scaling.fit);
		img.invalidate();
		labelEx.setText(message);
	}

	@Override
	protected void onUnbind(SpeciesInfo bean) {
		if (clipActor != null) {
			// The renderer is taken before unbinding the actor so it can be disposed once the
			// actor has been pooled and the field cleared.
			AbstractGdxRenderer model = clipActor.getModel();
			clipActor.unbind();
			clipActorPool.put(clipActor);
			clipActor = null;
			model.dispose();
		}
		super.onUnbind(bean);
	}

	@Override
	protected void onUpdate(SpeciesInfo bean) {
		super.onUpdate(bean);
		setVisible(bean != null);
	}

	/**
	 * Does nothing for a null quest, for a quest without a unit id, or when the unit's info is not
	 * a SpeciesInfo, and in those cases it leaves any current binding in place.
	 */
	public void bindFromQuest(Quest quest) {
		if (quest != null && quest.info.unitId != null) {
			ObjInfo objInfo = zooViewApi.zooApi.getObjInfo(quest.info.unitId);
			if (objInfo instanceof SpeciesInfo) {
				bind((SpeciesInfo) objInfo);
			}
		}
	}
}
