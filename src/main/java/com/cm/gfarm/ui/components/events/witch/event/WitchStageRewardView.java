/*
 * Stage-completion dialog for the witch event. It shows the stage's outro text, the witch and a
 * slideshow of the stage's rewards, and it claims them when the default claim button is pressed.
 * The slideshow starts on each bind and is forced to finish as soon as the parent dialog begins
 * hiding.
 */
package com.cm.gfarm.ui.components.events.witch.event;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SlideShowRegistryScrollAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;

@Layout
public class WitchStageRewardView extends ClosableView<RegularEvents> {

    @Bind("currentStage.info.outro")
    public Label message;

    @Autowired
    public ObjView witch;

    @Autowired
    @Bind("rewards")
    public SlideShowRegistryScrollAdapter<EventReward, EventRewardView> rewards;

    @Click
    @GdxButton(dialogDefault = true)
    public Button claimBtn;

    @Info
    public ZooViewInfo zooViewInfo;

    @Override
    protected void onBind(RegularEvents model) {
        super.onBind(model);
        // The event adapter is assumed to be a WitchEvent.
        WitchEvent witchEvent = (WitchEvent) model.getEventAdapter();
        witch.bind(witchEvent.witchInfo);

        // The reward slideshow is restarted every time the view is bound.
        rewards.animate();
    }

    @Override
    protected void onUnbind(RegularEvents model) {
        // The witch is unbound before the base unbinding runs, in the reverse order of onBind.
        witch.unbindSafe();
        super.onUnbind(model);
    }

    @Override
    public void init() {
        // The view type is set before super.init(), so base initialization already has it; the
        // clipping mode is applied afterwards.
        rewards.viewType = EventRewardView.class;
        super.init();
        rewards.clipOnXOnly();
    }

    public void claimBtnClick() {
        // The reward is claimed before the dialog is hidden, and hiding then triggers the HIDING
        // branch below.
        model.claimReward();
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(DialogView<RegularEvents, ?> parent, DialogState state) {
        // Only HIDING is handled. forceFinish ends the slideshow so it does not keep running while
        // the dialog closes, and every other state is ignored.
        if (state == DialogState.HIDING) {
            rewards.forceFinish();
        }
    }
}
