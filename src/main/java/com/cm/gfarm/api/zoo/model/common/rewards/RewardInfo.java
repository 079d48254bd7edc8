package com.cm.gfarm.api.zoo.model.common.rewards;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ObjType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

/**
 * Unified representation of rewards:
 * <ul>
 * <li>money, pearl, token, ruby
 * <li>objId
 * <li>fragments 
 */
public class RewardInfo extends AbstractIdEntity {
	public boolean flip;

	public SecuredInt amount;

	/** resource type to use for amount */
	public ResourceType resourceType;

	public String resourceIcon;

	public ObjType objType;
	public String objId;
	
	/**
	 * The deprecated fields are what Rewards.addRewardInfo reads. amount and resourceType are not
	 * used there.
	 */
	@Deprecated
	public SecuredInt money;
	
	@Deprecated
	public SecuredInt pearls;

	@Deprecated
	public SecuredInt tokens;
	
	@Deprecated
	public SecuredInt rubies;
	
	/**
	 * A value of zero or less adds no fragment reward.
	 */
	@Deprecated
	public int fragments;
	
	public String getName() {
		return getIdAwareMessage("name");
	}
}
