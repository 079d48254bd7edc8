/*
 * Pirate dialog with its own layout; all behaviour comes from GenericDialogView.
 */
package com.cm.gfarm.ui.components.pirates.common;

import com.cm.gfarm.ui.components.events.common.GenericDialogView;

import lorvario.common.api.layout.Layout;

@Layout
public class PirateDialogView extends GenericDialogView {

}
