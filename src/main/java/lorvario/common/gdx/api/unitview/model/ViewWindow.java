package lorvario.common.gdx.api.unitview.model;

import java.util.ArrayList;
import java.util.List;

import lorvario.util.lang.Callable;
import lorvario.util.math.DimensionFloat;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

/**
 * The visible part (viewport) of the view plane. Its size keeps the widget aspect ratio and lies
 * between minWindowSize and maxWindowSize; validateBounds also keeps it inside bounds. Scale runs
 * from 0 at the minimum window (closest zoom) to 1 at the maximum.
 */
public class ViewWindow {

	public final RectFloat viewport = new RectFloat();

	/**
	 * Area the viewport may show.
	 */
	public final RectFloat bounds = new RectFloat();

	public final DimensionFloat minWindowSize = new DimensionFloat();

	public final DimensionFloat maxWindowSize = new DimensionFloat();

	public final IsometricProjector projector = new IsometricProjector();

	/**
	 * Width over height of the widget showing the window; NaN until it is known.
	 */
	public float aspectRatio = Float.NaN;

	public boolean boundsValid;

	/**
	 * Told of every viewport change.
	 */
	public final List<Callable.CP<ViewWindow>> viewportListeners = new ArrayList<Callable.CP<ViewWindow>>();

	public float getX() {
		return viewport.x;
	}

	public float getY() {
		return viewport.y;
	}

	public float getW() {
		return viewport.w;
	}

	public float getH() {
		return viewport.h;
	}

	public float getCenterX() {
		return viewport.getCenterX();
	}

	public float getCenterY() {
		return viewport.getCenterY();
	}

	public PointFloat getViewportCenterModel() {
		return projector.v2m(getCenterX(), getCenterY());
	}

	float getAspectRatio() {
		if (!Float.isNaN(aspectRatio)) {
			return aspectRatio;
		}
		return viewport.w / viewport.h;
	}

	public float getCurrentScaleBasedOnW() {
		return (viewport.w - minWindowSize.width) / (maxWindowSize.width - minWindowSize.width);
	}

	public float getCurrentScaleBasedOnH() {
		return (viewport.h - minWindowSize.height) / (maxWindowSize.height - minWindowSize.height);
	}

	/**
	 * The larger of the two: the axis that reaches the maximum window first.
	 */
	public float getCurrentScale() {
		return Math.max(getCurrentScaleBasedOnW(), getCurrentScaleBasedOnH());
	}

	public void scaleToBasedOnW(float scale) {
		float w = minWindowSize.width + scale * (maxWindowSize.width - minWindowSize.width);
		setSize(w, w / getAspectRatio());
	}

	public void scaleToBasedOnH(float scale) {
		float h = minWindowSize.height + scale * (maxWindowSize.height - minWindowSize.height);
		setSize(h * getAspectRatio(), h);
	}

	/**
	 * The smaller of the windows that have this scale on one axis, so that getCurrentScale
	 * returns it.
	 */
	public void scaleTo(float scale) {
		float ratio = getAspectRatio();
		float w = minWindowSize.width + scale * (maxWindowSize.width - minWindowSize.width);
		float h = minWindowSize.height + scale * (maxWindowSize.height - minWindowSize.height);
		if (w / ratio <= h) {
			setSize(w, w / ratio);
		} else {
			setSize(h * ratio, h);
		}
	}

	public void setHeight(float h) {
		setSize(h * getAspectRatio(), h);
	}

	/**
	 * Resizes about the center.
	 */
	void setSize(float w, float h) {
		viewport.setCenter(viewport.getCenterX(), viewport.getCenterY(), w, h);
		changed();
	}

	/**
	 * Resizes by k about the point at the given fractions of the viewport (0.5, 0.5 for the
	 * center).
	 */
	public void mul(float k, float centerPercentX, float centerPercentY) {
		float px = viewport.x + viewport.w * centerPercentX;
		float py = viewport.y + viewport.h * centerPercentY;
		viewport.set(px - (px - viewport.x) * k, py - (py - viewport.y) * k, viewport.w * k, viewport.h * k);
		changed();
	}

	public void moveBy(float dx, float dy) {
		viewport.x += dx;
		viewport.y += dy;
		changed();
	}

	public void moveTo(float x, float y) {
		viewport.setPos(x, y);
		changed();
	}

	public void set(RectFloat rect) {
		viewport.set(rect);
		changed();
	}

	/**
	 * Shows all of bounds, as far as the maximum window allows.
	 */
	public void fit() {
		viewport.set(bounds);
		float ratio = getAspectRatio();
		if (bounds.w / bounds.h > ratio) {
			setSize(bounds.w, bounds.w / ratio);
		} else {
			setSize(bounds.h * ratio, bounds.h);
		}
		validateBounds();
	}

	public void invalidateBounds() {
		boundsValid = false;
	}

	/**
	 * Gives the size the widget's aspect ratio (keeping its height, as a window set up before its
	 * widget was sized has another) and brings it between the limits (unset when 0), keeping the
	 * center, then moves the viewport inside bounds (when set), or centers it on bounds when it is
	 * larger.
	 */
	public void validateBounds() {
		float ratio = getAspectRatio();
		float h = viewport.h, w = h * ratio;
		if (maxWindowSize.width > 0 && (w > maxWindowSize.width || h > maxWindowSize.height)) {
			w = Math.min(maxWindowSize.width, maxWindowSize.height * ratio);
			h = w / ratio;
		}
		if (w < minWindowSize.width || h < minWindowSize.height) {
			w = Math.max(minWindowSize.width, minWindowSize.height * ratio);
			h = w / ratio;
		}
		viewport.setCenter(viewport.getCenterX(), viewport.getCenterY(), w, h);
		if (!bounds.isEmpty()) {
			viewport.x = clamp(viewport.x, viewport.w, bounds.x, bounds.w);
			viewport.y = clamp(viewport.y, viewport.h, bounds.y, bounds.h);
		}
		fireViewportChanged();
		boundsValid = true;
	}

	static float clamp(float pos, float size, float boundsPos, float boundsSize) {
		if (size >= boundsSize) {
			return boundsPos + (boundsSize - size) / 2;
		}
		return Math.max(boundsPos, Math.min(pos, boundsPos + boundsSize - size));
	}

	void changed() {
		boundsValid = false;
		fireViewportChanged();
	}

	void fireViewportChanged() {
		for (int i = 0; i < viewportListeners.size(); i++) {
			viewportListeners.get(i).call(this);
		}
	}
}
