/*
 * Cross-fades from one screen to another. The previous screen's stage fades to transparent over
 * 0.3 seconds while the next screen's stage starts transparent and fades in over 0.3 seconds.
 * Callbacks at the end of each fade set flags that callers poll through canDisposePrevScreen,
 * canLoadNextScreen and isFinished. onShow clears those flags. Each frame both screens are updated
 * and drawn alongside this one.
 */
package lorvario.common.gdx.api.screen.impl;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.TransitionScreen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.attributes.Attributes;

public class GenericTransitionScreen extends TransitionScreen {
    protected boolean canDisposePrevScreen;
    protected boolean canLoadNextScreen;
    protected boolean finished;

    protected Screen nextScreen;
    protected Screen prevScreen;

    /**
     * Runs when the previous screen's fade-out ends, so it may be disposed and the next loaded
     * only once it is invisible.
     */
    Runnable fadeOutFinished = new Runnable() {
        @Override
        public void run() {
            canDisposePrevScreen = true;
            canLoadNextScreen = true;
        }
    };

    /**
     * Runs when the next screen's fade-in ends; until then isFinished reports false.
     */
    Runnable fadeInFinished = new Runnable() {

        @Override
        public void run() {
            finished = true;
        }
    };

    @Override
    public void init() {
        super.init();
        historyDisabled = true;
    }

    @Override
    public void setPrevScreen(Screen screen) {
        prevScreen = screen;
        // With a null screen no fade runs, so the flags set by fadeOutFinished stay false.
        if (screen != null) {
            Action a = Actions.sequence(Actions.alpha(0, 0.3f), Actions.run(fadeOutFinished));
            screen.getStage().addAction(a);
        }
    }

    @Override
    public boolean canDisposePrevScreen() {
        return canDisposePrevScreen;
    }

    @Override
    public boolean canLoadNextScreen() {
        return canLoadNextScreen;
    }

    @Override
    public void setNextScreen(Screen screen) {
        this.nextScreen = screen;
        if (screen != null) {
            // Forcing alpha to 0 first makes the fade start from transparent whatever the stage's
            // alpha was.
            ActorHelper.setAlpha(screen.getStage().getRoot(), 0);
            Action a = Actions.sequence(Actions.alpha(1, 0.3f), Actions.run(fadeInFinished));
            screen.getStage().addAction(a);
        }
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    protected void onShow(Attributes attrs) {
        finished = false;
        canDisposePrevScreen = false;
        canLoadNextScreen = false;
    }

    @Override
    public void update(Time time) {
        super.update(time);
        if (prevScreen != null) {
            prevScreen.update(time);
        }
        if (nextScreen != null) {
            nextScreen.update(time);
        }
    }

    @Override
    public void draw() {
        super.draw();
        // Clearing first makes the partly transparent screens blend over an empty frame; the next
        // screen is drawn last, on top.
        GdxHelper.clearGraphics();

        if (prevScreen != null) {
            prevScreen.draw();
        }
        if (nextScreen != null) {
            nextScreen.draw();
        }
    }
}
