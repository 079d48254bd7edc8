/*
 * Shows one collected monster result: the monster object comes from its binding, and a count label
 * is set as "X" plus the amount. The label is written only in onBind, so an amount of 3 shows "X3"
 * and does not change until the view is bound again.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.halloween.monsters.CollectedMonsters;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class MonsterResultView extends ModelAwareGdxView<CollectedMonsters> {


    @GdxLabel
    public Label label;

    @Autowired
    @Bind(value = "monsterInfo")
    public ObjView mnsView;


    @Override
    public void onBind(CollectedMonsters model) {
        super.onBind(model);
        label.setText("X" + model.amount);
    }

    @Override
    public void onUnbind(CollectedMonsters model) {
        super.onUnbind(model);
    }
    
    
    
}
