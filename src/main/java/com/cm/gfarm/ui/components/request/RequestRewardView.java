/*
 * Reward cell that shows the amount and the icon for the reward type: the money or XP image is
 * visible when it matches the type. A null model leaves the images as they were.
 */
package com.cm.gfarm.ui.components.request;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.requests.RequestReward;
import com.cm.gfarm.api.zoo.model.requests.RequestRewardType;

import lorvario.context.annotations.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class RequestRewardView extends ModelAwareGdxView<RequestReward> {

    public Image moneyImage;
    public Image xpImage;
    public Image nyaImage;

    @Bind(value = "amount")
    public Label amount;

    @Override
    protected void onUpdate(RequestReward m) {
        super.onUpdate(m);
        if (m != null) {
            final RequestRewardType type = m.type;
            moneyImage.setVisible(type == RequestRewardType.MONEY);
            xpImage.setVisible(type == RequestRewardType.XP);
            // The nya image stays hidden whatever the reward type.
            nyaImage.setVisible(false);
        }
    }

}
