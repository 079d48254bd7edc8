/*
 * Renders one box-office profit line: a title built from the building, character or species name
 * plus a count suffix, and a bound profit label. onUpdate resets the title colour to brown, and
 * for species items it tints the title from the species info and then halves the colour.
 */
package com.cm.gfarm.ui.components.boxoffice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOfficeProfitItem;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BoxOfficeProfitItemView extends ModelAwareGdxView<BoxOfficeProfitItem> {

	@Autowired
	public ZooViewApi zooViewApi;

	@Bind(value = "count", transform = ".titleText")
	public Label title;

	@Bind("profit")
	public Label profit;

	@Override
	protected void onUpdate(BoxOfficeProfitItem model) {
		super.onUpdate(model);
		// Reset on every update so that a species tint left from an earlier model does not carry
		// over.
		title.getColor().set(Color.BROWN);
		if (model != null) {
			switch (model.type) {
			case SPECIES:
				zooViewApi.tint(title, model.librarySpecies.info);
				// mul(float) scales all four channels, alpha included; a tint of (1, 0.8, 0.6, 1)
				// becomes (0.5, 0.4, 0.3, 0.5).
				title.getColor().mul(0.5f);
				break;
			default:
				break;
			}
		}
	}

	public CharSequence getTitleText() {
		StringBuilder sb = clearSB();
		switch (model.type) {
		case BUILDING:
			sb.append(model.buildingInfo.getName());
			break;
		case NYA_CHARACTER:
			sb.append(model.nyaCharacterInfo.getName());
			break;
		case SPECIES:
			sb.append(model.librarySpecies.info.getName());
			break;
		default:
			break;
		}

		int count = model.count.getInt();
		// A count of 1 or less gives the bare name; a count of 3 gives "Name x3", or the name
		// followed by the family message when family is set.
		if (count > 1) {
			sb.append(" ");
			if (model.family) {
				sb.append(zooViewApi.getCommonMessage("family"));
			} else {
				sb.append('x').append(count);
			}
		}
		return sb;
	}

}
