package lorvario.common.gdx.api.screen.impl.debug;

/**
 * A debug view that implements this chooses how DebugView shows it.
 */
public interface DebugViewConfig {

	/** true when the view scrolls itself, so DebugView shows it without a scroll pane */
	boolean disableScroll();
}
