/*
 * Runs the guidance minigame screen: it shows the visitor wishes in a one-column list and the
 * attempts in a three-column grid, and turns map taps into guidance moves. Binding registers the
 * controller as a zoo input handler and then starts the game. Unbinding removes the handler and
 * terminates a game that is still active. However the game ends, the controller discards itself
 * once the terminated flag turns true.
 */
package com.cm.gfarm.ui.components.minigame.guidance;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.minigames.guidance.GuidanceAttempt;
import com.cm.gfarm.api.zoo.model.minigames.guidance.MiniGameGuidance;
import com.cm.gfarm.api.zoo.model.minigames.guidance.VisitorWish;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.common.AbstractZooController;

import lorvario.context.annotations.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class MiniGameGuidanceController extends AbstractZooController<MiniGameGuidance> implements ZooInputHandler {

    @Bind(value = "wishes")
    @Autowired
    public RegistryScrollAdapter<VisitorWish, VisitorWishView> wishes;

    @Bind(value = "attempts")
    @Autowired
    public RegistryScrollAdapter<GuidanceAttempt, GuidanceAttemptView> attempts;

    @GdxButton
    @Click
    public Button buttonCancel;

    @Autowired
    public ResourceAnchorManager resourceAnchorManager;

    @Bind(value = "terminated")
    public final HolderListener<MBoolean> terminatedListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            // Only a change to true discards the controller; a change back to false is ignored.
            if (newValue.value) {
                discard();
            }
        };
    };

    @Override
    public void init() {
        super.init();
        wishes.viewType = VisitorWishView.class;
        wishes.columns = 1;
        attempts.viewType = GuidanceAttemptView.class;
        attempts.columns = 3;
    }

    @Override
    public void onBind(MiniGameGuidance model) {
        super.onBind(model);
        // The handler is added before start, so the first tap after the game begins already
        // reaches handle.
        inputManager.addHandler(this, ZooInputOrder.MINIGAME);
        model.start();
    }

    @Override
    public void onUnbind(MiniGameGuidance model) {
        super.onUnbind(model);
        inputManager.removeHandler(this);
        // Only an active game is terminated, so unbinding after the game has already ended does
        // not terminate it again.
        if (model.isActive()) {
            model.terminate();
        }
    }

    public void buttonCancelClick() {
        // Clicks can arrive while no model is bound, hence the null check.
        if (model != null && model.isActive()) {
            model.terminate();
        }
    }

    // ZooInputHandler
    // //////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean handle(ZooGestureEvent event) {
        // Only taps on an active game are consumed; any other gesture returns false and passes on
        // to other handlers.
        if (event.type == GestureType.TAP) {
            MiniGameGuidance guidance = getModel();
            if (guidance.isActive()) {
                // The anchor is taken from the tap's widget position and held only while guide
                // runs with the tap's model position, then released.
                ResourceAnchor resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromWidgetPos(event.event.pos.x, event.event.pos.y);
                guidance.guide(event.modelPos);
                resourceAnchorManager.releaseResourceAnchor(resourceAnchor);
                return true;
            }
        }

        return false;
    }
}
