/*
 * Dialog for a weaver tree that shows its building and a single resource requirement. The restore
 * button converts the tree and refreshes the view. Every update disables the button while the
 * requirement is not enough.
 */
package com.cm.gfarm.ui.components.islands.building;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.islands.buildings.WeaverTree;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class WeaverTreeView extends ClosableView<WeaverTree> {

    @Click
    @GdxButton 
    public Button restoreButton;
    @Autowired 
    @Bind("buildingInfo")
    public ObjView building;
    @Autowired @Bind("requirement")
    public ResourceRequirementView requirement;

    public void restoreButtonClick() {
        model.convert();
        // Refreshes after converting so onUpdate recomputes the button state from the changed
        // requirement.
        update();
    }
    
    @Override
    protected void onUpdate(WeaverTree model) {
        super.onUpdate(model);
        // With no model bound the button keeps whatever state it had.
        if (model != null) {
            boolean disabled = !model.requirement.isEnough();
            restoreButton.setDisabled(disabled);
        }
    }
}
