/*
 * Accepts a starter pack info only when it is not disabled with server offers, no offered info
 * shares its group, and the base filter accepts it. If ifGroupNotBought is non-zero, that group
 * must also be offered with non-void info and be absent from bought. For example, with
 * ifGroupNotBought = 5 the pack passes only while group 5 is offered and not bought.
 */
package com.cm.gfarm.api.zoo.model.starterpacks;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.abstractoffers.AbstractOfferInfoFilter;
import com.cm.gfarm.api.zoo.model.starterpacks.info.StarterPackInfo;

public class StarterPackInfoFilter extends AbstractOfferInfoFilter<StarterPackInfo> {

	public Array<StarterPackInfo> bought;
	
	@Override
	public boolean accept(StarterPackInfo info) {
		boolean result = false;
		result = !info.disableWithServerOffers
				&& findGroupInArray(offered, info.groupId) == null
				&& super.accept(info);
		if (result) {
			if (info.ifGroupNotBought != 0) {
				StarterPackInfo groupNotBoughtInfo = findGroupInArray(offered, info.ifGroupNotBought);
				result = groupNotBoughtInfo != null
						&& !groupNotBoughtInfo.isVoid()
						&& findGroupInArray(bought, info.ifGroupNotBought) == null;
			}
		}
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
		// bought is cleared here, so setBought must be called again after a reset; it returns this
		// for chaining.
		bought = null;
	}
	
	public StarterPackInfoFilter setBought(Array<StarterPackInfo> bought) {
		this.bought = bought;
		return this;
	}
	
}
