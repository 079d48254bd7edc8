/*
 * Groups the expressions that compute player experience, tokens and pet experience rewarded for
 * each of three pet actions: feeding, playing and sleeping, one expression per pair.
 */
package com.cm.gfarm.api.zoo.model.pets.pets.info;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

public class PetsInfo extends AbstractEntity
{

	public Xpr       formulaPetFeedRewardPlayerExperience;
	public Xpr       formulaPetPlayRewardPlayerExperience;
	public Xpr       formulaPetSleepRewardPlayerExperience;

	public Xpr       formulaPetFeedRewardTokens;
	public Xpr       formulaPetPlayRewardTokens;
	public Xpr       formulaPetSleepRewardTokens;

	public Xpr       formulaPetFeedRewardPetExperience;
	public Xpr       formulaPetPlayRewardPetExperience;
	public Xpr       formulaPetSleepRewardPetExperience;

	public String    tmpField;

}
