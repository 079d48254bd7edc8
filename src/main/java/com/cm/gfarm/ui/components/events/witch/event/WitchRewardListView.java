/*
 * Reward overview for the current event stage. It shows the stage's rewards in a horizontal list,
 * the witch character and a countdown, with buttons to ask for help or to jump to the full-screen
 * witch event. The bound EventStage supplies the events object that the timer, the help request
 * and the dialog switch all use.
 */
package com.cm.gfarm.ui.components.events.witch.event;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.events.witch.WitchEventController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class WitchRewardListView extends ClosableView<EventStage> {

     @Click
     @Autowired
     public Image toGoBtnBg;

    @Click
    @GdxButton
    public ButtonEx askButton;

    @Click
    @GdxButton
    public ButtonEx gotoButton;

    @Bind("allRewards")
    @Autowired
    public RegistryScrollAdapter<EventReward, EventRewardViewNoAmmount> rewards;

    @Autowired
    public WitchEventController witchController;

    @Autowired
    public ObjView witch;

    @Override
    protected void onBind(EventStage model) {
        super.onBind(model);
        // Assumes the current event is a WitchEvent; its witchInfo is what the witch ObjView
        // displays.
        WitchEvent witchEvent = (WitchEvent) model.events.currentEvent.get();
        witch.bind(witchEvent.witchInfo);
    }

    public void askButtonClick() {
        model.events.helpStage();
    }

    public void gotoButtonClick() {

        // This view is closed first, then the full-screen WitchEventView opens with model.events
        // as its model.
        closeButtonClick();
        witchController.showDialogFullScreen(model.events, WitchEventView.class);
    }

    @Override
    public void init() {
        super.init();
        rewards.setHBox();
    }

    public CharSequence getTimerText() {
        // Seconds left on the events timeout are rounded and written into the buffer returned by
        // clearSB().
        float timeLeftSec = model.events.timeout.getTimeLeftSec();
        return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
    }

}
