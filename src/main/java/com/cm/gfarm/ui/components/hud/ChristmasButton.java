/*
 * HUD button for the Xmas model. A click calls model.show(). The timer label's binding names
 * getTimerText, which formats the task's seconds left through ZooViewApi. The attention flag
 * drives the effects adapter's attention marker. onBind calls onAttentionChange once, so the
 * marker matches the flag as soon as the view is bound and does not wait for the next change.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ChristmasButton extends ModelAwareGdxView<Xmas> {

    @GdxButton
    @Click
    public Button button;

    @Bind(transform = ".timerText", updateInterval = 1)
    public Label timer;

    @Autowired
    @Bind
    public EffectButtonAdapter<RegularEvents> effects;

    @Autowired
    public ZooViewApi zooViewApi;

    public void buttonClick() {
        model.show();
    }

    public CharSequence getTimerText() {
        float time = model.task.getTimeLeftSec();
        // The float seconds left are passed straight to getTimeRounded, together with the builder
        // returned by clearSB().
        return zooViewApi.getTimeRounded(time, clearSB());
    }

    @Bind("attention")
    public void onAttentionChange() {
        effects.showAttention(model.attention.getBoolean());
    };

    @Override
    protected void onBind(Xmas model) {
        super.onBind(model);
        onAttentionChange();
    }
}
