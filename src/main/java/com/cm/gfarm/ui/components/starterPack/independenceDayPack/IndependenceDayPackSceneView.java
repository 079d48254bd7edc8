/*
 * Starter-pack offer screen: an eagle animation, habitat and species previews, a reward list and
 * message bubbles for the selected reward. onBind registers the network and loaded holders for
 * updates, binds the previews and subscribes to the pack's selectedReward holder. onUnbind undoes
 * this and disposes every bubble. onUpdate first hides everything and disables buying. It then
 * shows either the disconnected text, or the spinner plus the offer group and price, based on
 * network state, load state and whether an offer exists. Each selection change fades out the
 * bubbles of the previous reward and places a new bubble at the selected reward's anchor.
 */
package com.cm.gfarm.ui.components.starterPack.independenceDayPack;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.abstractoffers.SingleOffer;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.starterPack.AbstractStarterPackSceneView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.RectFloat;

@Layout
public class IndependenceDayPackSceneView extends AbstractStarterPackSceneView {

    @GdxLabel
    public Label disconnectedText;
    @GdxLabel
    public Label buyButtonText;

    @Autowired
    public PlatformApi platformApi;

    public Group connectedGroup;
    public Group stars;
    public Group messagesLayer;
    public Actor loading;

    @Autowired
    @Bind
    public IndependencePackSticker sticker;
    @Autowired
    public SpineActor eagleAnimation;

    @GdxButton
    public Button habitatButton;

    @Autowired
    public ObjView habitatView;
    @Autowired
    public ObjView eagleView;

    @Autowired
    @Bind("resources")
    public RegistryScrollAdapter<RewardResource, IndependenceResourceRewardItemView> resourceRewards;

    /**
     * Bubbles currently on screen, including ones still fading out; entries leave only through
     * disposeMessageView.
     */
    public Array<IndependenceDayPackMessageView> messages = new Array<IndependenceDayPackMessageView>(2);
    /**
     * Fallback anchor for bubbles whose reward has no row in resourceRewards; its bounds are read
     * relative to this view.
     */
    public Actor habitatSkinMessageAnchor = new Actor();

