package com.cm.gfarm.socialization;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

/**
 * Configuration for avatar images
 *
 */
public class AvatarInfo extends ObjInfo {

	/**
	 * Flag if this player avatar is given for free
	 */
	public boolean base;
	
	/**
	 * NPC zoo flag
	 */
	public boolean npc;
	
	/**
	 * avatar's image scale for hud 
	 * placement
	 */
	public float scaleHud;

	/**
	 * Marks avatar configuration entries as AVATAR objects.
	 */
	@Override
	public ObjType getObjType() {
		return ObjType.AVATAR;
	}

}
