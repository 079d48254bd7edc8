/*
 * Deprecated singleton splash screen that shows a single logo image sized to the screen, centred
 * with fill scaling so it covers the whole area.
 */
package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;

@Deprecated
@Layout
@Bean(singleton = true)
public class SplashLogoScreen extends Screen {

	@Autowired
	public Image logo;

	@Override
	public void init() {
		super.init();
		ActorHelper.fillScreen(logo);
		logo.setScaling(Scaling.fill);
		logo.setAlign(Align.center);
	}
	
}
