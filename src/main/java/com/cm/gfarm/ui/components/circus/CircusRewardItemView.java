/*
 * Shows one circus reward row: the resource amounts it grants, a title chosen by reward type, a
 * countdown for the half-time reward, and icons for whether the reward was fulfilled. onBind fills
 * the fixed parts and subscribes to the reward's fulfilled holder and the circus state; onUpdate
 * then picks which status images are visible. The parent rewards list drives the reveal. It sets
 * waitingForAnimation, calls startAnimation to fade the background out, then calls animateIcon to
 * pop in the result icon. stopAnimation and onUpdate both undo animation changes so a reused row
 * starts from its laid-out look.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.zoo.model.circus.CircusReward;
import com.cm.gfarm.api.zoo.model.circus.CircusRewardType;
import com.cm.gfarm.api.zoo.model.circus.CircusState;
import com.cm.gfarm.ui.components.common.TaskTimeAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.math.RectFloat;

@Layout
public class CircusRewardItemView extends ModelAwareGdxView<CircusReward> {

    @Autowired
    @Bind("circus.halfStateTask")
    public TaskTimeAdapter timer;
    @GdxLabel
    public Label rewardTitle;
    @GdxLabel
    public Label moneyAmount;
    public final Image moneyIcon = new Image();
    @GdxLabel
    public Label tokensAmount;
    public final Image tokensIcon = new Image();
    @GdxLabel
    public Label xpAmount;
    public final Image xpIcon = new Image();
    @GdxLabel
    public Label nyaAmount;
    public final Image nyaIcon = new Image();
    public final Image notFulfilledIcon = new Image();
    public final Image bgNotFulfilled = new Image();
    public final Image fulfilledIcon = new Image();
    /**
     * Bounds captured once in init and restored by onUpdate, so each refresh puts the icons back
     * where the layout placed them.
     */
    private final RectFloat fulfilledIconOriginalSize = new RectFloat();
    private final RectFloat failedIconOriginalSize = new RectFloat();

    /**
     * While true, onUpdate shows only the covering background and hides both result icons, so the
     * outcome stays hidden until the parent starts the reveal.
     */
    public boolean waitingForAnimation;

    @Override
    public void init() {
        // Reads the icons' positions and sizes at init time, so the layout must already have
        // placed them for later resets to land in the right spot.
        fulfilledIconOriginalSize.set(fulfilledIcon.getX(), fulfilledIcon
                .getY(), fulfilledIcon.getWidth(), fulfilledIcon.getHeight());
                
        failedIconOriginalSize.set(notFulfilledIcon.getX(), notFulfilledIcon
                .getY(), notFulfilledIcon.getWidth(), notFulfilledIcon
                .getHeight());
        // Text the countdown shows while idle.
        timer.setIdleText("00:00:00");
    }

    @Override
    public void onBind(CircusReward model) {
        super.onBind(model);

        // Every amount label and icon starts hidden and the loop below reveals only the types
        // present, so a reused row shows no amounts left over from an earlier reward.
        waitingForAnimation = false;
        moneyIcon.setVisible(false);
        moneyAmount.setVisible(false);
        tokensIcon.setVisible(false);
        tokensAmount.setVisible(false);
        xpIcon.setVisible(false);
        xpAmount.setVisible(false);
        nyaIcon.setVisible(false);
        nyaAmount.setVisible(false);
        // Only the half-time reward shows the countdown text.
        timer.text.setVisible(model.type == CircusRewardType.SPECIES_ALL_TIME_HALF);

		for (int i = 0; i < model.resources.size(); i++) {
			Resource resource = model.resources.get(i);
			// If two resources share a type, the later one's amount replaces the earlier; resource
			// types other than these four are not displayed.
			switch (resource.type.get()) {
				case MONEY:
					moneyIcon.setVisible(true);
					moneyAmount.setVisible(true);
					moneyAmount.setText(Integer.toString(resource.amount
							.getInt()));
					break;
				case NYA:
					nyaIcon.setVisible(true);
					nyaAmount.setVisible(true);
					nyaAmount.setText(Integer.toString(resource.amount.getInt()));
					break;
				case TOKEN:
					tokensIcon.setVisible(true);
					tokensAmount.setVisible(true);
					tokensAmount.setText(Integer.toString(resource.amount
							.getInt()));
					break;
				case XP:
					xpIcon.setVisible(true);
					xpAmount.setVisible(true);
					xpAmount.setText(Integer.toString(resource.amount.getInt()));
					break;
				default:
					break;
			}
		}

		// The title message is looked up with the reward type as its argument.
		rewardTitle.setText(getComponentMessage("rewardTitle",
				model.type));

        // Subscribing to both holders means a change in fulfilment or circus state leads to
        // onUpdate, which recomputes the icons.
        registerUpdate(model.fulfilled);
        registerUpdate(model.circus.state);
    }

    @Override
    public void onUnbind(CircusReward model) {
        // Pending actions are cleared before unsubscribing, so no alpha or scale action keeps
        // running on a row that is rebound to another reward.
        stopAnimation();
        unregisterUpdate(model.fulfilled);
        unregisterUpdate(model.circus.state);

        super.onUnbind(model);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // will be displayed according with state
        fulfilledIcon.setVisible(false);
        // resetting to initial state for reuse
        fulfilledIcon.getColor().a = 1f;
        fulfilledIcon.setPosition(fulfilledIconOriginalSize.x, fulfilledIconOriginalSize.y);
        fulfilledIcon.setSize(fulfilledIconOriginalSize.w, fulfilledIconOriginalSize.h);
        
        // will be displayed according with state
        notFulfilledIcon.setVisible(false);
        // resetting to initial state for reuse
        notFulfilledIcon.getColor().a = 1f;
        notFulfilledIcon.setPosition(failedIconOriginalSize.x, failedIconOriginalSize.y);
        notFulfilledIcon.setSize(failedIconOriginalSize.w, failedIconOriginalSize.h);
        
        // will be displayed according with state
        bgNotFulfilled.setVisible(false);
        // resetting to initial state for reuse
        bgNotFulfilled.getColor().a = 1f;

        // Waiting shows the background only. Fulfilled true shows the check icon. False shows the
        // cross plus the background. Null shows the background, and also the cross when the circus
        // state is SHOW.
        if (waitingForAnimation) {
            bgNotFulfilled.setVisible(true);
        } else {
            // An unbound row leaves all three images hidden.
            if (isBound()) {
                Boolean fulfilled = model.fulfilled.get();
                if (fulfilled != null) {
                    if (fulfilled) {
                        fulfilledIcon.setVisible(true);
                    } else {
                        notFulfilledIcon.setVisible(true);
                        bgNotFulfilled.setVisible(true);
                    }
                } else {
                    bgNotFulfilled.setVisible(true);
                    if(model.circus.state.get()==CircusState.SHOW){
                        notFulfilledIcon.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Clears the waiting flag, which the parent's progress action checks so each row is started
     * only once. After delay seconds, the background fades from opaque to transparent over
     * rewardIconAppearTime. The icons are not refreshed here.
     */
    public void startAnimation(float delay) {
        waitingForAnimation = false;
        bgNotFulfilled.getColor().a = 1f;
        bgNotFulfilled.addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(0f, model.circus.info.rewardIconAppearTime, null)));
    }

    /**
     * A fulfilled reward gets the check icon only when it is the circus's most valuable fulfilled
     * reward. Every unfulfilled one gets the cross, and a null result gets nothing.
     */
    public void animateIcon()
    {
        Boolean fulfilled = model.fulfilled.get();
        if (fulfilled != null) {
            if (fulfilled) {
                if (model.circus.getMostValuableFulfilledReward() == model)
                {
                    fadeIn(fulfilledIcon);
                }
            } else {
                fadeIn(notFulfilledIcon);
            }
        }
    }

    /**
     * With appear time T, the icon fades from transparent to opaque over T while it scales to
     * rewardIconScaleTo over T/2 and back to 1 over T/2. For example, T = 0.6 gives 0.3 s growing
     * and 0.3 s shrinking.
     */
    private void fadeIn(Image icon) {
        icon.setVisible(true);
        icon.getColor().a = 0;
        icon.addAction(Actions.sequence(Actions.parallel(
                Actions.alpha(1f, model.circus.info.rewardIconAppearTime, null),
                Actions.sequence(
                        Actions.scaleTo(model.circus.info.rewardIconScaleTo, model.circus.info.rewardIconScaleTo, model.circus.info.rewardIconAppearTime / 2, null),
                        Actions.scaleTo(1f, 1f, model.circus.info.rewardIconAppearTime / 2, null)))));
    }

    /**
     * Cancels queued actions and sets the row and each animated image back to opaque and unscaled;
     * visibility and position are left to onUpdate.
     */
    public void stopAnimation() {
        this.getView().clearActions();
        this.getView().getColor().a = 1;
        
        fulfilledIcon.clearActions();
        fulfilledIcon.getColor().a = 1;
        fulfilledIcon.setScale(1);
        
        notFulfilledIcon.clearActions();
        notFulfilledIcon.getColor().a = 1;
        notFulfilledIcon.setScale(1);
        
        bgNotFulfilled.clearActions();
        bgNotFulfilled.getColor().a = 1;
    }

}
