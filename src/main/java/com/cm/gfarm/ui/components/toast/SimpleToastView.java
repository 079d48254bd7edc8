/*
 * Shows a building's info text as a toast that follows the building on screen. A helper actor
 * inside the view recomputes the target spot each frame from the building's bounds and the unit
 * view's transform, then eases the view toward it. The first frame after each bind captures fixed
 * offsets and snaps the view into place. Unbinding resets that flag so the next building starts
 * fresh.
 */
package com.cm.gfarm.ui.components.toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

@Layout
public class SimpleToastView extends AbstractToastView<Building> {

	@GdxLabel
	public Label messageText;
	public Actor bg;
	public Actor boundsSize;
	public Group topGroup;
	
	public ZooView zooView;

	private static final float SPEED = 30f;
	
	/**
	 * Stays true until the first frame after a bind has set the offsets and snapped the view;
	 * onUnbind sets it back.
	 */
	private boolean firstAct = true;

	@Override
	public void init() {
		super.init();
		type = ToastType.buildingInfo;
		((Group)getView()).addActor(calcPosActor);
	}

	@Override
	public int calculateKey() {
		// The key depends only on the displayed text, so two buildings with the same info text
		// produce the same key.
		return StringHelper.hash(messageText.getText());
	}

	@Override
	public void onBind(Building model) {
		super.onBind(model);
		String text = model.getInfoToastText();
		messageText.setText(text);
	}
	
	@Override
	public void onUnbind(Building model) {
		super.onUnbind(model);
		firstAct = true;
	}
	
	/**
	 * Added to the view in init, so its act runs with the view's; it writes each new target into
	 * _pt.
	 */
	private Actor calcPosActor = new Actor() {
		
		private float dxView;
		private float dyView;
		private float dxWidget;
		private float dyWidget;
		private float targetX;
		private float targetY;
		private float initialX;
		private float initialY;
		
		PointFloat _pt = new PointFloat();
		
		@Override
		public void act(float delta) {
			super.act(delta);

			if (isBound()) {

				Actor v = getView();
				
				if (firstAct) {
					
					RectFloat rect = zooView.zooViewApi.boundsManager.getBoundingBox(model); 					
					PointFloat pt2 = new PointFloat();
					BuildingInfo info = model.info;
					dxView = rect.getMaxX();
					dyView = rect.getMaxY();
					// For these building types, the top corner of the box is replaced by the
					// nearest point on an edge of the bounds polygon.
					if (info.is("genericHabitat") || info.is("map") || info.is("busStop")
							|| info.is("curiosityShop")) {
						zooView.zooViewApi.boundsManager.getBounds(model).polygon.findClosestEdgePos(dxView, dyView, pt2);
						dxView = pt2.x;
						dyView = pt2.y;
					}
					// Keeps 65% of the scaled corner horizontally and 86% vertically; e.g. a
					// corner at x 100 with scaleZoo 1 gives dxView 65.
					dxView *= info.scaleZoo * 0.65f;
					dyView *= info.scaleZoo * 0.86f;
					Vector2 t = ActorHelper.translate(zooView.unitViewManager.widget, getView().getParent());
					dxWidget = t.x;
					dyWidget = t.y;
					
					firstAct = false;
					
					// topGroup is hidden when the first position had to be clamped to fit the
					// screen, which is when calculateToastPosition returns true.
					boolean toClear = calculateToastPosition();
					topGroup.setVisible(!toClear);
	
					initialX = _pt.x;
					initialY = _pt.y;
					
					v.setPosition(_pt.x, _pt.y);
				}	
				
				calculateToastPosition();
				
				// initialX/Y keep the first-frame spot. Once the projected spot drifts from it
				// while the toast is showing or shown, running actions are dropped and the adapter
				// advances the toast's state.
				if (_pt.x != initialX || _pt.y != initialY) {
					if (state == DialogState.SHOWN || state == DialogState.SHOWING) {
						//Cancel previous
						getView().clearActions();
						//And start new one
						toastAdapter.updateToast(SimpleToastView.this);
					}
				}

				targetX = _pt.x;
				targetY = _pt.y;
				
				float dx = targetX - v.getX();
				float dy = targetY - v.getY();
				// Closes a fraction delta*SPEED of the remaining gap each frame; at 60 fps that is
				// 30/60, half the distance.
				v.setPosition(v.getX() + dx * delta * SPEED, v.getY() + dy * delta * SPEED);
				
			}
			
		}

		private boolean calculateToastPosition() {
			RectInt bounds = model.bounds;
			float bx = bounds.x;
			float by = bounds.y;
			zooView.unitViewManager.modelToWidget(bx, by, _pt);
			
			float scaleX = zooView.unitViewManager.getScaleX();
			float scaleY = zooView.unitViewManager.getScaleY();
			
			PointFloat origPt = new PointFloat();
			// Widget-space corner of the building's bounds, shifted into the view parent's space
			// and by the view offset divided by the current unit view scale.
			_pt.x += dxWidget + dxView / scaleX;
			_pt.y += dyWidget + dyView / scaleY;
			
			origPt.set(_pt);
			
			float leftPad = bg.getWidth() + bg.getX();
			// Keeps the toast on screen: x from leftPad to screen width minus boundsSize width
			// plus leftPad, and y at least 10 from the bottom and top.
			_pt.x = MathUtils.clamp(_pt.x, leftPad, Gdx.graphics.getWidth() - boundsSize.getWidth() + leftPad);
			_pt.y = MathUtils.clamp(_pt.y, 10, Gdx.graphics.getHeight() - 10 - boundsSize.getHeight());

			boolean toClear = origPt.distance(_pt) > 0;
			return toClear;
		}
		
	};
}
