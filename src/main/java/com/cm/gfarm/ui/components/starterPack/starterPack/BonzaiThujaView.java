/*
 * Scene layer created when a pack's sceneView is bonzaiThuja; behaviour is all inherited.
 */
package com.cm.gfarm.ui.components.starterPack.starterPack;

import lorvario.common.api.layout.Layout;

@Layout
public class BonzaiThujaView extends StarterPackObjectsView {


}
