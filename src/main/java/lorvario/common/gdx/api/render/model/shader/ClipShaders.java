package lorvario.common.gdx.api.render.model.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import lorvario.common.gdx.util.Shaders;

/**
 * Shader from shaders/clip.vert and .frag; null without GL (headless desktop).
 */
public class ClipShaders {

	public static ShaderProgram getClipShader() {
		return Shaders.getShaderProgram("clip");
	}
}
