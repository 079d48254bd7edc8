/*
 * Result dialog for a butterfly collection that shows the XP, money and tokens gathered, each next
 * to the amount from friends' zoo management. The labels read the three getters through bindings.
 * The collect button only hides the dialog; the rewards are granted in onUnbind. That method first
 * sets a resource anchor at the centre of the button's first child, then adds the butterfly
 * rewards and the management rewards.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.butterflies.Butterflies;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ButterfliesResult extends ClosableView<Butterflies> {

    @Bind(value = ".xpCollected")
    public Label hudExpText;
    @Bind(value = ".moneyCollected")
    public Label hudCurrency1Text;
    @Bind(value = ".tokenCollected")
    public Label hudCurrency2Text;

    @GdxButton
    @Click
    public Button collectButton;
    
    @Autowired
    public ResourceAnchorManager resourceAnchorManager;
    /**
     * Centre of the collect button's first child, in the button's coordinates, computed once in
     * init. It stays 0,0 if the button is missing or has no children.
     */
    float anchorX;
    float anchorY;

    @Override
    public void init() {
        super.init();
        if (collectButton != null && collectButton.hasChildren()) {
            Actor actor = collectButton.getChildren().get(0);
            // For example, a child at x=10 with width 40 gives anchorX = 10 + 40/2 = 30.
            anchorX =  actor.getX() + actor.getWidth() / 2;
            anchorY =  actor.getY() + actor.getHeight() / 2;
        }
    }

    @Override
    protected void onUnbind(Butterflies model) {
        // Order: anchor first, then butterfly rewards, then management rewards, and only then the
        // base unbind, while the model is still available.
        resourceAnchorManager.obtainResourceAnchorFromWidgetPos(anchorX, anchorY);
        model.addCollectedButterflies();
        model.zoo.friendsManagement.addManagementZooRewards();
        super.onUnbind(model);
    }

    public void collectButtonClick() {
        hideParentDialog();
    }

    public CharSequence getXpCollected() {
        StringBuilder sb = clearSB();
        if (model != null) {
            // For example, 12 XP from butterflies and 5 from management gives "x 12 and manage:
            // 5". The money and token getters use the same format.
            sb.append("x ").append(model.collectedResources.getAmount(ResourceType.XP));
            sb.append(" and manage: ").append(model.zoo.friendsManagement.collectedResources.getAmount(ResourceType.XP));
        }
        return sb;
    }

    public CharSequence getMoneyCollected() {
        StringBuilder sb = clearSB();
        if (model != null) {
            sb.append("x ").append(model.collectedResources.getAmount(ResourceType.MONEY));
            sb.append(" and manage: ").append(model.zoo.friendsManagement.collectedResources.getAmount(ResourceType.MONEY));
        }
        return sb;
    }

    public CharSequence getTokenCollected() {
        StringBuilder sb = clearSB();
        if (model != null) {
            sb.append("x ").append(model.collectedResources.getAmount(ResourceType.TOKEN));
            sb.append(" and manage: ").append(model.zoo.friendsManagement.collectedResources.getAmount(ResourceType.TOKEN));
        }
        return sb;
    }
}
