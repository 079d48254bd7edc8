/*
 * Fills an unlock dialog from an UnlockDialogModel and shows the unlocked thing in one of three
 * ways: bound to the unlock object view, as a plain image centred over that view, or as a medal
 * with a rays spine effect. A tutor object and a text label are filled when the model supplies
 * them. An invalid model shows nothing and closes the dialog. onUnbind undoes each branch: it
 * unbinds both object views, detaches the image, hides the medal and empties the effect group, so
 * the dialog can be bound again.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.status.MedalView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;

@Layout
public class UnlockDialog extends ClosableView<UnlockDialogModel> {

    @Autowired
    public MedalView medal;

    @Autowired
    public ObjView unlock;

    @Autowired
    public ObjView tutor;

    @GdxLabel
    public Label text;

    public final Group spineEffectActor = new Group();

    public final Image unlockImg = new Image();

    @Override
    protected void onBind(UnlockDialogModel model) {
        super.onBind(model);

        // For an invalid model the close is posted to run later rather than called inside onBind,
        // so the bind finishes before the dialog is hidden.
        if (!model.isValid()) {
            GdxHelper.post(new Runnable() {

                @Override
                public void run() {
                    hideParentDialog();
                }
            });
        } else {
            // The medal starts hidden on every valid bind, and only the medal branch below makes
            // it visible.
            medal.setVisible(false);

            ObjInfo tutorInfo = model.getTutorInfo();
            if (tutorInfo != null) {
                tutor.bind(tutorInfo);
                tutor.hflip = model.isTutorFlippedHor();
            }
            ObjInfo unlockInfo = model.getUnlockInfo();
            if (unlockInfo != null) {
                // The baby flag is assigned before bind, so it is already set when bind runs.
                unlock.baby = model.isBaby();
                unlock.bind(unlockInfo);
            } else {
                Drawable dr = model.getUnlockDrawable();
                if (dr != null) {
                    // normal image
                    Actor unlockActor = unlock.getView();
                    // The image joins the unlock view's parent so both use the same coordinates;
                    // onUnbind detaches it again.
                    unlockActor.getParent().addActor(unlockImg);
                    unlockImg.setScaling(Scaling.fit);
                    unlockImg.setDrawable(dr);
                    unlockImg.pack();
                    // Centres the packed image on the unlock view: a view at x=100 that is 200
                    // wide and an image 80 wide give x = 100 + (200 - 80) / 2 = 160, and y is
                    // worked out the same way.
                    unlockImg.setPosition(
                            unlockActor.getX() + (unlockActor.getWidth() - unlockImg.getWidth()) / 2, 
                            unlockActor.getY() + (unlockActor.getHeight() - unlockImg.getHeight()) / 2);
                } else {
                    int unlockLevel = model.getUnlockMedal();
                    // A negative medal level means no object, no image and no medal are shown.
                    if (unlockLevel >= 0) {
                        showMedal();
                        medal.showEmptyMedal = true;
                        medal.bind(unlockLevel);
                    }
                }
            }
            String tx = model.getText();
            // Only the label is checked for null; the model's text is passed to it as it is.
            if (text != null) {
                text.setText(tx);
            }
        }
    }

    @Override
    protected void onUnbind(UnlockDialogModel model) {
        tutor.unbindSafe();
        unlock.unbindSafe();
        unlockImg.remove();
        hideMedal();

        super.onUnbind(model);
    }

    private void showMedal() {
        medal.setVisible(true);

        // A private clock drives the spine effect. It advances only through this bare actor's act,
        // so it moves only while the actor sits in spineEffectActor and that group is acted by the
        // stage.
        final TimeImpl time = new TimeImpl();
        Actor actor = new Actor() {
            @Override
            public void act(float delta) {
                super.act(delta);

                time.update(delta);
            }
        };
        spineEffectActor.addActor(actor);
        zooViewApi.addSpineEffect(spineEffectActor, time, zooViewApi.info.zooStatusPopupMedalRays, true, 1);
    }

    private void hideMedal() {
        medal.setVisible(false);
        // Clearing the group removes the clock actor, so the next showMedal starts with a fresh
        // one and does not stack actors across binds.
        spineEffectActor.clear();
    }
}
