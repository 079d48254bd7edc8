/*
 * Base view for HUD button panels bound to a Player, which recomputes visibility through
 * updateVisible when the zoo mode changes, when the dialog manager reports a DialogUpdate, or when
 * the popup state detector calls back. onBind registers these sources and onUnbind undoes them in
 * reverse order. The first visibility pass is posted to the next frame and is skipped if the view
 * has been unbound by then. updateVisible is empty here, so every trigger does nothing until a
 * subclass overrides it.
 */
package com.cm.gfarm.ui.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogManagerEventType;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

@Layout()
public class AbstractButtonsView extends ModelAwareGdxView<Player> implements Callable.CP<PopupStateDetector.PopupStateDetectorCallback> {
    
    @Autowired
    public ZooControllerManager controller;
    
    @Preferences
    public ZooDebugSettings debugSettings;
    
    @Autowired
    public DialogManager dialogManager;
    
    public Actor iphone10Left;
    public Actor iphone10Right;
    @Autowired
    public PlatformApi platformApi;
    @Autowired
    public ZooViewApi zooViewApi;    
    
    @Override
    public void init() {
    	super.init();
    	
    	// The iPhone X edge actors are optional layout elements, and setup runs only when both are
    	// present.
    	if(iphone10Left != null && iphone10Right != null) {
        	zooViewApi.setupIphoneXElements(iphone10Left, iphone10Right, false);
    	}    
    }
    
    public Zoo getZoo() {
        return model.getZoo();
    }
    
    @Override
    protected void onBind(Player model) {
        super.onBind(model);
        // The zoo mode holder now triggers this view's update cycle; onUnbind must unregister the
        // same holder.
        registerUpdate(controller.zooMode);
        
        controller.dialogs.popupStateDetector.addListener(this);
        // The first visibility pass for this zoo (an island hides the buttons, home shows them),
        // posted to the next frame, after binding has finished, as AbstractHUD's.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (isBound()) {
                    updateVisible();
                }
            }
        });
    }

    @Override
    protected void onUnbind(Player data) {
		// dialogs can already be null at teardown, so only the listener removal is guarded; the
		// zoo mode registration is still undone.
		if (controller.dialogs != null) {
			controller.dialogs.popupStateDetector.removeListener(this);
		}
        unregisterUpdate(controller.zooMode);
        super.onUnbind(data);
    }

    @BindMethodEvents({
    	@Bind(".dialogManager.events")
    })
    public void onDialogManagerEvent(PayloadEvent event) {
		if (event.getType() == DialogManagerEventType.DialogUpdate) {
			updateVisible();
		}
    }
    
    /**
     * With invokeOnBind false, this handler runs only on later mode changes, and the runnable
     * posted in onBind covers the first pass.
     */
    @BindMethodHolder(invokeOnBind = false, value = {
    	@Bind(".controller.zooMode")    
    })
    public void onZooModeChange() {
        updateVisible();
    }
    
    /**
     * Hook for subclasses; while it stays empty, the mode, dialog and popup triggers have no
     * visible effect.
     */
    public void updateVisible() {
    }
    
	/**
	 * Popup detector callback registered in onBind; the payload is ignored and visibility is
	 * simply recomputed.
	 */
	@Override
	public void call(PopupStateDetector.PopupStateDetectorCallback payload) {
	  updateVisible();
	} 
	
}
