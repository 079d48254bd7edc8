/*
 * One cell of the main task's progress strip; selected shows or hides its fill and tick images
 * together.
 */
package com.cm.gfarm.ui.components.achievs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class MainTaskProgressCellView extends ModelAwareGdxView<Object> {



    @Autowired
    public Image taskFill2;


    @Autowired
    public Image taskFillTick;

    public void selected(boolean enabled){
        taskFill2.setVisible(enabled);
        taskFillTick.setVisible(enabled);
    }
}
