/*
 * Draws cached distance-field text with the font's shader, passing it an edge band and an outline
 * color, and restores the batch's previous shader afterwards. When the font asks for it, a second
 * pass with its no-effect shader is drawn over the first. Adding text can also insert underline
 * pieces cut from the '_' glyph into the layout. Each addText call resets the smoothing from the
 * font's horizontal scale for later draws.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

import lorvario.common.gdx.util.GdxHelper;

public class DistanceFieldFontCache extends BitmapFontCache {
	private float distanceFieldSmoothing = 0.125f;
	private Color secondColor;
	private final DistanceFieldFontEx font;
	private boolean underline;
	private float currentAlpha = 1.0f;

	public DistanceFieldFontCache(DistanceFieldFontEx font, boolean integer) {
		super(font, integer);
		this.font = font;
	}

	@Override
	public void tint(Color tint) {
		// Kept so that the outline color fades along with the tinted text.
		currentAlpha = tint.a;
		super.tint(tint);
	}

	private void setSmoothingUniform(Batch spriteBatch) {
		// edge range around 0.5 for the distance field shader
		float range = MathUtils.clamp(distanceFieldSmoothing / DistanceFieldFontEx.SCREEN_RATIO, 0f, 0.5f);
		ShaderProgram shader = spriteBatch.getShader();
		shader.setUniformf("u_lower", 0.5f - range);
		shader.setUniformf("u_upper", 0.5f + range);
	}

	@Override
	public void draw(Batch spriteBatch) {
		if (GdxHelper.isHeadlessDesktop()) {
			return;
		}
		ShaderProgram prevShader = spriteBatch.getShader();
		// Integer.MIN_VALUE as start selects the whole-cache draw in shaderDrawInternal.
		shaderDraw(spriteBatch, font.getShader(), Integer.MIN_VALUE, Integer.MIN_VALUE);
		spriteBatch.setShader(prevShader);
	}

	@Override
	public void draw(Batch spriteBatch, int start, int end) {
		ShaderProgram prevShader = spriteBatch.getShader();
		shaderDraw(spriteBatch, font.getShader(), start, end);
		spriteBatch.setShader(prevShader);
	}

	private void shaderDraw(Batch spriteBatch, ShaderProgram shader, int start, int end) {
		shaderDrawInternal(spriteBatch, shader, start, end);
		if (shader != font.getNoEffectShader() && font.isNeedToDrawRegularShaderOverlay()) {
			shaderDrawInternal(spriteBatch, font.getNoEffectShader(), start, end);
		}
	}

	private void shaderDrawInternal(Batch spriteBatch, ShaderProgram shader, int start, int end) {
		spriteBatch.setShader(shader);
		setSmoothingUniform(spriteBatch);
		setSecondColor(spriteBatch);
		if (start != Integer.MIN_VALUE) {
			super.draw(spriteBatch, start, end);
		} else {
			super.draw(spriteBatch);
		}
	}

	private void setSecondColor(Batch spriteBatch) {
		ShaderProgram shader = spriteBatch.getShader();
		Color c = this.secondColor != null ? secondColor : Color.WHITE;
		float alpha = c.a;
		// c may be the shared Color.WHITE or the caller's object, so the alpha is scaled only for
		// the uniform and restored right after.
		c.a *= currentAlpha;
		shader.setUniformf("outlineColor", c);
		c.a = alpha;
	}

	// underline takes the left, center and right parts of the '_' glyph
	// and composes the underline from these three elements (repeated by length)
	@Override
	public void addText(GlyphLayout layout, float x, float y) {
		if (underline) {
			addUnderline(layout, x, y);
		}
		super.addText(layout, x, y);
		// Example: scaleX 2 gives 0.22 / 2 * 0.5 = 0.055; the value takes effect at the next draw.
		distanceFieldSmoothing = 0.22f / font.data.scaleX * 0.5f;

	}

	private void addUnderline(GlyphLayout layout, float x, float y) {
		int size = layout.runs.size;
		for (int ri = 0; ri < size; ri++) {
			GlyphLayout.GlyphRun run = layout.runs.get(ri);
			BitmapFont.Glyph src = getFont().getData().getGlyph('_');
			// Copies are edited so that the font's own '_' glyph stays unchanged.
			BitmapFont.Glyph g = glyphCopy(src);
			float scaleX = font.data.scaleX;
			float scaleY = font.data.scaleY;
			g.yoffset = g.yoffset - (int) (getFont().getLineHeight() * 0.22f * scaleY);
			int w = src.width / 3;
			g.xoffset = (int) (g.xoffset - w / scaleX);
			g.height = (int) (g.height * 0.8f);
			g.width = (int) (g.width + run.width / scaleX);
			g.width = (int) (g.width - w * 2.5f / scaleX);
			g.xadvance = 0;
			BitmapFont.Glyph gLeft = glyphCopy(g);
			BitmapFont.Glyph gRight = glyphCopy(g);

			g.xoffset += w;
			gLeft.width = w;
			gLeft.xoffset++;

			gRight.width = w;
			// Each piece samples one third of the glyph's texture width: the middle keeps the
			// center third, the left cap ends at the first third and the right cap starts at the
			// last third.
			float u = (g.u2 - g.u) / 3.0f;
			g.u += u;
			g.u2 -= u;
			gLeft.u2 -= u;
			gLeft.u2 -= u;
			gRight.u += u;
			gRight.u += u;
			// The middle is tiled in pieces of about 60 units: a width of 250 gives count 4 and
			// pieces 250 / 4 + 2 = 64 wide, with each copy stepping 62 so that neighbors overlap
			// by 2.
			int count = g.width / 60;
			if (count > 0) {
				g.width /= count;
				g.width += 2;
			}
			gRight.xoffset = g.xoffset + g.width - 1;
			for (int i = 0; i < count - 1; i++) {
				final BitmapFont.Glyph cp = glyphCopy(g);

				cp.xoffset += (cp.width - 2) * (1 + i);
				gRight.xoffset = cp.xoffset + cp.width - 1;
				run.glyphs.insert(0, cp);
				// Each inserted glyph gets a matching zero entry in xAdvances, which keeps the two
				// arrays aligned.
				run.xAdvances.insert(0, 0);
			}
			run.glyphs.insert(0, g);
			run.xAdvances.insert(0, 0);
			run.glyphs.insert(0, gLeft);
			run.xAdvances.insert(0, 0);
			run.glyphs.insert(0, gRight);
			run.xAdvances.insert(0, 0);
		}
	}

	private BitmapFont.Glyph glyphCopy(BitmapFont.Glyph src) {
		BitmapFont.Glyph dst = new BitmapFont.Glyph();
		dst.id = src.id;
		dst.srcX = src.srcX;
		dst.srcY = src.srcY;
		dst.width = src.width;
		dst.height = src.height;
		dst.u = src.u;
		dst.v = src.v;
		dst.u2 = src.u2;
		dst.v2 = src.v2;
		dst.xoffset = src.xoffset;
		dst.yoffset = src.yoffset;
		dst.xadvance = src.xadvance;
		dst.kerning = src.kerning;
		dst.fixedWidth = src.fixedWidth;
		dst.page = src.page;
		return dst;
	}

	public void setUnderline(boolean val) {
		this.underline = val;
	}

	public void setSecondColor(Color secondColor) {
		this.secondColor = secondColor;
	}
}
