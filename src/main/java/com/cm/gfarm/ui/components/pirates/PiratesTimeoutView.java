/*
 * Dialog for a timed-out pirate event: it shows event rewards in a slideshow, picks one of two
 * messages by the current pirate stage, and on claim collects the timeout reward and then opens
 * the cartoon dialog. init configures the rewards adapter, onBind connects the slideshow to it and
 * starts the animation, and the slideshow is stopped when the dialog starts hiding and released on
 * unbind.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateStage;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ScrollSlideshow;
import com.cm.gfarm.ui.components.pirates.common.PirateCartoonView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class PiratesTimeoutView extends ClosableView<PirateEvent> {

    @Autowired
    @Bind("eventRewardsList")
    public RegistryScrollAdapter<EventReward, PiratesRewardView> rewards;

    @GdxButton(dialogDefault = true)
    @Click
    public Button claimButton;

    public Label message;
    public Label message4;

    @Autowired
    public ScrollSlideshow       slideshow;

    @Override
    public void init() {
        // Item view class and scissor setting are set before super.init so they are in place when
        // it runs.
        rewards.viewType = PiratesRewardView.class;
        rewards.disableScissors = true;
        super.init();
    }

    @Override
    protected void onBind(PirateEvent event) {
        super.onBind(event);

        // The slideshow pages through the items of the rewards adapter.
        slideshow.bind(rewards);
        slideshow.animate();
    }

    @Override
    protected void onUnbind(PirateEvent event) {
        slideshow.unbindSafe();
        super.onUnbind(event);
    }

    @Override
    protected void onUpdate(PirateEvent model) {
        super.onUpdate(model);

        if (model == null)
            return;

        // If either label is null, the message visibility is left unchanged.
        if (message4 == null || message == null) {
            return;
        }

        // The stage comes from the static PirateStage.get rather than the bound model; any stage
        // outside these four cases leaves visibility unchanged.
        switch (PirateStage.get()) {
            case pirate1:
            case pirate2:
            case pirate3:
                message4.setVisible(false);
                message.setVisible(true);
                break;
            case pirate4:
                message.setVisible(false);
                message4.setVisible(true);
                break;
        }
    }

    public void claimButtonClick() {
        // Requires both the view and its event to be bound; the reward is claimed, this dialog
        // hidden, then the cartoon dialog opened for the same event.
        if (isBound() && model.isBound()) {
            model.getModel().claimTimeoutReward();
            hideParentDialog();
            controller.dialogs.showDialog(model, PirateCartoonView.class);
        }
    }

    @Override
    public void onParentDialogStateChange(DialogView<PirateEvent, ?> dialogView, DialogState dialogState) {
        if (dialogState == DialogState.HIDING) {
            // Ends the slideshow animation as soon as the dialog begins to hide.
            slideshow.forceFinish();
        }
    }


}
