/*
 * One row in the species layout editor, bound to a SpeciesEditorLayout. It shows the layout's id
 * on a toggle button and has a delete button and a linked checkbox. Each click handler, named
 * after its field plus Click, passes the model to its parent, which selects, removes or links the
 * layout.
 */
package com.cm.gfarm.ui.components.debug.speciesplacement;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.cm.gfarm.api.species.impl.debug.placement.SpeciesEditorLayout;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxCheckBox;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindChecked;

@Layout
public class SpeciesLayoutView extends ModelAwareGdxView<SpeciesEditorLayout> {

    /**
     * The checked state is bound to the model's linked property, and a click also informs the
     * parent.
     */
    @BindChecked(@Bind("linked"))
    @Click
    @GdxCheckBox(skin = "system")
    public CheckBox linked;

    @Click
    @GdxButton(text = "?", skin = "system", style = "toggle")
    public TextButton nameButton;

    @Click
    @GdxButton(text = "-", skin = "system")
    public TextButton deleteButton;

    @Override
    protected void onBind(SpeciesEditorLayout model) {
        super.onBind(model);
        // The button text is reset to the id on every bind, so reused rows show the right layout.
        nameButton.setText(model.getId());
    }

    public void nameButtonClick() {
        model.parent.selectLayout(model);
    }

    public void deleteButtonClick() {
        model.parent.removeLayout(model);
    }

    public void linkedClick() {
        // The parent receives the checkbox state as it is at the time of the click.
        model.parent.linkLayout(model, linked.isChecked());
    }

}
