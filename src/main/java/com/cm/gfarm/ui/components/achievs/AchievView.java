/*
 * One cell of the achievements grid, bound to an Achiev. Visibility of its groups follows the same
 * three states as the main task: in progress, reward ready and waiting for reset. Which of the
 * show or disabled buttons appears follows the model's "video" flag. Each update refreshes the
 * icon, resets the particle and spine shine effects and restarts them only when the reward is
 * ready to claim, then rebinds the reward list. Bind and unbind register and unregister completed,
 * claimed and fulfilled, so changes to these trigger onUpdate.
 */
package com.cm.gfarm.ui.components.achievs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.achievs.Achiev;
import com.cm.gfarm.api.zoo.model.achievs.AchievInfo;
import com.cm.gfarm.api.zoo.model.vipguidance.ResourceOrFragmentReward;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class AchievView extends ModelAwareGdxView<Achiev> {
    /**
     * Visible exactly when showButton is hidden, because both bind "video" and this one is
     * inverted.
     */
    @GdxButton
    @BindVisible(@Bind(value = "video", inverse = true))
    public ButtonEx disabledButton;

    @GdxButton
    @Click
    @BindVisible(@Bind(value = "video"))
    public ButtonEx showButton;

    @GdxButton
    @Click
    public ButtonEx fulfillButton;

    @GdxLabel
    @Bind(value = "completed",transform = "completionText")
    public Label disabledText;

    @Autowired
    @Bind(value = "claimed",
            bindVisible = true,
            updateInterval = 1f,
            transform = ".progressFlag")
    public Group unfinishedGroup;

    @Autowired
    @Bind(value = "claimed",
            bindVisible = true,
            updateInterval = 1f,
            transform = ".rewardFlag")
    public Group fulfilledGroup;

    @Autowired
    @Bind(value = "claimed",
            bindVisible = true,
            updateInterval = 1f,
            transform = ".waitingResetFlag")
    public Group refreshingGroup;

    @Autowired
    public RegistryScrollAdapter<ResourceOrFragmentReward, AchievsRewardView> reward;

    @GdxLabel
    @Bind(transform = ".timerText",
            updateInterval = 1f)
    public Label textGetTimer;

    @GdxLabel
    @Bind("achievInfo.description")
    public Label textFieldDescription;


    @Autowired
    public RenderableActor spineEffectActor;

    @Autowired
    public ParticleEffectActor particleEffectActor;

    @Autowired
    public Group iconImage;

    @GdxLabel
    @Bind("achievInfo.name")
    public Label textFieldName;

    @Autowired
    public SpineClipRenderer spineRenderer;

    public boolean isProgressFlag() {
        return !model.isFulfilled() && !model.isClaimed();
    }

    public boolean isRewardFlag() {
        return model.isFulfilled() && !model.isClaimed();
    }

    public boolean isWaitingResetFlag() {
        return model.isClaimed();
    }


    public Image imageField = new Image();

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public GraphicsApi graphicsApi;

    @Override
    public void init() {
        super.init();

        // The disabled button is only a visual; it takes no touches and stays disabled.
        disabledButton.setTouchable(Touchable.disabled);
        disabledButton.setDisabled(true);

        // The spine actor draws through this renderer at half scale. Each update stops the
        // renderer's player, and it loops only the shine clip.
        spineEffectActor.bind(spineRenderer);
        spineRenderer.postTransform.setToScale(.5f);
    }

    @Override
    protected void onBind(Achiev model) {
        super.onBind(model);
        registerUpdate(model.completed);
        registerUpdate(model.claimed);
        registerUpdate(model.fulfilled);
    }

    @Override
    protected void onUnbind(Achiev model) {
        unregisterUpdate(model.completed);
        unregisterUpdate(model.claimed);
        unregisterUpdate(model.fulfilled);
        // The reward list is released along with the model, so its reward views are not left bound
        // to an old achievement.
        reward.unbindSafe();

        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Achiev model) {
        super.onUpdate(model);
        // Unbinding the particles first means effects never stack across updates. Stars come back
        // only in the reward-ready state below.
        particleEffectActor.unbindSafe();
        if (model != null) {
            AchievInfo info = model.info;
            Drawable icon;
            // Clearing the drawable first keeps an achievement without an icon from showing
            // whatever this image held before.
            imageField.setScaling(Scaling.fit);
            imageField.setDrawable(null);
            String iconPath = info.icon;
            if (iconPath != null) {
                icon = graphicsApi.getDrawable(iconPath);
                imageField.setDrawable(icon);

            }

            // The fallback iconImage group is shown only when the info has no icon path.
            iconImage.setVisible(iconPath == null);
            // Stopping before the check means a claimed or unfinished achievement ends with no
            // shine. A ready one restarts the clip at zooViewApi's current time.
            spineRenderer.player.stop();
            if (model.isFulfilled() && !model.isClaimed()) {
                particleEffectActor.loop("achieveStars", "ui");

                SpineClip clip = zooViewApi.getMiscSpineClipSet("misc-achieveShine").getClip(0);
                spineRenderer.player.loop(zooViewApi.getTime(), clip);
            }
            // Unbinding before binding rebuilds the reward list for the current rewards. Scrolling
            // and clipping are turned off, and the list is hidden once the reward is claimed.
            reward.unbindSafe();
            reward.bind(model.rewards);
            reward.scroll.disableScroll();
            reward.scroll.disableClip();
            reward.scroll.setVisible(!model.isClaimed());
        }
    }

    /**
     * Same as the main task timer: empty unless the task is claimed, otherwise the reset time left
     * from zooViewApi's formatting.
     */
    public CharSequence getTimerText() {
        StringBuilder sb = clearSB();
        if (model != null && model.isClaimed()) {
            float timeLeftSec = model.achievs.resetTask.getTimeLeftSec();
            zooViewApi.getTimeHHMMSS(timeLeftSec, sb);
        }
        return sb;
    }

    public void showButtonClick() {
        model.showVideo();
    }

    public void fulfillButtonClick() {
        model.claimReward();
    }
}
