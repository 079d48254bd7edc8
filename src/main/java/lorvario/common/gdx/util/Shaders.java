/*
 * Loads GLSL programs by name from "shaders/<name>.vert" and ".frag" internal files and caches
 * them in a static map. getShaderProgram builds a program on first request and reuses it
 * afterwards. Creation returns null on a headless desktop. When called off the GDX thread,
 * creation re-runs itself on the UI thread and waits for the result.
 */
package lorvario.common.gdx.util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.Map;

import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;

public class Shaders {
	public static final String SHADERS_DIR = "shaders";
	public static final String UNIFORM_GRAYSCALE_DARKNESS = "darknessCoeff";
	/**
	 * Keyed by name. A null result is stored too, but the null check makes later calls try
	 * creation again.
	 */
	static final Map<String, ShaderProgram> shaders = LangHelper.createMap();
	
	public static ShaderProgram getShaderProgram(String name) {
		ShaderProgram p = shaders.get(name);
		if(p == null){
			p = createShaderProgram(name);
			shaders.put(name, p);
		}
		return p;
	}
	public static ShaderProgram createShaderProgram(String name) {
		FileHandle handle = GdxHelper.getFiles().internal(SHADERS_DIR);
		return createShaderProgram(name, handle.child(name + ".vert").readString(), handle.child(name + ".frag").readString());
	}
	
	public static ShaderProgram createShaderProgram(final String name, String vertexShader, String fragmentShader) {
		return createShaderProgram(name, vertexShader, fragmentShader, true);
	}
	/**
	 * compilationException is passed to validate after compiling.
	 */
	public static ShaderProgramEx createShaderProgram(final String name, final String vertexShader, final String fragmentShader, final boolean compilationException) {
		if(GdxHelper.isHeadlessDesktop()){
			return null;
		}
		ShaderProgramEx p;
		if(GdxHelper.isGdxThread()) {
			p = new ShaderProgramEx(vertexShader, fragmentShader);
			p.setName(name);
			p.validate(compilationException);
		} else {
			// The calling thread blocks until the UI thread has built and validated the program.
			p = GdxHelper.runInUIAndWait(new Callable.CR<ShaderProgramEx>() {
				@Override
				public ShaderProgramEx call() {
					return createShaderProgram(name, vertexShader, fragmentShader, compilationException);
				}
			});
			
		}
		return p;
	}
	
	public static ShaderProgram getGrayscaleAverage() {
		return getShaderProgram("grayscale.average");
	}
	public static ShaderProgram getGrayscaleLuminosity() {
		return getShaderProgram("grayscale.luminosity");
	}
}
