/*
 * Shows one resource reward as an icon chosen by its resource type, with its amount as text.
 * Unbinding blanks both. It fills the pearl, token and money slots of the single-building panel.
 */
package com.cm.gfarm.ui.components.starterPack.starterPack;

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

    public Label            amount;

    public final Image      icon = new Image();

    @Override
    public void onBind(RewardResource model) {
        super.onBind(model);

        zooViewApi.setDrawableForEnum(icon, model.resourceType);
        // Fit scaling keeps the icon's aspect ratio within the image's bounds.
        icon.setScaling(Scaling.fit);

        // An amount of 250 shows as the text 250, with no prefix or grouping.
        amount.setText(Integer.toString(model.amount));
    }

    @Override
    public void onUnbind(RewardResource model) {
        amount.setText("");
        icon.setDrawable(null);
        super.onUnbind(model);
    }
}
