/*
 * Describes a purchasable resource pack: the resource type, an amount expression, per-status
 * amounts, display flags, colour, icon and bonus. It also builds localisation keys for the pack's
 * name and title from localApi.
 */
package com.cm.gfarm.billing;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.common.api.local.LocalApi;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.StringHelper;
import lorvario.util.xpr.Xpr;

public class ResourceSkuInfo extends AbstractIdEntity {

	public static final String KEY_TITLE = "title";
	
	public ResourceType resourceType;
	
	public Xpr amount;
	public int[] amountPerStatus;
	
	public boolean mostPopular;
	public boolean mostProfitable;
	public Color color;
	public String icon;
	public String bonus;
	
	public String energyBoosterId;
	

	public String getName() {
		// The name is the localised message for the resource type, not for this sku's id.
		return localApi.getMessage(resourceType);
	}		
	
	
	/**
	 * Builds the title key from the runtime class's simple name, a normalised id and "title". On
	 * CN platforms a ".cn" suffix is trimmed, and on platforms affected by the removed inapp
	 * "add_money_3x" maps back to "add_money_3". Without localApi the raw joined key is returned
	 * instead of a message.
	 */
	public String getTitle() {
		String type = getClass().getSimpleName();
		String itemId = id;
		if (ZooPlatform.isCn()) {
			itemId = StringHelper.trimSuffix(itemId, ".cn");
		}
		if (ZooPlatform.isAffectedByRemovedInapp()) {
			itemId = ZooBilling.reverseReplaceRemovedSku(itemId);
		}
		if (localApi == null) {
			return type + LocalApi.KEY_SEPARATOR + itemId + LocalApi.KEY_SEPARATOR + KEY_TITLE;
		} else {
			return localApi.getMessage(type, itemId, KEY_TITLE);
		}
	}

	

	
}
