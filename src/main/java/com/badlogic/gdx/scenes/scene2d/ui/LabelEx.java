package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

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
