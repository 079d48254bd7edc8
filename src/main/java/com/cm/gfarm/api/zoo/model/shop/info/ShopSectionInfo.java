/*
 * Describes one shop section: the building or decoration type it lists, its own section type and
 * parent section, and flags for species, road and easter content, with titles looked up by id.
 */
package com.cm.gfarm.api.zoo.model.shop.info;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.DecorationType;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;

import lorvario.util.lang.AbstractIdEntity;

public class ShopSectionInfo extends AbstractIdEntity {
    public static final String KEY_TITLE = "title";

	public BuildingType buildingType;
	public DecorationType decorationType;
	public ShopSectionType type;
	public ShopSectionType parent;
	
	public boolean species;
	public boolean road;
	public boolean easter;
	
	@Override
	public String getId() {
		// The id is filled lazily from the enum name of type on first call, so type must be set
		// before getId or getTitle is used.
		if (id == null) {
			id = type.name();
		}
		return id;
	}
	
	public String getTitle() {
		return getIdAwareMessage(KEY_TITLE);		
	}
	
}
