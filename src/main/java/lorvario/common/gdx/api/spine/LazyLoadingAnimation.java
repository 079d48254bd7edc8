package lorvario.common.gdx.api.spine;

/**
 * Animation whose timelines load on first use and can be dropped to free memory.
 */
public interface LazyLoadingAnimation {

	void unload();
}
