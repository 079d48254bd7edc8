/*
 * A flying resource item view that plays the "hudEffect0" effect from the "hudTransfer" library on
 * the injected money trace actor. On bind, when the model has a resource type, it shows that
 * type's drawable fitted into resourceIcon. It then lets the model recompute its scale from the
 * icon's size. Unbind clears the drawable.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.context.annotations.Autowired;

@Layout
public class ResourceModifiedComponent extends ResourceModifiedView {

    @Autowired
    public TfxActor traceMoneyTfx;

    @Autowired
    public ZooViewApi zooViewApi;

    public final Image resourceIcon = new Image();

    @Override
    protected TfxActor getEffectActor() {
        return traceMoneyTfx;
    }

    @Override
    protected String getEffectLibrary() {
        return "hudTransfer";
    }

    @Override
    protected String getEffectName() {
        return "hudEffect0";
    }

    @Override
    public void onBind(ResourceModifiedViewModel model) {
        super.onBind(model);
        // Without a resource type, the icon keeps whatever drawable and visibility it already had.
        if (model.resourceType != null) {
            Drawable d = zooViewApi.getResourceDrawable(model.resourceType);
            if (resourceIcon != null) {
                resourceIcon.setScaling(Scaling.fit);
                resourceIcon.setDrawable(d);
                resourceIcon.setVisible(true);
                // Recomputed after the drawable is set, using the icon widget's current width and
                // height.
                model.recalculateScale(resourceIcon.getWidth(), resourceIcon.getHeight());
            }
        }
    }

    @Override
    public void onUnbind(ResourceModifiedViewModel model) {
        super.onUnbind(model);
        if (resourceIcon != null) {
            resourceIcon.setDrawable(null);
        }
    }
}
