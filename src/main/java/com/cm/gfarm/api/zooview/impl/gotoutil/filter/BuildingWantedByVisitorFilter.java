/*
 * Matches units with a Building component for which the currently running guidance mini-game may
 * accept a wish. The mini-game is looked up lazily on the first accept call and cached until
 * dispose clears it, so one instance reflects the game active at its first use. The bean is not a
 * singleton, so each obtained filter keeps its own cache.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.minigames.MiniGame;
import com.cm.gfarm.api.zoo.model.minigames.MiniGameType;
import com.cm.gfarm.api.zoo.model.minigames.guidance.MiniGameGuidance;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToUtil;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;

@Bean(singleton = false)
public class BuildingWantedByVisitorFilter extends Filter
{

	@Autowired
	private GoToUtil goToUtil;
	
	private MiniGameGuidance miniGameGuidance;
	
	private boolean initialized = false;

	
	
	@Override
	public void dispose()
	{
		miniGameGuidance = null;
		initialized = false;
	}
	
	@Override
	public boolean accept(Unit unit)
	{
		boolean result = false;
		// If no guidance game is running at the first call, miniGameGuidance stays null and every
		// later call returns false until dispose resets initialized.
		if(!initialized){
			MiniGame miniGame = goToUtil.getZoo().getMiniGames().getGame().get();
			if(miniGame!=null && miniGame.getId() ==  MiniGameType.guidance){
				miniGameGuidance = (MiniGameGuidance)miniGame;
			}
			initialized = true;
		}
		if(miniGameGuidance!=null && unit.containsComponent(Building.class)){
			Building building = unit.get(Building.class);
			// Any non-null result from mayAcceptWish counts as a match.
			if(miniGameGuidance.mayAcceptWish(building)!=null){
				result = true;
			}
		}
		return result;
	}

}
