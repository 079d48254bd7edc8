/*
 * Lets the player pick one of the scuba diver's three missions. Binding starts the tutor visitor
 * on a talking clip that later switches to idle, marks missions as seen and listens for new
 * missions, which close the dialog. Each refresh writes each mission's duration in whole hours.
 * Bound labels and adapters read the countdown to the next mission generation and each mission's
 * start price. A reward button starts its mission and closes the dialog only when the controller's
 * price check passes. Missions are always addressed by fixed indices 0, 1 and 2.
 */
package com.cm.gfarm.ui.components.diver;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverMission;
import com.cm.gfarm.api.zooview.TimeUnit;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;

@Layout
public class DiverView extends ClosableView<Scubadiver> {

    /**
     * Bound to the diver's visitor info when present, and unbound in onUnbind.
     */
    @Autowired
    public ObjView                                  tutor;

    @Autowired
    public ZooControllerManager                     zooControllerManager;

    @GdxLabel
    public Label                                    reward1TimerText;

    @GdxLabel
    public Label                                    reward2TimerText;

    @GdxLabel
    public Label                                    reward3TimerText;

    /**
     * Bound to getTimerText and re-read with updateInterval 1, so the countdown keeps ticking
     * without model events.
     */
    @GdxLabel
    @Bind(transform = ".timerText", updateInterval = 1)
    public Label                                    timer;

    /**
     * Each adapter is bound to the matching getMission...Price method through the property name.
     */
    @Autowired
    @Bind(".missionOnePrice")
    public PriceAdapter                             missionPrice1;

    @Autowired
    @Bind(".missionTwoPrice")
    public PriceAdapter                             missionPrice2;

    @Autowired
    @Bind(".missionThreePrice")
    public PriceAdapter                             missionPrice3;

    @GdxButton
    @Click
    public Button                                   rewardButton1;

    @GdxButton
    @Click
    public Button                                   rewardButton2;

    @GdxButton
    @Click
    public Button                                   rewardButton3;

    @Autowired
    public VisitorApi                               visitorApi;

    /**
     * Any change to newMissionsSeenByPlayer closes the dialog, whatever the new value is.
     */
    public final HolderListener                     newMissionListener = new HolderListener.Adapter<MBoolean>() {

                                                                           @Override
                                                                           public void afterSet(
                                                                                   HolderView<MBoolean> holder,
                                                                                   MBoolean newValue,
                                                                                   MBoolean oldValue) {
                                                                               hideParentDialog();
                                                                           }
                                                                       };

    final HolderListener<MInt>                      eofListener        = new HolderListener.Adapter<MInt>() {

                                                                           @Override
                                                                           public void afterSet(
                                                                                   HolderView<MInt> holder,
                                                                                   MInt newValue,
                                                                                   MInt oldValue) {
                                                                               // When the talking clip's counter rises while the
                                                                               // tutor is still playing, the tutor switches to the
                                                                               // idle clip.
                                                                               if (tutor != null && oldValue != null
                                                                                       && newValue != null) {
                                                                                   if (newValue.getValue() > oldValue
                                                                                           .getValue()
                                                                                           && tutor.spineClipRenderer
                                                                                                   .get().player
                                                                                                   .isPlaying()) {
                                                                                       SpineClip clip = zooViewApi
                                                                                               .getDiverVisitorClips().idle;
                                                                                       tutor.spineClipRenderer
                                                                                               .get().player.play(
                                                                                               zooViewApi
                                                                                                       .getTime(),
                                                                                               clip);
                                                                                   }
                                                                               }

                                                                           }

                                                                       };

