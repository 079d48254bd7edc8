/*
 * Holiday splash screen with a hint label, using LoadingViewXmas instead of the default
 * LoadingView to show load progress.
 */
package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;

@Layout
public class LoadingScreenXmas extends AbstractZooSplashScreen {

	@GdxLabel
	public LabelEx hintText;

	@Override
	public Class<? extends AbstractLoadingView> getLoadProgressDialogType() {
		return LoadingViewXmas.class;
	}
	
}
