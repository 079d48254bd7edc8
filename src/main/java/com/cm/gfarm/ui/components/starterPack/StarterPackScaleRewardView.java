/*
 * Shows one resource reward as an icon chosen by resource type, with the amount as text, in the
 * same way as StarterPackResourceRewardView. StarterPackView uses this class as the item view of
 * its resources list when a pack has more than one building.
 */
package com.cm.gfarm.ui.components.starterPack;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class StarterPackScaleRewardView extends ModelAwareGdxView<RewardResource> {

    @Autowired
    public ZooViewApi zooViewApi;

    public final Image icon = new Image();

    public Label amount;

    @Override
    public void onBind(RewardResource value) {
        super.onBind(value);
        // The icon is set from the enum and then given fit scaling, so a drawable of any size is
        // shown whole inside the icon bounds.
        zooViewApi.setDrawableForEnum(icon, value.resourceType);
        icon.setScaling(Scaling.fit);
        amount.setText(Integer.toString(value.amount));
    }

    @Override
    public void onUnbind(RewardResource value) {
        // Text and drawable are cleared so that the view shows no old reward if it is bound again.
        amount.setText("");
        icon.setDrawable(null);
        super.onUnbind(value);
    }
}
