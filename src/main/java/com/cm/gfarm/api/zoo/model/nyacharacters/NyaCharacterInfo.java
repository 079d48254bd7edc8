/*
 * Static definition of a character type. actionDurations is indexed by action number, and its
 * length sets how many actions exist.
 */
package com.cm.gfarm.api.zoo.model.nyacharacters;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

public class NyaCharacterInfo extends ObjInfo {

	public float actionDurations[];
	public int maxAmount;
	public int boxOfficeProfit;
	public int refund;
	
	@Override
	public ObjType getObjType() {
		return ObjType.NYA_CHARACTER;
	}
	
}
