/*
 * Drives the Easter hint widget. The easterHint group is visible only while zoo.easter.hintActive
 * is true, and the hint label is refreshed once a second from getTimerText. The progress bar
 * follows the model's hintProgress from bind until unbind. The button asks the bound egg
 * collection to track a random egg.
 */
package com.cm.gfarm.ui.components.easter;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EasterHintView extends ModelAwareGdxView<Easter> {

    @Click
    @GdxButton
    public Button easterHintButton;

    @Autowired
    public ZooViewApi zooViewApi;
    public ProgressBarEx easterHintProgressBar;
    @Bind(value = "zoo.easter.hintActive", bindVisible = true)
    public final Group easterHint = new Group();

    @GdxLabel
    @Bind(transform = ".timerText", updateInterval = 1.0f)
    public Label hintTimer;


    @Override
    public void onBind(Easter model) {
        super.onBind(model);
        // The progress bar is bound by hand, outside the annotations, so this call and unbindSafe
        // in onUnbind must stay paired.
        easterHintProgressBar.bind(model.hintProgress);
    }

    @Override
    protected void onUnbind(Easter model) {
        super.onUnbind(model);
        easterHintProgressBar.unbindSafe();
    }

    public void easterHintButtonClick() {
        // Clicks that arrive while no model is bound do nothing.
        if(isBound())
        {
            model.easterEggs.trackRandomEgg();
        }
    }

    public CharSequence getTimerText()
    {
        // Returns an empty string when there is no model, the hint is inactive or there are no
        // eggs, so the label goes blank instead of showing a countdown.
        if(model != null && model.hintActive.isTrue() && model.easterEggs != null)
            return zooViewApi.getTimeHHMMSS(model.easterEggs.hintEndTimer);

        return "";
    }
}
