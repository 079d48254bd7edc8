/*
 * Confirms an early circus show start. Both buttons close the parent dialog; yes then forces the
 * show to start only if the circus is still PREPARING.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusState;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;

@Layout
public class CircusStartShowConfirmPopup extends ClosableView<Circus> {

    @Autowired
    public ZooControllerManager zooControllerManager;

    @GdxButton
    @Click
    public Button yesButton;
    
    @GdxButton
    @Click
    public Button noButton;
    
    public void yesButtonClick() {
        hideParentDialog();
        
        // The state is read again at click time, so a circus that has already left PREPARING is
        // not forced.
        if (getModel().state.get() == CircusState.PREPARING)
            getModel().forceStartShow();
    }
    
    public void noButtonClick() {
        hideParentDialog();
    }

}
