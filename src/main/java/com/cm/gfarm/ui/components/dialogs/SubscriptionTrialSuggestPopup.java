/*
 * Popup for the second subscriptions model that suggests a trial; OK hides the popup and then
 * calls show on that model.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscriptions2;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionHeaderIconsView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;

@Layout
public class SubscriptionTrialSuggestPopup extends ClosableView<Subscriptions2> {
    
    @Autowired
    public SubscriptionHeaderIconsView headerIcon;  
    
    @GdxButton
    @Click
    public ButtonEx okButton;
    
    @GdxLabel
    public Label text;  


    public void okButtonClick() {
        // Order matters here: the popup is closed first, then the model's show runs with the popup
        // already hidden.
        hideParentDialog();
        model.show();
    }

}
