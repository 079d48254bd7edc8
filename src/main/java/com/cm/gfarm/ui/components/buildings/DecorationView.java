/*
 * Selection panel for a decoration. It shows the decoration's name, an object view of its info and
 * a sell button bound to the selection's removable property.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.DecorationSelection;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.UnitSelectionView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class DecorationView extends UnitSelectionView<DecorationSelection> {
    
    @Bind("decoration.info.name")
    public Label name;

    @Autowired
    @Bind("decoration.info")
    public ObjView objView;
    
    @GdxButton
    @Bind("removable")
    @Click
    public Button sellButton;

    /**
     * Selling is delegated to the inherited controller, with this view as the argument.
     */
    public void sellButtonClick() {
        controller.onBuildingSell(this);
    }

}
