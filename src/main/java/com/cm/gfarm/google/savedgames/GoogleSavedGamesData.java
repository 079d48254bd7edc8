/*
 * Collects player metrics for a saved game: init(Zoo) copies level, beauty, money, tokens,
 * experience and first run time from the zoo, and init(Player) formats the snapshot's modification
 * date and reads the signed-in display name. The snapshot must be assigned before init(Player) or
 * toString is called, and zooStatus before toString.
 */
package com.cm.gfarm.google.savedgames;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.status.Status;

import lorvario.common.gdx.api.google.GoogleClientInfo;
import lorvario.common.gdx.api.google.GoogleGames;
import lorvario.common.gdx.api.google.GoogleSavedGamesSnapshot;

/**
 * Saved game metadata reflecting player metrics.
 */
public class GoogleSavedGamesData {
	public long createTime;
	public int zooLevel;
	public int zooBeautyPoints;
	public long zooMoney;
	public long zooCoins;
	public int versionCode;
	public String lastModifiedDate;
	public String googlePlayDisplayedName;
	public GoogleSavedGamesSnapshot snapshot;
	public int experienceLevel;
	public int experienceTotal;
	public Status zooStatus;

	public void init(Player player) {
		GoogleGames googleGames = player.googleGames;

		lastModifiedDate = googleGames.getFormattedDate(snapshot.lastModifiedDate);

		GoogleClientInfo info = googleGames.client.getInfo();
		
		// Without client info, the displayed name keeps its previous value.
		if (info != null) {
			googlePlayDisplayedName = info.playerDisplayName;
		}
	}

	public final int BROKEN_VERSION_CODE = 1120002;
	public final int CORRECT_VERSION_CODE = 1001120;
	
	public void init(Zoo zoo) {
		zooLevel = zoo.getLevelValue();
		versionCode = zoo.metrics.versionCode;

		// broken version code is reported as the correct one
		if(versionCode == BROKEN_VERSION_CODE){
			versionCode = CORRECT_VERSION_CODE;
		}
		
		zooBeautyPoints = zoo.beauty.points.getInt();
		Resources resources = zoo.getResources().resources;
		zooMoney = resources.getMoney().getAmount();
		// zooCoins holds the token amount, not a separate coin resource.
		zooCoins = resources.getTokens().getAmount();
		// Progress within the current xp range: each bound is cast to int before subtracting, e.g.
		// a progress value of 1250 and a minimum of 1000 give 250.
		experienceLevel = (int) zoo.metrics.xpLevel.getProgressValue() - (int) zoo.metrics.xpLevel.getProgressMin();
		createTime = zoo.metrics.firstRunTime;
		// The raw progress value, so experienceTotal equals experienceLevel plus the progress
		// minimum.
		experienceTotal = (int) zoo.metrics.xpLevel.getProgressValue();
	}

	@Override
	public String toString() {
		// A status without a level is logged as -1.
		int zooStatusId = zooStatus.level != null ? zooStatus.level.getInt() : -1;
		String result = String.format("[GoogleSavedGamesData] versionCode=%d, zooStatus=%d, zooLevel=%d, zooBeautyPoints=%d, experienceLevel=%d, zooMoney=%d, zooCoins=%d, lastModifiedDate=%s, playedTime=%d, deviceName=%s, nickName=%s, createTime=%d, experienceTotal=%d", 
				versionCode, zooStatusId, zooLevel, zooBeautyPoints, experienceLevel, zooMoney, zooCoins, 
				lastModifiedDate, snapshot.playedTime, snapshot.deviceName, googlePlayDisplayedName,createTime, experienceTotal );
		return result;
		
	}
}
