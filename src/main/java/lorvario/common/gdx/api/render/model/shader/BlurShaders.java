package lorvario.common.gdx.api.render.model.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import lorvario.common.gdx.util.Shaders;

/**
 * Shader from shaders/blur.vert and .frag; null without GL (headless desktop).
 */
public class BlurShaders {

	public static ShaderProgram getBlurShader() {
		return Shaders.getShaderProgram("blur");
	}
}
