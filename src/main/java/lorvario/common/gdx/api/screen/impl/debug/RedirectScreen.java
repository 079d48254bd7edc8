/*
 * Screen that, on being shown, at once switches to another screen whose class it reads from its
 * show parameters.
 */
package lorvario.common.gdx.api.screen.impl.debug;

import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.util.lang.attributes.Attributes;

public class RedirectScreen extends GenericTestScreen {

    @Override
    protected void onShow(Attributes params) {
        Class<? extends Screen> type = getParamType(params);
        setScreen(type);
    }
}
