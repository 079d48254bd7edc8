/*
 * Dialog content that announces an unlock: a tutor figure with a speech bubble, and inside the
 * bubble the unlocked object, an image, or a medal. init configures both bubbles once and records
 * the left bubble's original vertical margin. Each onBind restores that margin and the alignment,
 * chooses the bubble content, and shows either the check button or the next button. The bubble
 * text is bound later, once the parent dialog reports SHOWN. onUnbind undoes every binding and
 * removes the image added during bind, so the view can be reused for the next model.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.events.common.BubbleText;
import com.cm.gfarm.ui.components.status.MedalView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.PointFloat;

@Layout
public class UnlockDialogView extends ClosableView<UnlockDialogModel> {

    /**
     * Its height is subtracted from the left bubble's margin when no unlock content or medal is
     * shown.
     */
    public final Image       leftBubbleImage   = new Image();
    /**
     * Shared image reused across bindings; onBind attaches it beside the unlock view and onUnbind
     * removes it.
     */
    public final Image       unlockImg       = new Image();

    /**
     * Baseline captured in init; onBind restores it because the no-medal case lowers the margin
     * for that binding.
     */
    public float leftBubbleMarginOriginal;

    @Autowired
    public BubbleText left;
    @Autowired
    public BubbleText right;

    @Autowired
    public ObjView    leftActor;
    @Autowired
    public ObjView    rightActor;


    @Autowired
    public ObjView    leftBubbleUnlock;

    @Autowired
    public MedalView leftBubbleMedal;

    /**
     * Both groups are made non-touchable in init, so the figures and bubbles never intercept input
     * meant for the buttons.
     */
    public Group      rightRootGroup;
    public Group      leftRootGroup;


    @Autowired
    public ZooViewApi viewApi;

    @Click
    @GdxButton
    public Button     checkButton;

    @Click
    @GdxButton(dialogDefault = true)
    public Button     nextButton;



    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {
        super.init();
        left.initAfterLayoutCreate();
        left.align = 17;
        left.fadeInCurvature = new PointFloat(-30, 120);
        leftBubbleMarginOriginal = left.bgMargins.y;
        right.initAfterLayoutCreate();
        rightActor.hflip = true;
        right.align = 34;

        left.animateFadeIn = true;
        right.animateFadeIn = true;

        leftRootGroup.setTouchable(Touchable.disabled);
        rightRootGroup.setTouchable(Touchable.disabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind(final UnlockDialogModel model) {
        super.onBind(model);

        // Exactly one of the two buttons is visible. A script means clicking runs it
        // (checkButtonClick), and no script means the dialog just closes.
        checkButton.setVisible(model.viewButtonScript() != null);
        nextButton.setVisible(model.viewButtonScript() == null);

        // Reset before anything else because a previous binding may have changed the alignment and
        // margin.
        left.align = 17;
        left.bgMargins.y = leftBubbleMarginOriginal;

        // An invalid model is not shown: hiding is posted to run later, and the rest of the setup
        // is skipped.
        if (!model.isValid()) {
            GdxHelper.post(new Runnable() {
                @Override
                public void run() {
                    hideParentDialog();
                }
            });
            return;
        }

        leftBubbleMedal.setVisible(false);

        ObjInfo tutorInfo = model.getTutorInfo();
        if (tutorInfo != null) {
            leftActor.bind(tutorInfo);
            leftActor.hflip = model.isTutorFlippedHor();
        }

        // Content precedence: unlock info first, then a drawable, then a medal level.
        ObjInfo unlockInfo = model.getUnlockInfo();
        if (unlockInfo != null) {
            leftBubbleUnlock.baby = model.isBaby();
            leftBubbleUnlock.bind(unlockInfo);
        } else {

            Drawable dr = model.getUnlockDrawable();
            if (dr != null) {
                // The image is added to the unlock view's parent and centred on it. For example,
                // an unlock view at x=10 with width 100 and a packed image of width 60 gives x =
                // 10 + (100 - 60) / 2 = 30.
                Actor unlockActor = leftBubbleUnlock.getView();
                unlockActor.getParent().addActor(unlockImg);
                unlockImg.setScaling(Scaling.fit);
                unlockImg.setDrawable(dr);
                unlockImg.pack();
                unlockImg.setPosition(
                    unlockActor.getX() + (unlockActor.getWidth() - unlockImg.getWidth()) / 2,
                    unlockActor.getY() + (unlockActor.getHeight() - unlockImg.getHeight()) / 2
                );
            } else {
                Integer unlockLevel = model.getUnlockMedal();
                // A null level means no reward. A negative level also shows nothing, but unlike
                // null it keeps the original margin and alignment.
                if (unlockLevel == null) {
                    // no medal -> drop the image space from the bubble margin
                    left.bgMargins.y = leftBubbleMarginOriginal - leftBubbleImage.getHeight();
                    left.align = 1;
                } else if (unlockLevel >= 0) {
                    showMedal();
                    leftBubbleMedal.showEmptyMedal = true;
                    leftBubbleMedal.bind(unlockLevel);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUnbind(UnlockDialogModel model) {
        leftBubbleUnlock.unbindSafe();
        left.unbindSafe();
        leftActor.unbindSafe();
        right.unbindSafe();
        rightActor.unbindSafe();
        // The image may have been attached in onBind, so it is detached here to keep it from
        // piling up across bindings.
        unlockImg.remove();
        hideMedal();
        super.onUnbind(model);
    }


    private void showMedal() {
        leftBubbleMedal.setVisible(true);
        new TimeImpl();

    }

    private void hideMedal() {
        leftBubbleMedal.setVisible(false);
    }




    public void checkButtonClick() {
        // Runs the model's script against the controller's zoo before closing; this button is
        // visible only when that script is non-null.
        viewApi.executeScript(controller.zoo, true, model.viewButtonScript());
        hideParentDialog();
    }

    public void nextButtonClick() {
        hideParentDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onParentDialogStateChange(DialogView<UnlockDialogModel, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);

        // Text is bound only once the dialog is fully shown and still bound, so the bubble's
        // fade-in plays on a visible dialog; a null text leaves the bubble empty.
        if (isBound() && state == DialogState.SHOWN && model.getText() != null) {
            left.bind(model.getText());
        }

    }
}
