package lorvario.common.gdx.api.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.time.impl.CommandManagerImpl;
import lorvario.common.api.time.model.Command;
import lorvario.common.api.time.model.CommandManager;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.view.View;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxGameExitingState;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.impl.ChangeScreenCommand;
import lorvario.common.gdx.api.screen.impl.SplashScreen;
import lorvario.common.gdx.api.screen.impl.debug.DebugOverlayView;
import lorvario.common.gdx.api.screen.impl.debug.DebugView;
import lorvario.common.gdx.api.screen.impl.debug.ScreenHtmlAdapter;
import lorvario.common.gdx.api.screen.impl.debug.benchmark.BenchmarkHtmlAdapter;
import lorvario.common.gdx.api.screen.model.ScreenApiDebugSettings;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.attributes.Attributes;
import lorvario.util.lang.attributes.impl.DefaultAttributes;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.DimensionInt;
import lorvario.util.reflect.ReflectHelper;

public class ScreenApi extends AbstractGdxApi {
    @Autowired
    public CommandManagerImpl commandManager;

    @Autowired
    public LazyProxy<DebugOverlayView> debugOverlayView;

    @Preferences
    public ScreenApiDebugSettings debugSettings;

    @Autowired
    public LazyProxy<DebugView> debugView;

    public DialogManager dialogManager;

    @Autowired
    public GdxContextGame game;

    @Info
    public GameInfo gameInfo;

    @Autowired
    public GraphicsApi graphicsApi;

    @Autowired
    public InputApi inputApi;

    public Stage overlayStage;

    @Autowired
    public PoolApi poolApi;

    public final Holder<Screen> screenHolder = new Holder.Impl<Screen>();

    public final Holder<TransitionScreen> transitionScreen = new Holder.Impl<TransitionScreen>();

    /** set when another part (the layout adapter) sizes the viewports */
    public boolean updateViewportDisabled;

    /** makes the screens' stages when set */
    public Callable.CR<Stage> stageFactory;

    /** toasts wait while true */
    public final MBooleanHolder isToastDisabled = LangHelper.booleanHolder();

    /** screens are drawn through buffer, which keeps the previous frame */
    public boolean useBuffer;

    public final ScreenBuffer buffer = new ScreenBuffer();

    @Autowired
    public ViewApi viewApi;

    final WeakHashMap<Screen, Class<?>> screens = new WeakHashMap<Screen, Class<?>>();

    Stack<Class<? extends Screen>> screenTypeStack = new Stack<Class<? extends Screen>>();

    InputProcessor inputProcessor = new InputAdapter() {
        @Override
        public boolean keyDown(int keycode) {
            boolean consumed = false;

            // BACK and ESCAPE take the same path. An open debug dialog comes first, then the topmost
            // screen dialog, then the screen.
            switch (keycode) {
            case Input.Keys.BACK:
            case Input.Keys.ESCAPE:
                Screen screen = getScreen();
                if (screen != null) {
                    // hide debug dialog if visible
                    if (debugView.created()) {
                        DebugView view = debugView.get();
                        Dialog dialog = view.dialog;
                        if (dialog.getParent() != null && dialog.isVisible()) {
                            dialog.hide();
                            consumed = true;
                            break;
                        }
                    }

                    // delegate event to last dialog
                    RegistryView<DialogView<?, ?>> dialogs = screen.getDialogs();
                    if (!dialogs.isEmpty()) {
                        DialogView<?, ?> dialogView = dialogs.getLast();
                        dialogView.onBack();
                        consumed = true;
                        break;
                    }

                    // delegate to screen
                    screen.onBack();
                }
                break;
            }
            return consumed;
        }

        @Override
        public String toString() {
            return "ScreenApiImpl.inputProcessor";
        }
    };

