/*
 * Categories of manageable units: kiosk, habitat or decoration.
 */
package com.cm.gfarm.api.zoo.model.management.tasks;

public enum ManageableUnitGroup {
	kiosk, habitat, decoration;			
}
