/*
 * Popup for placing an experiment's resulting species. The ".sea" bindings read isSea: sea species
 * show the sea text and the aquarium button, and the rest show the habitat text and the habitat
 * button. The warehouse button stores the result and closes the popup; the buy buttons leave it
 * open.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class LaboratoryHabitatPopup extends ClosableView<Lab> {
	
	@Click
	@Bind(inverse = true, bindVisible = true, value = ".sea")
	@GdxButton	
	public Button buyHabitatButton;	
	
	@Click
	@Bind(bindVisible = true, value = ".sea")
	@GdxButton	
	public Button buySeaButton;	
	
	@Click
	@GdxButton	
	public Button warehouseButton;	
	
	@GdxLabel
	@Bind(inverse = true, bindVisible = true, value = ".sea")
	public Label text;
	
	@GdxLabel
	@Bind(bindVisible = true, value = ".sea")
	public Label textSea;
	
    public void warehouseButtonClick() {
    	if (model != null) {
            // The result goes to the warehouse before the popup closes.
            model.storeResult();
            hideParentDialog();
		}
    }
	
    public void buyHabitatButtonClick() {
        if (model == null) {
			return;
		} else {
			// When the lab can't allocate the result with a habitat, the species shop opens at the
			// generic habitat entry instead.
			if (!model.doAllocateWithHabitat()){
	            controller.showShop(ShopSectionType.SPECIES, "genericHabitat");			
			}
        }
    }
    
    public void buySeaButtonClick() {
        if (model == null) {
			return;
		} else {
            // Switching to aquarium mode leaves this popup open.
            controller.setZooMode(ZooMode.aquarium);
        }
    }
    
    /**
     * Returns false when no lab is bound or no experiment exists, so the habitat controls show in
     * those cases.
     */
    public boolean isSea() {
    	if (model != null) {
			if (model.experimentResult.isNotNull()) {
				return model.experimentResult.get().result.get().info.sea;
			}
		}
    	return false;
    }
}
