/*
 * Owns the registered minigames and runs at most one at a time, held in game. After start, a timer
 * fires at random intervals; each firing tries to generate a game and then schedules the next
 * firing. Generation asks every game to prepare, avoids repeating the last game when another is
 * ready, begins one at random and cancels the rest. createGame begins a chosen type directly.
 */
package com.cm.gfarm.api.zoo.model.minigames.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.ZooImpl;
import com.cm.gfarm.api.zoo.model.minigames.MiniGame;
import com.cm.gfarm.api.zoo.model.minigames.MiniGameType;
import com.cm.gfarm.api.zoo.model.minigames.MiniGames;
import com.cm.gfarm.api.zoo.model.minigames.MiniGamesInfo;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

public class MiniGamesImpl extends ZooAdapter implements MiniGames {

	@Autowired
	MiniGameGuidanceImpl guidance;
	
	@Info
	MiniGamesInfo info;
	
	AbstractMiniGame lastGame;
	
	final RegistryMap<AbstractMiniGame, MiniGameType> games = RegistryMapImpl.createMap();
	
	/**
	 * Reschedules after every firing, even when a game is already running and nothing is
	 * generated.
	 */
	final Runnable generateMinigameCallback = new Runnable() {
		@Override
		public void run() {
			generateMiniGame();
			scheduleMiniGame();
		}
	};

	final Array<AbstractMiniGame> availableGames = new Array<AbstractMiniGame>();

	final Holder<AbstractMiniGame> game = Holder.Impl.create();

	@Override
	public void init() {
		super.init();
		
		games.add(guidance);
	}
	
	@Override
	protected void onBind(ZooImpl zoo) {
		super.onBind(zoo);
		
		for (AbstractMiniGame game : games) {
			// Each game gets a back-reference and the zoo before any of them is prepared.
			game.miniGames = this;
			game.zoo = zoo;
		}
	}

	@Override
	public void start() {
		super.start();

		scheduleMiniGame();
	}
	
	AbstractMiniGame generateMiniGame() {
		AbstractMiniGame result;
		
		if (game.isNotNull()) {
			result = null;
		}
		else {
			// availableGames is cleared after each successful pick, and it stays empty when
			// nothing was prepared.
			assert availableGames.size == 0;

			for (AbstractMiniGame game : games) {
				if (game.prepare()) {
					availableGames.add(game);
				}
			}
			
			if (availableGames.size == 0) {
				result = null;
			}
			else {
				// E.g. two games prepared with the last game among them: that one is removed and
				// cancelled, so the other is chosen. A lone prepared game may repeat.
				if (availableGames.size > 1 && lastGame != null && availableGames.contains(lastGame, true)) {
					availableGames.removeValue(lastGame, true);
					lastGame.cancel();
				}
				
				result = randomizer.randomElement(availableGames);
				lastGame = result;
				availableGames.removeValue(result, true);
				
				result.begin();
				game.set(result);
				
				// Games that prepared but were not chosen are cancelled so they drop what prepare
				// set, such as the guidance visitor.
				for (AbstractMiniGame game : availableGames) {
					game.cancel();
				}
				availableGames.clear();
			}
		}

		return result;
	}
	
	void scheduleMiniGame() {
		// A delay of zero or less ends the scheduling cycle.
		float delay = randomizer.randomFloat(info.intervalMin, info.intervalMax);
		if (delay > 0) {
			unitManager.getTimeTaskManager().addAfter(generateMinigameCallback, delay);
		}
	}

	@Override
	public void rewardWithXp(int xp, Unit unit) {
		// The unit argument is ignored; the XP goes to this component.
		addXp(xp);
	}
	
	@Override
	public HolderView<MiniGame> getGame() {
		return cast(game);
	}
	
	@Override
	public MiniGame createGame(MiniGameType type) {
		MiniGame result;

		if (game.isNotNull()) {
			result = null;
		}
		else {
			AbstractMiniGame game;
			game = games.getByKey(type);
			result = game;
			if (game.prepare()) {
				game.begin();
				this.game.set(game);
			}
			else {
				game.cancel();
			}
		}
		
		return result;
	}
	
}
