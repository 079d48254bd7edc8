/*
 * Places one pointer actor on screen for a bound `Pointer` and repositions it every frame. The
 * `anim` group's `act` hook calls `onAct`, which rotates the root to the model angle. It then puts
 * the root beside an anchor actor, hidden when the anchor is hidden or scrolled out, or above a
 * cell or unit projected into the game field widget. `onBind` starts an endless sway-and-squash
 * loop with a fade-in, and `onUnbind` drops the references that `PointersAdapter` assigns.
 */
package com.cm.gfarm.ui.components.pointers;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cm.gfarm.api.zoo.model.buildings.LightweightBuilding;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.math.MathHelper;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Projector;
import lorvario.util.math.RectFloat;

@Layout
public class PointerView extends ModelAwareGdxView<Pointer> {
	/**
	 * This is half a sway cycle, so one full cycle lasts 1 s.
	 */
	static final float phaseTime = 0.5f;
	/**
	 * These static scratch objects are shared by every `PointerView` and overwritten on each use,
	 * so they hold no value between calls.
	 */
	static final RectFloat rc = new RectFloat();
	static final PointFloat pt = new PointFloat();
	static final Vector2 v2 = new Vector2();

	public Actor anchor;
	public ModelAwareGdxView view;
	public transient PointersAdapter adapter;
	public transient ZooView zooView;

	/**
	 * Overriding `act` runs the positioning on each frame before the group's own actions advance.
	 */
	public Group anim = new Group() {
		@Override
		public void act(float delta) {
			onAct();
			super.act(delta);
		}
	};
	
	private final RectFloat viewBounds = new RectFloat();
	
	@Override
	public void init() {
		super.init();
		// Input is disabled so the pointer never takes touches meant for the actor it points at.
		getView().setTouchable(Touchable.disabled);
		((Group) root).setTransform(true);
		anim.setTransform(true);
	}

	@Override
	protected void onBind(final Pointer model) {
		super.onBind(model);
		// The alpha starts at 0 so the `fadeIn` below brings the pointer in over 0.3 s.
		anim.getColor().a = 0;
		anim.clearActions();
		anim.setPosition(0, 0);
		// Each cycle moves −20 then +20 px, a net of zero, so the pointer does not drift. The
		// reset to (0, 0) drops any offset left by an animation cut off mid-cycle. The x scale
		// swings between 1 and 0.7.
		anim.addAction(Actions.forever(Actions.sequence(
				Actions.parallel(
						Actions.moveBy(-20, 0, phaseTime, Interpolation.swingOut),
						Actions.scaleTo(1, 1, phaseTime, Interpolation.swingOut)),
				Actions.parallel(
						Actions.moveBy(20, 0, phaseTime, Interpolation.swingIn),
						Actions.scaleTo(0.7f, 1, phaseTime, Interpolation.swingIn))
		)));
		anim.addAction(Actions.fadeIn(0.3f));
	}

	@Override
	protected void onUnbind(Pointer model) {
		adapter = null;
		anchor = null;
		view = null;
		zooView = null;
		// `onAct` may have hidden the root, so visibility is restored to keep the next binding
		// from starting hidden.
		root.setVisible(true);
		super.onUnbind(model);
	}

