/*
 * Popup for the subscriptions model that fills its header icon from the subscription that has just
 * finished and, on OK, closes itself and opens the subscriptions view.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionHeaderIconsView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;

@Layout
public class SubscriptionAfterCompletionPopup extends ClosableView<Subscriptions> {
    
    @Autowired
    public SubscriptionHeaderIconsView headerIcon;  
    
    @GdxButton
    @Click
    public ButtonEx okButton;
    
    @GdxLabel
    public Label text;  
    
    @Override
    protected void onBind(Subscriptions object) {
        super.onBind(object);
        // With no finished subscription the header icon gets no setup call and keeps its earlier
        // content.
        if (object.finishedSubscription != null) {
            headerIcon.setup(object.finishedSubscription);
        }
    }
    
    public void okButtonClick() {
        // The popup is hidden first, and only then is the subscriptions view asked to open.
        hideParentDialog();
        model.openSubscriptionsView();
    }

}
