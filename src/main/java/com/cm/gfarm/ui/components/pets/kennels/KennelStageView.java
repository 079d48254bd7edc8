/*
 * Shows one kennel incubation stage: four background images whose visibility follows the stage
 * value through named transforms, and a title label built from the stage.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelStage;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class KennelStageView extends ModelAwareGdxView<KennelStage> {

    @Autowired
    @Bind(bindVisible = true, transform = "notStarted", value = "stage")
    public Image bgExpectation;

    @Autowired
    @Bind(bindVisible = true, transform = "inProgress", value = "stage")
    public Image bgWaiting;

    @Autowired
    @Bind(bindVisible = true, transform = "complete", value = "stage")
    public Image bgComplete;

    @Autowired
    @Bind(bindVisible = true, transform = "canStart", value = "stage")
    public Image bgCanStart;

    @GdxLabel
    @Bind(transform = ".titleText", value = "stage")
    public Label title;

    public CharSequence getTitleText() {
        CharSequence res;
        // A Complete stage reads "Completed". Any other stage keeps only the digits of the info
        // id, so an id "stage3" gives "Stage 3", and an id with no digits gives "Stage ".
        switch (model.stage.get()) {
        case Complete:
            res = "Completed";
            break;
        default:
            res = String.format("Stage %s", model.info.id.replaceAll("\\D+", ""));
        }
        return res;
    }

}
