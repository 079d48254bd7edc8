/*
 * Layout-annotated generic dialog used by the Christmas screens, adding nothing to its parent.
 */
package com.cm.gfarm.ui.components.christmas.common;

import com.cm.gfarm.ui.components.events.common.GenericDialogView;

import lorvario.common.api.layout.Layout;

@Layout
public class ChristmasDialogView extends GenericDialogView {

}
