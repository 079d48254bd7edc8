/*
 * Gathers a snapshot of one player as plain fields: time in game, platform and locale, level and
 * status with the days since each changed, purchase totals and extremes, last-week activity
 * counts, currency balances, one EventInfo per event, and the last offer with its state. Each
 * getter returns its field and each setter overwrites it, with no validation and no derived
 * values, so every number is only as right as whoever filled it. Unset numbers read 0 and unset
 * objects read null.
 */
package com.cm.gfarm.thrift.api;

import java.util.List;

public class PlayerState {

	/**
	 * A short tops out at 32767, and a wider int cast down wraps around, so (short) 40000 is
	 * stored as -25536. The same limit holds for every short day and count field below.
	 */
	private short daysInGame;
	private Platform platform;
	private int buildVersion;
	/**
	 * Country and language are free strings; nothing here checks their format.
	 */
	private String country;
	private String language;
	private short level;
	/**
	 * Each daysSince field is a separate short that no code here advances, so it holds whatever
	 * value was last set.
	 */
	private short daysSinceLevelChange;
	private short status;
	private short daysSinceStatusChange;
	/**
	 * bp is an int, not a short, so it is not capped at 32767 like the day counters.
	 */
	private int bp;
	private short daysSinceBeautyIndexChange;
	/**
	 * iapCount and iapSumUsd are set independently, so nothing here forces the sum to 0.0 when the
	 * count is 0.
	 */
	private short iapCount;
	private String userGroup;
	/**
	 * The USD amounts are binary doubles, so a total such as 0.1 + 0.2 comes out as
	 * 0.30000000000000004; compare them with a tolerance rather than ==.
	 */
	private double iapSumUsd;
	/**
	 * Min and max default to 0.0 like every double here, so with iapCount 0 they read 0.0, which
	 * cannot be told apart from a real 0.0 amount.
	 */
	private double iapMinUsd;
	private double iapMaxUsd;
	/**
	 * This also reads 0 until set, so "no purchase yet" and a value of 0 look the same unless
	 * iapCount is checked as well.
	 */
	private short daysToFirstPurchase;
	/**
	 * The first and last purchase ids are stored as given; with a single purchase they may well
	 * hold the same id.
	 */
	private String iapFirstId;
	private double iapFirstUsd;
	private short daysFromLastPurchase;
	private String iapLastId;
	private double iapLastUsd;
	/**
	 * A byte holds -128 to 127, which is enough for days in a week. A cast from int keeps only the
	 * low 8 bits, so (byte) 200 becomes -56.
	 */
	private byte activeDaysLastWeek;
	private short activeSessionsLastWeek;
	/**
	 * The average session length is a double in minutes, so fractional values such as 4.5 are
	 * kept.
	 */
	private double avgSessionLengthMinutesLastWeek;
	/**
	 * Nothing here checks that the last-week purchase count and sum stay at or below the all-time
	 * iapCount and iapSumUsd.
	 */
	private short iapCountLastWeek;
	private double iapSumUsdLastWeek;
	/**
	 * Each last-week counter shares the short range, up to 32767.
	 */
	private short countKioskBoughtLastWeek;
	private short countBuildingUpgradesLastWeek;
	private short countDecorationBuyLastWeek;
	private short countSectorBuyLastWeek;
	private short countHabitatBuyLastWeek;
	private short countRegularTasksLastWeek;
	private short countQuestsDoneLastWeek;
	private short countVisitorGuideLastWeek;
	private short countBabySellLastWeek;
	private short countZooVisitsLastWeek;
	private short countExperimentsLastWeek;
	/**
	 * These four times are ints; this class does not state or convert their unit.
	 */
	private int shopMoneyLastDayTime;
	private int shopTokensLastDayTime;
	private int shopPearlsLastDayTime;
	private int shopRubiesLastDayTime;
	/**
	 * Balances are ints of up to 2147483647. Adding past that wraps to a negative number, and
	 * nothing here clamps it.
	 */
	private int money;
	private int tokens;
	private int pearls;
	private int rubies;
	private int pirateCoins;
	/**
	 * friendsCount is stored apart from any FriendList and changes only through setFriendsCount.
	 */
	private int friendsCount;
	/**
	 * Each event slot is its own EventInfo reference and is null until set, so callers need a null
	 * check before reading its state.
	 */
	private EventInfo eventWitch;
	private EventInfo eventPirate;
	private EventInfo eventHalloween;
	private EventInfo eventXmas;
	private EventInfo eventEaster;
	private EventInfo eventValentine;
	/**
	 * The last offer is spread over three fields that no code here keeps in step; setting a new id
	 * does not reset the days or the state.
	 */
	private String lastOfferId;
	private short lastOffersActivationDays;
	/**
	 * This is null until set, and an OfferState obtained through findByValue can also be null for
	 * an unknown int.
	 */
	private OfferState lastOfferState;
	/**
	 * The setter stores the caller's list rather than a copy, and getViews returns that same list,
	 * so changes made through either side are shared.
	 */
	private List<String> views;

