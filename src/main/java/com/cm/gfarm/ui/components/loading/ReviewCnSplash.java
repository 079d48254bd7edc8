/*
 * Singleton splash screen whose logo image fills the screen, centred with fill scaling.
 */
package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;

@Layout
@Bean(singleton = true)
public class ReviewCnSplash extends Screen {

	@Autowired
	public Image logo;

	@Override
	public void init() {
		super.init();
		ActorHelper.fillScreen(logo);
		logo.setScaling(Scaling.fill);
		logo.setAlign(Align.center);
		
		// The returned font is discarded, so this call is made only for what GraphicsApi does when
		// asked for that font during init.
		context.getBean(GraphicsApi.class).getDistanceFieldFont("JandaManateeCyrillic", 22, -8, 1);
	}
	
}
