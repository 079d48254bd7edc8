/*
 * Action bubble that adds a tick image whose visibility follows the bubble's tickVisible.
 */
package com.cm.gfarm.ui.components.islands.bubble;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class IslandBubbleActions extends AbstractIslandBubbleView {

	@BindVisible(@Bind(".bubble.tickVisible"))
	public Image tick;

}
