/*
 * Declares a layout-annotated view bound to a StarterPack model, adding nothing to the generic
 * model-aware view.
 */
package com.cm.gfarm.ui.components.starterPack.customscene;

import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class GreeneryBgView extends ModelAwareGdxView<StarterPack> {
}
