/*
 * Singleton screen whose draw clears the graphics before the inherited drawing runs, so each frame
 * starts from a cleared surface instead of painting over the previous one.
 */
package com.cm.gfarm.ui.screens;

import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.RecoveryView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutAdapter;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;

@Layout
@Bean(singleton = true)
public class RecoveryScreen extends Screen {

	@Autowired
	public GdxLayoutAdapter gdxLayoutAdapter;

	@Autowired
	public RecoveryView recoveryView;

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Override
	public void draw() {
		GdxHelper.clearGraphics();
		super.draw();
	}
}