    Callable.CP<View<Actor>> defaultToastAnimator = new Callable.CP<View<Actor>>() {
        @Override
        public void call(final View<Actor> view) {
            Actor actor = view.getView();

            Stage stage = actor.getStage();
            // Centred horizontally and placed just below the bottom edge. For example, stage width
            // 480 and actor width 200 give x = 140. The actor must already be on a stage, which
            // showToast ensures.
            actor.setPosition((stage.getWidth() - actor.getWidth()) / 2, -actor.getHeight());

            // Alpha is set back to 1 straight away, since a pooled view may come back faded. The
            // toast slides in for 1s, holds for 3s, fades for 1s, and returns to the pool before
            // it is removed.
            Action a = Actions.sequence(Actions.alpha(1, 0), //
                    Actions.moveTo(actor.getX(), 0, 1, Interpolation.exp10Out), //
                    Actions.delay(3), //
                    Actions.alpha(0, 1), //
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            poolApi.put(view);
                        }
                    }), //
                    Actions.removeActor());
            actor.addAction(a);
        }
    };

    Holder<Callable.CP<View<Actor>>> toastAnimator = new Holder.Impl<Callable.CP<View<Actor>>>(defaultToastAnimator);

    final HolderListener<DimensionInt> sizeListener = new HolderListener.Adapter<DimensionInt>() {
        @Override
        public void afterSet(HolderView<DimensionInt> holder, DimensionInt size, DimensionInt oldValue) {
            // Only the current screen is resized here; other screens get their viewport updated
            // when setScreen switches to them.
            Screen screen = getScreen();
            if (screen != null) {
                updateViewport(screen);
            }
        }
    };

    @Override
    public void init() {
        super.init();
        dialogManager = new DialogManager(this);
        context.registerBean(DialogManager.class, dialogManager);
        commandManager.bind(game.time);

        inputApi.processors.add(inputProcessor);

        // splash screen passed via system properties
        SplashScreen splashScreen = (SplashScreen) cast(System.getProperties().get("ScreenApi.splashScreen"));
        if (splashScreen != null) {
            screenHolder.set(splashScreen);
        }

        // initial screen, when a system property names one; the configurator sets the others
        String screenTypeName = System.getProperty("ScreenApi.screen");
        if (screenTypeName != null) {
            setScreen(ReflectHelper.<Screen> getClass(screenTypeName));
        }

        // debugApi handlers
        debugApi.addHandler(ScreenHtmlAdapter.class, "/screen");
        debugApi.addHandler(BenchmarkHtmlAdapter.class, "/benchmark");

        Viewport viewport = createViewport();

        overlayStage = new Stage(viewport, GdxHelper.batch);
        inputApi.processors.add(overlayStage);

        if (game.isDebug()) {
            DebugOverlayView view = debugOverlayView.get();
            Actor actor = view.getView();
            if (actor != null) {
                overlayStage.addActor(actor);
                ActorHelper.fillStage(actor);
            }
        }

        game.size.addListener(sizeListener);
    }

    @Override
    public void destroy() {
        // The resize listener is detached first so no viewport updates reach screens being
        // destroyed.
        game.size.removeListener(sizeListener);

        if (transitionScreen.isNotNull()) {
            transitionScreen.get().destroy();
        }

        if (screenHolder.isNotNull()) {
            screenHolder.get().destroy();
        }

        buffer.disposeFrames();

        super.destroy();
    }

    public Holder<Screen> screen() {
        return screenHolder;
    }

    public Holder<TransitionScreen> transitionScreen() {
        return transitionScreen;
    }

    public void setScreen(Class<? extends Screen> type) {
        setScreen(type, null);
    }

    public void setScreen(Class<? extends Screen> type, Object... parameters) {
        if (log.isDebugEnabled()) {
            log.debug("setScreen(type=%s, params=%s)", type, StringHelper.join(parameters));
        }

        // The change is only queued here and is applied when the command manager runs the command.
        ChangeScreenCommand command = commandManager.addCommand(ChangeScreenCommand.class);
        command.screenType = type;
        Attributes attrs = new DefaultAttributes();
        if (parameters != null) {
            // Parameters are alternating key/value pairs, so an odd count throws
            // ArrayIndexOutOfBoundsException on the last key. A null array yields empty
            // attributes.
            for (int i = 0; i < parameters.length; i += 2) {
                Object key = parameters[i];
                Object value = parameters[i + 1];
                attrs.put(key, value);
            }
        }
        command.params = attrs;
    }

    public <T extends Screen> T getScreen(Class<T> type, boolean create) {
        Screen screen;
        // Matches the exact class, not subclasses. Screens are weakly held, so an otherwise
        // unreferenced screen may be dropped and recreated.
        for (Map.Entry<Screen, Class<?>> entry : screens.entrySet()) {
            if (entry.getValue().equals(type)) {
                screen = cast(entry.getKey());
                if (log.isDebugEnabled()) {
                    log.debug("Returning cached instance %s of screen type %s", screen, type);
                }
                return (T) screen;
            }
        }

        if (create) {
            if (log.isDebugEnabled()) {
                log.debug("Creating new instance of screen type %s", type);
            }
            T s = getBean(type);
            screens.put(s, type);
            screen = cast(s);
        } else {
            screen = null;
        }
        return (T) screen;
    }

    public <T extends Screen> T getScreen(Class<T> type) {
        return getScreen(type, true);
    }

    /** shows the screen at once, without history */
    public void setScreen(Screen screen) {
        setScreen(screen, null, false, true, true);
    }

    /**
     * Order matters. The old stage stops receiving input before it is hidden. The viewport is
     * sized before show(). screenHolder changes last, so getScreen() still returns the old screen
     * while show() runs.
     */
    public void setScreen(Screen screen, Attributes params, boolean addHistory, boolean showNew, boolean hideOld) {
        Screen currentScreen = screenHolder.get();

        // remove current screen from input processing
        if (currentScreen != null) {
            if (inputApi.processors.contains(currentScreen.getStage())) {
                inputApi.processors.remove(currentScreen.getStage());
            }

            if (hideOld && Gdx.app.getType() != Application.ApplicationType.HeadlessDesktop) {
                currentScreen.hide();
            }
        }

        // History only records the class, and only when the caller asks for it and the old screen
        // allows it. Transition screens turn history off in their init().
        if (addHistory && currentScreen != null && !currentScreen.isHistoryDisabled()) {
            Class<? extends Screen> type = (Class<? extends Screen>) currentScreen.getClass();
            screenTypeStack.push(type);
        }

        updateViewport(screen);

        inputApi.processors.add(screen.getStage());
        if (showNew) {
            if (params == null) {
                params = new DefaultAttributes();
            }
            // Headless runs attach the stage to input but never call show(), nor hide() above.
            if (Gdx.app.getType() != Application.ApplicationType.HeadlessDesktop) {
                screen.show(params);
            }
        }

        screenHolder.set(screen);
    }

    public Screen getScreen() {
        return screenHolder.get();
    }

    public <V extends ModelAwareGdxView<?>> V findView(Class<V> type) {
        return findView(type, null);
    }

    /** the first view of that type on the current screen, showing model unless it is null */
    public <V extends ModelAwareGdxView<?>> V findView(Class<V> type, Object model) {
        Screen screen = getScreen();
        return screen == null ? null : findView(screen.getStage().getRoot(), type, model);
    }

    static <V extends ModelAwareGdxView<?>> V findView(Actor actor, Class<V> type, Object model) {
        Object obj = actor.getUserObject();
        if (type.isInstance(obj) && (model == null || ((ModelAwareGdxView<?>) obj).getModel() == model)) {
            return type.cast(obj);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                V view = findView(child, type, model);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    public boolean canBack() {
        return !screenTypeStack.isEmpty();
    }

    public void back() {
        if (canBack()) {
            ChangeScreenCommand command = commandManager.addCommand(ChangeScreenCommand.class);
            // The type leaves the history stack as soon as the change is scheduled, not when it
            // runs.
            command.screenType = screenTypeStack.pop();
            command.back = true;
        }
    }

    /** exits the game, asking for confirmation via exit dialog if one is configured */
    public void quit() {
        quit(game.configurator == null ? null : game.configurator.exitDialogType);
    }

    public void quit(Class<? extends ModelAwareGdxView<Holder<GdxGameExitingState>>> exitDialogType) {
        if (exitDialogType == null) {
            Gdx.app.exit();
        } else {
            dialogManager.showDialog(new Holder.Impl<GdxGameExitingState>() {
                @Override
                public void set(GdxGameExitingState state) {
                    super.set(state);
                    if (state == GdxGameExitingState.EXITING) {
                        game.exit();
                    } else if (state == GdxGameExitingState.EXIT) {
                        Gdx.app.exit();
                    }
                }
            }, exitDialogType);
        }
    }

    public void disposeScreens() {
        // Clears only the cache, so the next getScreen call creates a new instance of each type.
        screens.clear();
    }

    public void reloadScreen() {
        Screen screen = getScreen();
        ChangeScreenCommand command = commandManager.addCommand(ChangeScreenCommand.class);
        // Requires a current screen; with none this throws NullPointerException.
        command.screenType = (Class<? extends Screen>) screen.getClass();
        command.reload = true;
    }

    public Class<? extends Screen> getScheduledOrCurrentScreenType() {
        Class<? extends Screen> result = screenHolder.get() == null ? null : (Class<? extends Screen>) screenHolder
                .get().getClass();
        // Only the last queued ChangeScreenCommand counts, since each match overwrites the result.
        for (Command command : commandManager.getCommands()) {
            if (command instanceof ChangeScreenCommand) {
                ChangeScreenCommand csc = (ChangeScreenCommand) command;
                result = csc.screenType;
            }
        }
        return result;
    }

    public <T extends Screen> T disposeScreen(Class<T> screenType) {
        T screen = getScreen(screenType, false);
        if (screen != null) {
            this.screens.remove(screen);
        }
        return screen;
    }

    public void clearScreen(Color color) {
        GdxHelper.clearGraphics(color.r, color.g, color.b, color.a);
    }

    public Holder<Callable.CP<View<Actor>>> toastAnimator() {
        return toastAnimator;
    }

    public <V extends View<Actor>> void showToast(V view) {
        Actor actor = view.getView();
        overlayStage.addActor(actor);

        Callable.CP<View<Actor>> animator = toastAnimator.get();
        if (animator != null) {
            animator.call(view);
        }
    }

    void updateViewport(Screen screen) {
        Stage stage = screen.getStage();

        Viewport viewport = stage.getViewport();
        DimensionInt size = game.size.get();
        if (size != null && !updateViewportDisabled) {
            // Passing true recentres the camera. Without a known size the viewport is left
            // unchanged.
            viewport.update(size.width, size.height, true);
        }
    }

    public DebugView getDebugView() {
        return debugView.get();
    }

    public Pixmap createScreenshot() {
        // An alignment of 1 makes each row exactly w*4 bytes with no padding, which the row copy
        // below relies on.
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

        final int w = Gdx.graphics.getWidth();
        final int h = Gdx.graphics.getHeight();

        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();

        Gdx.gl.glReadPixels(0, 0, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);

        // flip rows vertically, GL reads bottom-up
        final int numBytes = w * h * 4;
        byte[] lines = new byte[numBytes];
        final int numBytesPerLine = w * 4;
        // For example, with w=2 and h=3 a row is 8 bytes, and output row 0 is copied from offset
        // (3-0-1)*8 = 16.
        for (int i = 0; i < h; i++) {
            ((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
            pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
        }

        ((Buffer) pixels).clear();
        pixels.put(lines);

        return pixmap;
    }

    public ScreenApiDebugSettings getDebugSettings() {
        return debugSettings;
    }

    public void showDebugDialog() {
        DebugView debug = debugView.get();
        Dialog dialog = debug.dialog;
        dialog.show(overlayStage);
        dialog.setSize(overlayStage.getWidth(), overlayStage.getHeight());
        dialog.invalidate();
    }

    public Viewport createViewport() {
        Viewport viewport;
        if (gameInfo.keepAspectRatio) {
            viewport = new FitViewport(gameInfo.width, gameInfo.height);
        } else {
            viewport = new StretchViewport(gameInfo.width, gameInfo.height);
        }
        return viewport;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public DialogManager dialogs() {
        return dialogManager;
    }

    public Stage getStage() {
        Screen screen = getScreen();
        assert screen != null;
        Stage stage = screen.getStage();
        assert stage != null;
        return stage;
    }

    public Stage getOverlayStage() {
        return overlayStage;
    }

    public void render(Time time) {
        Screen screen = screenHolder.get();
        if (screen != null) {
            float dt = time.getDt();
            // The batch colour is reset to white so a tint left over from the previous frame does
            // not carry into this screen.
            GdxHelper.batch.setColor(Color.WHITE);
            screen.update(time);
            if (Gdx.app.getType() != Application.ApplicationType.HeadlessDesktop) {
                if (useBuffer) {
                    buffer.begin();
                }
                screen.draw();
                if (useBuffer) {
                    buffer.end();
                }
            }
            GdxHelper.renderCalls = GdxHelper.batch instanceof SpriteBatch ? ((SpriteBatch) GdxHelper.batch).renderCalls : 0;

            // The overlay acts and draws after the screen so toasts and debug views appear on top.
            // It is skipped entirely while no screen is set.
            overlayStage.act(dt);
            overlayStage.draw();
        }
    }

    public DebugOverlayView getDebugOverlayView() {
        return debugOverlayView.get();
    }

    /** the screen is drawn into next, then onto the display; prev keeps the frame before */
    public static class ScreenBuffer {
        public FrameBuffer prev, next;

        boolean swapLocked;

        /** while locked, prev keeps the frame it holds */
        public void lockSwap(boolean lock) {
            swapLocked = lock;
        }

        void begin() {
            int w = Gdx.graphics.getBackBufferWidth();
            int h = Gdx.graphics.getBackBufferHeight();
            if (next == null || next.getWidth() != w || next.getHeight() != h) {
                disposeFrames();
                next = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);
                prev = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);
            }
            next.begin();
        }

        private void disposeFrames() {
            if (next != null) {
                next.dispose();
                next = null;
            }
            if (prev != null) {
                prev.dispose();
                prev = null;
            }
        }

        void end() {
            next.end();
            Batch batch = GdxHelper.batch;
            batch.getProjectionMatrix().setToOrtho2D(0, 0, next.getWidth(), next.getHeight());
            batch.begin();
            batch.draw(next.getColorBufferTexture(), 0, 0, next.getWidth(), next.getHeight(), 0, 0, 1, 1);
            batch.end();
            if (!swapLocked) {
                FrameBuffer frame = prev;
                prev = next;
                next = frame;
            }
        }
    }
}
