/*
 * A reward-list row for a resource reward: it shows an icon for the resource type, fitted to the
 * image bounds, and the amount as text. Both are cleared on unbind.
 */
package com.cm.gfarm.ui.components.starterPack.independenceDayPack;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class IndependenceResourceRewardItemView extends IndependenceAbstractRewardItemView {

    @Autowired
    public ZooViewApi zooViewApi;

    public final Image icon = new Image();
    public Label amount;

    @Override
    public void onBind(RewardResource model) {
        super.onBind(model);
        zooViewApi.setDrawableForEnum(icon, model.resourceType);
        icon.setScaling(Scaling.fit);
        amount.setText(Integer.toString(model.amount));
    }

    @Override
    public void onUnbind(RewardResource model) {
        // The row is cleared before super.onUnbind, so an unbound row shows no stale amount or
        // icon.
        amount.setText("");
        icon.setDrawable(null);
        super.onUnbind(model);
    }
}
