/*
 * A layout-annotated view that holds one label, labelWhite, and has no behavior of its own.
 */
package com.cm.gfarm.ui.components.debug;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.GdxView;

@Layout
public class ZooDebugUI extends GdxView {

	public Label labelWhite;

}
