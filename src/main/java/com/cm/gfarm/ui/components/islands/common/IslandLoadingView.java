/*
 * Loading screen with its own layout, using the inherited background float animation unchanged.
 */
package com.cm.gfarm.ui.components.islands.common;

import lorvario.common.api.layout.Layout;

@Layout
public class IslandLoadingView extends AbstractIslandLoadingView {
}
