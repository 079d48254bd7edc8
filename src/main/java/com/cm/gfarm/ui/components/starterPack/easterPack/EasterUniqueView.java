/*
 * Root view of an Easter pack message; init only enables transform on its root group, and the
 * bound pack is never read here.
 */
package com.cm.gfarm.ui.components.starterPack.easterPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class EasterUniqueView extends ModelAwareGdxView<StarterPack> {


    @Override
    public void init() {
        super.init();
        Group group = (Group) getView();
        group.setTransform(true);
    }
}
