/*
 * Yes/no popup for settling out a species that passes the answer to callback, true for yes and
 * false for no; with no callback set, the buttons do nothing.
 */
package com.cm.gfarm.ui.components.species;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.util.lang.Callable;

@Layout
public class SpeciesSettleOutConfirmationView extends ClosableView<Object>
{
    @Click
    @GdxButton
    public Button noButton;

    @Click
    @GdxButton
    public Button yesButton;

    /**
     * Must be set before a button is clicked for the answer to reach anyone.
     */
    public Callable.CP<Boolean> callback;

    // logic

    public void noButtonClick()
    {
        if (callback != null)
        {
            callback.call(false);
        }
    }

    public void yesButtonClick()
    {
        if (callback != null)
        {
            callback.call(true);
        }
    }

}
