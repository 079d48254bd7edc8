/*
 * Splash screen base. The background image fills the screen, and a black dim overlay fades out
 * over one second. Every dialog shown on this screen goes into the single dialogsGroup. Subclasses
 * choose which loading-view class displays load progress.
 */
package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Bean;

/**
 * @see ZooSplashScreen
 */
@Bean(singleton = true)
public class AbstractZooSplashScreen extends Screen {

	public Image bg;
	public Image dim;

	@Override
	public void init() {
		super.init();
		ActorHelper.fillScreen(bg);
		bg.setScaling(Scaling.fill);
		bg.setAlign(Align.center);
		
		
		// The dim starts black and fades to transparent over one second, revealing the background.
		dim.setColor(Color.BLACK);
		dim.addAction(Actions.fadeOut(1));
		
		// Touches pass through the dim so it never blocks input to the actors beneath.
		dim.setTouchable(Touchable.disabled);
	}
	
	public final Group dialogsGroup = new Group();
	
	
	@Override
	public Group getDialogGroup(DialogView<?, ?> dlg) {
		return dialogsGroup;
	}

	/**
	 * Default progress view; LoadingScreenXmas overrides this with LoadingViewXmas.
	 */
	public Class<? extends AbstractLoadingView> getLoadProgressDialogType() {
		return LoadingView.class;
	}
	
}
