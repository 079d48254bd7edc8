/*
 * A bubble view floats above a zoo object. On bind it derives a vertical offset from the object's
 * scaled bounding box, pops in with scale and fade, moves into the overlay group and picks an icon
 * from the bubble. An actor added in init repositions the view every frame while it is bound,
 * mapping the object's pivot to widget coordinates and adding a sine bob. fadeOut unbinds first,
 * then animates and disposes the view through run.
 */
package com.cm.gfarm.ui.components.islands.bubble;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubble;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.PlayerZooView;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

public abstract class AbstractIslandBubbleView extends ModelAwareGdxView<UnitView> implements Runnable {

	@Click
	@GdxButton
	public Button button;

	float offsetX = 0;

	float offsetY = 0;

	/**
	 * Layout position captured in init and used as the offset of the bubble from the object's top.
	 */
	float x0;
	float y0;

	public Image img = new Image();

	@Autowired
	public ZooViewApi zooViewApi;

	/**
	 * Added as a child of the view so it acts each frame; the isBound check matters because it
	 * keeps acting during the fade-out after unbind.
	 */
	final Actor updateActor = new Actor() {
		@Override
		public void act(float delta) {
			if (isBound()) {
				updatePos();
			}
		};
	};

	@Override
	public void init() {
		super.init();

		// capture initial pos of the view as center of the bubble
		Group view = (Group) getView();
		AbstractIslandBubbleView.this.x0 = view.getX();
		AbstractIslandBubbleView.this.y0 = view.getY();

		view.addActor(updateActor);
	}

	@Override
	protected void onBind(UnitView modelView) {
		super.onBind(modelView);
		Unit model = modelView.getModel();
		IslandBubble bubble = model.get(IslandBubble.class);
		Obj obj = model.get(Obj.class);
		Building building = model.find(Building.class);
		// Objects without a Building component use level 1.
		int buildinglevel = building!=null? building.getUpgradeLevel() : 1;

		ObjInfo objInfo = obj.info;
		ZooViewApi zooViewApi = AbstractIslandBubbleView.this.zooViewApi;

		RectFloat m = zooViewApi.getBoundingBox(objInfo, buildinglevel, null, false);

		// tmpRect is static and shared by all bubble views; offsetY puts the bubble at the top of
		// the scaled box plus y0.
		m = tmpRect.set(m).mul(objInfo.scaleZoo);

		offsetX = x0;
		offsetY = m.getMaxY() + y0;

		// play effects
		Group group = (Group) getView();
		// Transform must be on for scaling to affect children; scale from 0.1 and alpha from 0
		// animate in parallel over 0.4 seconds.
		group.setTransform(true);
		group.setScale(0.1f);
		group.getColor().a = 0;
		group.addAction(Actions.scaleTo(1, 1, .4f, Interpolation.swingOut));
		group.addAction(Actions.fadeIn(.4f));

		// After reparenting, updatePos translates positions into this overlay parent's
		// coordinates.
		PlayerZooView.CURRENT_INSTANCE.zooView.overlayGroup.addActor(group);

		ZooViewApi zooView = PlayerZooView.CURRENT_INSTANCE.zooView.zooViewApi;
		Drawable icon = null;
		// resourceType takes precedence over icon; when both are null the image gets a null
		// drawable.
		if (bubble.resourceType != null) {
			icon = zooView.getResourceDrawable(bubble.resourceType);
		} else if (bubble.icon != null) {
			icon = zooView.graphicsApi.getDrawable(bubble.icon);
		}
		img.setDrawable(icon);
		img.setScaling(Scaling.fit);
	}

	/**
	 * Static scratch objects are shared by every bubble view and overwritten on each call.
	 */
	static final PointFloat tmpPoint = new PointFloat();
	static final RectFloat tmpRect = new RectFloat();
	static final Vector2 tmpVector = new Vector2();

	void updatePos() {
		Obj obj = getObj();
		RectFloat rect = obj.bounds;
		final float pivotX;
		final float pivotY;
		// Spine objects pivot on their bounds centre, others on the bounds origin.
		if (obj.info.spine) {
			pivotX = rect.getCenterX();
			pivotY = rect.getCenterY();
		} else {
			pivotX = rect.x;
			pivotY = rect.y;
		}

		UnitViewManager viewManager = model.manager;

		viewManager.modelToWidget(pivotX, pivotY, tmpPoint);

		float zoomX = viewManager.getScaleX();
		float zoomY = viewManager.getScaleY();

		// Offsets are divided by the view manager's scale before being added to widget
		// coordinates.
		float x = tmpPoint.x + offsetX / zoomX;
		float t = GdxContextGame.instance.time.getTime();

		// Bob of amplitude 10 with period π seconds, since the angle is twice the game time.
		float y = tmpPoint.y + offsetY / zoomY //
				+ MathUtils.sin(t * 2f) * 10f;

		Actor actor = getView();
		Group parent = actor.getParent();
		ActorHelper.translate(viewManager.widget, parent, tmpVector.set(x, y));
		// FIXME take into account spine transform

		actor.setPosition(tmpVector.x, tmpVector.y);
	}

	public void buttonClick() {
		getBubble().onClick();
	}

	public void fadeOut() {
		Group group = (Group) getView();
		group.setTransform(true);
		group.setScale(1.0f);
		// Unbinding first stops updateActor repositioning; the shrink to 0.2 then calls run, while
		// the fade runs alongside.
		unbind();

		group.addAction(Actions.sequence( //
				Actions.scaleTo(0.2f, 0.2f, .4f, Interpolation.swingOut), //
				Actions.run(this) //
		));

		group.addAction(Actions.fadeOut(.4f));
	}

	@Override
	public void run() {
		// Called when the scale-down action completes, disposing this view.
		gdxViewApi.disposeView(AbstractIslandBubbleView.this);
	}

	public Obj getObj() {
		return model.getModel().get(Obj.class);
	}

	public IslandBubble getBubble() {
		return model.getModel().get(IslandBubble.class);
	}

}
