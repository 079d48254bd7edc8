package lorvario.common.gdx.util;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import lorvario.util.lang.LangHelper;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
 * Shader program with a name that its compile errors tell.
 */
public class ShaderProgramEx extends ShaderProgram {

	static final Log log = LogFactory.getLog(ShaderProgramEx.class);

	public String name;

	public ShaderProgramEx(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A program that failed to compile throws when compilationException is set, else its log is
	 * written as an error.
	 */
	public void validate(boolean compilationException) {
		if (!isCompiled()) {
			String message = "Shader " + name + " not compiled: " + getLog();
			if (compilationException) {
				LangHelper.throwRuntime(message);
			}
			log.error(message);
		}
	}
}
