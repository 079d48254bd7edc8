package lorvario.common.gdx.api.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.GdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.attributes.Attributes;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class Screen extends GdxView {

    @Autowired
    public GraphicsApi graphicsApi;

    protected boolean historyDisabled;

    @Autowired
    public ScreenApi screenApi;

    private boolean shown;

    public Stage stage;

    /** the screen's own clock, advanced by update */
    public final Time time = new TimeImpl();

    public Color clearColor = Color.BLACK;

    public final Registry<DialogView<?, ?>> dialogViews = RegistryImpl.create();

    @Override
    public void init() {
        super.init();
        Viewport viewport;
        // Without a ScreenApi, the stage fits the current window size; the ScreenApi's stage
        // factory, when set, makes the whole stage.
        if (screenApi != null && screenApi.stageFactory != null) {
            viewport = null;
        } else if (screenApi != null) {
            viewport = screenApi.createViewport();
        } else {
            Graphics g = Gdx.graphics;
            viewport = new FitViewport(g.getWidth(), g.getHeight());
        }
        // Stage drawing clears the screen when clearColor is set and runs the beforeDraw and
        // afterDraw hooks around the scene.
        stage = viewport == null ? screenApi.stageFactory.call() : new Stage(viewport, GdxHelper.batch) {
            @Override
            public void draw() {
                if (clearColor != null) {
                    GdxHelper.clearGraphics(clearColor);
                }
                Screen.this.beforeDraw(GdxHelper.batch);
                super.draw();
                Screen.this.afterDraw(GdxHelper.batch);
            }
        };
        Actor view = getView();
        if (view != null) {
            // The root view is sized to fill the stage.
            view.setSize(stage.getWidth(), stage.getHeight());
            stage.addActor(view);
        }
    }

    @Override
    public void setView(Actor view) {
        // The old root is removed from the stage. If the stage does not exist yet, init() adds the
        // new view later.
        Actor current = getView();
        if (current != null) {
            current.remove();
        }
        super.setView(view);
        if (view != null && stage != null) {
            view.setSize(stage.getWidth(), stage.getHeight());
            stage.addActor(view);
        }
    }

    @Override
    public void destroy() {
        // The stage is disposed before super.destroy().
        stage.dispose();
        super.destroy();
    }

    public void update(Time time) {
        this.time.update(time.getDt());
        stage.act(time.getDt());
    }

    /**
     * show and hide must alternate; the asserts catch a double show or hide.
     */
    public final void show(Attributes params) {
        assert !shown;
        shown = true;
        onShow(params);

        if (game != null && game.debugSettings != null && game.debugSettings.drawDebug) {
            stage.setDebugTableUnderMouse(true);
        }
    }

    protected void onShow(Attributes params) {
        onShow();
    }

    protected void onShow() {
    }

    public final void hide() {
        assert shown;
        shown = false;
        onHide();
    }

    protected void onHide() {

    }

    public boolean isHistoryDisabled() {
        return historyDisabled;
    }

    public Stage getStage() {
        return stage;
    }

    public void setScreen(Class<? extends Screen> type) {
        screenApi.setScreen(type);
    }

    public void setScreen(Class<? extends Screen> type, Object... parameters) {
        screenApi.setScreen(type, parameters);
    }

    protected void afterDraw(Batch spriteBatch) {
    }

    protected void beforeDraw(Batch spriteBatch) {
    }

    /**
     * Goes back when history allows it, otherwise quits.
     */
    public void onBack() {
        if (screenApi != null) {
            if (screenApi.canBack()) {
                screenApi.back();
            } else {
                screenApi.quit();
            }
        }
    }

    public void draw() {
        // Drawing is only valid while the screen is shown.
        assert shown;
        stage.draw();
    }

    public RegistryView<DialogView<?, ?>> getDialogs() {
        return dialogViews;
    }

    public DialogView<?, ?> closeTopDialog() {
        DialogView<?, ?> dialog = findTopDialog();
        if (dialog != null) {
            dialog.close();
        }
        return dialog;
    }

    /**
     * The group a dialog shown with no group of its own opens in; null opens it on the stage.
     */
    public Group getDialogGroup(DialogView<?, ?> dialogView) {
        return null;
    }

    public DialogView<?, ?> findTopDialog() {
        // The last registered dialog is treated as the top one; with no dialogs this returns null.
        return dialogViews.isEmpty() ? null : dialogViews.getLast();
    }

}
