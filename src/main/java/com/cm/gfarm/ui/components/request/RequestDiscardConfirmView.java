/*
 * Confirmation dialog for discarding a request. Cancel only hides the parent dialog; discard calls
 * the model's discard and then hides it.
 */
package com.cm.gfarm.ui.components.request;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zooview.ResourceAnchorManager;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class RequestDiscardConfirmView extends ModelAwareGdxView<Request> {
	
	@Autowired
	public ZooControllerManager zooControllerManager;
	
	@Autowired
	public ResourceAnchorManager resourceAnchorManager;
	
    @Click
    @GdxButton
    public Button cancelButton;
	
    @Click
    @GdxButton
    public Button discardButton;

    
	public void cancelButtonClick() {
        hideParentDialog();
	}
	
	public void discardButtonClick() {
	    // Discarding runs before hiding, while the model field is still set.
	    model.discard();
	    hideParentDialog();
	}

}
