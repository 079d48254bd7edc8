package com.cm.gfarm.api.zoo.model.common;

/**
 * Generic type of the object.
 * 
 */
public enum ObjType {
	/**
	 * ObjFilter matches Obj.type against these by identity.
	 */
	BUILDING, BUS, BUTTERFLY, SPECIES_FRAGMENT, XMAS_WISH, EASTER_EGG, NYA_CHARACTER, QUESTION, REQUEST, SPECIES, TIP, VIP, VISITOR, VIP_VISITOR, SHELL_VISITOR, ANIMATOR, ROAD, GENERIC, AVATAR, RESOURCE, TOM, NPC, VALENTINE_HEART, HUMPTY_DUMPTY, BUILDING_SKIN, BOOSTER, FESTIVE_STATIC_OBJS
}
