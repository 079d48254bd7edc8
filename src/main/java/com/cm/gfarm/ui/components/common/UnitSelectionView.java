/*
 * Closable view for a selected unit that restyles its parent dialog as a non-modal overlay with no
 * window style. When the dialog shows, the view removes the dialog background, turns off
 * hide-on-outside-click and centres the viewport on the unit. Clicking any of the four patch
 * images hides the dialog instead. A holder listener, held for the length of the binding, also
 * hides the dialog whenever the selection's unit changes. Setting useWindow to false skips all
 * restyling and centring.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.zoo.model.common.UnitSelection;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCentererTarget;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.api.screen.DialogEx;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.PointFloat;

public class UnitSelectionView<S extends UnitSelection> extends ClosableView<S> {

    @Autowired
    public ScreenApi screenApi;

    /**
     * Static, so one style is shared by every instance; it borrows the current dialog's title font
     * before each use.
     */
    static final Window.WindowStyle EMPTY_STYLE = new Window.WindowStyle();

    @Click
    public final Image window = new Image();
    public final Image patchT = new Image();
    public final Image patchL = new Image();
    public final Image patchB = new Image();
    public final Image patchR = new Image();
    public final WindowGroup windowGroup = new WindowGroup();

    /**
     * Runs before the selection's unit is replaced, so the dialog is asked to hide while it still
     * shows the old unit.
     */
    final HolderListener<Unit> modelHolderListener = new HolderListener.Adapter<Unit>() {
        @Override
        public void beforeSet(HolderView<Unit> view, Unit next, Unit prev) {
            hideParentDialog();
        }
    };

    public boolean useWindow = true;

    @Override
    public void init() {
        super.init();

        // One listener is shared by all four patches, so a click on any of them hides the dialog.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideParentDialog();
            }
        };

        patchT.addListener(clickListener);
        patchL.addListener(clickListener);
        patchB.addListener(clickListener);
        patchR.addListener(clickListener);
    }

    /**
     * Rounds position and size to whole numbers, e.g. x 10.6 and width 99.4 become 11 and 99.
     */
    void roundBounds(Actor obj) {
        obj.setX(Math.round(obj.getX()));
        obj.setY(Math.round(obj.getY()));
        obj.setWidth(Math.round(obj.getWidth()));
        obj.setHeight(Math.round(obj.getHeight()));
    }

    @Override
    protected void onBind(S object) {
        super.onBind(object);
        object.getModelHolder().addListener(modelHolderListener);
    }

    @Override
    protected void onUnbind(S object) {
        // Must detach from the same holder used in onBind, or later unit changes would keep hiding
        // dialogs after unbind.
        object.getModelHolder().removeListener(modelHolderListener);
        super.onUnbind(object);
    }

    @Override
    public void onParentDialogStateChange(DialogView<S, ?> dialogView, DialogState state) {
        if (!useWindow) {
            return;
        }

        DialogEx dialog = dialogView.dialog;
        // Modality and style are reset on every state change, not only when showing.
        dialog.setModal(false);
        Window.WindowStyle style = dialog.getStyle();
        EMPTY_STYLE.titleFont = style.titleFont;
        dialog.setStyle(EMPTY_STYLE);
        // The fade length comes from the game's dialog fade time, and the group scales to or from
        // 3 times its size.
        windowGroup.onParentDialogStateChange(state, game.info.dialogFadeTime, 3f);

        switch (state) {
            case SHOWING:
                dialog.bg.remove();
                // Outside clicks are handled by the patch images instead.
                dialogView.hideOnClickOutside = false;
                Unit target = model.getModel();

                ViewportCentererTarget centererTarget = controller.getModel().viewportCenterer.centerToUnit(target, zooViewApi.info.viewportCenterMaxDurationGoTo,
                        zooViewApi.info.viewportCenterVelocityGoTo, CenterViewportScript.CenteringType.STRICT, null, null, true);
                // These fields are set on the target object returned by centerToUnit after the
                // centring request is made.
                centererTarget.viewportPercent = new PointFloat(.5f, .43f);
                centererTarget.viewportHeightPercent = .38f;
                break;
            case HIDING:
                hidePopups();
                break;
        }
    }
    
    /**
     * Called when the dialog starts hiding; it is empty here, and subclasses can override it.
     */
    protected void hidePopups() {
    }


}