    /**
     * Reacts to selection changes. A bubble whose reward leaves selection fades out and is then
     * disposed. The reward that just became selected gets a new bubble.
     */
    private HolderListener<RewardResource> selectedRewardListener = new HolderListener.Adapter<RewardResource>() {
        @Override
        public void afterSet(HolderView<RewardResource> source, RewardResource newSelectedView, RewardResource oldSelectedView) {
            if (oldSelectedView != null) {
                // Every bubble bound to the old reward fades, so several bubbles left by repeated
                // selections of one reward all go.
                for (int i = 0; i < messages.size; i++) {
                    final IndependenceDayPackMessageView packMessageView = messages.get(i);
                    if (packMessageView.getModel() == oldSelectedView) {
                        // Disposal runs only after the 0.3 s fade. If the bubble is disposed
                        // earlier, disposeMessageView clears this action, so it never runs twice.
                        packMessageView.getView().addAction(new SequenceAction(
                                Actions.fadeOut(0.3f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        disposeMessageView(packMessageView);
                                    }
                                })
                        ));
                    }
                }
            }
            if (newSelectedView != null) {
                // A new view is created for each selection because the previous one may still be
                // fading out.
                final IndependenceDayPackMessageView newMessageView = viewApi.createView(IndependenceDayPackMessageView.class);
                messages.add(newMessageView);
                messagesLayer.addActor(newMessageView.getView());
                newMessageView.bind(newSelectedView);
                // Alpha is zeroed after bind so the 0.12 s fade-in starts from fully transparent.
                newMessageView.getView().getColor().a = 0f;
                newMessageView.getView().addAction(Actions.fadeIn(0.12f));

                // Null when the selected reward has no row in the resource list; the habitat
                // anchor is used then.
                IndependenceAbstractRewardItemView rewardView = resourceRewards.views.findByKey(newSelectedView);
                float centerX, centerY;
                RectFloat rf = new RectFloat();

                if (rewardView != null) {
                    // The anchor's bounds are taken in this view's coordinates, and the bubble's
                    // origin is placed at their center.
                    ActorHelper.getBounds(rewardView.messageAnchor, getView(), rf);
                    centerX = rf.getCenterX();
                    centerY = rf.getCenterY();

                    newMessageView.getView().setPosition(centerX, centerY);
                } else {
                    ActorHelper.getBounds(habitatSkinMessageAnchor, getView(), rf);
                    centerX = rf.getCenterX();
                    centerY = rf.getCenterY();

                    newMessageView.getView().setPosition(centerX, centerY);
                }
            }

        }
    };

    private void disposeMessageView(IndependenceDayPackMessageView packMessageView) {
        // Removal is by identity. Actions are cleared next so a pending fade-out runnable cannot
        // dispose the bubble a second time.
        messages.removeValue(packMessageView, true);
        packMessageView.getView().clearActions();
        packMessageView.getView().remove();
        packMessageView.unbindSafe();
        viewApi.disposeView(packMessageView);
    }

    @Override
    public void init() {
        super.init();

        zooViewApi.initShiningStars(stars);

        // The spinner turns once every 0.7 s forever; only its visibility changes, in onUpdate and
        // onUnbind.
        loading.addAction(Actions.forever(Actions.rotateBy(360f, 0.7f)));

        SpineClipSet spineClipSet = zooViewApi.getMiscSpineClipSet("misc-independenceEagle");
        eagleAnimation.setClipSet(spineClipSet);

        resourceRewards.setVBox();

        // The capture listener selects the building skin reward while the button is held and
        // deselects it on release, so its bubble shows only during the press. Returning true from
        // touchDown claims the touch, so touchUp is delivered.
        habitatButton.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (isBound() && model.buildingSkin != null) {
                    model.buildingSkin.select(true);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isBound() && model.buildingSkin != null) {
                    model.buildingSkin.select(false);
                }
            }
        });
    }

    @Override
    public void onBind(StarterPack model) {
        super.onBind(model);

        // Changes to connectivity or load state rerun onUpdate.
        registerUpdate(platformApi.networkConnected);
        registerUpdate(model.loaded);

        eagleAnimation.playAndLoop("idle-0", "idle");

        // The habitat preview is bound only when the pack has a skin; the eagle preview uses the
        // first species.
        if (model.buildingSkin != null) {
            BuildingInfo habitatBuildingInfo = model.parent.zoo.buildingSkins
                    .getOrCreateSkinnedBuildingInfo(model.buildingSkin.buildingSkin);
            habitatView.bind(habitatBuildingInfo);
        }
        if (model.species.size() > 0) {
            eagleView.bind(model.species.get(0).speciesInfo);
        }
        model.selectedReward.addListener(selectedRewardListener, true);
    }

    @Override
    public void onUnbind(StarterPack model) {
        // The listener is removed before the bubbles are disposed, so no selection change can add
        // a bubble while the view unbinds.
        model.selectedReward.removeListener(selectedRewardListener);
        // peek returns the last bubble and disposeMessageView removes it, so the loop empties the
        // array.
        while (messages.size > 0) {
            disposeMessageView(messages.peek());
        }

        eagleAnimation.renderer.player.stop();
        unregisterUpdate(model.loaded);
        loading.setVisible(false);
        unregisterUpdate(platformApi.networkConnected);
        habitatView.unbindSafe();
        eagleView.unbindSafe();

        super.onUnbind(model);
    }

    @Override
    public void onUpdate(StarterPack model) {
        super.onUpdate(model);
        // Everything is reset to hidden and disabled first, so every early return leaves a
        // consistent state.
        disconnectedText.setVisible(false);
        connectedGroup.setVisible(false);
        buyButtonText.setText("");
        buyButton.setDisabled(true);

        if (model == null)
            return;

        // When offline, only the disconnected text is shown and the spinner keeps whatever
        // visibility it last had.
        if (!platformApi.networkConnected.getBoolean()) {
            disconnectedText.setVisible(true);
            return;
        }

        loading.setVisible(!model.loaded.getBoolean());

        SingleOffer offer = model.offer.get();
        if (offer != null) {
            connectedGroup.setVisible(true);

            buyButton.setDisabled(false);
            buyButtonText.setText(offer.priceDiscount);
        }
    }
}
