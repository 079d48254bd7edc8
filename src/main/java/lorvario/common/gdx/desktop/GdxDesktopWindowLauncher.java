package lorvario.common.gdx.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

import lorvario.common.gdx.assets.Assets;
import lorvario.context.IContext;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

/**
 * Desktop start with a window: the headless start's game (same context, data and data folder) on
 * libGDX's LWJGL3 backend, which draws with GL; landscape, as the Android activity sets it.
 */
public class GdxDesktopWindowLauncher {

	public static void main(String[] args) {
		GdxDesktopLauncher launcher = new GdxDesktopLauncher();
		launcher.gameAdapter.init();
		launcher.gameAdapter.game.contextHolder.addListener(new HolderListener.Adapter<IContext>() {
			@Override
			public void afterSet(HolderView<IContext> holder, IContext context, IContext old) {
				// the game makes its views on its assets thread, where Android's GL calls do nothing;
				// here a hidden window's GL context, shared with the game's, takes them
				GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
				final long window = GLFW.glfwCreateWindow(1, 1, "assets", 0, GLFW.glfwGetCurrentContext());
				context.getBean(Assets.class).exec(new Runnable() {
					@Override
					public void run() {
						GLFW.glfwMakeContextCurrent(window);
						GL.createCapabilities();
					}
				});
			}
		});
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(launcher.gameAdapter.game, config);
	}
}
