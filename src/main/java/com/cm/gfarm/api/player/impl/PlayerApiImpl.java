/*
 * Converts between player levels and cumulative XP using the configured xpFormula, and fills
 * generic rewards with species and building infos looked up by id. Both conversions share one
 * cursor, calculatedLevel with its cumulative XP total. The cursor is stepped one level at a time
 * from wherever the previous query left it, so a query costs as many formula evaluations as levels
 * it moves. The cumulative XP of level L is the sum of the formula at levels 1 through L, and
 * level 0 maps to 0.
 */
package com.cm.gfarm.api.player.impl;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.info.GenericRewardInfo;
import com.cm.gfarm.api.player.model.info.PlayerInfo;
import com.cm.gfarm.api.player.model.info.PlayerLevelUpRewardInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.ZooApi;

import java.util.List;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.math.MathApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.LazyProxy;

public class PlayerApiImpl extends AbstractGdxApi implements PlayerApi {

	@Autowired
	BuildingApi					buildingApi;

	@Info
	PlayerInfo					info;
	
	@Autowired
	InfoApi						infoApi;
	
	@Info("playerLevelUpRewards")
	LazyProxy<List<PlayerLevelUpRewardInfo>> levelUpRewardInfos;
	
	@Autowired
	MathApi					mathApi;

	PlayerImpl					player;

	@Autowired
	PreferencesApi				preferencesApi;

	@Autowired
	SpeciesApi					speciesApi;

	@Autowired
	ZooApi						zooApi;

	/**
	 * Variable names visible to the formula; levelFormulaParams holds their values in the same
	 * order.
	 */
	final String[]				XP_FORMULA_PARAM_NAMES	= {
			"level",
																};
	private int calculatedLevel = 0;
	private int  calculatedLevelXpMax = 0;
	private final float[]	levelFormulaParams		= new float[XP_FORMULA_PARAM_NAMES.length];
	
	@Override
	public Player getPlayer() {
		if (player == null) {
			player = getBean(PlayerImpl.class);
		}
		return player;
	}
	
	
	@Override
	public int getXpLevel(int playerLevel) {
		while (playerLevel < calculatedLevel) {
			calculatePreviousXpLevel();
		}
		while (playerLevel > calculatedLevel) {
			calculateNextXpLevel();
		}
		return calculatedLevelXpMax;
	}	
	
	/**
	 * Returns the highest level whose cumulative XP does not exceed xpLevel: with per-level costs
	 * 100 and 200, xp 250 climbs to level 2 (total 300), then steps back to level 1 (total 100).
	 */
	@Override
	public int getPlayerLevel(int xpLevel) {
		while (calculatedLevelXpMax < xpLevel) {
			calculateNextXpLevel();
		}
		while (calculatedLevelXpMax > xpLevel) {
			calculatePreviousXpLevel();
		}
		return calculatedLevel;
	}

	private void calculateNextXpLevel() {
		levelFormulaParams[0] = ++calculatedLevel;
		// The compound assignment adds the float result and narrows the sum back to int.
		calculatedLevelXpMax += mathApi.parseExpressionFloat(info.xpFormula, XP_FORMULA_PARAM_NAMES, levelFormulaParams);
	}
	
	private void calculatePreviousXpLevel() {
		// Evaluates the formula at the current level before decrementing, so it subtracts exactly
		// what the matching forward step added.
		levelFormulaParams[0] = calculatedLevel--;
		calculatedLevelXpMax -= mathApi.parseExpressionFloat(info.xpFormula, XP_FORMULA_PARAM_NAMES, levelFormulaParams);
	}	

	@Override
	public void initReward(GenericReward reward, GenericRewardInfo info) {
		// Species and building infos are appended to the reward's existing lists; nothing here
		// clears them first.
		reward.resources.set(info.getResources());
		
		if (info.species != null) {
			for (String speciesId : info.species) {
				SpeciesInfo speciesInfo = speciesApi.getSpeciesInfo(speciesId);
				reward.species.add(speciesInfo);
			}
		}
		
		if (info.buildings != null) {
			for (String buildingId : info.buildings) {
				BuildingInfo buildingInfo = buildingApi.getBuildingInfo(buildingId);
				reward.buildings.add(buildingInfo);
			}
		}
	}
	
	@Override
	public List<PlayerLevelUpRewardInfo> getLevelUpRewardInfos() {
		return levelUpRewardInfos.get();
	}

}
