/*
 * Animates an egg character inside a clipped area. It runs in from the left, walks, plays a random
 * set of "action" animations, then runs back out flipped and starts over. Each move ends by
 * calling run(), which advances fadeIn to run and restarts after fadeOut. Setting the spine
 * player's eofCounter calls afterSet, which advances run, walk and action and plays the queued
 * actions. currentEggStatus is the state these two callbacks share, and the chosen skin is applied
 * again after every loop call.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.GroupEx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skin;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.RectFloat;

@Layout
public class EasterHelpView extends ClosableView<Easter> implements Runnable, HolderListener<MInt> {

    /**
     * Distance of the egg's off-screen start and exit point from its layout position: 200 units to
     * the left.
     */
    private static final float DIFF_X = -200f;
    private static final float EGG_MOVE_DURATION = 1.9f;

    @Autowired
    public GroupEx scissors1;

    @Autowired
    public SpineActor egg;

    // internals

    private Array<String> eggActions = new Array<String>();
    private String[] eggAllActions;
    private SpineClipSet eggClipSet;
    private int numEggSkins;
    private Skin currentEggSkin;

    private float eggOriginalX;
    private float eggOriginalY;

    private EggStatus currentEggStatus;

    @Override
    public void init() {
        super.init();

        // The clip rectangle takes scissors1's stage bounds once, at init.
        scissors1.scissors = new Rectangle();
        RectFloat rf = new RectFloat();
        ActorHelper.getStageBounds(scissors1, rf);
        scissors1.scissors.set(rf.x, rf.y, rf.w, rf.h);

        eggOriginalX = egg.getX();
        eggOriginalY = egg.getY();

        // afterSet is called each time the player's eofCounter holder is set; it drives the
        // clip-to-clip steps.
        egg.renderer.player.eofCounter.addListener(this);


        eggClipSet = zooViewApi.getSpineClipSet("visitors/easter-egg-front");

        egg.setClipSet(eggClipSet);
        numEggSkins = eggClipSet.skeletonData.getSkins().size;

        // Two passes: the first counts animations whose names start with "action" to size the
        // array, the second fills it in the same order.
        int numEggActions = 0;
        for (Animation anim: eggClipSet.getAnimations()) {
            if (anim.getName().startsWith("action")) {
                numEggActions++;
            }
        }

        eggAllActions = new String[numEggActions];

        int i = 0;
        for (Animation anim: eggClipSet.getAnimations()) {
            if (anim.getName().startsWith("action")) {
                eggAllActions[i++] = anim.getName();
            }
        }
    }

    @Override
    public void onBind(Easter model) {
        super.onBind(model);
        startEggAnimation();
    }

    private void startEggAnimation() {
        egg.flipHorz = false;
        currentEggStatus = EggStatus.fadeIn;

        // The egg starts DIFF_X to the left and slides to its original position over
        // EGG_MOVE_DURATION; run() fires when the move ends.
        egg.setPosition(eggOriginalX + DIFF_X, eggOriginalY);
        egg.clearActions();
        egg.addAction(Actions.sequence(
            Actions.moveTo(eggOriginalX, eggOriginalY, EGG_MOVE_DURATION),
            Actions.run(this)));

        // One random skin is kept for the whole pass and applied again after each loop call.
        currentEggSkin = eggClipSet.skeletonData.getSkins().get(randomizer.randomInt(numEggSkins));
        egg.loop("run");
        egg.renderer.player.state.setSkin(currentEggSkin);

        eggActions.clear();
        // Each slot gets up to five random picks, and duplicates are rejected. If all five collide
        // the slot is dropped, so the queue can end up shorter than numActions.
        int numActions = randomizer.randomInt(eggAllActions.length);
        for(; numActions > 0; numActions--) {
            for(int trial = 0; trial < 5; trial++) {
                String action = eggAllActions[randomizer.randomInt(eggAllActions.length)];
                if (!eggActions.contains(action, false)) {
                    eggActions.add(action);
                    break;
                }
            }
        }
    }

    @Override
    public void onUnbind(Easter model) {
        super.onUnbind(model);
        // Stopping the player and clearing actions prevents a pending move from calling run()
        // after unbind.
        egg.renderer.player.stop();
        egg.clearActions();
        eggActions.clear();
    }

    public void run() {
        // Only fadeIn and fadeOut react here; the other states wait for afterSet.
        switch (currentEggStatus) {
        case fadeIn:
            currentEggStatus = EggStatus.run;
            break;
        case fadeOut:
            startEggAnimation();
            break;
        default:
            break;
        }
    }

    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
    }

    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        switch (currentEggStatus) {
        case action:
            // With the queue empty, the egg flips, runs back to the off-screen start and enters
            // fadeOut, whose run() callback restarts the whole cycle.
            if (eggActions.size == 0) {
                egg.loop("run");
                egg.flipHorz = true;
                egg.renderer.player.state.setSkin(currentEggSkin);
                currentEggStatus = EggStatus.fadeOut;
                egg.clearActions();
                egg.addAction(Actions.sequence(
                    Actions.moveTo(eggOriginalX + DIFF_X, eggOriginalY, EGG_MOVE_DURATION),
                    Actions.run(this)));
            } else {
                String action = eggActions.removeIndex(0);
                egg.loop(action);
                egg.renderer.player.state.setSkin(currentEggSkin);
            }
            break;
        case run:
            egg.loop("walk");
            egg.renderer.player.state.setSkin(currentEggSkin);
            currentEggStatus = EggStatus.walk;
            break;
        case walk:
            // The first action clip is always "action-1"; the random queue follows it.
            egg.loop("action-1");
            egg.renderer.player.state.setSkin(currentEggSkin);
            currentEggStatus = EggStatus.action;
            break;
        default:
            break;
        }
    }

    /**
     * Normal order: fadeIn, run, walk, action repeated for each queued clip, fadeOut, then back to
     * fadeIn.
     */
    private enum EggStatus {
        fadeIn,
        run,
        walk,
        action,
        fadeOut;
    }
}
