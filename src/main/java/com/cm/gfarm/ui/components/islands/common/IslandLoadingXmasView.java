/*
 * Second loading screen with its own layout, sharing the inherited background float animation and
 * adding nothing of its own.
 */
package com.cm.gfarm.ui.components.islands.common;

import lorvario.common.api.layout.Layout;

@Layout
public class IslandLoadingXmasView extends AbstractIslandLoadingView{
	
}
