package com.cm.gfarm.ui.components.loading;

import lorvario.common.api.layout.Layout;

/**
 * Zoo splash screen variant that adds its own layout to the behaviour inherited from
 * AbstractZooSplashScreen.
 */
@Layout 
public class ZooSplashScreenCn extends AbstractZooSplashScreen {
	
}
