/*
 * Builds the shared witch-sanctuary dialog content: on init it starts three candle-fire spine
 * effects and a looping cauldron spine effect inside groups created here, next to the injected
 * witch head actor, the ask button and the hint widgets. Each candle has its own clock, advanced
 * by a hidden actor at a random per-candle rate and from a random start time, so the flames never
 * play in step. Subclasses pick the model type and add their own buttons, and the cauldron
 * animation method is protected so they can replace it.
 */
package com.cm.gfarm.ui.components.events.witch.sanctuary;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.events.witch.WitchEventViewInfo;
import com.cm.gfarm.ui.components.events.witch.event.WitchHeadSpineActor;

import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

public class WitchSanctuaryBaseView<M> extends ClosableView<M> {

    @Info
    public WitchEventViewInfo info;

    @Autowired
    public WitchHeadSpineActor witch;
    
    @Click
    @GdxButton
    public Button askButton;
    
    public Image hintBg;
    public Label  hintTitle;
    
    // ------------------------------------------------------------------------------

    public final Group cauldronSpine = new Group();
    public final Group spineEffect1 = new Group();
    public final Group spineEffect2 = new Group();
    public final Group spineEffect3 = new Group();

    // ------------------------------------------------------------------------------
    
    @Override
    public void init() {
        super.init();
        addCandleAnimation(spineEffect1);
        addCandleAnimation(spineEffect2);
        addCandleAnimation(spineEffect3);
        addSpoonConverionAnimation();
    }
    
    // ------------------------------------------------------------------------------

    void addCandleAnimation(Group group) {
        final TimeImpl time = new TimeImpl();
        final float mul = randomizer.randomFloat(0.9f, 1.1f);

        // The invisible actor is the only thing that advances this candle's clock, and it ticks
        // only while the group gets act calls from the stage, so the flame freezes while the group
        // is detached.
        group.addActor(new Actor() {
            @Override
            public void act(float delta) {
                super.act(delta);
                // With mul at 1.05 and a 0.016 s frame, the clock moves 0.0168 s, so the candles
                // slowly drift apart.
                time.update(delta * mul);
            }
        });

        // The start phase is randomized before the effect is attached to this clock.
        time.setTime(randomizer.randomFloat(2f));
        SpineClipRenderer r = (SpineClipRenderer) zooViewApi.addSpineEffect(
                group, time, 
                info.candleFireSpine, info.witchAtlas, true).getModel();
        r.postTransform.setToScale(info.candleFireSpineScale);
    }
    
    // ------------------------------------------------------------------------------
    
    protected void addSpoonConverionAnimation() {
        zooViewApi.addSpineEffect(
                cauldronSpine, 
                info.cauldronSpine, 
                null, info.witchAtlas, info.sanctuaryCauldronSpineScale, true, Touchable.enabled)
                .loop(info.cmCauldronFinished);
    }
}
