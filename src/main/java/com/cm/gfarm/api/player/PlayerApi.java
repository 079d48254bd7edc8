/*
 * Holds the player's level table and the single Player instance. init adds up the xp of each
 * ordered level info into cumulative thresholds and loads them into levelProgress, which
 * getXpLevel and getPlayerLevel then query from level to xp and back. getPlayer creates the Player
 * bean on its first call. initReward turns a reward description's species and building ids into
 * info objects through the species and building APIs. recalculateXpForNewScale moves a stored xp
 * total from a hard-coded level table onto the table built by init, so init must run first.
 */
package com.cm.gfarm.api.player;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.info.GenericRewardInfo;
import com.cm.gfarm.api.player.model.info.PlayerInfo;
import com.cm.gfarm.api.player.model.info.PlayerLevelInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.socialization.AvatarInfo;

import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.value.LevelProgressLong;

public class PlayerApi extends AbstractGdxApi {

	@Autowired
	public BuildingApi buildingApi;

	@Autowired
	public SpeciesApi speciesApi;

	@Info
	public PlayerInfo info;

	@Info
	public InfoSet<AvatarInfo> avatars;
	
	@Info
	public InfoSet<PlayerLevelInfo> playerLevels;

	@Autowired
	public PreferencesApi preferencesApi;
	
	/**
	 * cumulative xp required for each level
	 */
	public long[] xpLevel;
	
	/**
	 * getXpLevel, getPlayerLevel and recalculateXpForNewScale all read this tracker, and only init
	 * configures it, so they depend on init having run.
	 */
	public final LevelProgressLong levelProgress = new LevelProgressLong();
	
	@Autowired
	public ZooApi zooApi;
	
	public Player player;
	
	/**
	 * Level infos must arrive in order 1, 2, 3 and so on, or validate fails. Each entry's xp is
	 * added to a running sum, so per-level xp of 0, 100 and 150 gives thresholds 0, 100 and 250.
	 * Each info also gets a reference back to this API.
	 */
	public void init() {
		super.init();
		int count = playerLevels.size();
		xpLevel = new long[count];
		long xpLevelSum = 0;
		for (int i = 0; i < count; i++) {
			PlayerLevelInfo info = playerLevels.getByIndex(i);
			info.playerApi = this;
			validate(info.level == i + 1);
			xpLevel[i] = xpLevelSum = xpLevelSum + info.xp;
		}
		levelProgress.levelBase = 1;
		levelProgress.setLevels(xpLevel, true);
	}
	
	/**
	 * @return
	 */
	public Player getPlayer() {
		// The Player is created once from the context and cached, so later calls return the same
		// instance. In a debug build that has a debug API, the player and its zoo time adapter are
		// also registered as debug processors.
		if (player == null) {
			player = context.getBean(Player.class);
			GdxContextGame game = GdxContextGame.instance;
			if (game != null && game.isDebug() && game.debugApi != null) {
				game.debugApi.addProcessor(player);
				game.debugApi
				.addProcessor(player.zooTimeAdapter);
			}
		}
		return player;
	}

	/**
	 * @param level
	 * @return
	 */
	public long getXpLevel(int level) {
		return levelProgress.getLevelValue(level);
	}
	
	/**
	 * @param xp
	 * @return
	 */
	public int getPlayerLevel(long xp) {
		return levelProgress.getLevel(xp);
	}

	/**
	 * 
	 * @param r
	 * @param rw
	 */
	public void initReward(GenericReward r, GenericRewardInfo rw) {
		// Resources are set from the info, but species and buildings are appended to whatever r
		// already holds. Null id lists are skipped.
		r.resources.set(rw.getResources());

		if (rw.species != null) {
			for (String speciesId : rw.species) {
				SpeciesInfo speciesInfo = speciesApi.getSpeciesInfo(speciesId);
				r.species.add(speciesInfo);
			}
		}

		if (rw.buildings != null) {
			for (String buildingId : rw.buildings) {
				BuildingInfo bi = buildingApi.getBuildingInfo(buildingId);
				r.buildings.add(bi);
			}
		}
	}


	/**
	 * @return
	 */
	public List<PlayerLevelInfo> getLevelInfos() {
		return playerLevels.getList();
	}


	/**
	 * Maps xp from the hard-coded old level scale onto the current one,
	 * stretching the progress within the reached level by 1.5 and keeping
	 * it below the next level.
	 * 
	 * @param xp
	 * @return
	 */
	public long recalculateXpForNewScale(long xp) {
		//@formatter:off
		int[] xpNewArc = {50, 90, 120, 160, 230, 350, 500, 700, 1000, 1500, 2080, 2630, 3200,3790,4420,
				5950,7610,9520 ,13730, 18200,
				22930,32710,43100,54680,82660,112600,147650,189870,237090,287310,
				344540 ,420500 ,516580 ,632600, 768640, 923120, 1117600, 1322080, 1626570,
				1826050 ,2067630 ,2222640,2385210,2555520,2733750,2920080,3114690, 3317760,
				3529470 ,3750000, 3979530, 4218240, 4466310, 4723920,4991250, 5268480,
				5555790, 5853360, 6161370, 6480000, 6809430, 7149840, 7501410, 7864320, 8238750,
				8624880, 9022890, 9432960, 9855270, 10290000, 10737330, 11197440, 11670510, 12156720,
				12656250, 13169280, 13695990, 14236560, 14791170, 15360000, 15943230, 16541040, 17153610,
				17781120, 18423750, 19081680, 19755090, 20444160, 21149070, 21870000, 22607130, 23360640,
				24130710, 24917520,25721250,26542080,27380190,28235760,29108970,30000000};

		//@formatter:on
		
		long[] xpLevel = new long[xpNewArc.length];
		// Copies the int table into a long array; the first element and the loop perform the same
		// copy.
		xpLevel[0] = xpNewArc[0];
		for (int i = 1; i < xpNewArc.length; i++) {
			xpLevel[i] = xpNewArc[i];
		}
		
		LevelProgressLong levelProgress = new LevelProgressLong();
		levelProgress.levelBase = 1;
		
		// The tracker is loaded with the table built by init and then with the hard-coded one. The
		// xp is placed on the hard-coded scale to find its level and the progress within that
		// level.
		levelProgress.setLevels(this.xpLevel, true);
		levelProgress.setLevels(xpLevel, false);
		levelProgress.set(xp);
		
		
		int level = levelProgress.getLevel();
		// At level 1 or below, the xp is returned unchanged. Otherwise the progress inside the
		// reached level is multiplied by 1.5 and truncated, then added to that same level's start
		// on the scale from init, capped at one below the next level. For example, 20 xp into the
		// level gives 30 extra; if the level spans 25 xp on the current scale, only 24 is added.
		if (level>1){
			int progressDelta = (int) (levelProgress.getProgressValueLong() - levelProgress.getProgressMinLong());
			float SCALE_K = 1.5f;
			int extraProgress = (int) (SCALE_K*progressDelta);
			
			// Switches to the current scale and moves to the same level number, so min and max now
			// refer to that level's bounds on this scale.
			levelProgress.setLevels(this.levelProgress.getLevels(), false);
			levelProgress.setLevel(level);
			int val = extraProgress > (int) (levelProgress.getProgressMaxLong() - levelProgress.getProgressMinLong())-1 ?
					(int) (levelProgress.getProgressMaxLong() - levelProgress.getProgressMinLong())-1 :
						extraProgress;
			levelProgress.add(val);
			return levelProgress.value.getLong();
		} 
		return xp;
		
		
	}

}
