/*
 * Runs a screen change as a timed command, optionally through a transition screen. Without one,
 * start switches immediately; otherwise it installs the transition, and update polls it each tick
 * to load the next screen, hide the old one and switch once it reports finished.
 */
package lorvario.common.gdx.api.screen.impl;

import lorvario.common.api.time.model.Command;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.TransitionScreen;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.attributes.Attributes;

/**
 * A command to change on stage the current {@link lorvario.common.gdx.api.screen.Screen}.
 */
public class ChangeScreenCommand extends Command.Default {

    /**
     * Negated into the third setScreen argument on every switch.
     */
    public boolean back;

    private Screen nextScreen;

    private Runnable nextScreenLoader;

    public Attributes params;
    private Screen prevScreen;

    public boolean reload;

    @Autowired
    public ScreenApi screenApi;
    public Class<? extends Screen> screenType;

    private TransitionScreen transScreen;

    @Autowired
    public ViewApi viewApi;

    @Override
    public void update(Time time) {
        // load the next screen as a task once the transition allows it
        if (nextScreen == null && nextScreenLoader == null && transScreen.canLoadNextScreen()) {
            nextScreenLoader = new Runnable() {
                @Override
                public void run() {
                    try {
                        nextScreen = screenApi.getScreen(screenType);
                    } catch (Throwable e) {
                        // On failure nextScreen stays null, and since nextScreenLoader stays set
                        // the load is never retried.
                        handle(e, "Failed to load screen %s", screenType);
                        return;
                    }
                    viewApi.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nextScreen.show(params);
                            transScreen.setNextScreen(nextScreen);
                        }
                    });
                }
            };
            viewApi.timeTaskManager.add(nextScreenLoader);
        }
        // transScreen.canDisposePrevScreen
        if (prevScreen != null && transScreen.canDisposePrevScreen()) {
            prevScreen.hide();
            prevScreen = null;
            transScreen.setPrevScreen(null);
        }
        finished = transScreen.isFinished();
        if (finished) {
            assert nextScreen != null;
            screenApi.setScreen(nextScreen, null, !back, false, true);
        }
    }

    @Override
    public void start(Time time) {
        super.start(time);
        assert screenType != null;
        nextScreenLoader = null;
        prevScreen = screenApi.screenHolder.get();
        // isAssignableFrom also matches subclasses, so a current screen of a subtype of screenType
        // counts as the same one.
        boolean sameScreen = prevScreen != null && screenType.isAssignableFrom(prevScreen.getClass());
        transScreen = screenApi.transitionScreen.get();
        if (transScreen != null) {
            transScreen.setPrevScreen(prevScreen);
            // Reuses the existing bean for the same screen; otherwise getScreen(type, false) may
            // yield null, which is still passed on and left for update to load.
            nextScreen = sameScreen ? screenApi.getBean(screenType) : screenApi.getScreen(
                screenType, false);
            if (nextScreen != null) {
                nextScreen.show(params);
            }
            transScreen.setNextScreen(nextScreen);
            screenApi.setScreen(transScreen, null, !back, true, false);
        } else {
            // With no transition the switch is immediate and the command is finished after start.
            Screen screen = screenApi.getScreen(screenType);
            screenApi.setScreen(screen, params, !back, true, true);
            finished = true;
        }
    }

    @Override
    public void reset() {
        super.reset();
        back = false;
        nextScreen = null;
        nextScreenLoader = null;
        params = null;
        prevScreen = null;
        reload = false;
        transScreen = null;
    }
}
