/*
 * Marked with @Layout, a subclass of UpdateDialog2 that adds no members.
 */
package com.cm.gfarm.ui.components.dialogs;

import lorvario.common.api.layout.Layout;

@Layout
public class CompensationDialog extends UpdateDialog2 {

}