	/**
	 * The accessors below only read or write their own field and have no side effects, so the
	 * order in which they are called does not matter.
	 */
	public short getDaysInGame() {
		return daysInGame;
	}

	public void setDaysInGame(short daysInGame) {
		this.daysInGame = daysInGame;
	}

	public Platform getPlatform() {
		return platform;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

	public int getBuildVersion() {
		return buildVersion;
	}

	public void setBuildVersion(int buildVersion) {
		this.buildVersion = buildVersion;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public short getLevel() {
		return level;
	}

	public void setLevel(short level) {
		this.level = level;
	}

	public short getDaysSinceLevelChange() {
		return daysSinceLevelChange;
	}

	public void setDaysSinceLevelChange(short daysSinceLevelChange) {
		this.daysSinceLevelChange = daysSinceLevelChange;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public short getDaysSinceStatusChange() {
		return daysSinceStatusChange;
	}

	public void setDaysSinceStatusChange(short daysSinceStatusChange) {
		this.daysSinceStatusChange = daysSinceStatusChange;
	}

	public int getBp() {
		return bp;
	}

	public void setBp(int bp) {
		this.bp = bp;
	}

	public short getDaysSinceBeautyIndexChange() {
		return daysSinceBeautyIndexChange;
	}

	public void setDaysSinceBeautyIndexChange(short daysSinceBeautyIndexChange) {
		this.daysSinceBeautyIndexChange = daysSinceBeautyIndexChange;
	}

	public short getIapCount() {
		return iapCount;
	}

	public void setIapCount(short iapCount) {
		this.iapCount = iapCount;
	}

	public String getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}

	public double getIapSumUsd() {
		return iapSumUsd;
	}

	public void setIapSumUsd(double iapSumUsd) {
		this.iapSumUsd = iapSumUsd;
	}

	public double getIapMinUsd() {
		return iapMinUsd;
	}

	public void setIapMinUsd(double iapMinUsd) {
		this.iapMinUsd = iapMinUsd;
	}

	public double getIapMaxUsd() {
		return iapMaxUsd;
	}

	public void setIapMaxUsd(double iapMaxUsd) {
		this.iapMaxUsd = iapMaxUsd;
	}

	public short getDaysToFirstPurchase() {
		return daysToFirstPurchase;
	}

	public void setDaysToFirstPurchase(short daysToFirstPurchase) {
		this.daysToFirstPurchase = daysToFirstPurchase;
	}

	public String getIapFirstId() {
		return iapFirstId;
	}

	public void setIapFirstId(String iapFirstId) {
		this.iapFirstId = iapFirstId;
	}

	public double getIapFirstUsd() {
		return iapFirstUsd;
	}

	public void setIapFirstUsd(double iapFirstUsd) {
		this.iapFirstUsd = iapFirstUsd;
	}

	public short getDaysFromLastPurchase() {
		return daysFromLastPurchase;
	}

	public void setDaysFromLastPurchase(short daysFromLastPurchase) {
		this.daysFromLastPurchase = daysFromLastPurchase;
	}

	public String getIapLastId() {
		return iapLastId;
	}

	public void setIapLastId(String iapLastId) {
		this.iapLastId = iapLastId;
	}

	public double getIapLastUsd() {
		return iapLastUsd;
	}

	public void setIapLastUsd(double iapLastUsd) {
		this.iapLastUsd = iapLastUsd;
	}

	public byte getActiveDaysLastWeek() {
		return activeDaysLastWeek;
	}

	public void setActiveDaysLastWeek(byte activeDaysLastWeek) {
		this.activeDaysLastWeek = activeDaysLastWeek;
	}

	public short getActiveSessionsLastWeek() {
		return activeSessionsLastWeek;
	}

	public void setActiveSessionsLastWeek(short activeSessionsLastWeek) {
		this.activeSessionsLastWeek = activeSessionsLastWeek;
	}

	public double getAvgSessionLengthMinutesLastWeek() {
		return avgSessionLengthMinutesLastWeek;
	}

	public void setAvgSessionLengthMinutesLastWeek(double avgSessionLengthMinutesLastWeek) {
		this.avgSessionLengthMinutesLastWeek = avgSessionLengthMinutesLastWeek;
	}

	public short getIapCountLastWeek() {
		return iapCountLastWeek;
	}

	public void setIapCountLastWeek(short iapCountLastWeek) {
		this.iapCountLastWeek = iapCountLastWeek;
	}

	public double getIapSumUsdLastWeek() {
		return iapSumUsdLastWeek;
	}

	public void setIapSumUsdLastWeek(double iapSumUsdLastWeek) {
		this.iapSumUsdLastWeek = iapSumUsdLastWeek;
	}

	public short getCountKioskBoughtLastWeek() {
		return countKioskBoughtLastWeek;
	}

	public void setCountKioskBoughtLastWeek(short countKioskBoughtLastWeek) {
		this.countKioskBoughtLastWeek = countKioskBoughtLastWeek;
	}

	public short getCountBuildingUpgradesLastWeek() {
		return countBuildingUpgradesLastWeek;
	}

	public void setCountBuildingUpgradesLastWeek(short countBuildingUpgradesLastWeek) {
		this.countBuildingUpgradesLastWeek = countBuildingUpgradesLastWeek;
	}

	public short getCountDecorationBuyLastWeek() {
		return countDecorationBuyLastWeek;
	}

	public void setCountDecorationBuyLastWeek(short countDecorationBuyLastWeek) {
		this.countDecorationBuyLastWeek = countDecorationBuyLastWeek;
	}

	public short getCountSectorBuyLastWeek() {
		return countSectorBuyLastWeek;
	}

	public void setCountSectorBuyLastWeek(short countSectorBuyLastWeek) {
		this.countSectorBuyLastWeek = countSectorBuyLastWeek;
	}

	public short getCountHabitatBuyLastWeek() {
		return countHabitatBuyLastWeek;
	}

	public void setCountHabitatBuyLastWeek(short countHabitatBuyLastWeek) {
		this.countHabitatBuyLastWeek = countHabitatBuyLastWeek;
	}

	public short getCountRegularTasksLastWeek() {
		return countRegularTasksLastWeek;
	}

	public void setCountRegularTasksLastWeek(short countRegularTasksLastWeek) {
		this.countRegularTasksLastWeek = countRegularTasksLastWeek;
	}

	public short getCountQuestsDoneLastWeek() {
		return countQuestsDoneLastWeek;
	}

	public void setCountQuestsDoneLastWeek(short countQuestsDoneLastWeek) {
		this.countQuestsDoneLastWeek = countQuestsDoneLastWeek;
	}

	public short getCountVisitorGuideLastWeek() {
		return countVisitorGuideLastWeek;
	}

	public void setCountVisitorGuideLastWeek(short countVisitorGuideLastWeek) {
		this.countVisitorGuideLastWeek = countVisitorGuideLastWeek;
	}

	public short getCountBabySellLastWeek() {
		return countBabySellLastWeek;
	}

	public void setCountBabySellLastWeek(short countBabySellLastWeek) {
		this.countBabySellLastWeek = countBabySellLastWeek;
	}

	public short getCountZooVisitsLastWeek() {
		return countZooVisitsLastWeek;
	}

	public void setCountZooVisitsLastWeek(short countZooVisitsLastWeek) {
		this.countZooVisitsLastWeek = countZooVisitsLastWeek;
	}

	public short getCountExperimentsLastWeek() {
		return countExperimentsLastWeek;
	}

	public void setCountExperimentsLastWeek(short countExperimentsLastWeek) {
		this.countExperimentsLastWeek = countExperimentsLastWeek;
	}

	public int getShopMoneyLastDayTime() {
		return shopMoneyLastDayTime;
	}

	public void setShopMoneyLastDayTime(int shopMoneyLastDayTime) {
		this.shopMoneyLastDayTime = shopMoneyLastDayTime;
	}

	public int getShopTokensLastDayTime() {
		return shopTokensLastDayTime;
	}

	public void setShopTokensLastDayTime(int shopTokensLastDayTime) {
		this.shopTokensLastDayTime = shopTokensLastDayTime;
	}

	public int getShopPearlsLastDayTime() {
		return shopPearlsLastDayTime;
	}

	public void setShopPearlsLastDayTime(int shopPearlsLastDayTime) {
		this.shopPearlsLastDayTime = shopPearlsLastDayTime;
	}

	public int getShopRubiesLastDayTime() {
		return shopRubiesLastDayTime;
	}

	public void setShopRubiesLastDayTime(int shopRubiesLastDayTime) {
		this.shopRubiesLastDayTime = shopRubiesLastDayTime;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getTokens() {
		return tokens;
	}

	public void setTokens(int tokens) {
		this.tokens = tokens;
	}

	public int getPearls() {
		return pearls;
	}

	public void setPearls(int pearls) {
		this.pearls = pearls;
	}

	public int getRubies() {
		return rubies;
	}

	public void setRubies(int rubies) {
		this.rubies = rubies;
	}

	public int getPirateCoins() {
		return pirateCoins;
	}

	public void setPirateCoins(int pirateCoins) {
		this.pirateCoins = pirateCoins;
	}

	public int getFriendsCount() {
		return friendsCount;
	}

	public void setFriendsCount(int friendsCount) {
		this.friendsCount = friendsCount;
	}

	public EventInfo getEventWitch() {
		return eventWitch;
	}

	public void setEventWitch(EventInfo eventWitch) {
		this.eventWitch = eventWitch;
	}

	public EventInfo getEventPirate() {
		return eventPirate;
	}

	public void setEventPirate(EventInfo eventPirate) {
		this.eventPirate = eventPirate;
	}

	public EventInfo getEventHalloween() {
		return eventHalloween;
	}

	public void setEventHalloween(EventInfo eventHalloween) {
		this.eventHalloween = eventHalloween;
	}

	public EventInfo getEventXmas() {
		return eventXmas;
	}

	public void setEventXmas(EventInfo eventXmas) {
		this.eventXmas = eventXmas;
	}

	public EventInfo getEventEaster() {
		return eventEaster;
	}

	public void setEventEaster(EventInfo eventEaster) {
		this.eventEaster = eventEaster;
	}

	public EventInfo getEventValentine() {
		return eventValentine;
	}

	public void setEventValentine(EventInfo eventValentine) {
		this.eventValentine = eventValentine;
	}

	public String getLastOfferId() {
		return lastOfferId;
	}

	public void setLastOfferId(String lastOfferId) {
		this.lastOfferId = lastOfferId;
	}

	public short getLastOffersActivationDays() {
		return lastOffersActivationDays;
	}

	public void setLastOffersActivationDays(short lastOffersActivationDays) {
		this.lastOffersActivationDays = lastOffersActivationDays;
	}

	public OfferState getLastOfferState() {
		return lastOfferState;
	}

	public void setLastOfferState(OfferState lastOfferState) {
		this.lastOfferState = lastOfferState;
	}

	public List<String> getViews() {
		return views;
	}

	public void setViews(List<String> views) {
		this.views = views;
	}

}
