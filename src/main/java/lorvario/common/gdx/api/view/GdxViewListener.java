/*
 * Callback run after a button's disabled state has been set.
 */
package lorvario.common.gdx.api.view;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public interface GdxViewListener {
    void afterButtonSetDisabled(Button button);
}
