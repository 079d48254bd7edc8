/*
 * Layout-driven view of one unlock entry; its image actor is bound to the model's image property.
 */
package com.cm.gfarm.ui.components.levelup;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class LevelUpUnlockItemView extends ModelAwareGdxView<LevelUpUnlockItemModel> {

    @Bind("image")
    @Autowired
    public Image image;

}
