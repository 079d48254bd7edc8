package lorvario.common.gdx.api.render.model.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import lorvario.common.gdx.util.Shaders;

/**
 * Grayscale by channel average or by luminosity; null without GL (headless desktop).
 */
public class GrayscaleShaders {

	public static ShaderProgram getAverage() {
		return Shaders.getGrayscaleAverage();
	}

	public static ShaderProgram getLuminosity() {
		return Shaders.getGrayscaleLuminosity();
	}
}
