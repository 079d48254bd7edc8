/*
 * Preferences holding two boolean flags, for the debug button and the FPS display, both true by
 * default.
 */
package lorvario.common.gdx.api.screen.model;

import lorvario.util.lang.AbstractPrefs;
import lorvario.util.lang.Holder;

public class ScreenApiDebugSettings extends AbstractPrefs {
    public final Holder<Boolean> showDebugButton = new Holder.Impl<>(true);
    public final Holder<Boolean> showFps = new Holder.Impl<>(true);
}
