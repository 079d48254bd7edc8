/*
 * Confirmation popup for setting a library species free: it shows a prompt with the species name,
 * the species object and the award, and passes the player's choice to callback. The baby flag must
 * be set before binding, because onBind reads it to configure objView and to pick the baby or
 * adult sell price.
 */
package com.cm.gfarm.ui.components.species;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;

@Layout
public class LibrarySpeciesSetFreeView extends ClosableView<LibrarySpecies>
{
    @Bind(transform = ".promptText")
    public Label        prompt;

    @Autowired
    public PriceAdapter award;

    @Autowired
    public ObjView      objView;

    /**
     * Set by the caller before bind; it switches both the displayed object and the award to the
     * baby variant.
     */
    public boolean      baby;

    @Click
    @GdxButton
    public Button       noButton;

    @Click
    @GdxButton
    public Button       yesButton;

    public Callable.CP<Boolean> callback;

    // logic

    @Override
    protected void onBind(LibrarySpecies librarySpecies)
    {
        super.onBind(librarySpecies);

        objView.baby = baby;
        objView.bind(librarySpecies.info);
        // The award shows babySellPrice when baby is true, otherwise sellPrice.
        award.bind(baby ? librarySpecies.babySellPrice : librarySpecies.sellPrice);
    }

    @Override
    protected void onUnbind(LibrarySpecies librarySpecies)
    {
        // Child views are unbound before the superclass unbind, the reverse of the order used in
        // onBind.
        objView.unbind();
        award.unbind();
        super.onUnbind(librarySpecies);
    }

    public void noButtonClick()
    {
        // With no callback set, clicking either button has no effect here.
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

    public CharSequence getPromptText()
    {
        // The prompt is the component message "confirmation" formatted with the species name.
        return getComponentMessageFormatted("confirmation", model.info.getName());
    }

}
