/*
 * Content of the unlock dialog. On bind, it registers itself as an input filter and as a
 * popup-state listener, and it binds the Unlock to either the left or the right actor view
 * depending on model.info.right. Unbind undoes all three. While the dialog is shown, any
 * touch-down or any other popup closes it. When the dialog starts showing, it reports a normalized
 * focus point for the named focus actor. For status and subscription unlocks it also forces a HUD
 * view visible and adds a shared filter that rejects views of class lockedView; reaching HIDDEN
 * removes that filter again.
 */
package com.cm.gfarm.ui.components.unlocks;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.cm.gfarm.api.zoo.model.unlocks.Unlock;
import com.cm.gfarm.api.zoo.model.unlocks.UnlockType;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.PlayerStatusHudView;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionsHudButton;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.math.PointFloat;

@Layout
public class UnlockView extends ClosableView<Unlock> implements ZooInputHandler,
        Callable.CP<PopupStateDetector.PopupStateDetectorCallback> {

    /**
     * Scratch vector reused by every call to evalFocusActorPos. It is shared by all instances.
     */
    static final Vector2 v2 = new Vector2();

    /**
     * The view class rejected by the filter. It is static, so the last instance that showed sets
     * it, and nothing in this class resets it to null.
     */
    public static Class<? extends ModelAwareGdxView<?>> lockedView;
    public static final Filter<ModelAwareGdxView<?>> STATUS_SHOW_VIEW_FILTER = new Filter<ModelAwareGdxView<?>>() {
        @Override
        public final boolean accept(ModelAwareGdxView<?> value) {
            // Accepts every view except one whose exact class equals lockedView. Subclasses of
            // lockedView pass.
            return lockedView == null || lockedView != value.getClass();
        }

    };
    @Autowired
    public ZooControllerManager controller;
    @Autowired
    public UnlockActorView left;
    @Autowired
    public UnlockActorView right;
    /**
     * nextButton and lookButton are bound to opposite values of lookEnabled, so only one of them
     * is visible at a time.
     */
    @GdxButton(dialogDefault = true)
    @Click
    @BindVisible(@Bind(value = "lookEnabled", inverse = true))
    public Button nextButton;
    @GdxButton
    @Click
    @BindVisible(@Bind("lookEnabled"))
    public Button lookButton;
    private boolean isShown = false;

    @Override
    protected void onBind(Unlock model) {
        super.onBind(model);
        assert model.getId() != null;
        // The right-side actor is mirrored horizontally; this is set again on every bind.
        right.actor.hflip = true;
        // isShown stays false until the dialog reaches SHOWN, so popups seen during the show
        // animation are ignored.
        isShown = false;
        controller.inputManager.addHandler(this, ZooInputOrder.FILTER);
        controller.dialogs.popupStateDetector.addListener(this);
        (model.info.right ? right : left).bind(model);
    }

    @Override
    protected void onUnbind(Unlock model) {
        isShown = false;
        controller.dialogs.popupStateDetector.removeListener(this);
        controller.inputManager.removeHandler(this);

        // Both sides are unbound because onBind may have bound either one.
        left.unbindSafe();
        right.unbindSafe();
        super.onUnbind(model);
    }

    public void lookButtonClick() {
        // The unlocks are told about the look action before the dialog is hidden.
        model.unlocks.onLookAction(model);
        hideParentDialog();
    }

    public void nextButtonClick() {
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Unlock, ?> dialogView,
            DialogState state) {
        switch (state) {
            case HIDDEN:
                // Removes the filter that SHOWING added for the same two kinds of unlock, then
                // reports that the dialog closed. This step is skipped when the model or its info
                // is missing.
                if (model != null && model.info != null) {
                    if (model.isStatusUnlock()) {
                        gdxViewApi.showViewFilters.removeValue(STATUS_SHOW_VIEW_FILTER, true);
                    } else if (model.getId() == UnlockType.subscriptions_unlock) {
                        gdxViewApi.showViewFilters.removeValue(STATUS_SHOW_VIEW_FILTER, true);
                    }
                    model.unlocks.onDialogHide(model);
                }
                break;
            case SHOWING:
                // The background and the dialog body ignore touches, but the dialog's children,
                // such as the buttons, still receive them.
                dialogView.dialog.bg.setTouchable(Touchable.disabled);
                dialogView.dialog.setTouchable(Touchable.childrenOnly);
                Group group = dialogView.dialog.getParent();
                // onDialogShow returns a point that evalFocusActorPos fills in place. If no focus
                // actor is found, the point is left as returned.
                PointFloat center = model.unlocks.onDialogShow(model);
                evalFocusActorPos(model.info.focusActor, center, group);
                if (model.isStatusUnlock()) {
                    // The stage is taken from the root field, and the local variable root then
                    // shadows that field for the rest of this branch.
                    Stage stage = root.getStage();
                    Group root = stage.getRoot();
                    PlayerStatusHudView view = gdxViewApi.findView(
                            PlayerStatusHudView.class, root);
                    gdxViewApi.showView(view, true);
                    lockedView = PlayerStatusHudView.class;
                    gdxViewApi.showViewFilters.add(STATUS_SHOW_VIEW_FILTER);
                } else if (model.getId() == UnlockType.subscriptions_unlock) {
                    Stage stage = root.getStage();
                    Group root = stage.getRoot();
                    SubscriptionsHudButton view = gdxViewApi.findView(
                            SubscriptionsHudButton.class, root);
                    gdxViewApi.showView(view, true);
                    // The view shown here is SubscriptionsHudButton, while the class the filter
                    // rejects is PlayerButtonsView.
                    lockedView = PlayerButtonsView.class;
                    gdxViewApi.showViewFilters.add(STATUS_SHOW_VIEW_FILTER);
                }

                break;
            case HIDING:
                // isShown is cleared as hiding begins, so a popup that appears during the hide
                // animation does not request another hide.
                isShown = false;
                break;
            case SHOWN:
                isShown = true;
                break;
        }
    }

    /**
     * Stores the center of the named focus actor into center, as screen
     * coordinates normalized to 0..1 with the y axis pointing down.
     */
    void evalFocusActorPos(String focusActor, PointFloat center, Group group) {
        // center is left unchanged if the name is null or no descendant of the stage root has that
        // name. Example: with a stage of 800x480 and converted coordinates (200, 120), center
        // becomes (0.25, 1 − 0.25 = 0.75).
        if (focusActor != null) {
            Stage stage = group.getStage();
            Group root = stage.getRoot();
            Actor actor = root.findActor(focusActor);
            if (actor != null) {
                ActorHelper.getCenter(actor, v2);
                actor.localToStageCoordinates(v2);
                stage.stageToScreenCoordinates(v2);
                float w = stage.getWidth();
                float h = stage.getHeight();
                center.set(v2.x / w, 1f - v2.y / h);
            }
        }
    }

    @Override
    public boolean handle(ZooGestureEvent event) {
        // Any touch-down hides the dialog and then re-enables input for it. Returning false lets
        // the event continue on to later handlers.
        if (event.type == GestureType.TOUCH_DOWN) {
            hideParentDialog();
            Dialog dialog = ActorHelper.findParentDialog(getView());
            if (dialog != null) {
                controller.screenApi.inputApi.enableInput(dialog, true);
            }
        }
        return false;
    }

    @Override
    public void call(PopupStateDetector.PopupStateDetectorCallback callback) {
        // Hides this dialog only when it is fully shown and the detector reports a different
        // dialog. Reports about this dialog itself are ignored.
        if (isShown && callback.dialogView != null
                && callback.dialogView.view != this) {
            hideParentDialog();
        }
    }
}
