/*
 * Selection panel for a placed decoration, showing its object view and name, a profit label and a
 * sell button. The profit label reads getIncomeTextValue through the bind transform, which puts a
 * plus sign in front of the box-office profit, so 25 shows as "+25". A sell click passes this view
 * to the controller.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.DecorationSelection;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.UnitSelectionView;

import lorvario.context.annotations.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;

@Layout
public class NyaDecorationView extends UnitSelectionView<DecorationSelection> {
	
	@Bind("decoration.info.id")
	@Autowired
	public ObjView objView; 	
	@Bind("decoration.info.name")
	public Label name; 
	
	@Bind(value = "decoration.info.boxOfficeProfit", transform = ".incomeTextValue")	
	public Label incomeText;
	
	@Bind("removable")
	@Click
	@GdxButton
	public Button sellButton;
	
	public void sellButtonClick() {
		controller.onBuildingSell(this);
	}
	
	/**
	 * The text is built in the shared buffer returned by clearSB, so it is only valid until that
	 * buffer is next cleared.
	 */
	public CharSequence getIncomeTextValue() {
		return clearSB().append('+').append(model.decoration.info.boxOfficeProfit);
	}
	
}
