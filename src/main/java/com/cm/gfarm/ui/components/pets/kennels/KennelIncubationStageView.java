/*
 * Displays one incubation stage as a title plus background images chosen from its state. onBind
 * registers the stage's fulfilled and selected flags and the selection's fulfillable flag, so
 * onUpdate reruns when any of them changes. onUnbind removes the same three registrations before
 * the base unbind.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.KennelIncubationStage;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class KennelIncubationStageView extends ModelAwareGdxView<KennelIncubationStage> {

    @Autowired
    public Image bgExpectation;

    @Autowired
    public Image bgCanStart;

    @Autowired
    public Image bgWaiting;

    @Autowired
    public Image bgComplete;

    @GdxLabel
    public Label title;

    @Override
    public void onBind(KennelIncubationStage model) {
        super.onBind(model);
        registerUpdate(model.fulfilled);
        registerUpdate(model.selected);
        registerUpdate(model.incubationSelection.fulfillable);
    }

    @Override
    public void onUnbind(KennelIncubationStage model) {
        unregisterUpdate(model.fulfilled);
        unregisterUpdate(model.selected);
        unregisterUpdate(model.incubationSelection.fulfillable);
        super.onUnbind(model);
    }

    @Override
    public void onUpdate(KennelIncubationStage model) {
        super.onUpdate(model);

        // Every background is hidden first, so only the images chosen below end up visible.
        bgExpectation.setVisible(false);
        bgCanStart.setVisible(false);
        bgWaiting.setVisible(false);
        bgComplete.setVisible(false);

        if (model != null) {
            // A fulfilled stage shows the complete background and a localized completion title;
            // any other stage shows its own name.
            if (model.fulfilled.getBoolean()) {
                bgComplete.setVisible(true);
                title.setText(localApi.getMessage(getComponentKey(this, game), "stageComplete"));
            } else {
                title.setText(model.info.getName());
            }

            // This choice is made independently of the fulfilled flag, so a fulfilled stage also
            // shows one of these images. For example, a selected stage that is not fulfillable
            // shows the waiting background, and an unselected stage shows the expectation
            // background.
            if (model.selected.getBoolean()) {
                if (model.incubationSelection.fulfillable.getBoolean()) {
                    bgCanStart.setVisible(true);
                } else {
                    bgWaiting.setVisible(true);
                }
            } else {
                bgExpectation.setVisible(true);
            }
        } else {
            // With no model only the title is cleared, and every background stays hidden.
            title.setText("");
        }
    }

}
