/*
 * A yes/no confirmation view over a Zoo. Each button reports the answer through a callback
 * supplied by the caller: true for yes, false for no.
 */
package com.cm.gfarm.ui.components.friends;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.util.lang.Callable;

@Layout
public class FriendRemoveConfirmView extends ClosableView<Zoo> {

    /**
     * The caller must set this before the user clicks. While it is null, both buttons do nothing.
     */
    public Callable.CP<Boolean> callback;

    @GdxButton
    @Click
    public Button yesButton;

    @GdxButton
    @Click
    public Button noButton;

    public void yesButtonClick() {
        if (callback != null) {
            callback.call(true);
        }
    }

    public void noButtonClick() {
        if (callback != null) {
            callback.call(false);
        }
    }
}
