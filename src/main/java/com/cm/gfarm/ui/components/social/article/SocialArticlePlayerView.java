/*
 * The player's own entry adds an avatar button that opens the name-change popup. It also rebinds
 * itself when the socialization section reports that the player article changed. The edit icon is
 * only a marker: touch is disabled at init so it takes no clicks.
 */
package com.cm.gfarm.ui.components.social.article;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.socialization.SocialArticle;
import com.cm.gfarm.socialization.SocializationEvent;
import com.cm.gfarm.ui.components.social.ChangeNamePopUp;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class SocialArticlePlayerView extends SocialArticleDefaultView {

    @GdxButton    
    public Button editIcon; 
    
    @Click
    @GdxButton        
    public Button playerAvatarButton;
    
    @Override
    public void init() {
        super.init();
        editIcon.setTouchable(Touchable.disabled);
    }    
    
    public void playerAvatarButtonClick() {
        // A true result means a network error, so no event fires and the popup does not open.
        if (model.section.socialization.checkNoNetworkErrors(true)) {
            return;
        }
        Zoo zoo = model.section.socialization.zoo;
        // The event fires before the dialog opens, with the zoo itself as the payload.
        zoo.fireEvent(ZooEventType.socialEditPlayerMy, zoo);
        controller.dialogs.showDialog(model.section.socialization, ChangeNamePopUp.class);
    }

    @BindMethodEvents(@Bind("section.socialization.events"))
    public void onEvent(PayloadEvent event) {
        // The cast assumes every event on this channel carries a SocializationEvent type; any
        // other type would throw ClassCastException.
        SocializationEvent type = (SocializationEvent) event.getType();
        switch (type) {
        // Only playerArticleModified triggers a rebind; every other socialization event is
        // ignored.
        case playerArticleModified:
            rebind();
            break;
        default:
            break;
        }
    }
}
