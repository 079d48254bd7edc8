/*
 * Builds the base layer of the shell dialog: a window image framed by four patch images, a window
 * group, a move button, a building-name label and two popup buttons. Clicking any patch hides the
 * parent dialog. While a Shell is bound, the view follows shell-state changes. On each update, and
 * when the dialog starts showing, it recentres the viewport on the shell's building with a
 * state-dependent offset. Every parent dialog state change makes the dialog non-modal and gives it
 * an empty window style that keeps the current title font. Hiding also closes both popups.
 */
package com.cm.gfarm.ui.components.shell;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.shell.ShellState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.ZooSkin;
import com.cm.gfarm.ui.components.common.PopupButton;
import com.cm.gfarm.ui.components.common.WindowGroup;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogEx;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.math.RectFloat;

@Layout
public class ShellBaseView extends ModelAwareGdxView<Shell> {

    public final @Click Image window = new Image();
    /**
     * The four patches surround the window; init gives all of them the same click listener that
     * hides the dialog.
     */
    public final Image patchT = new Image();
    public final Image patchL = new Image();
    public final Image patchB = new Image();
    public final Image patchR = new Image();

    public final WindowGroup windowGroup = new WindowGroup();

    public @Click @GdxButton ButtonEx moveButton;
    public @GdxLabel @Bind("shellBuilding.info.name") Label name;

    @Autowired
    public PopupButton info, pour;
    @Autowired
    public ZooControllerManager controller;
    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        super.init();
        // One listener instance is shared by all four patches.
        ClickListener patchListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideParentDialog();
            }
        };
        patchT.addListener(patchListener);
        patchL.addListener(patchListener);
        patchB.addListener(patchListener);
        patchR.addListener(patchListener);
    }

    @Override
    protected void onBind(Shell model) {
        super.onBind(model);
        // Registering on shellState makes every state change run onUpdate, which recentres the
        // viewport; onUnbind unregisters it before the superclass unbinds.
        registerUpdate(model.shellState);
    }

    @Override
    protected void onUnbind(Shell model) {
        unregisterUpdate(model.shellState);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Shell model) {
        super.onUpdate(model);
        // onUpdate can run with no model bound; centring is skipped then.
        if (model == null) {
            return;
        }
        centerViewPort();
    }

    /**
     * Snaps position and size to whole units with Math.round, e.g. x 10.5 becomes 11 and width
     * 99.4 becomes 99.
     */
    void roundBounds(Actor actor) {
        actor.setX(Math.round(actor.getX()));
        actor.setY(Math.round(actor.getY()));
        actor.setWidth(Math.round(actor.getWidth()));
        actor.setHeight(Math.round(actor.getHeight()));
    }

    // ////////////////////
    // actions

    protected void hidePopups() {
        info.hide();
        pour.hide();
    }

    // ////////////////////
    // stuff

    @Override
    public void onParentDialogStateChange(DialogView<Shell, ?> parent, DialogState state) {
        super.onParentDialogStateChange(parent, state);
        DialogEx dialog = parent.dialog;
        dialog.setModal(false);
        Window.WindowStyle style = dialog.getStyle();
        // The title font is copied into the shared EMPTY_STYLE before it is applied, so the dialog
        // keeps its font while the rest of its style is emptied.
        ZooSkin.EMPTY_STYLE.titleFont = style.titleFont;
        dialog.setStyle(ZooSkin.EMPTY_STYLE);

        // The window group follows the dialog's state using the game's dialog fade time.
        windowGroup.onParentDialogStateChange(state, game.info.dialogFadeTime, 3.0F);

        switch (state) {
            case HIDING:
                hidePopups();
                break;
            case SHOWING:
                // On SHOWING the dialog background is removed and hide-on-click-outside is turned
                // off, so outside clicks are caught only by the patches; then the viewport is
                // centred.
                dialog.bg.remove();
                parent.hideOnClickOutside = false;
                centerViewPort();
                break;
        }
    }

    /**
     * Does nothing while unbound or when the shell has no building. Otherwise it strictly centres
     * the viewport on the centre of the building's Obj bounds, shifted by the state-dependent shell
     * camera offset.
     */
    private void centerViewPort() {
        if (model == null) {
            return;
        }
        if (model.shellBuilding == null) {
            return;
        }
        // The centring target comes from the Obj component of the building's unit, using the
        // centre of its bounds.
        Obj obj = model.shellBuilding.getUnit().get(Obj.class);
        RectFloat bounds = obj.bounds;
        Building building = model.shellBuilding;

        // Example: bounds centred at (10, 20) with an offset of 2 give a target of (10, 22);
        // duration and velocity limits come from the zoo view info, and centring is STRICT.
        controller.getModel().viewportCenterer.centerToStaticModelPos(obj.info, bounds.getCenterX(), bounds.getCenterY() + getShellCenterOffset(), zooViewApi.info.viewportCenterMaxDurationGoTo, zooViewApi.info.viewportCenterVelocityGoTo,
                CenterViewportScript.CenteringType.STRICT, null, null, false);
    }

    private float getShellCenterOffset() {
        // The collapsed offset applies only in the watering state; every other state uses the
        // expanded offset.
        if (model.shellState.is(ShellState.watering)) {
            return model.shellInfo.cameraCenterOffsetCollapsed;
        } else {
            return model.shellInfo.cameraCenterOffsetExpanded;
        }
    }
}
