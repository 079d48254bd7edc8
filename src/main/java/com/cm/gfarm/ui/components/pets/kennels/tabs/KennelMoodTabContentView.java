/*
 * Shows a pet's mood tab: three need buttons for hunger, sleep and game wishes, a happiness bar
 * and a hint text. Clicking a button binds the matching pets feature (feed, games or sleep) to
 * this pet and opens its dialog. While bound, a listener on those three features' model holders
 * lights the outer circle of the button whose feature was just set to this pet.
 */
package com.cm.gfarm.ui.components.pets.kennels.tabs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.ui.components.pets.PetHappinessBar;
import com.cm.gfarm.ui.components.pets.kennels.KennelsNameInfoPanelView;
import com.cm.gfarm.ui.components.pets.kennels.moods.MoodsEntertainmentPopupView;
import com.cm.gfarm.ui.components.pets.kennels.moods.MoodsFeedindgPopupView;
import com.cm.gfarm.ui.components.pets.kennels.moods.MoodsSleepMainView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class KennelMoodTabContentView extends ModelAwareGdxView<Pet> {
    @Autowired
    @Bind
    public KennelsNameInfoPanelView kennelsInfo;
    @GdxLabel
    public Label tabTitleName;
    @Autowired
    @Bind("petHungry")
    @Click
    public PetNeedsCircleTimerButton eatButton;
    @Autowired
    @Bind("petSleep")
    @Click
    public PetNeedsCircleTimerButton sleepButton;
    @Autowired
    @Bind("petGameWish")
    @Click
    public PetNeedsCircleTimerButton playButton;
    @Autowired
    @Bind
    public PetHappinessBar petModsBar;
    @GdxLabel
    @Bind(transform = ".modHintName", value = "happiness")
    public Label hint;
    
    @Autowired
    public ScreenApi screenApi;

    /**
     * On any change of the feed, games or sleep holder, all three circles are cleared first. One
     * circle is lit only if this view is bound and the new value is its own pet, so at most one is
     * on: the one for the holder that changed last. A holder set to another pet, or to null,
     * leaves all three off.
     */
    public HolderListener<Pet> petModeListener= new HolderListener.Adapter<Pet>() {

        @Override
        public void afterSet(HolderView<Pet> view, Pet object, Pet oldValue) {
            eatButton.showOuterCircle(false);
            playButton.showOuterCircle(false);
            sleepButton.showOuterCircle(false);
            if(isBound() && object == getModel()){
                if(view == model.pets.feed.getModelHolder()){
                    eatButton.showOuterCircle(true);
                }
                else if(view == model.pets.games.getModelHolder()){
                    playButton.showOuterCircle(true);
                }
                else if(view == model.pets.sleep.getModelHolder()){
                    sleepButton.showOuterCircle(true);
                }
            }
        }
        
    };

    /**
     * Maps the happiness value to a fixed English hint; with no pet, or a value not listed, the
     * hint is empty.
     */
    public CharSequence getModHintName() {
        Pet pet = model;
        if (pet != null) {
            switch (pet.happiness.get()) {
                case joy:
                    return "Pet have funny mode";
                case happy:
                    return "Pet have happy mode";
                case normal:
                    return "Pet have normal mode";
                case sad:
                    return "Pet have sad mode";
            }
        }
        return "";
    }

    public void eatButtonClick() {
        out("clicked KennelMoodTabContentView.eatButtonClick");
        // The feeding feature is bound to this pet before the dialog opens, so the popup shows
        // data for this pet; the "dialogNoShade" style is used.
        model.pets.feed.bind(model);
        screenApi.dialogs().showDialogWithStyle(model.pets.feed, MoodsFeedindgPopupView.class, "dialogNoShade");
    }

    public void playButtonClick() {
        out("clicked KennelMoodTabContentView.playButtonClick");
        // Same sequence as feeding: bind the games feature to this pet, then show its popup.
        model.pets.games.bind(model);
        screenApi.dialogs().showDialogWithStyle(model.pets.games, MoodsEntertainmentPopupView.class, "dialogNoShade");
    }

    public void sleepButtonClick() {
        out("clicked KennelMoodTabContentView.sleepButtonClick");
        // Same sequence for sleep: bind the sleep feature to this pet, then open its main view.
        model.pets.sleep.bind(model);
        screenApi.dialogs().showDialogWithStyle(model.pets.sleep, MoodsSleepMainView.class, "dialogNoShade");
    }

    @Override
    public void onBind(Pet model) {
        super.onBind(model);
        // The listener goes on all three holders so that it can clear and set every button's
        // circle; onUnbind removes it from the same three holders.
        model.pets.feed.getModelHolder().addListener(petModeListener);
        model.pets.games.getModelHolder().addListener(petModeListener);
        model.pets.sleep.getModelHolder().addListener(petModeListener, true);
    }

    @Override
    public void onUnbind(Pet model) {
        // Unregistered before super.onUnbind, so the listener stops reacting before the model is
        // released.
        model.pets.feed.getModelHolder().removeListener(petModeListener);
        model.pets.games.getModelHolder().removeListener(petModeListener);
        model.pets.sleep.getModelHolder().removeListener(petModeListener);
        super.onUnbind(model);
    }

}
