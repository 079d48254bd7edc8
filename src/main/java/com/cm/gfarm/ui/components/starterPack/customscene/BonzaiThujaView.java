/*
 * Declares a layout-annotated view that reuses the starter-pack object view unchanged.
 */
package com.cm.gfarm.ui.components.starterPack.customscene;

import lorvario.common.api.layout.Layout;

@Layout
public class BonzaiThujaView extends StarterPackObjectsView {
}
