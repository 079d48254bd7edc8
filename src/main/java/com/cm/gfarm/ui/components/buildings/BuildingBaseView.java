/*
 * Shows the panel for a selected building inside a dialog. When the dialog shows, the panel strips
 * the dialog's own background and style, leaves the dialog non-modal and pans the viewport to the
 * building's center. When the dialog hides, it closes the info, upgrade and ad popups. A click on
 * the window image collects any ready profit and closes the dialog, and the move button starts
 * moving the building. A zoo event closes the dialog once the building's unit carries a repression
 * bubble.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.RepressionBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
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
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.RectFloat;

@Layout
public class BuildingBaseView extends ModelAwareGdxView<Building> {

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public ZooControllerManager controller;

    /**
     * Clicking this image runs windowClick.
     */
    @Click
    public final Image window = new Image();

    public final Image patchT = new Image();
    public final Image patchL = new Image();
    public final Image patchB = new Image();
    public final Image patchR = new Image();

    @Autowired
    public PopupButton info;

    @Autowired
    public PopupButton upgrade;

    @Autowired
    public PopupButton ad;

    @GdxButton
    @Click
    public ButtonEx moveButton;

    @GdxLabel
    @Bind("info.name")
    public Label name;

    /**
     * Gets each parent dialog state change forwarded from onParentDialogStateChange, together with
     * the game's dialog fade time.
     */
    public final WindowGroup windowGroup = new WindowGroup();

    void roundBounds(Actor a) {
        a.setX(Math.round(a.getX()));
        a.setY(Math.round(a.getY()));
        a.setWidth(Math.round(a.getWidth()));
        a.setHeight(Math.round(a.getHeight()));
    }

    public void moveButtonClick() {
        model.beginMove();
    }

    /**
     * Called on HIDING so that no popup stays open after the dialog is gone;
     * ConstructionInProgressView also calls it through its base field.
     */
    protected void hidePopups() {
        info.hide();
        upgrade.hide();
        ad.hide();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Building, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);

        DialogEx dialog = dialogView.dialog;
        
        // Non-modal, so input outside the dialog is not blocked by it.
        dialog.setModal(false);

        Window.WindowStyle dialogStyle = dialog.getStyle();

        // preserve dialog title font
        ZooSkin.EMPTY_STYLE.titleFont = dialogStyle.titleFont;
        // Replaces the dialog's style with the shared ZooSkin.EMPTY_STYLE object. Because that
        // object is shared, its title font is overwritten with this dialog's font on every state
        // change.
        dialog.setStyle(ZooSkin.EMPTY_STYLE);

        windowGroup.onParentDialogStateChange(state, game.info.dialogFadeTime, 3f);

        switch (state) {
        case SHOWING:
            // On SHOWING, the dialog's background actor is removed and hide-on-click-outside is
            // turned off, so clicks outside do not hide the dialog. The move button is reset to
            // unchecked each time the panel opens.
            dialog.bg.remove();
            dialogView.hideOnClickOutside = false;
            setupTargetPosition(model);
            moveButton.setChecked(false);
            break;
        case HIDING:
            hidePopups();
            break;
        }
    }

    /**
     * Center view.
     */
    private void setupTargetPosition(Building building) {
        // The unit must have an Obj component. The viewport centers strictly on the midpoint of
        // its bounds: for x 2, width 4, y 4 and height 6, the target is (4, 7).
        Obj objComponent = building.getUnit().get(Obj.class);
        RectFloat bounds = objComponent.bounds;

        controller.getModel().viewportCenterer.centerToStaticModelPos(
                objComponent.info, 
                // using center of unit bounds
                bounds.getCenterX(), 
                bounds.getCenterY(),
                zooViewApi.info.viewportCenterMaxDurationGoTo,
                zooViewApi.info.viewportCenterVelocityGoTo, 
                CenterViewportScript.CenteringType.STRICT, null, null, false);
    }

    public void windowClick() {
        // With no bound model nothing is collected, but the dialog still closes. A profit that
        // exists but is not collectible is left alone.
        if (this.model != null) {
            Profit profit = this.model.findProfit();
            if (profit != null && profit.isCollectible()) {
                profit.collect();
            }
        }
        hideParentDialog();
    }

    @BindMethodEvents(@Bind("buildings.zoo.eventManager"))
    public void onEvent(PayloadEvent event) {
        // Event types from this manager are cast to ZooEventType, so any other type would throw
        // ClassCastException. Every added component triggers the check, whichever component it
        // was, and other event types are ignored.
        ZooEventType type = (ZooEventType) event.getType();
        switch (type) {
        case unitComponentAdded:
            if (model.getUnit().containsComponent(RepressionBubble.class)) {
                hideParentDialog();
            }
            break;
        }
    }

}
