/*
 * Shows the selected request: a title from the institution name, items in a two-column grid,
 * rewards in three columns, an instant-activate price and a countdown while the request is
 * waiting. The request state picks which of five groups is visible; a null model shows only the
 * empty group. The buttons fulfil the request, open a discard confirmation, or pay for instant
 * activation. Fulfil and activate run the model call between obtaining and releasing a resource
 * anchor taken from an on-screen actor.
 */
package com.cm.gfarm.ui.components.request;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.requests.RequestItem;
import com.cm.gfarm.api.zoo.model.requests.RequestReward;
import com.cm.gfarm.api.zoo.model.requests.RequestState;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ResourceAnchorManager;
import com.cm.gfarm.api.zooview.TimeFormat;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class RequestDetailsView extends ModelAwareGdxView<Request> {

    @Autowired
    public ZooControllerManager zooControllerManager;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public ResourceAnchorManager resourceAnchorManager;

    @Autowired
    @Bind(value = "rewards")
    public RegistryScrollAdapter<RequestReward, RequestRewardView> rewards;

    @Autowired
    @Bind(value = "items")
    public RegistryScrollAdapter<RequestItem, RequestItemView> items;

    @Autowired
    @Bind("instantActivatePrice")
    public PriceAdapter instantActivate;

    /**
     * onUpdate makes one group visible for each of null, BLOCKED, ACTIVE, WAITING and LOCKED; any
     * other state value hides all five.
     */
    public Group emptyGroup;
    public Group blockedGroup;
    public Group activeGroup;
    public Group waitingGroup;
    public Group lockedGroup;

    @Bind(transform = ".titleText", value = "institutionId")
    public Label title;
    
    @Bind(transform = ".timerText", updateInterval = 1)
    public Label timeRemaining;

    @Bind(value = "unlockLevel")
    public Label unlockLevel;

    @Click
    @GdxButton
    public Button discardButton;

    @Bind(value = "fulfillable")
    @Click
    @GdxButton
    public Button fulfillButton;

    @Bind(value = "instantActivatePrice.available")
    @Click
    @GdxButton
    public Button instantActivateButton;

    @Override
    public void init() {
        super.init();
        items.viewType = RequestItemView.class;
        items.columns = 2;
        items.scroll.setScrollingDisabled(true, false);

        rewards.viewType = RequestRewardView.class;
        rewards.columns = 3;
        // Rewards scroll in neither direction, while items still scroll vertically.
        rewards.scroll.setScrollingDisabled(true, true);
    }

    @Override
    protected void onBind(Request model) {
        super.onBind(model);
        // Registering state makes every state change re-run onUpdate and switch the visible group.
        registerUpdate(model.state);
    }

    @Override
    protected void onUnbind(Request model) {
        unregisterUpdate(model.state);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Request m) {
        super.onUpdate(m);
        // A null model leaves state null, which selects the empty group.
        RequestState state = null;
        if (m != null) {
            state = m.state.get();
        }
        emptyGroup.setVisible(state == null);
        blockedGroup.setVisible(state == RequestState.BLOCKED);
        activeGroup.setVisible(state == RequestState.ACTIVE);
        waitingGroup.setVisible(state == RequestState.WAITING);
        lockedGroup.setVisible(state == RequestState.LOCKED);
        if (m == null) {
            // The title is cleared only for a null model; otherwise it comes from its binding.
            title.setText("");
        }
    }

    public void fulfillButtonClick() {
        // The anchor comes from the rewards scroll and is held across fulfil, then released before
        // the request is unselected.
        ResourceAnchor ra = resourceAnchorManager.obtainResourceAnchorFromActor(rewards.scroll);
        model.fulfill();
        resourceAnchorManager.releaseResourceAnchor(ra);
        model.unselect();
    }

    public void discardButtonClick() {
        // Nothing is discarded here; RequestDiscardConfirmView calls discard after the player
        // confirms.
        zooControllerManager.dialogs.showDialog(model, RequestDiscardConfirmView.class);
    }

    public CharSequence getTimerText() {
        // The shared builder is cleared on each call and returned, so the text is empty unless the
        // request is WAITING with a non-NaN time left. For example, 3725 seconds left are
        // formatted as hours, minutes and seconds.
        clearSB();
        if (model != null && model.state.is(RequestState.WAITING)) {
            final float timeLeft = model.task.getTimeLeftSec();
            if (!Float.isNaN(timeLeft)) {
                zooViewApi.getTime(TimeFormat.HHMMSS, timeLeft, SB);
            }
        }
        return SB;
    }

    public void instantActivateButtonClick() {
        // If checkPrice returns false, nothing happens and no anchor is taken.
        if (zooControllerManager.checkPrice(model.instantActivatePrice)) {
            ResourceAnchor ra = resourceAnchorManager.obtainResourceAnchorFromActor(instantActivateButton);
            model.instantActivate();
            resourceAnchorManager.releaseResourceAnchor(ra);
        }
    }

    public String getTitleText() {
        // Dereferences model, so this must only be called while a request is bound.
        return model.getInstitutionName();
    }
}
