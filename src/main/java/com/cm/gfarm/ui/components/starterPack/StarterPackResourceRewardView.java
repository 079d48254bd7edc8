/*
 * Shows a resource reward as an icon, chosen by ZooViewApi from the resource type enum, with the
 * amount as text. onUnbind blanks both so that a view bound again shows nothing from the earlier
 * reward.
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
public class StarterPackResourceRewardView extends ModelAwareGdxView<RewardResource> {

    @Autowired
    public ZooViewApi zooViewApi;

    public final Image icon = new Image();

    public Label amount;

    @Override
    public void onBind(RewardResource value) {
        super.onBind(value);
        zooViewApi.setDrawableForEnum(icon, value.resourceType);
        // Fit scaling keeps the icon's aspect ratio within the image bounds whatever the
        // drawable's size.
        icon.setScaling(Scaling.fit);
        amount.setText(Integer.toString(value.amount));
    }

    @Override
    public void onUnbind(RewardResource value) {
        amount.setText("");
        icon.setDrawable(null);
        super.onUnbind(value);
    }
}
