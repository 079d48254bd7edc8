/*
 * Animates a letter sliding out of an envelope for a gained Status, and lists the rewards for that
 * status. The paper group's act moves the paper along the circle through three layout-placed
 * marker actors, paper_0, then paper_1, then paper_2, over moveTime seconds. The motion starts
 * after an open delay taken from the status info, and a click on the envelope skips the rest of
 * that delay. init derives the circle and the three angles, so it must run before the first act.
 * onBind resets the clock and fills in the receiver name, the rewards and the letter text. The
 * claim button stays hidden until the motion has finished.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;
import com.cm.gfarm.ui.components.levelup.ResourceRewardView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.math.MathHelper;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.StringHelper;
import lorvario.util.math.CircleFloat;

@Layout
public class StatusGainedView extends ClosableView<Status> {

    public Group envelope = new Group();

    /**
     * time counts up from a negative delay. While time is still below zero, the paper is not
     * moved.
     */
    public Group paper = new Group() {

        @Override
        public void act(float dt) {
            super.act(dt);
            // Visibility is checked before time advances, so the button appears on the frame after
            // time reaches moveTime.
            claimButton.setVisible(time >= moveTime);
            if (time < moveTime) {
                time += dt;
                if (time >= 0f) {
                    // The clamp makes the last frame land exactly on angle_2. For example, time
                    // 0.9 plus dt 0.2 gives 1.1, which becomes 1.
                    if (time > moveTime) {
                        time = moveTime;
                    } 
                    // Progress runs from 0 to 1, is eased by pow2 and is then mapped linearly from
                    // angle_0 to angle_2. Because init wraps the angles downward, the angle
                    // decreases over the motion.
                    float angle = time / moveTime;
                    angle = Interpolation.pow2.apply(angle);
                    angle = MathHelper.remap(angle, 0, 1, angle_0, angle_2);
                    // Once the angle drops below angle_1, the paper is moved to the front of its
                    // parent's children on every frame. Before that it stays where onBind placed
                    // it, at the back.
                    if (angle < angle_1) {
                        paper.toFront();
                    } 
                    float x = circle.x + circle.r * MathUtils.cos(angle);
                    float y = circle.y + circle.r * MathUtils.sin(angle);
                    setPosition(x, y);
                } 
            } 
        }
    };

    @GdxLabel
    public Label receiver;

    @GdxLabel
    public Label letterText;
    
    @GdxButton(dialogDefault = true)
    @Click(dialogHide = true, method = "claimLetter")
    public Button claimButton;

    public Actor paper_0;
    public Actor paper_1;
    public Actor paper_2;

    public float angle_0;
    public float angle_1;
    public float angle_2;
    
    /**
     * Duration of the motion in seconds, and the value at which time stops.
     */
    float moveTime = 1;   
    /**
     * Animation clock. A negative value means the open delay is still running.
     */
    float time = 0;

    CircleFloat circle;

    @Autowired
    public ZooScrollAdapter reward;
    
    @Override
    public void init() {
        super.init();

        // The circle passes through the three marker positions, so the paper travels exactly
        // through each of them.
        float x0, y0, x1, y1, x2, y2;
        x0 = paper_0.getX();
        y0 = paper_0.getY();
        x1 = paper_1.getX();
        y1 = paper_1.getY();
        x2 = paper_2.getX();
        y2 = paper_2.getY();
        circle = MathHelper.circleFromPoints(x0, y0, x1, y1, x2, y2);
        float x = circle.x;
        float y = circle.y;
        angle_0 = MathHelper.getAngle(x, y, x0, y0);
        angle_1 = MathHelper.getAngle(x, y, x1, y1);
        // Each angle is wrapped below the previous one so that remapping from angle_0 to angle_2
        // sweeps monotonically through angle_1. For example, angle_0 = 0.5 and angle_1 = 2.0 gives
        // angle_1 = 2.0 − 2π ≈ −4.28.
        while (angle_1 > angle_0) {
            angle_1 -= MathUtils.PI2;
        }       
        angle_2 = MathHelper.getAngle(x, y, x2, y2);
        while (angle_2 > angle_1) {
            angle_2 -= MathUtils.PI2;
        }
        reward.scroll.setScrollingDisabled(false, false);
        // A click during the delay sets time to 0, so the motion starts on the next act. After the
        // motion has started, the click does nothing.
        envelope.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (time < 0) {
                    time = 0;
                }
            }
        });
    }
    
    @Override
    protected void onBind(Status model) {
        super.onBind(model);
        // The negative start makes the motion begin statusLetterOpenDelay seconds after binding.
        time = - model.info.statusLetterOpenDelay;
        paper.toBack();
        Player player = model.zoo.player;
        if (player != null && player.zooNetAdapter != null) {
            String name = player.zooNetAdapter.getZooName();
            // If the player has no zoo name, the receiver keeps whatever text it already had.
            if (!StringHelper.isEmpty(name)) {
                receiver.setText(name);
            }
        }
        // The rewards list is rebuilt on every bind, so entries from an earlier status do not
        // remain.
        reward.clear();
        reward.addResources(model.rewards, ResourceRewardView.class);
        if (model.isStatusPointsRewardVisible()) {
            reward.addView(model, StatusPointsRewardView.class);
        }
        reward.hideButtons = true;
        String letterMessage = localApi.getMessage(model.letterMessageKey);
        letterText.setText(letterMessage);
    }
    
    @Override
    public void onParentDialogStateChange(DialogView<Status, ?> dialogView,
            DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        // These flags are set on every dialog state change, so the back action and clicks outside
        // do not hide this dialog.
        dialogView.hideOnBack = false;
        dialogView.hideOnClickOutside = false;
    }
         
}
