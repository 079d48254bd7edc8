/*
 * Resource-change view for a species fragment. On bind it shows that species' fragment image in
 * the first icon and hides the second icon. When the superclass's delayed step fires, the two
 * icons swap visibility.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class FragmentsModifiedComponent extends ResourceModifiedView {

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public final Image hudCurrency1Icon = new Image();

    @Autowired
    public final Image hudCurrency2Icon = new Image();

    @Override
    public void init() {
        super.init();
        // Fit scaling keeps the species image's proportions inside the icon bounds.
        hudCurrency1Icon.setScaling(Scaling.fit);
    }

    @Override
    public void onBind(ResourceModifiedViewModel model) {
        super.onBind(model);
        // objectInfo is converted to species info, so this view expects the changed object to
        // describe a species.
        SpeciesInfo speciesInfo = model.objectInfo.toSpeciesInfo();
        zooViewApi.setSpeciesFragmentImage(hudCurrency1Icon, speciesInfo);
        hudCurrency1Icon.setVisible(true);
        hudCurrency2Icon.setVisible(false);
    }

    @Override
    protected void delayedInvoked() {
        super.delayedInvoked();
        hudCurrency1Icon.setVisible(false);
        hudCurrency2Icon.setVisible(true);
    }
}
