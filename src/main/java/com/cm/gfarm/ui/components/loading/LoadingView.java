/*
 * Default load-progress view; its onBind adds nothing to the progress-bar binding in
 * AbstractLoadingView.
 */
package com.cm.gfarm.ui.components.loading;

import lorvario.common.api.layout.Layout;
import lorvario.util.lang.value.ProgressFloat;

/**
 * @see ZooSplashScreen
 */
@Layout
public class LoadingView extends AbstractLoadingView {
	
	@Override
	protected void onBind(ProgressFloat model) {
		super.onBind(model);
		
	}
	
}
