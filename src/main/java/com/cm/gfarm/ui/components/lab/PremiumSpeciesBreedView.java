/*
 * Fills a popup that presents a bred species from a LabExperimentResult. init adds shining stars
 * and two spine shine effects. onBind picks a single or double title and the species to show. The
 * popup flag is set back on the model when the dialog hides.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class PremiumSpeciesBreedView extends ModelAwareGdxView<LabExperimentResult> {

    @Click
    @GdxButton
    public Button amazingButton;

    @GdxLabel
    public Label text;

    @Autowired
    public SpeciesItemInfoView speciesSingle;

    public Group stars;

    public Group spineEffectGroup;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        super.init();
        zooViewApi.initShiningStars(stars);
        zooViewApi.addSpineFit(spineEffectGroup, "misc-levelUpShineEffect0", null, null, null);
        zooViewApi.addSpineFit(spineEffectGroup, "misc-levelUpShineEffect1", "animationWhite", null, null);
    }

    /**
     * With no extra result, the single title and the main result are used. With an extra result,
     * the double title is used, and the main result is shown only if it is AMAZING, otherwise the
     * extra result is shown. For example, a RARE result plus an extra result shows the extra
     * result.
     */
    @Override
    public void onBind(LabExperimentResult model) {
        super.onBind(model);
        String titleKey;
        if (model.extraResult.isNull()) {
            titleKey = "title_single";
            speciesSingle.bind(model.result.get());
        } else {
            titleKey = "title_double";
            if (model.result.get().info.rarity == SpeciesRarity.AMAZING) {
                speciesSingle.bind(model.result.get());
            } else {
                speciesSingle.bind(model.extraResult.get());
            }
        }
        // The title text is looked up by key within this class's messages.
        text.setText(localApi.getComponentMessage(titleKey, getClass()));
    }

    @Override
    public void onUnbind(LabExperimentResult model) {
        super.onUnbind(model);
    }

    @Override
    public void onParentDialogStateChange(DialogView<LabExperimentResult, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        // Marks the popup viewed whenever the dialog hides while bound, whether the button or
        // another path closed it.
        if (state == DialogState.HIDING && isBound()) {
            model.setPremiumSpeciesPopupViewed();
        }
    }

    /**
     * Closing goes through hideParentDialog, so the HIDING handling above also runs for a button
     * close.
     */
    public void amazingButtonClick() {
        hideParentDialog();
    }
}
