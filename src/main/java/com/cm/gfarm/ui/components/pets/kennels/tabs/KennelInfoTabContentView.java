/*
 * Shows the selected kennel's info tab: two gene names with images, a birth date text and a name
 * panel bound to the kennel's pet. Each value comes from a KennelSelection property through @Bind.
 * init sets both gene images to scale with Scaling.fit.
 */
package com.cm.gfarm.ui.components.pets.kennels.tabs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.KennelSelection;
import com.cm.gfarm.ui.components.pets.kennels.KennelsNameInfoPanelView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class KennelInfoTabContentView extends ModelAwareGdxView<KennelSelection> {
    @GdxLabel
    public Label gensTitle;
    @GdxLabel
    public Label bdayTitle;
    @GdxLabel
    @Bind("textFieldGeneName1")
    public Label textFieldGeneName1;
    @Autowired
    @Bind("imageFieldFitGene1")
    public Image imageFieldFitGene1;
    @GdxLabel
    @Bind("textFieldGeneName2")
    public Label textFieldGeneName2;
    @Autowired
    @Bind("imageFieldFitGene2")
    public Image imageFieldFitGene2;
    @GdxLabel
    @Bind("textGetBirthDate")
    public Label textGetBirthDate;

    /**
     * Binds the nested panel to kennel.pet, so it follows whichever pet the selected kennel holds.
     */
    @Autowired
    @Bind("kennel.pet")
    public KennelsNameInfoPanelView kennelsInfo;

    @Override
    public void init() {
        super.init();
        // Scaling.fit keeps each gene image's aspect ratio while fitting it inside its widget.
        imageFieldFitGene1.setScaling(Scaling.fit);
        imageFieldFitGene2.setScaling(Scaling.fit);
    }

}
