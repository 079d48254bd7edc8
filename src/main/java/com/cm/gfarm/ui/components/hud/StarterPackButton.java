/*
 * HUD button for starter packs. It is visible only while a current pack exists, and during that
 * time a spine clip loops behind it. init binds the spine actor to its renderer at half scale and
 * starts an endless pulse on the button. The viewed flag drives the attention marker, and the
 * timer binds to timeout through getTimerText. onUpdate hides the button first and shows it again
 * only when bound with a current pack, stopping the clip otherwise.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.Events;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPacks;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class StarterPackButton extends ModelAwareGdxView<StarterPacks> {

    @GdxButton
    @Click
    @Bind(value = "current", bindVisible = true)
    public ButtonEx button;

    @Autowired
    public RenderableActor spineEffectActor;

    @Autowired
    public SpineClipRenderer spineEffectRenderer;

    @Bind(transform = ".timerText", value = "timeout", updateInterval = 1)
    public Label timer;

    @Autowired
    @Bind
    public EffectButtonAdapter<Events> effects;

    public void buttonClick() {
        model.click();
    }

    @Autowired
    public ZooViewApi zooViewApi;


    public HolderListener<MBoolean> attentionListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> h, MBoolean newValue, MBoolean oldValue) {
            // The value is inverted: the attention marker shows while viewed is false and hides
            // once it is true.
            effects.showAttention(!newValue.value);
        }
    };

    public CharSequence getTimerText() {
        float time = model.timeout.getTimeLeftSec();
        return zooViewApi.getTimeRounded(time, clearSB());
    }
    @Override
    public void init() {
        super.init();
        // The effect actor draws through this renderer, and every frame is scaled to 0.5.
        spineEffectActor.bind(spineEffectRenderer);
        spineEffectRenderer.postTransform.setToScale(.5f);

        button.setTransform(true);
        // Transform must be on for scaleTo to affect the button. The origin x sits at half the
        // view width and origin y at minus half the view height.
        button.setOrigin(getView().getWidth() / 2, -getView().getHeight() / 2);

		// One pulse cycle lasts 3 + 0.4 + 0.5 = 3.9 s: a pause, a scale-up to 1.15, then a bounce
		// back to 1. The cycle repeats for the button's lifetime.
		button.addAction(Actions.forever(Actions.sequence(Actions.delay(3),
				Actions.scaleTo(1.15f, 1.15f, .4f, Interpolation.exp5),
				Actions.scaleTo(1, 1, .5f, Interpolation.bounceOut))));
    }

    @Override
    public void onBind(StarterPacks model) {
        super.onBind(model);
        // The listener is added with the extra true argument and is removed in onUnbind.
        model.viewed.addListener(attentionListener, true);
        registerUpdate(model.current);
    }

    @Override
    public void onUnbind(StarterPacks model) {
        model.viewed.removeListener(attentionListener);
        unregisterUpdate(model.current);
        super.onUnbind(model);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Hiding first means an unbound view, or one with no current pack, always ends up
        // invisible.
        button.setVisible(false);
        if (isBound()) {
            if (model.current.isNull()) {
                // With no current pack, the spine clip is stopped so no effect plays behind the
                // hidden button.
                spineEffectRenderer.player.stop();
            } else {
                button.setVisible(true);
                // Clip 0 of the named misc spine set is looped from the current ZooViewApi time.
                SpineClip clip = zooViewApi.getMiscSpineClipSet("misc-starterPackBlick").getClip(0);
                ((SpineClipPlayer) spineEffectRenderer.player).loop(zooViewApi.getTime(), clip);
            }
        }
    }
}
