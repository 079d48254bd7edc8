/*
 * Mood tab for a single pet: a hint label bound to the pet's happiness, a mods bar bound to the
 * pet itself, and play, eat and sleep buttons. The play and sleep clicks pass the bound pet to the
 * pets model's petGoToPlay and petGoToSleep.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.ui.components.pets.PetModsBar;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class KennelsMoodTabView extends ModelAwareGdxView<Pet> {

    @Autowired
    public KennelsNameInfoPanelView kennelsInfo;


    @Click @GdxButton
    public ButtonEx playButtonGroup;

    @Click @GdxButton
    public ButtonEx eatButtonGroup;

    @Click @GdxButton
    public ButtonEx sleepButtonGroup;

    @GdxLabel
    @Bind(transform = ".modHintName", value = "happiness")
    public Label hint;

    @GdxLabel
    public Label tabTitleName;

    @Autowired
    @Bind
    public PetModsBar petModsBar;

    public CharSequence getModHintName() {
        CharSequence res;

        // Maps each happiness value to a fixed English hint; any value not listed gives an empty
        // string.
        switch (getModel().happiness.get()) {
        case HAPPY:
        res = "Pet have happy mode";
        break;
        case FUNNY:
        res = "Pet have funny mode";
        break;
        case SAD:
        res = "Pet have sad mode";
        break;
        case NORMAL:
        res = "Pet have normal mode";
        break;
        default:
            res = "";
            break;
        }

        return res;
    }

    public void sleepButtonGroupClick() {
        out("clicked KennelsMoodTabView.sleepButtonGroupClick");
        // this.model is the pet that KennelsView binds to this tab, so the pet passed in is the
        // same object that pets is read from.
        model.pets.petGoToSleep(this.model);
    }

    public void playButtonGroupClick() {
        out("clicked KennelsMoodTabView.playButtonGroupClick");
        model.pets.petGoToPlay(this.model);
    }

    public void eatButtonGroupClick() {
        out("clicked KennelsMoodTabView.eatButtonGroupClick");

    }

}
