/*
 * Yes/no confirmation dialog. Yes passes true to the optional callback and then closes; no closes
 * without calling the callback.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.util.lang.Callable;

@Layout
public class HabitatResetUpgradePopup extends ClosableView<Object> {

    /**
     * Set by the caller. When it is null, the yes button only closes the dialog.
     */
    public Callable.CP<Boolean> callback;

    @GdxButton
    @Click
    public Button yesButton;

    @GdxButton
    @Click
    public Button noButton;

    public void noButtonClick() {
        hideParentDialog();
    }

    public void yesButtonClick() {
        if (callback != null) {
            callback.call(true);
        }

        hideParentDialog();
    }

}
