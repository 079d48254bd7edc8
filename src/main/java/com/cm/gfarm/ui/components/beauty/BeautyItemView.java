/*
 * One row of the beauty items list, showing an item's name, points, premium marker and a count
 * label formatted by getCountText.
 */
package com.cm.gfarm.ui.components.beauty;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.beauty.BeautyItem;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;

@Layout
public class BeautyItemView extends ModelAwareGdxView<BeautyItem> {

	@Bind(value = "count", transform = ".countText")
	@GdxLabel
	public Label	count;

	@Bind("info.name")
	public Label	name;

	public final Image icon = new Image();

	@Bind(value = "premium", bindVisible = true)
	public final Group	premiumGroup = new Group();

	@Bind("points")
	@GdxLabel
	public Label	points;

	/**
	 * A count of exactly 1 returns null, so the label shows no multiplier; any other count, for
	 * example 3, gives "x3", built in the builder returned by clearSB.
	 */
	public CharSequence getCountText() {
		int c = model.count.getInt();

		return c == 1 ? null : clearSB()
			.append('x')
			.append(c);
	}

}
