/*
 * A generic event dialog view that adds nothing beyond its own layout.
 */
package com.cm.gfarm.ui.components.halloween.common;

import com.cm.gfarm.ui.components.events.common.GenericDialogView;

import lorvario.common.api.layout.Layout;

@Layout
public class HalloweenDialogView extends GenericDialogView {
}