    @Override
    protected void onBind(Scubadiver model) {
        super.onBind(model);
        VisitorInfo visitorInfo = model.getVisitorInfo();
        // Without visitor info the tutor stays unbound, and onUnbind's isBound check skips
        // cleanup.
        if (visitorInfo != null) {
            tutor.bind(visitorInfo);
            tutor.spineClipRenderer.get().player.eofCounter.addListener(eofListener);
            tutor.spineClipRenderer.get().player
                    .play(zooViewApi.getTime(), zooViewApi.getDiverVisitorClips().talking);
        }

        // This call runs before newMissionListener is attached, so any change it makes to
        // newMissionsSeenByPlayer cannot close the dialog during its own bind.
        model.missionSeenByPlayer();
        // Paired with unregisterUpdate in onUnbind; the model's state drives onUpdate refreshes.
        registerUpdate(model.state);
        model.newMissionsSeenByPlayer.addListener(newMissionListener);
    }

    @Override
    protected void onUnbind(Scubadiver model) {
        // Teardown undoes onBind's registrations before the superclass unbinds the model.
        model.newMissionsSeenByPlayer.removeListener(newMissionListener);
        unregisterUpdate(model.state);
        if (tutor.isBound()) {
            tutor.spineClipRenderer.get().player.eofCounter.removeListener(eofListener);
            tutor.unbindSafe();
        }
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        // The superclass update runs first; the labels need a bound model, so an unbound view
        // stops here.
        if (!isBound()) {
            return;
        }
        ScubadiverMission reward1Mission = model.getMissionId(0);
        ScubadiverMission reward2Mission = model.getMissionId(1);
        ScubadiverMission reward3Mission = model.getMissionId(2);

        // Duration is divided in integer arithmetic, as %d requires; with hour.seconds of 3600, a
        // duration of 5400 shows as 1 followed by the localized hour word.
        String s1 = String.format("%d %s", reward1Mission.duration / TimeUnit.hour.seconds,
                getMessage("common", TimeUnit.hour.message));
        String s2 = String.format("%d %s", reward2Mission.duration / TimeUnit.hour.seconds,
                getMessage("common", TimeUnit.hour.message));
        String s3 = String.format("%d %s", reward3Mission.duration / TimeUnit.hour.seconds,
                getMessage("common", TimeUnit.hour.message));
        reward1TimerText.setText(s1);
        reward2TimerText.setText(s2);
        reward3TimerText.setText(s3);
    }

    /**
     * Reuses the shared builder from clearSB. It returns it empty when there is no model or no
     * generation task, and otherwise filled with the remaining seconds as HH:MM:SS.
     */
    public CharSequence getTimerText() {
        StringBuilder stringBuilder = clearSB();

        if (model != null && model.nextMissionGenerationTask != null) {
            float timeLeft = model.nextMissionGenerationTask.getTimeLeftSec();
            zooViewApi.getTimeHHMMSS(timeLeft, stringBuilder);
            return stringBuilder;
        }

        return stringBuilder;
    }

    /**
     * Read by missionPrice1 and checked again in rewardButton1Click.
     */
    public Price getMissionOnePrice() {
        return model.getMissionId(0).getMissionStartPrice();
    }

    public Price getMissionTwoPrice() {
        return model.getMissionId(1).getMissionStartPrice();
    }

    public Price getMissionThreePrice() {
        return model.getMissionId(2).getMissionStartPrice();
    }

    /**
     * If the price check fails, nothing starts and the dialog stays open; otherwise mission 0
     * starts and then the dialog hides.
     */
    public void rewardButton1Click() {
        if (controller.checkPrice(model.getMissionId(0).getMissionStartPrice())) {
            model.startScubadiverMission(0);
            hideParentDialog();
        }
    }

    /**
     * Same flow as rewardButton1Click, for mission index 1.
     */
    public void rewardButton2Click() {
        if (controller.checkPrice(model.getMissionId(1).getMissionStartPrice())) {
            model.startScubadiverMission(1);
            hideParentDialog();
        }
    }

    /**
     * Same flow as rewardButton1Click, for mission index 2.
     */
    public void rewardButton3Click() {
        if (controller.checkPrice(model.getMissionId(2).getMissionStartPrice())) {
            model.startScubadiverMission(2);
            hideParentDialog();
        }
    }
}
