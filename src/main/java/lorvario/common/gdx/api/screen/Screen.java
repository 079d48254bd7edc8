package lorvario.common.gdx.api.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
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

    protected Stage stage;

    public Color clearColor = Color.BLACK;

    public final Registry<DialogView<?, ?>> dialogViews = RegistryImpl.create();

    @Override
    public void init() {
        super.init();
        Viewport viewport;
        // Without a ScreenApi, the stage fits the current window size.
        if (screenApi != null) {
            viewport = screenApi.createViewport();
        } else {
            Graphics g = Gdx.graphics;
            viewport = new FitViewport(g.getWidth(), g.getHeight());
        }
        // Stage drawing clears the screen when clearColor is set and runs the beforeDraw and
        // afterDraw hooks around the scene.
        stage = new Stage(viewport, GdxHelper.batch) {
            @Override
            public void draw() {
                if (clearColor != null) {
                    GdxHelper.clearGraphics(clearColor);
                }
                GenericScreen.this.beforeDraw(GdxHelper.batch);
                super.draw();
                GenericScreen.this.afterDraw(GdxHelper.batch);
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

    @Override
    public void update(Time time) {
        stage.act(time.getDt());
    }

    /**
     * show and hide must alternate; the asserts catch a double show or hide.
     */
    @Override
    public final void show(Attributes params) {
        assert !shown;
        shown = true;
        onShow(params);

        if (game != null && game.debugSettings != null && game.debugSettings.drawDebug) {
            stage.setDebugTableUnderMouse(true);
        }
    }

    protected void onShow(Attributes params) {

    }

    @Override
    public final void hide() {
        assert shown;
        shown = false;
        onHide();
    }

    protected void onHide() {

    }

    @Override
    public boolean isHistoryDisabled() {
        return historyDisabled;
    }

    @Override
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
    @Override
    public void onBack() {
        if (screenApi != null) {
            if (screenApi.canBack()) {
                screenApi.back();
            } else {
                screenApi.quit();
            }
        }
    }

    @Override
    public void draw() {
        // Drawing is only valid while the screen is shown.
        assert shown;
        stage.draw();
    }

    @Override
    public RegistryView<DialogView<?, ?>> getDialogs() {
        return dialogViews;
    }

    @Override
    public DialogView<?, ?> closeTopDialog() {
        DialogView<?, ?> dialog = findTopDialog();
        if (dialog != null) {
            dialog.close();
        }
        return dialog;
    }

    @Override
    public DialogView<?, ?> findTopDialog() {
        // The last registered dialog is treated as the top one; with no dialogs this returns null.
        return dialogViews.isEmpty() ? null : dialogViews.getLast();
    }

}
