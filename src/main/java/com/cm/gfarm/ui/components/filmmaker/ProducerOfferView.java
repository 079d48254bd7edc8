/*
 * Presents a producer's offer: the filmmaker view and video placement adapter follow the
 * producer's info and placement. The player can watch, wait (the dialog default) or decline, and
 * each choice is passed to the producer before the dialog closes. A one-second timer label calls
 * getTimerText, which formats the remaining time and starts the low-time warning actions. The
 * filmmaker settings for that warning are cached on bind and dropped on unbind.
 */
package com.cm.gfarm.ui.components.filmmaker;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.filmmaker.FilmmakerInfo;
import com.cm.gfarm.api.zoo.model.filmmaker.Producer;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ZooVideoPlacementAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ProducerOfferView extends ClosableView<Producer> {

    @Bind("info")
    @Autowired
    public ObjView filmmaker;

    @Bind("placement")
    @Autowired
    public ZooVideoPlacementAdapter placementAdapter;

    public final Group producerTimerGroup = new Group();

    @Bind(transform = ".timerText", updateInterval = 1)
    @GdxLabel
    public Label timer;

    @Click
    @GdxButton(dialogDefault = true)
    public Button waitButton;

    @Click
    @GdxButton
    public Button watchButton;

    private FilmmakerInfo filmmakerInfo;

    public void watchButtonClick() {
        if (!isBound())
            return;

        model.watchVideo();
        hideParentDialog();
    }

    public void waitButtonClick() {
        if (!isBound())
            return;

        model.postpone();
        hideParentDialog();
    }

    public void declineButtonClick() {
        if (!isBound())
            return;

        model.decline();
        hideParentDialog();
    }

    @Override
    protected void onUnbind(Producer model) {
        // Clearing the warning actions lets a later bind start them fresh instead of inheriting a
        // sequence that is already running.
        producerTimerGroup.clearActions();
        super.onUnbind(model);
        filmmakerInfo = null;
    }

    @Override
    protected void onBind(Producer model) {
        super.onBind(model);
        filmmakerInfo = model.getZoo().filmmaker.filmmakerInfo;
    }

    public CharSequence getTimerText() {
        if (!isBound())
            return "";

        final float timeLeft = model.timeoutTask.getTimeLeftSec();

        // For example, with filmmakerLowTime at 60 and 59 s left, the actions start; hasActions
        // then blocks adding them again until the sequence ends, and after that they are added
        // again if the time is still low.
        if (timeLeft < filmmakerInfo.filmmakerLowTime && !producerTimerGroup.hasActions()) {
            ActorHelper.addAction(filmmakerInfo.filmmakerLowTimeActions, producerTimerGroup);
        }

        return zooViewApi.getTimeHHMMSS(timeLeft);
    }

}
