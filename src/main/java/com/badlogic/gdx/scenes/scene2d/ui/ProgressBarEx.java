package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import lorvario.util.lang.value.ProgressFloat;

/**
 * Progress bar that fills its fill drawable up to the value and draws the foreground over it;
 * bound to a ProgressFloat, it shows that progress' normal value on every act.
 */
public class ProgressBarEx extends ProgressBar {

	ProgressFloat progress;

	public ProgressBarEx(float min, float max, float stepSize, boolean vertical, Skin skin) {
		this(min, max, stepSize, vertical, skin, vertical ? "default-vertical" : "default-horizontal");
	}

	public ProgressBarEx(float min, float max, float stepSize, boolean vertical, Skin skin, String styleName) {
		this(min, max, stepSize, vertical, skin.get(styleName, ProgressBarExStyle.class));
	}

	public ProgressBarEx(float min, float max, float stepSize, boolean vertical, ProgressBarStyle style) {
		super(min, max, stepSize, vertical, style);
		// no change events: nothing listens to them, and the bars are bound on the assets thread
		// while the game thread draws (both would share the event pool)
		setProgrammaticChangeEvents(false);
	}

	/**
	 * The bar jumps to the new progress without animating.
	 */
	public void bind(ProgressFloat progress) {
		this.progress = progress;
		setValue(progress.getProgressNormal());
		updateVisualValue();
	}

	public void unbind() {
		progress = null;
	}

	public void unbindSafe() {
		unbind();
	}

	@Override
	public void act(float delta) {
		if (progress != null) {
			setValue(progress.getProgressNormal());
		}
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!(getStyle() instanceof ProgressBarExStyle)) {
			return;
		}
		ProgressBarExStyle style = (ProgressBarExStyle) getStyle();
		boolean disabled = isDisabled();
		Drawable fill = disabled && style.disabledFill != null ? style.disabledFill : style.fill;
		Drawable foreground = disabled && style.disabledForeground != null ? style.disabledForeground : style.foreground;
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float x = getX(), y = getY(), width = getWidth(), height = getHeight(), percent = getVisualPercent();
		if (fill != null && percent > 0) {
			if (isVertical()) {
				fill.draw(batch, x, y, width, height * percent);
			} else {
				fill.draw(batch, x, y, width * percent, height);
			}
		}
		if (foreground != null) {
			foreground.draw(batch, x, y, width, height);
		}
	}

	public static class ProgressBarExStyle extends ProgressBarStyle {

		/**
		 * Stretched from the start up to the value.
		 */
		public Drawable fill, disabledFill;

		/**
		 * Drawn over the whole bar.
		 */
		public Drawable foreground, disabledForeground;
	}
}
