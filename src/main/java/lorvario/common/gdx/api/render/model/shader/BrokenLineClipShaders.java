package lorvario.common.gdx.api.render.model.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import lorvario.common.gdx.util.Shaders;

/**
 * Shader from shaders/brokenLineClip.vert and .frag; null without GL (headless desktop).
 */
public class BrokenLineClipShaders {

	public static ShaderProgram getBrokenLineClipShader() {
		return Shaders.getShaderProgram("brokenLineClip");
	}
}
