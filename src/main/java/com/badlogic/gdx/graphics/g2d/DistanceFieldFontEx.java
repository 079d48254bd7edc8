package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

/**
 * Distance field font drawn through a DistanceFieldFontCache. Its shaders take the uniforms
 * u_lower and u_upper (the edge range of the distance) and outlineColor.
 */
public class DistanceFieldFontEx extends BitmapFont {

	/**
	 * Screen density against the font's design; the edge range narrows as it grows.
	 */
	public static float SCREEN_RATIO = 1;

	final ShaderProgram shader, noEffectShader;

	/**
	 * The glyphs are drawn once more with the plain shader over the effect shader's pass.
	 */
	public boolean needToDrawRegularShaderOverlay;

	/**
	 * @param shader
	 *            draws the glyphs with their effect (such as an outline)
	 * @param noEffectShader
	 *            draws the plain glyphs
	 */
	public DistanceFieldFontEx(BitmapFontData data, Array<TextureRegion> pageRegions, boolean integer, ShaderProgram shader,
			ShaderProgram noEffectShader) {
		super(data, pageRegions, integer);
		this.shader = shader;
		this.noEffectShader = noEffectShader;
	}

	@Override
	public BitmapFontCache newFontCache() {
		return new DistanceFieldFontCache(this, usesIntegerPositions());
	}

	public ShaderProgram getShader() {
		return shader;
	}

	public ShaderProgram getNoEffectShader() {
		return noEffectShader;
	}

	public boolean isNeedToDrawRegularShaderOverlay() {
		return needToDrawRegularShaderOverlay;
	}
}
