/*
 * Marked with @Layout, a concrete GenericDialogView that adds nothing to the shared behaviour.
 */
package com.cm.gfarm.ui.components.events.common;

import lorvario.common.api.layout.Layout;

@Layout
public class EventDialogView extends GenericDialogView {
}
