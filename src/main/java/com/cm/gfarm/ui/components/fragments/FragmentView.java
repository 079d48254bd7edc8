/*
 * Shows one fragment entry. Annotation bindings tie the species info, viewed state, name, amount
 * text and the visibility of the owned, locked and ready markers to properties of the bound
 * Fragment. onUpdate fills the two things those bindings do not cover: it loads the species
 * fragment image through the zoo view service and writes the unlock level into the lock label. The
 * create button's click is routed to a method named createSpecies.
 */
package com.cm.gfarm.ui.components.fragments;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.ViewedAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FragmentView extends ModelAwareGdxView<Fragment> {

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    @Bind("speciesInfo")
    public SpeciesRarityView speciesRarityView;

    @Autowired
    @Bind("viewed")
    public ViewedAdapter viewed;

    @GdxButton
    @Click(method = "createSpecies")
    public Button createButton;

    @Bind(value = "speciesInfo.name")
    @GdxLabel
    public Label name;

    /**
     * The raw amount value is not shown directly; it goes through the amountText transform first.
     */
    @Bind(value = "amount", transform = "amountText")
    @GdxLabel
    public Label amount;

    /**
     * bindVisible shows or hides this group from the boolean property, not from its text.
     */
    @Bind(value = "alreadyHave", bindVisible = true)
    public final Group alreadyHaveGroup = new Group();

    @Bind(value = "locked", bindVisible = true)
    public final Group lockedGroup = new Group();

    @GdxLabel
    public Label lockedGroupText;

    /**
     * This image has no binding, so it is set only by onUpdate.
     */
    public final Image image = new Image();

    @Bind(value = "readyToCreate", bindVisible = true)
    public final Image readyToCreate = new Image();

    @Override
    protected void onUpdate(Fragment model) {
        super.onUpdate(model);
        // When the model is null, the image and the lock text keep whatever they last showed.
        if (model != null) {
            zooViewApi.setSpeciesFragmentImage(image, model.speciesInfo);
            // The unlock level is shown as a plain number; for example, level 12 becomes "12".
            lockedGroupText.setText(String.valueOf(model.getUnlockLevel()));
        }
    }

}
