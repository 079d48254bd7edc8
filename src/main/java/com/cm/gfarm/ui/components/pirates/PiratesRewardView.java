/*
 * Shows one event reward. On bind only the icon matching the reward's resource type is shown. An
 * avatar object is drawn as an image looked up by its id, and any other object is shown through
 * the injected ObjView. The amount label is hidden only in the single avatar case described below.
 * On unbind the ObjView's actions are cleared and it is unbound.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.socialization.AvatarInfo;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class PiratesRewardView extends ModelAwareGdxView<EventReward> {

    @Autowired
    public ObjView objView;

    @Bind("amount")
    public Label amount;
    public Actor xpIcon;
    public Actor tokenIcon;
    public Actor moneyIcon;
    public Actor pearlsIcon;
    public Actor piratesCoinIcon;
    public Image avatarImage;
    final public Group avatar = new Group();

    @Override
    protected void onBind(EventReward reward) {
        super.onBind(reward);
        // Reset first so a view reused for a non-avatar reward does not keep the avatar from an
        // earlier binding.
        avatar.setVisible(false);

        xpIcon.setVisible(reward.resourceType == ResourceType.XP);
        tokenIcon.setVisible(reward.resourceType == ResourceType.TOKEN);
        moneyIcon.setVisible(reward.resourceType == ResourceType.MONEY);
        pearlsIcon.setVisible(reward.resourceType == ResourceType.PEARL);
        piratesCoinIcon.setVisible(reward.resourceType == ResourceType.PIRATE_COIN);

        ObjInfo objInfo = reward.objInfo;
        if (objInfo != null) {
            if(objInfo instanceof AvatarInfo) {
                avatar.setVisible(true);
                AvatarInfo avatarInfo = (AvatarInfo) objInfo;
                avatarImage.setScaling(Scaling.fit);
                Drawable avatarDrawable = objView.zooViewApi.graphicsApi.getDrawable(avatarInfo.id);
                avatarImage.setDrawable(avatarDrawable);
            } else {
                objView.bind(objInfo);
            }
        }
        // The amount is hidden only for an avatar reward with no resource type and amount at most
        // 1. For example, an avatar with a null type and amount 1 is hidden, while the same avatar
        // with amount 3 is shown.
        boolean amountIsVisible = !(reward.objInfo instanceof AvatarInfo);
        amountIsVisible |= reward.resourceType != null;
        amountIsVisible = amountIsVisible || reward.amount.get() > 1;
        amount.setVisible(amountIsVisible);
    }

    @Override
    protected void onUnbind(EventReward reward) {
        // Pending actions on the object view are dropped before it is unbound.
        objView.getView().clearActions();
        objView.unbindSafe();
        super.onUnbind(reward);
    }

}
