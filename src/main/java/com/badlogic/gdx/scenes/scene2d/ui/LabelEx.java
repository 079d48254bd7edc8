package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import lorvario.util.math.RectFloat;

/**
 * Label with a LabelExStyle (shadow, outline), underline, a drawn glyph range for typing effects
 * and fitting: with fit set, the font scale shrinks in fitScaleStep steps, down to fitScaleMin
 * times the scale set, until the text fits the label's size.
 */
public class LabelEx extends Label {

	static final Color tmpColor = new Color();

	public boolean fit;

	public float fitScaleMin = 0.5f;

	public float fitScaleStep = 0.05f;

	/**
	 * Only glyphs from start to end are drawn; a negative end draws them all.
	 */
	public int start, end = -1;

	public boolean disableShadow;

	boolean underline;

	/**
	 * The font scale set by callers; fitting scales down from it.
	 */
	float baseScaleX = 1, baseScaleY = 1;

	/**
	 * Set while fitting changes the font scale, which must not invalidate the layout running.
	 */
	boolean fitting;

	public LabelEx(CharSequence text, Skin skin) {
		super(text, skin);
	}

	public LabelEx(CharSequence text, Skin skin, String styleName) {
		super(text, skin, styleName);
	}

	public LabelEx(CharSequence text, LabelStyle style) {
		super(text, style);
	}

	/**
	 * A plain LabelStyle is copied into a LabelExStyle.
	 */
	@Override
	public void setStyle(LabelStyle style) {
		super.setStyle(style instanceof LabelExStyle ? style : new LabelExStyle(style));
	}

	public LabelExStyle getStyleEx() {
		return (LabelExStyle) getStyle();
	}

	public BitmapFontCache getCache() {
		return getBitmapFontCache();
	}

	/**
	 * Underlines the text of a distance field font.
	 */
	public void setUnderline(boolean underline) {
		this.underline = underline;
		invalidate();
	}

	public void resetRange() {
		start = 0;
		end = -1;
	}

	public float getContentWidth() {
		validate();
		return getGlyphLayout().width;
	}

	/**
	 * Sets bounds to the rectangle the glyphs cover, relative to the label.
	 */
	public void getTextBounds(RectFloat bounds) {
		validate();
		BitmapFontCache cache = getBitmapFontCache();
		float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (int page = 0, pages = cache.getFont().getRegions().size; page < pages; page++) {
			float[] vertices = cache.getVertices(page);
			// 5 floats a vertex: x, y, colour, u, v
			for (int i = 0, n = cache.getVertexCount(page); i < n; i += 5) {
				x0 = Math.min(x0, vertices[i]);
				x1 = Math.max(x1, vertices[i]);
				y0 = Math.min(y0, vertices[i + 1]);
				y1 = Math.max(y1, vertices[i + 1]);
			}
		}
		if (x0 > x1) {
			bounds.set(0, 0, 0, 0);
		} else {
			// the cache stays at the position of the last draw
			bounds.set(x0 - cache.getX(), y0 - cache.getY(), x1 - x0, y1 - y0);
		}
	}

	@Override
	public void setFontScale(float fontScaleX, float fontScaleY) {
		if (!fitting) {
			baseScaleX = fontScaleX;
			baseScaleY = fontScaleY;
		}
		super.setFontScale(fontScaleX, fontScaleY);
	}

	@Override
	public void invalidateHierarchy() {
		if (!fitting) {
			super.invalidateHierarchy();
		}
	}

	@Override
	public void layout() {
		BitmapFontCache cache = getBitmapFontCache();
		if (cache instanceof DistanceFieldFontCache) {
			((DistanceFieldFontCache) cache).setUnderline(underline);
		}
		float scale = 1;
		while (true) {
			fitting = true;
			super.setFontScale(baseScaleX * scale, baseScaleY * scale);
			fitting = false;
			super.layout();
			GlyphLayout layout = getGlyphLayout();
			if (!fit || fitScaleStep <= 0 || scale - fitScaleStep < fitScaleMin || layout.width <= getWidth() && layout.height <= getHeight()) {
				break;
			}
			scale -= fitScaleStep;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		validate();
		LabelExStyle style = getStyleEx();
		Color color = tmpColor.set(getColor());
		color.a *= parentAlpha;
		if (style.background != null) {
			batch.setColor(color.r, color.g, color.b, color.a);
			style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
		}
		BitmapFontCache cache = getBitmapFontCache();
		if (cache instanceof DistanceFieldFontCache) {
			((DistanceFieldFontCache) cache).setSecondColor(style.outlineColor);
		}
		if (style.shadowColor != null && !disableShadow) {
			float alpha = color.a;
			cache.tint(color.set(style.shadowColor).mul(1, 1, 1, alpha));
			drawCache(batch, cache, getX() + style.shadowX, getY() + style.shadowY);
			color.set(getColor()).a *= parentAlpha;
		}
		if (style.fontColor != null) {
			color.mul(style.fontColor);
		}
		cache.tint(color);
		drawCache(batch, cache, getX(), getY());
	}

	void drawCache(Batch batch, BitmapFontCache cache, float x, float y) {
		cache.setPosition(x, y);
		if (end < 0) {
			cache.draw(batch);
		} else {
			cache.draw(batch, start, end);
		}
	}
}
