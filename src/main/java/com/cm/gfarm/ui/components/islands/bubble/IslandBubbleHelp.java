/*
 * Help bubble whose extra find button triggers the same bubble click as the base button.
 */
package com.cm.gfarm.ui.components.islands.bubble;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class IslandBubbleHelp extends AbstractIslandBubbleView {

	@Click
	@GdxButton
	public Button findButton;

	public void findButtonClick() {
		getBubble().onClick();
	}

}
