/*
 * Popup for choosing the player's avatar and zoo name, bound to a Socialization model. Binding
 * registers updates on the zoo name and on the selected avatar, so onUpdate redraws the avatar
 * image and the name label when either one changes. Unbinding removes them in reverse order. The
 * arrows step the avatar selection, the name group opens a ZooNameWrite dialog on the same model,
 * and confirm calls updatePlayerArticle before closing. Every close except confirm goes through
 * the hideParentDialog override, which first calls selectNetworkProfileAvatar.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.socialization.Socialization;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;

@Layout
public class ChangeNamePopUp extends ClosableView<Socialization> {

    @Autowired
    public final Image avatarImage = new Image();
    
    @Autowired
    public ZooViewApi zooViewApi;
    
    @Autowired
    public ZooControllerManager zooControllerManager;

    @Click
    @GdxButton
    public Button arrowButtonRight;

    @Click
    @GdxButton
    public Button arrowButtonLeft;

    @Click
    @GdxButton
    public Button confirmButton;

    @Click
    public Group writeNameGroup = new Group();

    @GdxLabel
    public Label writeNameText;

    @Override
    public void init() {
        super.init();
        // Fit scaling keeps the avatar's aspect ratio while fitting it inside the image bounds.
        avatarImage.setScaling(Scaling.fit);
    }
    
    @Override
    protected void onBind(Socialization model) {
        super.onBind(model);
        registerUpdate(model.playerZooName);
        registerUpdate(model.avatar.selection.selected);
        // The flag is reset on every bind, so a value left from an earlier showing does not carry
        // over.
        model.editInfoNameWasChanged = false;
    }
    
    @Override
    protected void onUnbind(Socialization model) {
        unregisterUpdate(model.avatar.selection.selected);
        unregisterUpdate(model.playerZooName);
        super.onUnbind(model);
    }
    
    @Override
    protected void onUpdate(Socialization model) {
        super.onUpdate(model);
        if(model != null) {
            if(model.avatar.getSelectedAvatarInfo() != null) {
                zooViewApi.updateAvatar(model.avatar.getSelectedAvatarInfo(), avatarImage);
            }
            writeNameText.setText(model.playerZooName.get());
        }
    }

    public void arrowButtonRightClick() {
        // A true result from checkNoNetworkErrors makes the click do nothing.
        if(model.checkNoNetworkErrors(true)) {
            return;
        }
        model.nextAvatartId();
    }

    public void arrowButtonLeftClick() {
        if(model.checkNoNetworkErrors(true)) {
            return;
        }
        model.prevAvatartId();
    }

    public void writeNameGroupClick() {
        // The name dialog opens only when no name validation is pending, meaning
        // validatingPlayerZooName is null, and checkNoNetworkErrors returns false.
        if(model.validatingPlayerZooName == null && !model.checkNoNetworkErrors(true)) {
            zooControllerManager.dialogs.showDialog(getModel(), ZooNameWrite.class);
        }
    }

    public void confirmButtonClick() {
        model.updatePlayerArticle();
        // This calls the base hideParentDialog directly and skips this class's override, so
        // confirming never calls selectNetworkProfileAvatar.
        super.hideParentDialog();
    }
    
    @Override
    public Dialog hideParentDialog() {
        model.selectNetworkProfileAvatar();
        return super.hideParentDialog();
    }

}
