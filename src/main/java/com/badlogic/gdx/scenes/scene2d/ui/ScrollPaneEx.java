package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import lorvario.common.api.view.View;

/**
 * Scroll pane over a table by default, with unclipped drawing and scrolling to a given actor.
 */
public class ScrollPaneEx extends ScrollPane {

	static final Vector2 tmp = new Vector2();

	/**
	 * When false, the widget draws outside the pane's bounds too.
	 */
	public boolean clip = true;

	/**
	 * Children outside the pane's bounds take clicks too.
	 */
	public boolean isChildrenClickIgnoreScrollPaneSize;

	public ScrollPaneEx() {
		this(new Table());
	}

	public ScrollPaneEx(Actor widget) {
		super(widget);
	}

	public Table getTable() {
		return (Table) getActor();
	}

	public void addToTable(View<Actor> view) {
		getTable().add(view.getView());
	}

	/**
	 * Adds the view and ends the row, so the next one goes below it.
	 */
	public void addToTableRow(View<Actor> view) {
		getTable().add(view.getView()).row();
	}

	public void disableClip() {
		clip = false;
	}

	public void disableScroll() {
		setScrollingDisabled(true, true);
	}

	public void clearTableChildren() {
		getTable().clearChildren();
	}

	/**
	 * Horizontal scrolling only, or vertical only.
	 */
	public void setScrollMode(boolean horizontal) {
		setScrollingDisabled(!horizontal, horizontal);
	}

	public boolean isScrolling() {
		return isPanning() || isDragging() || isFlinging();
	}

	/**
	 * Centres the actor, a descendant of the widget, in the pane.
	 */
	public void scrollToActor(Actor actor) {
		actor.localToAscendantCoordinates(getActor(), tmp.set(0, 0));
		scrollTo(tmp.x, tmp.y, actor.getWidth(), actor.getHeight(), true, true);
	}

	@Override
	public void visualScrollX(float pixels) {
		super.visualScrollX(pixels);
	}

	@Override
	public void visualScrollY(float pixels) {
		super.visualScrollY(pixels);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (isChildrenClickIgnoreScrollPaneSize && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
			if (touchable && getTouchable() == Touchable.disabled || !isVisible() || getActor() == null) {
				return null;
			}
			getActor().parentToLocalCoordinates(tmp.set(x, y));
			return getActor().hit(tmp.x, tmp.y, touchable);
		}
		return super.hit(x, y, touchable);
	}

	@Override
	public boolean clipBegin(float x, float y, float width, float height) {
		return !clip || super.clipBegin(x, y, width, height);
	}

	@Override
	public void clipEnd() {
		if (clip) {
			super.clipEnd();
		}
	}
}