	protected void onAct() {
		if (model == null) {
			return;
		}
		// If the tracked view now shows a different model, the pointer asks the adapter to dispose
		// it and skips positioning.
		if (view != null && view.getModel() != model.target) {
			adapter.removePointerView(model);
			return;
		}
		float angle = model.angle;
		root.setRotation(angle);
		if (anchor != null) {
			boolean visible = anchor.isVisible();
			if (view != null) {
				ScrollPane scroll = ActorHelper.findAnecestor(ScrollPane.class, anchor);
				if (scroll != null) {
					// A scrolled view counts as visible only while its horizontal centre lies
					// inside the visible scroll range.
					visible = visible && isVisibleInScroll(scroll, view);
				}
			}
			root.setVisible(visible);

			float alignH = model.targetAlignH;
			// A NaN alignment is derived from the angle. At angle 0, alignH is −1 and alignV is
			// −0, so `v2` becomes (0, h), the anchor's left-middle. At 90°, it becomes (w, 0), the
			// bottom centre.
			if (Float.isNaN(alignH)) {
				alignH = -MathUtils.cosDeg(angle);
			}
			float w = anchor.getWidth() * 0.5f;
			float alignV = model.targetAlignV;
			if (Float.isNaN(alignV)) {
				alignV = -MathUtils.sinDeg(angle);
			}
			float h = anchor.getHeight() * 0.5f;
			v2.set(w + alignH * w, h + alignV * h);
			// The point is converted from anchor-local coordinates into the coordinates of the
			// root's parent before it is applied.
			ActorHelper.translate(anchor, root.getParent(), v2);
			root.setPosition(v2.x, v2.y);

		} else {
			Object target = model.target;
			switch (model.type) {
				case CELL:
					ZooCell cell = (ZooCell) target;
					UnitViewManager um = zooView.unitViewManager;
					um.modelToWidget(cell.getCx(), cell.getCy(), pt);
					ActorHelper.translate(um.widget, root.getParent(), pt);
					root.setPosition(pt.x, pt.y);
					break;
				case UNIT:
					// Lightweight buildings take their own bounds path and are checked before the
					// cast to `Unit`.
					if (target instanceof LightweightBuilding) {
						setupPosition((LightweightBuilding) target);
						return;
					}
					Unit unit = (Unit) target;
					// For a void unit, no position is set, so the pointer stays where it was last
					// placed.
					if(!unit.isVoid())
						setupPosition(unit.get(Obj.class));
					break;
			}
		}
	}

	/**
	 * For example, with scrollX 100 and scroll width 300, a view centred at x = 250 counts as
	 * visible and one at 450 does not.
	 */
	private boolean isVisibleInScroll(ScrollPane scroll, ModelAwareGdxView<Actor> view) {
		float left = scroll.getScrollX();
		float x = view.getView().getX() + view.getView().getWidth() / 2f;
		return MathHelper.isInRange(x, left, left + scroll.getWidth());
	}

	private void setupPosition(LightweightBuilding building) {
		// The box from the building info is offset by the projected model position of the building
		// origin, then widened by 20 px on each side through x − 20 and w + 40.
		RectFloat rc = zooView.zooViewApi.getBoundingBox(building.info, 1, null, false);
		Projector p = zooView.getProjector();
		viewBounds.set(rc);  
		viewBounds.x += p.m2vx(building.bounds.x, building.bounds.y);
		viewBounds.y += p.m2vy(building.bounds.x, building.bounds.y);
		viewBounds.x -= 20;  
		viewBounds.w += 40;
		setupPosition(viewBounds);
	}

	private void setupPosition(Obj obj) {
		// View bounds are initialised before they are read, so the position uses the object's
		// current bounds.
		zooView.unitsViewAdapter.initViewBounds(obj);
		setupPosition(obj.viewBounds);
	}

	private void setupPosition(RectFloat rc) {
		float cx = rc.getCenterX();
		float y = rc.getMaxY();
		UnitViewManager.GameFieldWidget widget = zooView.unitViewManager.widget;
		RectFloat viewport = zooView.unitViewManager.window.viewport;
		// The rectangle's top-centre becomes a fraction of the viewport, then is scaled to the
		// widget. For example, with viewport x = 100, w = 400 and cx = 300, x1 is 0.5, which gives
		// 400 on an 800-px-wide widget.
		float x1 = (cx - viewport.x) / viewport.w;
		float y1 = (y - viewport.y) / viewport.h;
		v2.set(x1 * widget.getWidth(), y1 * widget.getHeight());
		ActorHelper.translate(widget, root.getParent(), v2);
		root.setPosition(v2.x, v2.y);
	}
}
