/*
 * Layout-bound exit dialog that keeps the inherited exit behavior unchanged.
 */
package com.cm.gfarm.ui.components.dialogs;

import lorvario.common.api.layout.Layout;

@Layout
public class ExitGameDialog extends AbstractExitGameDialog {
}
