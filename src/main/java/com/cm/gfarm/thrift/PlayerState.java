/*
 * Carries a snapshot of 58 optional player metrics and streams it through a Thrift TProtocol under
 * field ids 1 to 58. The metrics are days in game, platform, purchase statistics, weekly activity
 * counters, currency balances, six event records, last-offer data and a list of view names. The
 * static from method builds one from com.cm.gfarm.thrift.api.PlayerState. The 43 primitive fields
 * record presence in bits 0 to 42 of a long __isset_bitfield, and the 15 object fields use null.
 * Setters, clear, the copy constructor, compareTo and write all read or change that state, so a
 * value reaches the wire only once marked present.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.cm.gfarm.thrift.api.OfferState;
import com.cm.gfarm.thrift.api.Platform;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class PlayerState implements Serializable, Cloneable, Comparable<PlayerState>, TBase<PlayerState, PlayerState._Fields> {

	/**
	 * Builds a state from the api class; a null argument returns null. All 58 fields are copied
	 * through an api getter and this class's setter, with no isSet checks. Each primitive setter
	 * marks its flag, so all 43 primitive fields come out present and write will emit them. On the
	 * result, __isset_bitfield is therefore 0x7FFFFFFFFFF, bits 0 to 42 all on.
	 */
	public static PlayerState from(com.cm.gfarm.thrift.api.PlayerState api) {
		if (api == null) {
			return null;
		}
		PlayerState obj = new PlayerState();
		obj.setDaysInGame(api.getDaysInGame());
		// The enum is copied as is; a null from the getter leaves platform absent here.
		obj.setPlatform(api.getPlatform());
		obj.setBuildVersion(api.getBuildVersion());
		// Strings are stored by reference; a null from the api getter simply yields an absent
		// field.
		obj.setCountry(api.getCountry());
		obj.setLanguage(api.getLanguage());
		obj.setLevel(api.getLevel());
		obj.setDaysSinceLevelChange(api.getDaysSinceLevelChange());
		obj.setStatus(api.getStatus());
		obj.setDaysSinceStatusChange(api.getDaysSinceStatusChange());
		obj.setBp(api.getBp());
		obj.setDaysSinceBeautyIndexChange(api.getDaysSinceBeautyIndexChange());
		obj.setIapCount(api.getIapCount());
		obj.setUserGroup(api.getUserGroup());
		// Doubles pass through unchanged, and 0.0 still becomes a present field because
		// setIapSumUsd marks position 9.
		obj.setIapSumUsd(api.getIapSumUsd());
		obj.setIapMinUsd(api.getIapMinUsd());
		obj.setIapMaxUsd(api.getIapMaxUsd());
		obj.setDaysToFirstPurchase(api.getDaysToFirstPurchase());
		obj.setIapFirstId(api.getIapFirstId());
		obj.setIapFirstUsd(api.getIapFirstUsd());
		obj.setDaysFromLastPurchase(api.getDaysFromLastPurchase());
		obj.setIapLastId(api.getIapLastId());
		obj.setIapLastUsd(api.getIapLastUsd());
		// Byte field: the value stored is limited to -128 to 127 by its type.
		obj.setActiveDaysLastWeek(api.getActiveDaysLastWeek());
		obj.setActiveSessionsLastWeek(api.getActiveSessionsLastWeek());
		obj.setAvgSessionLengthMinutesLastWeek(api.getAvgSessionLengthMinutesLastWeek());
		obj.setIapCountLastWeek(api.getIapCountLastWeek());
		obj.setIapSumUsdLastWeek(api.getIapSumUsdLastWeek());
		obj.setCountKioskBoughtLastWeek(api.getCountKioskBoughtLastWeek());
		obj.setCountBuildingUpgradesLastWeek(api.getCountBuildingUpgradesLastWeek());
		obj.setCountDecorationBuyLastWeek(api.getCountDecorationBuyLastWeek());
		obj.setCountSectorBuyLastWeek(api.getCountSectorBuyLastWeek());
		obj.setCountHabitatBuyLastWeek(api.getCountHabitatBuyLastWeek());
		obj.setCountRegularTasksLastWeek(api.getCountRegularTasksLastWeek());
		obj.setCountQuestsDoneLastWeek(api.getCountQuestsDoneLastWeek());
		obj.setCountVisitorGuideLastWeek(api.getCountVisitorGuideLastWeek());
		obj.setCountBabySellLastWeek(api.getCountBabySellLastWeek());
		obj.setCountZooVisitsLastWeek(api.getCountZooVisitsLastWeek());
		obj.setCountExperimentsLastWeek(api.getCountExperimentsLastWeek());
		obj.setShopMoneyLastDayTime(api.getShopMoneyLastDayTime());
		obj.setShopTokensLastDayTime(api.getShopTokensLastDayTime());
		obj.setShopPearlsLastDayTime(api.getShopPearlsLastDayTime());
		obj.setShopRubiesLastDayTime(api.getShopRubiesLastDayTime());
		obj.setMoney(api.getMoney());
		obj.setTokens(api.getTokens());
		obj.setPearls(api.getPearls());
		obj.setRubies(api.getRubies());
		obj.setPirateCoins(api.getPirateCoins());
		obj.setFriendsCount(api.getFriendsCount());
		// Each event record is converted by its own EventInfo.from call and stored as returned; a
		// null result leaves that event absent.
		obj.setEventWitch(EventInfo.from(api.getEventWitch()));
		obj.setEventPirate(EventInfo.from(api.getEventPirate()));
		obj.setEventHalloween(EventInfo.from(api.getEventHalloween()));
		obj.setEventXmas(EventInfo.from(api.getEventXmas()));
		obj.setEventEaster(EventInfo.from(api.getEventEaster()));
		obj.setEventValentine(EventInfo.from(api.getEventValentine()));
		obj.setLastOfferId(api.getLastOfferId());
		obj.setLastOffersActivationDays(api.getLastOffersActivationDays());
		// lastOfferState is an OfferState enum from the api package, copied without conversion.
		obj.setLastOfferState(api.getLastOfferState());
		// The list returned by the api getter is stored by reference, so later edits to it show in
		// both objects.
		obj.setViews(api.getViews());
		return obj;
	}

	/**
	 * The struct name is handed to writeStructBegin at the start of write.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("PlayerState");

	/**
	 * Descriptors pair the field name, wire type and id. Write emits them verbatim, and read's
	 * switch expects the same id and type, so editing one side alone makes that field be skipped
	 * on input.
	 */
	private static final TField DAYS_IN_GAME_FIELD_DESC = new TField("daysInGame", TType.I16, (short)1);
	private static final TField PLATFORM_FIELD_DESC = new TField("platform", TType.I32, (short)2);
	private static final TField BUILD_VERSION_FIELD_DESC = new TField("buildVersion", TType.I32, (short)3);
	private static final TField COUNTRY_FIELD_DESC = new TField("country", TType.STRING, (short)4);
	private static final TField LANGUAGE_FIELD_DESC = new TField("language", TType.STRING, (short)5);
	/**
	 * I16 fields map to Java short, range -32768 to 32767, and are read with readI16.
	 */
	private static final TField LEVEL_FIELD_DESC = new TField("level", TType.I16, (short)6);
	private static final TField DAYS_SINCE_LEVEL_CHANGE_FIELD_DESC = new TField("daysSinceLevelChange", TType.I16, (short)7);
	private static final TField STATUS_FIELD_DESC = new TField("status", TType.I16, (short)8);
	private static final TField DAYS_SINCE_STATUS_CHANGE_FIELD_DESC = new TField("daysSinceStatusChange", TType.I16, (short)9);
	private static final TField BP_FIELD_DESC = new TField("bp", TType.I32, (short)10);
	private static final TField DAYS_SINCE_BEAUTY_INDEX_CHANGE_FIELD_DESC = new TField("daysSinceBeautyIndexChange", TType.I16, (short)11);
	private static final TField IAP_COUNT_FIELD_DESC = new TField("iapCount", TType.I16, (short)12);
	private static final TField USER_GROUP_FIELD_DESC = new TField("userGroup", TType.STRING, (short)13);
	/**
	 * DOUBLE fields map to Java double and are read with readDouble and written with writeDouble.
	 */
	private static final TField IAP_SUM_USD_FIELD_DESC = new TField("iapSumUsd", TType.DOUBLE, (short)14);
	private static final TField IAP_MIN_USD_FIELD_DESC = new TField("iapMinUsd", TType.DOUBLE, (short)15);
	private static final TField IAP_MAX_USD_FIELD_DESC = new TField("iapMaxUsd", TType.DOUBLE, (short)16);
	private static final TField DAYS_TO_FIRST_PURCHASE_FIELD_DESC = new TField("daysToFirstPurchase", TType.I16, (short)17);
	private static final TField IAP_FIRST_ID_FIELD_DESC = new TField("iapFirstId", TType.STRING, (short)18);
	private static final TField IAP_FIRST_USD_FIELD_DESC = new TField("iapFirstUsd", TType.DOUBLE, (short)19);
	private static final TField DAYS_FROM_LAST_PURCHASE_FIELD_DESC = new TField("daysFromLastPurchase", TType.I16, (short)20);
	private static final TField IAP_LAST_ID_FIELD_DESC = new TField("iapLastId", TType.STRING, (short)21);
	private static final TField IAP_LAST_USD_FIELD_DESC = new TField("iapLastUsd", TType.DOUBLE, (short)22);
	/**
	 * This is the only BYTE field in the struct, paired with readByte and writeByte.
	 */
	private static final TField ACTIVE_DAYS_LAST_WEEK_FIELD_DESC = new TField("activeDaysLastWeek", TType.BYTE, (short)23);
	private static final TField ACTIVE_SESSIONS_LAST_WEEK_FIELD_DESC = new TField("activeSessionsLastWeek", TType.I16, (short)24);
	private static final TField AVG_SESSION_LENGTH_MINUTES_LAST_WEEK_FIELD_DESC = new TField("avgSessionLengthMinutesLastWeek", TType.DOUBLE, (short)25);
	private static final TField IAP_COUNT_LAST_WEEK_FIELD_DESC = new TField("iapCountLastWeek", TType.I16, (short)26);
	private static final TField IAP_SUM_USD_LAST_WEEK_FIELD_DESC = new TField("iapSumUsdLastWeek", TType.DOUBLE, (short)27);
	private static final TField COUNT_KIOSK_BOUGHT_LAST_WEEK_FIELD_DESC = new TField("countKioskBoughtLastWeek", TType.I16, (short)28);
	private static final TField COUNT_BUILDING_UPGRADES_LAST_WEEK_FIELD_DESC = new TField("countBuildingUpgradesLastWeek", TType.I16, (short)29);
	private static final TField COUNT_DECORATION_BUY_LAST_WEEK_FIELD_DESC = new TField("countDecorationBuyLastWeek", TType.I16, (short)30);
	private static final TField COUNT_SECTOR_BUY_LAST_WEEK_FIELD_DESC = new TField("countSectorBuyLastWeek", TType.I16, (short)31);
	private static final TField COUNT_HABITAT_BUY_LAST_WEEK_FIELD_DESC = new TField("countHabitatBuyLastWeek", TType.I16, (short)32);
	private static final TField COUNT_REGULAR_TASKS_LAST_WEEK_FIELD_DESC = new TField("countRegularTasksLastWeek", TType.I16, (short)33);
	private static final TField COUNT_QUESTS_DONE_LAST_WEEK_FIELD_DESC = new TField("countQuestsDoneLastWeek", TType.I16, (short)34);
	private static final TField COUNT_VISITOR_GUIDE_LAST_WEEK_FIELD_DESC = new TField("countVisitorGuideLastWeek", TType.I16, (short)35);
	private static final TField COUNT_BABY_SELL_LAST_WEEK_FIELD_DESC = new TField("countBabySellLastWeek", TType.I16, (short)36);
	private static final TField COUNT_ZOO_VISITS_LAST_WEEK_FIELD_DESC = new TField("countZooVisitsLastWeek", TType.I16, (short)37);
	private static final TField COUNT_EXPERIMENTS_LAST_WEEK_FIELD_DESC = new TField("countExperimentsLastWeek", TType.I16, (short)38);
	private static final TField SHOP_MONEY_LAST_DAY_TIME_FIELD_DESC = new TField("shopMoneyLastDayTime", TType.I32, (short)39);
	private static final TField SHOP_TOKENS_LAST_DAY_TIME_FIELD_DESC = new TField("shopTokensLastDayTime", TType.I32, (short)40);
	private static final TField SHOP_PEARLS_LAST_DAY_TIME_FIELD_DESC = new TField("shopPearlsLastDayTime", TType.I32, (short)41);
	private static final TField SHOP_RUBIES_LAST_DAY_TIME_FIELD_DESC = new TField("shopRubiesLastDayTime", TType.I32, (short)42);
	private static final TField MONEY_FIELD_DESC = new TField("money", TType.I32, (short)43);
	private static final TField TOKENS_FIELD_DESC = new TField("tokens", TType.I32, (short)44);
	private static final TField PEARLS_FIELD_DESC = new TField("pearls", TType.I32, (short)45);
	private static final TField RUBIES_FIELD_DESC = new TField("rubies", TType.I32, (short)46);
	private static final TField PIRATE_COINS_FIELD_DESC = new TField("pirateCoins", TType.I32, (short)47);
	private static final TField FRIENDS_COUNT_FIELD_DESC = new TField("friendsCount", TType.I32, (short)48);
	/**
	 * STRUCT fields hold a nested EventInfo that writes and reads its own field list between this
	 * field's markers.
	 */
	private static final TField EVENT_WITCH_FIELD_DESC = new TField("eventWitch", TType.STRUCT, (short)49);
	private static final TField EVENT_PIRATE_FIELD_DESC = new TField("eventPirate", TType.STRUCT, (short)50);
	private static final TField EVENT_HALLOWEEN_FIELD_DESC = new TField("eventHalloween", TType.STRUCT, (short)51);
	private static final TField EVENT_XMAS_FIELD_DESC = new TField("eventXmas", TType.STRUCT, (short)52);
	private static final TField EVENT_EASTER_FIELD_DESC = new TField("eventEaster", TType.STRUCT, (short)53);
	private static final TField EVENT_VALENTINE_FIELD_DESC = new TField("eventValentine", TType.STRUCT, (short)54);
	/**
	 * A string under id 55. Ids run contiguously from 1 to 58 with no gaps, matching the _Fields
	 * constants.
	 */
	private static final TField LAST_OFFER_ID_FIELD_DESC = new TField("lastOfferId", TType.STRING, (short)55);
	private static final TField LAST_OFFERS_ACTIVATION_DAYS_FIELD_DESC = new TField("lastOffersActivationDays", TType.I16, (short)56);
	/**
	 * Declared I32 because the OfferState enum travels as its int value.
	 */
	private static final TField LAST_OFFER_STATE_FIELD_DESC = new TField("lastOfferState", TType.I32, (short)57);
	/**
	 * LIST fields are preceded by a header naming the element type and count.
	 */
	private static final TField VIEWS_FIELD_DESC = new TField("views", TType.LIST, (short)58);

	/**
	 * A primitive short cannot be null, so its presence lives in position 0 of __isset_bitfield,
	 * and write omits it while that bit is clear.
	 */
	private short daysInGame; // optional
	/**
	 * Enum field: null means absent.
	 */
	private Platform platform; // optional
	private int buildVersion; // optional
	/**
	 * Strings use null for absent; an empty string is a present value.
	 */
	private String country; // optional
	private String language; // optional
	private short level; // optional
	private short daysSinceLevelChange; // optional
	private short status; // optional
	private short daysSinceStatusChange; // optional
	private int bp; // optional
	private short daysSinceBeautyIndexChange; // optional
	private short iapCount; // optional
	private String userGroup; // optional
	/**
	 * Doubles have no null either; their presence is tracked by positions 9, 10, 11 and onward in
	 * __isset_bitfield.
	 */
	private double iapSumUsd; // optional
	private double iapMinUsd; // optional
	private double iapMaxUsd; // optional
	private short daysToFirstPurchase; // optional
	private String iapFirstId; // optional
	private double iapFirstUsd; // optional
	private short daysFromLastPurchase; // optional
	private String iapLastId; // optional
	private double iapLastUsd; // optional
	/**
	 * Byte range is -128 to 127.
	 */
	private byte activeDaysLastWeek; // optional
	private short activeSessionsLastWeek; // optional
	private double avgSessionLengthMinutesLastWeek; // optional
	private short iapCountLastWeek; // optional
	private double iapSumUsdLastWeek; // optional
	private short countKioskBoughtLastWeek; // optional
	private short countBuildingUpgradesLastWeek; // optional
	private short countDecorationBuyLastWeek; // optional
	private short countSectorBuyLastWeek; // optional
	private short countHabitatBuyLastWeek; // optional
	private short countRegularTasksLastWeek; // optional
	private short countQuestsDoneLastWeek; // optional
	private short countVisitorGuideLastWeek; // optional
	private short countBabySellLastWeek; // optional
	private short countZooVisitsLastWeek; // optional
	private short countExperimentsLastWeek; // optional
	private int shopMoneyLastDayTime; // optional
	private int shopTokensLastDayTime; // optional
	private int shopPearlsLastDayTime; // optional
	private int shopRubiesLastDayTime; // optional
	private int money; // optional
	private int tokens; // optional
	private int pearls; // optional
	private int rubies; // optional
	private int pirateCoins; // optional
	private int friendsCount; // optional
	/**
	 * Nested EventInfo where null means absent; the copy constructor clones it rather than sharing
	 * it.
	 */
	private EventInfo eventWitch; // optional
	private EventInfo eventPirate; // optional
	private EventInfo eventHalloween; // optional
	private EventInfo eventXmas; // optional
	private EventInfo eventEaster; // optional
	private EventInfo eventValentine; // optional
	private String lastOfferId; // optional
	private short lastOffersActivationDays; // optional
	/**
	 * Enum from the api package; absent when null.
	 */
	private OfferState lastOfferState; // optional
	/**
	 * List of view names as strings. Null is absent, while an empty list is present and written as
	 * zero elements.
	 */
	private List<String> views; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		/**
		 * Constant order follows ids 1 to 58 and matches the descriptor table; findByThriftId must
		 * list the same id-to-constant pairs.
		 */
		DAYS_IN_GAME((short)1, "daysInGame"),
		PLATFORM((short)2, "platform"),
		BUILD_VERSION((short)3, "buildVersion"),
		COUNTRY((short)4, "country"),
		LANGUAGE((short)5, "language"),
		LEVEL((short)6, "level"),
		DAYS_SINCE_LEVEL_CHANGE((short)7, "daysSinceLevelChange"),
		STATUS((short)8, "status"),
		DAYS_SINCE_STATUS_CHANGE((short)9, "daysSinceStatusChange"),
		BP((short)10, "bp"),
		DAYS_SINCE_BEAUTY_INDEX_CHANGE((short)11, "daysSinceBeautyIndexChange"),
		IAP_COUNT((short)12, "iapCount"),
		USER_GROUP((short)13, "userGroup"),
		IAP_SUM_USD((short)14, "iapSumUsd"),
		IAP_MIN_USD((short)15, "iapMinUsd"),
		IAP_MAX_USD((short)16, "iapMaxUsd"),
		DAYS_TO_FIRST_PURCHASE((short)17, "daysToFirstPurchase"),
		IAP_FIRST_ID((short)18, "iapFirstId"),
		IAP_FIRST_USD((short)19, "iapFirstUsd"),
		DAYS_FROM_LAST_PURCHASE((short)20, "daysFromLastPurchase"),
		IAP_LAST_ID((short)21, "iapLastId"),
		IAP_LAST_USD((short)22, "iapLastUsd"),
		ACTIVE_DAYS_LAST_WEEK((short)23, "activeDaysLastWeek"),
		ACTIVE_SESSIONS_LAST_WEEK((short)24, "activeSessionsLastWeek"),
		AVG_SESSION_LENGTH_MINUTES_LAST_WEEK((short)25, "avgSessionLengthMinutesLastWeek"),
		IAP_COUNT_LAST_WEEK((short)26, "iapCountLastWeek"),
		IAP_SUM_USD_LAST_WEEK((short)27, "iapSumUsdLastWeek"),
		COUNT_KIOSK_BOUGHT_LAST_WEEK((short)28, "countKioskBoughtLastWeek"),
		COUNT_BUILDING_UPGRADES_LAST_WEEK((short)29, "countBuildingUpgradesLastWeek"),
		COUNT_DECORATION_BUY_LAST_WEEK((short)30, "countDecorationBuyLastWeek"),
		COUNT_SECTOR_BUY_LAST_WEEK((short)31, "countSectorBuyLastWeek"),
		COUNT_HABITAT_BUY_LAST_WEEK((short)32, "countHabitatBuyLastWeek"),
		COUNT_REGULAR_TASKS_LAST_WEEK((short)33, "countRegularTasksLastWeek"),
		COUNT_QUESTS_DONE_LAST_WEEK((short)34, "countQuestsDoneLastWeek"),
		COUNT_VISITOR_GUIDE_LAST_WEEK((short)35, "countVisitorGuideLastWeek"),
		COUNT_BABY_SELL_LAST_WEEK((short)36, "countBabySellLastWeek"),
		COUNT_ZOO_VISITS_LAST_WEEK((short)37, "countZooVisitsLastWeek"),
		COUNT_EXPERIMENTS_LAST_WEEK((short)38, "countExperimentsLastWeek"),
		SHOP_MONEY_LAST_DAY_TIME((short)39, "shopMoneyLastDayTime"),
		SHOP_TOKENS_LAST_DAY_TIME((short)40, "shopTokensLastDayTime"),
		SHOP_PEARLS_LAST_DAY_TIME((short)41, "shopPearlsLastDayTime"),
		SHOP_RUBIES_LAST_DAY_TIME((short)42, "shopRubiesLastDayTime"),
		MONEY((short)43, "money"),
		TOKENS((short)44, "tokens"),
		PEARLS((short)45, "pearls"),
		RUBIES((short)46, "rubies"),
		PIRATE_COINS((short)47, "pirateCoins"),
		FRIENDS_COUNT((short)48, "friendsCount"),
		EVENT_WITCH((short)49, "eventWitch"),
		EVENT_PIRATE((short)50, "eventPirate"),
		EVENT_HALLOWEEN((short)51, "eventHalloween"),
		EVENT_XMAS((short)52, "eventXmas"),
		EVENT_EASTER((short)53, "eventEaster"),
		EVENT_VALENTINE((short)54, "eventValentine"),
		LAST_OFFER_ID((short)55, "lastOfferId"),
		LAST_OFFERS_ACTIVATION_DAYS((short)56, "lastOffersActivationDays"),
		LAST_OFFER_STATE((short)57, "lastOfferState"),
		VIEWS((short)58, "views");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			// A direct switch from wire id to constant, one case per id.
			switch (fieldId) {
				case 1:
					return DAYS_IN_GAME;
				case 2:
					return PLATFORM;
				case 3:
					return BUILD_VERSION;
				case 4:
					return COUNTRY;
				case 5:
					return LANGUAGE;
				case 6:
					return LEVEL;
				case 7:
					return DAYS_SINCE_LEVEL_CHANGE;
				case 8:
					return STATUS;
				case 9:
					return DAYS_SINCE_STATUS_CHANGE;
				case 10:
					return BP;
				case 11:
					return DAYS_SINCE_BEAUTY_INDEX_CHANGE;
				case 12:
					return IAP_COUNT;
				case 13:
					return USER_GROUP;
				case 14:
					return IAP_SUM_USD;
				case 15:
					return IAP_MIN_USD;
				case 16:
					return IAP_MAX_USD;
				case 17:
					return DAYS_TO_FIRST_PURCHASE;
				case 18:
					return IAP_FIRST_ID;
				case 19:
					return IAP_FIRST_USD;
				case 20:
					return DAYS_FROM_LAST_PURCHASE;
				case 21:
					return IAP_LAST_ID;
				case 22:
					return IAP_LAST_USD;
				case 23:
					return ACTIVE_DAYS_LAST_WEEK;
				case 24:
					return ACTIVE_SESSIONS_LAST_WEEK;
				case 25:
					return AVG_SESSION_LENGTH_MINUTES_LAST_WEEK;
				case 26:
					return IAP_COUNT_LAST_WEEK;
				case 27:
					return IAP_SUM_USD_LAST_WEEK;
				case 28:
					return COUNT_KIOSK_BOUGHT_LAST_WEEK;
				case 29:
					return COUNT_BUILDING_UPGRADES_LAST_WEEK;
				case 30:
					return COUNT_DECORATION_BUY_LAST_WEEK;
				case 31:
					return COUNT_SECTOR_BUY_LAST_WEEK;
				case 32:
					return COUNT_HABITAT_BUY_LAST_WEEK;
				case 33:
					return COUNT_REGULAR_TASKS_LAST_WEEK;
				case 34:
					return COUNT_QUESTS_DONE_LAST_WEEK;
				case 35:
					return COUNT_VISITOR_GUIDE_LAST_WEEK;
				case 36:
					return COUNT_BABY_SELL_LAST_WEEK;
				case 37:
					return COUNT_ZOO_VISITS_LAST_WEEK;
				case 38:
					return COUNT_EXPERIMENTS_LAST_WEEK;
				case 39:
					return SHOP_MONEY_LAST_DAY_TIME;
				case 40:
					return SHOP_TOKENS_LAST_DAY_TIME;
				case 41:
					return SHOP_PEARLS_LAST_DAY_TIME;
				case 42:
					return SHOP_RUBIES_LAST_DAY_TIME;
				case 43:
					return MONEY;
				case 44:
					return TOKENS;
				case 45:
					return PEARLS;
				case 46:
					return RUBIES;
				case 47:
					return PIRATE_COINS;
				case 48:
					return FRIENDS_COUNT;
				case 49:
					return EVENT_WITCH;
				case 50:
					return EVENT_PIRATE;
				case 51:
					return EVENT_HALLOWEEN;
				case 52:
					return EVENT_XMAS;
				case 53:
					return EVENT_EASTER;
				case 54:
					return EVENT_VALENTINE;
				case 55:
					return LAST_OFFER_ID;
				case 56:
					return LAST_OFFERS_ACTIVATION_DAYS;
				case 57:
					return LAST_OFFER_STATE;
				case 58:
					return VIEWS;
				default:
					// Ids of 0, negatives and anything above 58 give null, and fieldForId returns
					// that null to its caller.
					return null;
			}
		}

		private final short _thriftId;
		private final String _fieldName;

		/**
		 * Each constant stores its id and field name, which getThriftFieldId and getFieldName hand
		 * back.
		 */
		_Fields(short thriftId, String fieldName) {
			_thriftId = thriftId;
			_fieldName = fieldName;
		}

		public short getThriftFieldId() {
			return _thriftId;
		}

		public String getFieldName() {
			return _fieldName;
		}
	}

	// isset id assignments
	private static final int __DAYSINGAME_ISSET_ID = 0;
	/**
	 * Positions run from 0 to 42 without gaps, one per primitive field in declaration order. The
	 * 15 object fields get none because null marks them absent.
	 */
	private static final int __BUILDVERSION_ISSET_ID = 1;
	private static final int __LEVEL_ISSET_ID = 2;
	private static final int __DAYSSINCELEVELCHANGE_ISSET_ID = 3;
	private static final int __STATUS_ISSET_ID = 4;
	private static final int __DAYSSINCESTATUSCHANGE_ISSET_ID = 5;
	private static final int __BP_ISSET_ID = 6;
	private static final int __DAYSSINCEBEAUTYINDEXCHANGE_ISSET_ID = 7;
	private static final int __IAPCOUNT_ISSET_ID = 8;
	private static final int __IAPSUMUSD_ISSET_ID = 9;
	private static final int __IAPMINUSD_ISSET_ID = 10;
	private static final int __IAPMAXUSD_ISSET_ID = 11;
	private static final int __DAYSTOFIRSTPURCHASE_ISSET_ID = 12;
	private static final int __IAPFIRSTUSD_ISSET_ID = 13;
	private static final int __DAYSFROMLASTPURCHASE_ISSET_ID = 14;
	private static final int __IAPLASTUSD_ISSET_ID = 15;
	/**
	 * Position 16, mask 0x10000, is the first flag beyond what a short could hold.
	 */
	private static final int __ACTIVEDAYSLASTWEEK_ISSET_ID = 16;
	private static final int __ACTIVESESSIONSLASTWEEK_ISSET_ID = 17;
	private static final int __AVGSESSIONLENGTHMINUTESLASTWEEK_ISSET_ID = 18;
	private static final int __IAPCOUNTLASTWEEK_ISSET_ID = 19;
	private static final int __IAPSUMUSDLASTWEEK_ISSET_ID = 20;
	private static final int __COUNTKIOSKBOUGHTLASTWEEK_ISSET_ID = 21;
	private static final int __COUNTBUILDINGUPGRADESLASTWEEK_ISSET_ID = 22;
	private static final int __COUNTDECORATIONBUYLASTWEEK_ISSET_ID = 23;
	private static final int __COUNTSECTORBUYLASTWEEK_ISSET_ID = 24;
	private static final int __COUNTHABITATBUYLASTWEEK_ISSET_ID = 25;
	private static final int __COUNTREGULARTASKSLASTWEEK_ISSET_ID = 26;
	private static final int __COUNTQUESTSDONELASTWEEK_ISSET_ID = 27;
	private static final int __COUNTVISITORGUIDELASTWEEK_ISSET_ID = 28;
	private static final int __COUNTBABYSELLLASTWEEK_ISSET_ID = 29;
	private static final int __COUNTZOOVISITSLASTWEEK_ISSET_ID = 30;
	/**
	 * Position 31, mask 0x80000000, is the last flag that fits in 32 bits; from position 32 on,
	 * the flags need a long.
	 */
	private static final int __COUNTEXPERIMENTSLASTWEEK_ISSET_ID = 31;
	/**
	 * Mask 0x100000000 for position 32, above the low 32 bits.
	 */
	private static final int __SHOPMONEYLASTDAYTIME_ISSET_ID = 32;
	private static final int __SHOPTOKENSLASTDAYTIME_ISSET_ID = 33;
	private static final int __SHOPPEARLSLASTDAYTIME_ISSET_ID = 34;
	private static final int __SHOPRUBIESLASTDAYTIME_ISSET_ID = 35;
	private static final int __MONEY_ISSET_ID = 36;
	private static final int __TOKENS_ISSET_ID = 37;
	private static final int __PEARLS_ISSET_ID = 38;
	private static final int __RUBIES_ISSET_ID = 39;
	private static final int __PIRATECOINS_ISSET_ID = 40;
	private static final int __FRIENDSCOUNT_ISSET_ID = 41;
	/**
	 * Highest position in use, mask 0x40000000000.
	 */
	private static final int __LASTOFFERSACTIVATIONDAYS_ISSET_ID = 42;
	/**
	 * Holds all 43 presence flags in one long, 0 on construction. Copying this single value
	 * carries every flag across at once, as the copy constructor does.
	 */
	private long __isset_bitfield = 0;

	/**
	 * Leaves all fields at Java defaults: primitives 0, objects null and no flag set.
	 */
	public PlayerState() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public PlayerState(PlayerState other) {
		// Flags are copied before anything else, so each primitive can then be copied
		// unconditionally; its set state already came with the bitfield.
		__isset_bitfield = other.__isset_bitfield;
		this.daysInGame = other.daysInGame;
		// Object fields are copied only when non-null; otherwise this side stays null and thus
		// absent.
		if (other.isSetPlatform()) {
			this.platform = other.platform;
		}
		this.buildVersion = other.buildVersion;
		if (other.isSetCountry()) {
			// Strings are immutable, so sharing the reference keeps the copy independent.
			this.country = other.country;
		}
		if (other.isSetLanguage()) {
			this.language = other.language;
		}
		this.level = other.level;
		this.daysSinceLevelChange = other.daysSinceLevelChange;
		this.status = other.status;
		this.daysSinceStatusChange = other.daysSinceStatusChange;
		this.bp = other.bp;
		this.daysSinceBeautyIndexChange = other.daysSinceBeautyIndexChange;
		this.iapCount = other.iapCount;
		if (other.isSetUserGroup()) {
			this.userGroup = other.userGroup;
		}
		this.iapSumUsd = other.iapSumUsd;
		this.iapMinUsd = other.iapMinUsd;
		this.iapMaxUsd = other.iapMaxUsd;
		this.daysToFirstPurchase = other.daysToFirstPurchase;
		if (other.isSetIapFirstId()) {
			this.iapFirstId = other.iapFirstId;
		}
		this.iapFirstUsd = other.iapFirstUsd;
		this.daysFromLastPurchase = other.daysFromLastPurchase;
		if (other.isSetIapLastId()) {
			this.iapLastId = other.iapLastId;
		}
		this.iapLastUsd = other.iapLastUsd;
		this.activeDaysLastWeek = other.activeDaysLastWeek;
		this.activeSessionsLastWeek = other.activeSessionsLastWeek;
		this.avgSessionLengthMinutesLastWeek = other.avgSessionLengthMinutesLastWeek;
		this.iapCountLastWeek = other.iapCountLastWeek;
		this.iapSumUsdLastWeek = other.iapSumUsdLastWeek;
		this.countKioskBoughtLastWeek = other.countKioskBoughtLastWeek;
		this.countBuildingUpgradesLastWeek = other.countBuildingUpgradesLastWeek;
		this.countDecorationBuyLastWeek = other.countDecorationBuyLastWeek;
		this.countSectorBuyLastWeek = other.countSectorBuyLastWeek;
		this.countHabitatBuyLastWeek = other.countHabitatBuyLastWeek;
		this.countRegularTasksLastWeek = other.countRegularTasksLastWeek;
		this.countQuestsDoneLastWeek = other.countQuestsDoneLastWeek;
		this.countVisitorGuideLastWeek = other.countVisitorGuideLastWeek;
		this.countBabySellLastWeek = other.countBabySellLastWeek;
		this.countZooVisitsLastWeek = other.countZooVisitsLastWeek;
		this.countExperimentsLastWeek = other.countExperimentsLastWeek;
		this.shopMoneyLastDayTime = other.shopMoneyLastDayTime;
		this.shopTokensLastDayTime = other.shopTokensLastDayTime;
		this.shopPearlsLastDayTime = other.shopPearlsLastDayTime;
		this.shopRubiesLastDayTime = other.shopRubiesLastDayTime;
		this.money = other.money;
		this.tokens = other.tokens;
		this.pearls = other.pearls;
		this.rubies = other.rubies;
		this.pirateCoins = other.pirateCoins;
		this.friendsCount = other.friendsCount;
		if (other.isSetEventWitch()) {
			// Each EventInfo is cloned through its copy constructor, so the two states do not
			// share mutable event objects.
			this.eventWitch = new EventInfo(other.eventWitch);
		}
		if (other.isSetEventPirate()) {
			this.eventPirate = new EventInfo(other.eventPirate);
		}
		if (other.isSetEventHalloween()) {
			this.eventHalloween = new EventInfo(other.eventHalloween);
		}
		if (other.isSetEventXmas()) {
			this.eventXmas = new EventInfo(other.eventXmas);
		}
		if (other.isSetEventEaster()) {
			this.eventEaster = new EventInfo(other.eventEaster);
		}
		if (other.isSetEventValentine()) {
			this.eventValentine = new EventInfo(other.eventValentine);
		}
		if (other.isSetLastOfferId()) {
			this.lastOfferId = other.lastOfferId;
		}
		this.lastOffersActivationDays = other.lastOffersActivationDays;
		if (other.isSetLastOfferState()) {
			// Enum constants are shared directly.
			this.lastOfferState = other.lastOfferState;
		}
		if (other.isSetViews()) {
			// A new ArrayList with the same elements, so adding to or removing from one list does
			// not affect the other.
			this.views = new ArrayList<String>(other.views);
		}
	}

	/**
	 * Same as new PlayerState(this), including cloned event records and list.
	 */
	public PlayerState deepCopy() {
		return new PlayerState(this);
	}

	@Override
	public void clear() {
		// For each primitive, the flag is cleared and then the value zeroed; objects are nulled.
		// Afterwards __isset_bitfield is 0, and write would emit an empty struct with only the
		// stop marker.
		setDaysInGameIsSet(false);
		this.daysInGame = 0;
		this.platform = null;
		setBuildVersionIsSet(false);
		this.buildVersion = 0;
		this.country = null;
		this.language = null;
		setLevelIsSet(false);
		this.level = 0;
		setDaysSinceLevelChangeIsSet(false);
		this.daysSinceLevelChange = 0;
		setStatusIsSet(false);
		this.status = 0;
		setDaysSinceStatusChangeIsSet(false);
		this.daysSinceStatusChange = 0;
		setBpIsSet(false);
		this.bp = 0;
		setDaysSinceBeautyIndexChangeIsSet(false);
		this.daysSinceBeautyIndexChange = 0;
		setIapCountIsSet(false);
		this.iapCount = 0;
		this.userGroup = null;
		setIapSumUsdIsSet(false);
		this.iapSumUsd = 0;
		setIapMinUsdIsSet(false);
		this.iapMinUsd = 0;
		setIapMaxUsdIsSet(false);
		this.iapMaxUsd = 0;
		setDaysToFirstPurchaseIsSet(false);
		this.daysToFirstPurchase = 0;
		this.iapFirstId = null;
		setIapFirstUsdIsSet(false);
		this.iapFirstUsd = 0;
		setDaysFromLastPurchaseIsSet(false);
		this.daysFromLastPurchase = 0;
		this.iapLastId = null;
		setIapLastUsdIsSet(false);
		this.iapLastUsd = 0;
		setActiveDaysLastWeekIsSet(false);
		this.activeDaysLastWeek = 0;
		setActiveSessionsLastWeekIsSet(false);
		this.activeSessionsLastWeek = 0;
		setAvgSessionLengthMinutesLastWeekIsSet(false);
		this.avgSessionLengthMinutesLastWeek = 0;
		setIapCountLastWeekIsSet(false);
		this.iapCountLastWeek = 0;
		setIapSumUsdLastWeekIsSet(false);
		this.iapSumUsdLastWeek = 0;
		setCountKioskBoughtLastWeekIsSet(false);
		this.countKioskBoughtLastWeek = 0;
		setCountBuildingUpgradesLastWeekIsSet(false);
		this.countBuildingUpgradesLastWeek = 0;
		setCountDecorationBuyLastWeekIsSet(false);
		this.countDecorationBuyLastWeek = 0;
		setCountSectorBuyLastWeekIsSet(false);
		this.countSectorBuyLastWeek = 0;
		setCountHabitatBuyLastWeekIsSet(false);
		this.countHabitatBuyLastWeek = 0;
		setCountRegularTasksLastWeekIsSet(false);
		this.countRegularTasksLastWeek = 0;
		setCountQuestsDoneLastWeekIsSet(false);
		this.countQuestsDoneLastWeek = 0;
		setCountVisitorGuideLastWeekIsSet(false);
		this.countVisitorGuideLastWeek = 0;
		setCountBabySellLastWeekIsSet(false);
		this.countBabySellLastWeek = 0;
		setCountZooVisitsLastWeekIsSet(false);
		this.countZooVisitsLastWeek = 0;
		setCountExperimentsLastWeekIsSet(false);
		this.countExperimentsLastWeek = 0;
		setShopMoneyLastDayTimeIsSet(false);
		this.shopMoneyLastDayTime = 0;
		setShopTokensLastDayTimeIsSet(false);
		this.shopTokensLastDayTime = 0;
		setShopPearlsLastDayTimeIsSet(false);
		this.shopPearlsLastDayTime = 0;
		setShopRubiesLastDayTimeIsSet(false);
		this.shopRubiesLastDayTime = 0;
		setMoneyIsSet(false);
		this.money = 0;
		setTokensIsSet(false);
		this.tokens = 0;
		setPearlsIsSet(false);
		this.pearls = 0;
		setRubiesIsSet(false);
		this.rubies = 0;
		setPirateCoinsIsSet(false);
		this.pirateCoins = 0;
		setFriendsCountIsSet(false);
		this.friendsCount = 0;
		this.eventWitch = null;
		this.eventPirate = null;
		this.eventHalloween = null;
		this.eventXmas = null;
		this.eventEaster = null;
		this.eventValentine = null;
		this.lastOfferId = null;
		setLastOffersActivationDaysIsSet(false);
		this.lastOffersActivationDays = 0;
		this.lastOfferState = null;
		// views is set to null, not emptied, so a list shared with a caller is left as it was.
		this.views = null;
	}

	/**
	 * Returns the stored value even when absent; use isSetDaysInGame to tell an absent field from
	 * 0.
	 */
	public short getDaysInGame() {
		return this.daysInGame;
	}

	public void setDaysInGame(short daysInGame) {
		this.daysInGame = daysInGame;
		// Setting the flag after the store means setDaysInGame((short) 0) still counts as present
		// and gets written.
		setDaysInGameIsSet(true);
	}

	public void unsetDaysInGame() {
		// Clears only position 0; the stored short remains and is still returned by getDaysInGame.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __DAYSINGAME_ISSET_ID);
	}

	/** Returns true if field daysInGame is set (has been assigned a value) and false otherwise */
	public boolean isSetDaysInGame() {
		// Tests position 0, mask 0x1. It is true right after from, after setDaysInGame, or after a
		// read that saw id 1 as I16.
		return EncodingUtils.testBit(__isset_bitfield, __DAYSINGAME_ISSET_ID);
	}

	public void setDaysInGameIsSet(boolean value) {
		// A true argument sets position 0 and false clears it; the other 42 flags are untouched.
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DAYSINGAME_ISSET_ID, value);
	}

	public Platform getPlatform() {
		return this.platform;
	}

	public void setPlatform(Platform platform) {
		// Passing null here has the same effect as unsetPlatform.
		this.platform = platform;
	}

	public void unsetPlatform() {
		this.platform = null;
	}

	/** Returns true if field platform is set (has been assigned a value) and false otherwise */
	public boolean isSetPlatform() {
		// For an object field, presence is simply a non-null value.
		return this.platform != null;
	}

	public void setPlatformIsSet(boolean value) {
		// A true argument does nothing, because an object field cannot be marked present without a
		// value.
		if (!value) {
			this.platform = null;
		}
	}

	public int getBuildVersion() {
		return this.buildVersion;
	}

	public void setBuildVersion(int buildVersion) {
		this.buildVersion = buildVersion;
		// Marks position 1, mask 0x2; on a fresh object, setBuildVersion(5) leaves the bitfield at
		// 0x2.
		setBuildVersionIsSet(true);
	}

	public void unsetBuildVersion() {
		// Clears position 1 only; buildVersion keeps its number.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __BUILDVERSION_ISSET_ID);
	}

	/** Returns true if field buildVersion is set (has been assigned a value) and false otherwise */
	public boolean isSetBuildVersion() {
		return EncodingUtils.testBit(__isset_bitfield, __BUILDVERSION_ISSET_ID);
	}

	public void setBuildVersionIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __BUILDVERSION_ISSET_ID, value);
	}

	public String getCountry() {
		return this.country;
	}

	public void setCountry(String country) {
		// Any non-null string, empty included, counts as present.
		this.country = country;
	}

	public void unsetCountry() {
		this.country = null;
	}

	/** Returns true if field country is set (has been assigned a value) and false otherwise */
	public boolean isSetCountry() {
		// Returns false only while country is null.
		return this.country != null;
	}

	public void setCountryIsSet(boolean value) {
		if (!value) {
			this.country = null;
		}
	}

	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String language) {
		// Follows the same null-means-absent rule as country.
		this.language = language;
	}

	public void unsetLanguage() {
		this.language = null;
	}

	/** Returns true if field language is set (has been assigned a value) and false otherwise */
	public boolean isSetLanguage() {
		return this.language != null;
	}

	public void setLanguageIsSet(boolean value) {
		if (!value) {
			this.language = null;
		}
	}

	public short getLevel() {
		return this.level;
	}

	public void setLevel(short level) {
		this.level = level;
		// Marks position 2, mask 0x4.
		setLevelIsSet(true);
	}

	public void unsetLevel() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LEVEL_ISSET_ID);
	}

	/** Returns true if field level is set (has been assigned a value) and false otherwise */
	public boolean isSetLevel() {
		return EncodingUtils.testBit(__isset_bitfield, __LEVEL_ISSET_ID);
	}

	public void setLevelIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LEVEL_ISSET_ID, value);
	}

	public short getDaysSinceLevelChange() {
		return this.daysSinceLevelChange;
	}

	public void setDaysSinceLevelChange(short daysSinceLevelChange) {
		this.daysSinceLevelChange = daysSinceLevelChange;
		// Marks position 3, mask 0x8. With daysInGame and level also set, the bitfield would read
		// 0x1 + 0x4 + 0x8 = 0xD.
		setDaysSinceLevelChangeIsSet(true);
	}

	public void unsetDaysSinceLevelChange() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __DAYSSINCELEVELCHANGE_ISSET_ID);
	}

	/** Returns true if field daysSinceLevelChange is set (has been assigned a value) and false otherwise */
	public boolean isSetDaysSinceLevelChange() {
		return EncodingUtils.testBit(__isset_bitfield, __DAYSSINCELEVELCHANGE_ISSET_ID);
	}

	public void setDaysSinceLevelChangeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DAYSSINCELEVELCHANGE_ISSET_ID, value);
	}

	public short getStatus() {
		return this.status;
	}

	public void setStatus(short status) {
		this.status = status;
		// Marks position 4, mask 0x10.
		setStatusIsSet(true);
	}

	public void unsetStatus() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __STATUS_ISSET_ID);
	}

	/** Returns true if field status is set (has been assigned a value) and false otherwise */
	public boolean isSetStatus() {
		return EncodingUtils.testBit(__isset_bitfield, __STATUS_ISSET_ID);
	}

	public void setStatusIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __STATUS_ISSET_ID, value);
	}

	public short getDaysSinceStatusChange() {
		return this.daysSinceStatusChange;
	}

	public void setDaysSinceStatusChange(short daysSinceStatusChange) {
		this.daysSinceStatusChange = daysSinceStatusChange;
		// Marks position 5, mask 0x20.
		setDaysSinceStatusChangeIsSet(true);
	}

	public void unsetDaysSinceStatusChange() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __DAYSSINCESTATUSCHANGE_ISSET_ID);
	}

	/** Returns true if field daysSinceStatusChange is set (has been assigned a value) and false otherwise */
	public boolean isSetDaysSinceStatusChange() {
		return EncodingUtils.testBit(__isset_bitfield, __DAYSSINCESTATUSCHANGE_ISSET_ID);
	}

	public void setDaysSinceStatusChangeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DAYSSINCESTATUSCHANGE_ISSET_ID, value);
	}

	public int getBp() {
		return this.bp;
	}

	public void setBp(int bp) {
		this.bp = bp;
		// Marks position 6, mask 0x40; bp is an int, unlike the short fields around it.
		setBpIsSet(true);
	}

	public void unsetBp() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __BP_ISSET_ID);
	}

	/** Returns true if field bp is set (has been assigned a value) and false otherwise */
	public boolean isSetBp() {
		return EncodingUtils.testBit(__isset_bitfield, __BP_ISSET_ID);
	}

	public void setBpIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __BP_ISSET_ID, value);
	}

	public short getDaysSinceBeautyIndexChange() {
		return this.daysSinceBeautyIndexChange;
	}

	public void setDaysSinceBeautyIndexChange(short daysSinceBeautyIndexChange) {
		this.daysSinceBeautyIndexChange = daysSinceBeautyIndexChange;
		// Marks position 7, mask 0x80, the last flag that would fit in a single byte.
		setDaysSinceBeautyIndexChangeIsSet(true);
	}

	public void unsetDaysSinceBeautyIndexChange() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __DAYSSINCEBEAUTYINDEXCHANGE_ISSET_ID);
	}

	/** Returns true if field daysSinceBeautyIndexChange is set (has been assigned a value) and false otherwise */
	public boolean isSetDaysSinceBeautyIndexChange() {
		return EncodingUtils.testBit(__isset_bitfield, __DAYSSINCEBEAUTYINDEXCHANGE_ISSET_ID);
	}

	public void setDaysSinceBeautyIndexChangeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DAYSSINCEBEAUTYINDEXCHANGE_ISSET_ID, value);
	}

	public short getIapCount() {
		return this.iapCount;
	}

	public void setIapCount(short iapCount) {
		this.iapCount = iapCount;
		// Marks position 8, mask 0x100, the first flag beyond one byte.
		setIapCountIsSet(true);
	}

	public void unsetIapCount() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __IAPCOUNT_ISSET_ID);
	}

	/** Returns true if field iapCount is set (has been assigned a value) and false otherwise */
	public boolean isSetIapCount() {
		return EncodingUtils.testBit(__isset_bitfield, __IAPCOUNT_ISSET_ID);
	}

	public void setIapCountIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __IAPCOUNT_ISSET_ID, value);
	}

	public String getUserGroup() {
		return this.userGroup;
	}

	public void setUserGroup(String userGroup) {
		// Stored as given; null leaves userGroup absent.
		this.userGroup = userGroup;
	}

	public void unsetUserGroup() {
		this.userGroup = null;
	}

	/** Returns true if field userGroup is set (has been assigned a value) and false otherwise */
	public boolean isSetUserGroup() {
		return this.userGroup != null;
	}

	public void setUserGroupIsSet(boolean value) {
		if (!value) {
			this.userGroup = null;
		}
	}

	public double getIapSumUsd() {
		return this.iapSumUsd;
	}

	public void setIapSumUsd(double iapSumUsd) {
		this.iapSumUsd = iapSumUsd;
		// Marks position 9, mask 0x200; 0.0 stored this way still counts as present.
		setIapSumUsdIsSet(true);
	}

	public void unsetIapSumUsd() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __IAPSUMUSD_ISSET_ID);
	}

	/** Returns true if field iapSumUsd is set (has been assigned a value) and false otherwise */
	public boolean isSetIapSumUsd() {
		return EncodingUtils.testBit(__isset_bitfield, __IAPSUMUSD_ISSET_ID);
	}

	public void setIapSumUsdIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __IAPSUMUSD_ISSET_ID, value);
	}

	public double getIapMinUsd() {
		return this.iapMinUsd;
	}

	public void setIapMinUsd(double iapMinUsd) {
		this.iapMinUsd = iapMinUsd;
		// Marks position 10, mask 0x400.
		setIapMinUsdIsSet(true);
	}

	public void unsetIapMinUsd() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __IAPMINUSD_ISSET_ID);
	}

	/** Returns true if field iapMinUsd is set (has been assigned a value) and false otherwise */
	public boolean isSetIapMinUsd() {
		return EncodingUtils.testBit(__isset_bitfield, __IAPMINUSD_ISSET_ID);
	}

	public void setIapMinUsdIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __IAPMINUSD_ISSET_ID, value);
	}

	public double getIapMaxUsd() {
		return this.iapMaxUsd;
	}

	public void setIapMaxUsd(double iapMaxUsd) {
		this.iapMaxUsd = iapMaxUsd;
		// Marks position 11, mask 0x800.
		setIapMaxUsdIsSet(true);
	}

	public void unsetIapMaxUsd() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __IAPMAXUSD_ISSET_ID);
	}

	/** Returns true if field iapMaxUsd is set (has been assigned a value) and false otherwise */
	public boolean isSetIapMaxUsd() {
		return EncodingUtils.testBit(__isset_bitfield, __IAPMAXUSD_ISSET_ID);
	}

	public void setIapMaxUsdIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __IAPMAXUSD_ISSET_ID, value);
	}

	public short getDaysToFirstPurchase() {
		return this.daysToFirstPurchase;
	}

	public void setDaysToFirstPurchase(short daysToFirstPurchase) {
		this.daysToFirstPurchase = daysToFirstPurchase;
		// Marks position 12, mask 0x1000.
		setDaysToFirstPurchaseIsSet(true);
	}

	public void unsetDaysToFirstPurchase() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __DAYSTOFIRSTPURCHASE_ISSET_ID);
	}

	/** Returns true if field daysToFirstPurchase is set (has been assigned a value) and false otherwise */
	public boolean isSetDaysToFirstPurchase() {
		return EncodingUtils.testBit(__isset_bitfield, __DAYSTOFIRSTPURCHASE_ISSET_ID);
	}

	public void setDaysToFirstPurchaseIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DAYSTOFIRSTPURCHASE_ISSET_ID, value);
	}

	public String getIapFirstId() {
		return this.iapFirstId;
	}

	public void setIapFirstId(String iapFirstId) {
		// A null argument unsets the field, matching unsetIapFirstId.
		this.iapFirstId = iapFirstId;
	}

	public void unsetIapFirstId() {
		this.iapFirstId = null;
	}

	/** Returns true if field iapFirstId is set (has been assigned a value) and false otherwise */
	public boolean isSetIapFirstId() {
		return this.iapFirstId != null;
	}

	public void setIapFirstIdIsSet(boolean value) {
		if (!value) {
			this.iapFirstId = null;
		}
	}

	public double getIapFirstUsd() {
		return this.iapFirstUsd;
	}

	public void setIapFirstUsd(double iapFirstUsd) {
		this.iapFirstUsd = iapFirstUsd;
		// Marks position 13, mask 0x2000.
		setIapFirstUsdIsSet(true);
	}

	public void unsetIapFirstUsd() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __IAPFIRSTUSD_ISSET_ID);
	}

	/** Returns true if field iapFirstUsd is set (has been assigned a value) and false otherwise */
	public boolean isSetIapFirstUsd() {
		return EncodingUtils.testBit(__isset_bitfield, __IAPFIRSTUSD_ISSET_ID);
	}

	public void setIapFirstUsdIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __IAPFIRSTUSD_ISSET_ID, value);
	}

	public short getDaysFromLastPurchase() {
		return this.daysFromLastPurchase;
	}

	public void setDaysFromLastPurchase(short daysFromLastPurchase) {
		this.daysFromLastPurchase = daysFromLastPurchase;
		// Marks position 14, mask 0x4000.
		setDaysFromLastPurchaseIsSet(true);
	}

	public void unsetDaysFromLastPurchase() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __DAYSFROMLASTPURCHASE_ISSET_ID);
	}

	/** Returns true if field daysFromLastPurchase is set (has been assigned a value) and false otherwise */
	public boolean isSetDaysFromLastPurchase() {
		return EncodingUtils.testBit(__isset_bitfield, __DAYSFROMLASTPURCHASE_ISSET_ID);
	}

	public void setDaysFromLastPurchaseIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DAYSFROMLASTPURCHASE_ISSET_ID, value);
	}

	public String getIapLastId() {
		return this.iapLastId;
	}

	public void setIapLastId(String iapLastId) {
		// Null means absent, like iapFirstId.
		this.iapLastId = iapLastId;
	}

	public void unsetIapLastId() {
		this.iapLastId = null;
	}

	/** Returns true if field iapLastId is set (has been assigned a value) and false otherwise */
	public boolean isSetIapLastId() {
		return this.iapLastId != null;
	}

	public void setIapLastIdIsSet(boolean value) {
		if (!value) {
			this.iapLastId = null;
		}
	}

	public double getIapLastUsd() {
		return this.iapLastUsd;
	}

	public void setIapLastUsd(double iapLastUsd) {
		this.iapLastUsd = iapLastUsd;
		// Marks position 15, mask 0x8000.
		setIapLastUsdIsSet(true);
	}

	public void unsetIapLastUsd() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __IAPLASTUSD_ISSET_ID);
	}

	/** Returns true if field iapLastUsd is set (has been assigned a value) and false otherwise */
	public boolean isSetIapLastUsd() {
		return EncodingUtils.testBit(__isset_bitfield, __IAPLASTUSD_ISSET_ID);
	}

	public void setIapLastUsdIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __IAPLASTUSD_ISSET_ID, value);
	}

	public byte getActiveDaysLastWeek() {
		return this.activeDaysLastWeek;
	}

	public void setActiveDaysLastWeek(byte activeDaysLastWeek) {
		this.activeDaysLastWeek = activeDaysLastWeek;
		// Marks position 16, mask 0x10000; the value itself is limited to -128 to 127 by the byte
		// type.
		setActiveDaysLastWeekIsSet(true);
	}

	public void unsetActiveDaysLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ACTIVEDAYSLASTWEEK_ISSET_ID);
	}

	/** Returns true if field activeDaysLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetActiveDaysLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __ACTIVEDAYSLASTWEEK_ISSET_ID);
	}

	public void setActiveDaysLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ACTIVEDAYSLASTWEEK_ISSET_ID, value);
	}

	public short getActiveSessionsLastWeek() {
		return this.activeSessionsLastWeek;
	}

	public void setActiveSessionsLastWeek(short activeSessionsLastWeek) {
		this.activeSessionsLastWeek = activeSessionsLastWeek;
		// Marks position 17, mask 0x20000.
		setActiveSessionsLastWeekIsSet(true);
	}

	public void unsetActiveSessionsLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ACTIVESESSIONSLASTWEEK_ISSET_ID);
	}

	/** Returns true if field activeSessionsLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetActiveSessionsLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __ACTIVESESSIONSLASTWEEK_ISSET_ID);
	}

	public void setActiveSessionsLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ACTIVESESSIONSLASTWEEK_ISSET_ID, value);
	}

	public double getAvgSessionLengthMinutesLastWeek() {
		return this.avgSessionLengthMinutesLastWeek;
	}

	public void setAvgSessionLengthMinutesLastWeek(double avgSessionLengthMinutesLastWeek) {
		this.avgSessionLengthMinutesLastWeek = avgSessionLengthMinutesLastWeek;
		// Marks position 18, mask 0x40000.
		setAvgSessionLengthMinutesLastWeekIsSet(true);
	}

	public void unsetAvgSessionLengthMinutesLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AVGSESSIONLENGTHMINUTESLASTWEEK_ISSET_ID);
	}

	/** Returns true if field avgSessionLengthMinutesLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetAvgSessionLengthMinutesLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __AVGSESSIONLENGTHMINUTESLASTWEEK_ISSET_ID);
	}

	public void setAvgSessionLengthMinutesLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AVGSESSIONLENGTHMINUTESLASTWEEK_ISSET_ID, value);
	}

	public short getIapCountLastWeek() {
		return this.iapCountLastWeek;
	}

	public void setIapCountLastWeek(short iapCountLastWeek) {
		this.iapCountLastWeek = iapCountLastWeek;
		// Marks position 19, mask 0x80000.
		setIapCountLastWeekIsSet(true);
	}

	public void unsetIapCountLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __IAPCOUNTLASTWEEK_ISSET_ID);
	}

	/** Returns true if field iapCountLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetIapCountLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __IAPCOUNTLASTWEEK_ISSET_ID);
	}

	public void setIapCountLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __IAPCOUNTLASTWEEK_ISSET_ID, value);
	}

	public double getIapSumUsdLastWeek() {
		return this.iapSumUsdLastWeek;
	}

	public void setIapSumUsdLastWeek(double iapSumUsdLastWeek) {
		this.iapSumUsdLastWeek = iapSumUsdLastWeek;
		// Marks position 20, mask 0x100000.
		setIapSumUsdLastWeekIsSet(true);
	}

	public void unsetIapSumUsdLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __IAPSUMUSDLASTWEEK_ISSET_ID);
	}

	/** Returns true if field iapSumUsdLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetIapSumUsdLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __IAPSUMUSDLASTWEEK_ISSET_ID);
	}

	public void setIapSumUsdLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __IAPSUMUSDLASTWEEK_ISSET_ID, value);
	}

	public short getCountKioskBoughtLastWeek() {
		return this.countKioskBoughtLastWeek;
	}

	public void setCountKioskBoughtLastWeek(short countKioskBoughtLastWeek) {
		this.countKioskBoughtLastWeek = countKioskBoughtLastWeek;
		// Marks position 21, mask 0x200000, the first of the eleven weekly count flags at
		// positions 21 to 31.
		setCountKioskBoughtLastWeekIsSet(true);
	}

	public void unsetCountKioskBoughtLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTKIOSKBOUGHTLASTWEEK_ISSET_ID);
	}

	/** Returns true if field countKioskBoughtLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountKioskBoughtLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTKIOSKBOUGHTLASTWEEK_ISSET_ID);
	}

	public void setCountKioskBoughtLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTKIOSKBOUGHTLASTWEEK_ISSET_ID, value);
	}

	public short getCountBuildingUpgradesLastWeek() {
		return this.countBuildingUpgradesLastWeek;
	}

	public void setCountBuildingUpgradesLastWeek(short countBuildingUpgradesLastWeek) {
		this.countBuildingUpgradesLastWeek = countBuildingUpgradesLastWeek;
		// Marks position 22, mask 0x400000.
		setCountBuildingUpgradesLastWeekIsSet(true);
	}

	public void unsetCountBuildingUpgradesLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTBUILDINGUPGRADESLASTWEEK_ISSET_ID);
	}

	/** Returns true if field countBuildingUpgradesLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountBuildingUpgradesLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTBUILDINGUPGRADESLASTWEEK_ISSET_ID);
	}

	public void setCountBuildingUpgradesLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTBUILDINGUPGRADESLASTWEEK_ISSET_ID, value);
	}

	public short getCountDecorationBuyLastWeek() {
		return this.countDecorationBuyLastWeek;
	}

	public void setCountDecorationBuyLastWeek(short countDecorationBuyLastWeek) {
		this.countDecorationBuyLastWeek = countDecorationBuyLastWeek;
		// Marks position 23, mask 0x800000.
		setCountDecorationBuyLastWeekIsSet(true);
	}

	public void unsetCountDecorationBuyLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTDECORATIONBUYLASTWEEK_ISSET_ID);
	}

	/** Returns true if field countDecorationBuyLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountDecorationBuyLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTDECORATIONBUYLASTWEEK_ISSET_ID);
	}

	public void setCountDecorationBuyLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTDECORATIONBUYLASTWEEK_ISSET_ID, value);
	}

	public short getCountSectorBuyLastWeek() {
		return this.countSectorBuyLastWeek;
	}

	public void setCountSectorBuyLastWeek(short countSectorBuyLastWeek) {
		this.countSectorBuyLastWeek = countSectorBuyLastWeek;
		// Marks position 24, mask 0x1000000.
		setCountSectorBuyLastWeekIsSet(true);
	}

	public void unsetCountSectorBuyLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTSECTORBUYLASTWEEK_ISSET_ID);
	}

	/** Returns true if field countSectorBuyLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountSectorBuyLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTSECTORBUYLASTWEEK_ISSET_ID);
	}

	public void setCountSectorBuyLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTSECTORBUYLASTWEEK_ISSET_ID, value);
	}

	public short getCountHabitatBuyLastWeek() {
		return this.countHabitatBuyLastWeek;
	}

	public void setCountHabitatBuyLastWeek(short countHabitatBuyLastWeek) {
		this.countHabitatBuyLastWeek = countHabitatBuyLastWeek;
		// Marks position 25, mask 0x2000000.
		setCountHabitatBuyLastWeekIsSet(true);
	}

	public void unsetCountHabitatBuyLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTHABITATBUYLASTWEEK_ISSET_ID);
	}

	/** Returns true if field countHabitatBuyLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountHabitatBuyLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTHABITATBUYLASTWEEK_ISSET_ID);
	}

	public void setCountHabitatBuyLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTHABITATBUYLASTWEEK_ISSET_ID, value);
	}

	public short getCountRegularTasksLastWeek() {
		return this.countRegularTasksLastWeek;
	}

	public void setCountRegularTasksLastWeek(short countRegularTasksLastWeek) {
		this.countRegularTasksLastWeek = countRegularTasksLastWeek;
		// Marks position 26, mask 0x4000000.
		setCountRegularTasksLastWeekIsSet(true);
	}

	public void unsetCountRegularTasksLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTREGULARTASKSLASTWEEK_ISSET_ID);
	}

	/** Returns true if field countRegularTasksLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountRegularTasksLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTREGULARTASKSLASTWEEK_ISSET_ID);
	}

	public void setCountRegularTasksLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTREGULARTASKSLASTWEEK_ISSET_ID, value);
	}

	public short getCountQuestsDoneLastWeek() {
		return this.countQuestsDoneLastWeek;
	}

	public void setCountQuestsDoneLastWeek(short countQuestsDoneLastWeek) {
		this.countQuestsDoneLastWeek = countQuestsDoneLastWeek;
		// Marks position 27, mask 0x8000000.
		setCountQuestsDoneLastWeekIsSet(true);
	}

	public void unsetCountQuestsDoneLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTQUESTSDONELASTWEEK_ISSET_ID);
	}

	/** Returns true if field countQuestsDoneLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountQuestsDoneLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTQUESTSDONELASTWEEK_ISSET_ID);
	}

	public void setCountQuestsDoneLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTQUESTSDONELASTWEEK_ISSET_ID, value);
	}

	public short getCountVisitorGuideLastWeek() {
		return this.countVisitorGuideLastWeek;
	}

	public void setCountVisitorGuideLastWeek(short countVisitorGuideLastWeek) {
		this.countVisitorGuideLastWeek = countVisitorGuideLastWeek;
		// Marks position 28, mask 0x10000000.
		setCountVisitorGuideLastWeekIsSet(true);
	}

	public void unsetCountVisitorGuideLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTVISITORGUIDELASTWEEK_ISSET_ID);
	}

	/** Returns true if field countVisitorGuideLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountVisitorGuideLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTVISITORGUIDELASTWEEK_ISSET_ID);
	}

	public void setCountVisitorGuideLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTVISITORGUIDELASTWEEK_ISSET_ID, value);
	}

	public short getCountBabySellLastWeek() {
		return this.countBabySellLastWeek;
	}

	public void setCountBabySellLastWeek(short countBabySellLastWeek) {
		this.countBabySellLastWeek = countBabySellLastWeek;
		// Marks position 29, mask 0x20000000.
		setCountBabySellLastWeekIsSet(true);
	}

	public void unsetCountBabySellLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTBABYSELLLASTWEEK_ISSET_ID);
	}

	/** Returns true if field countBabySellLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountBabySellLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTBABYSELLLASTWEEK_ISSET_ID);
	}

	public void setCountBabySellLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTBABYSELLLASTWEEK_ISSET_ID, value);
	}

	public short getCountZooVisitsLastWeek() {
		return this.countZooVisitsLastWeek;
	}

	public void setCountZooVisitsLastWeek(short countZooVisitsLastWeek) {
		this.countZooVisitsLastWeek = countZooVisitsLastWeek;
		// Marks position 30, mask 0x40000000.
		setCountZooVisitsLastWeekIsSet(true);
	}

	public void unsetCountZooVisitsLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTZOOVISITSLASTWEEK_ISSET_ID);
	}

	/** Returns true if field countZooVisitsLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountZooVisitsLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTZOOVISITSLASTWEEK_ISSET_ID);
	}

	public void setCountZooVisitsLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTZOOVISITSLASTWEEK_ISSET_ID, value);
	}

	public short getCountExperimentsLastWeek() {
		return this.countExperimentsLastWeek;
	}

	public void setCountExperimentsLastWeek(short countExperimentsLastWeek) {
		this.countExperimentsLastWeek = countExperimentsLastWeek;
		// Marks position 31, mask 0x80000000, the last of the weekly count flags.
		setCountExperimentsLastWeekIsSet(true);
	}

	public void unsetCountExperimentsLastWeek() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNTEXPERIMENTSLASTWEEK_ISSET_ID);
	}

	/** Returns true if field countExperimentsLastWeek is set (has been assigned a value) and false otherwise */
	public boolean isSetCountExperimentsLastWeek() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNTEXPERIMENTSLASTWEEK_ISSET_ID);
	}

	public void setCountExperimentsLastWeekIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNTEXPERIMENTSLASTWEEK_ISSET_ID, value);
	}

	public int getShopMoneyLastDayTime() {
		return this.shopMoneyLastDayTime;
	}

	public void setShopMoneyLastDayTime(int shopMoneyLastDayTime) {
		this.shopMoneyLastDayTime = shopMoneyLastDayTime;
		// Marks position 32, mask 0x100000000; from here on, each flag lies above the low 32 bits
		// of the long.
		setShopMoneyLastDayTimeIsSet(true);
	}

	public void unsetShopMoneyLastDayTime() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SHOPMONEYLASTDAYTIME_ISSET_ID);
	}

	/** Returns true if field shopMoneyLastDayTime is set (has been assigned a value) and false otherwise */
	public boolean isSetShopMoneyLastDayTime() {
		return EncodingUtils.testBit(__isset_bitfield, __SHOPMONEYLASTDAYTIME_ISSET_ID);
	}

	public void setShopMoneyLastDayTimeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SHOPMONEYLASTDAYTIME_ISSET_ID, value);
	}

	public int getShopTokensLastDayTime() {
		return this.shopTokensLastDayTime;
	}

	public void setShopTokensLastDayTime(int shopTokensLastDayTime) {
		this.shopTokensLastDayTime = shopTokensLastDayTime;
		// Marks position 33, mask 0x200000000.
		setShopTokensLastDayTimeIsSet(true);
	}

	public void unsetShopTokensLastDayTime() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SHOPTOKENSLASTDAYTIME_ISSET_ID);
	}

	/** Returns true if field shopTokensLastDayTime is set (has been assigned a value) and false otherwise */
	public boolean isSetShopTokensLastDayTime() {
		return EncodingUtils.testBit(__isset_bitfield, __SHOPTOKENSLASTDAYTIME_ISSET_ID);
	}

	public void setShopTokensLastDayTimeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SHOPTOKENSLASTDAYTIME_ISSET_ID, value);
	}

	public int getShopPearlsLastDayTime() {
		return this.shopPearlsLastDayTime;
	}

	public void setShopPearlsLastDayTime(int shopPearlsLastDayTime) {
		this.shopPearlsLastDayTime = shopPearlsLastDayTime;
		// Marks position 34, mask 0x400000000.
		setShopPearlsLastDayTimeIsSet(true);
	}

	public void unsetShopPearlsLastDayTime() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SHOPPEARLSLASTDAYTIME_ISSET_ID);
	}

	/** Returns true if field shopPearlsLastDayTime is set (has been assigned a value) and false otherwise */
	public boolean isSetShopPearlsLastDayTime() {
		return EncodingUtils.testBit(__isset_bitfield, __SHOPPEARLSLASTDAYTIME_ISSET_ID);
	}

	public void setShopPearlsLastDayTimeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SHOPPEARLSLASTDAYTIME_ISSET_ID, value);
	}

	public int getShopRubiesLastDayTime() {
		return this.shopRubiesLastDayTime;
	}

	public void setShopRubiesLastDayTime(int shopRubiesLastDayTime) {
		this.shopRubiesLastDayTime = shopRubiesLastDayTime;
		// Marks position 35, mask 0x800000000.
		setShopRubiesLastDayTimeIsSet(true);
	}

	public void unsetShopRubiesLastDayTime() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SHOPRUBIESLASTDAYTIME_ISSET_ID);
	}

	/** Returns true if field shopRubiesLastDayTime is set (has been assigned a value) and false otherwise */
	public boolean isSetShopRubiesLastDayTime() {
		return EncodingUtils.testBit(__isset_bitfield, __SHOPRUBIESLASTDAYTIME_ISSET_ID);
	}

	public void setShopRubiesLastDayTimeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SHOPRUBIESLASTDAYTIME_ISSET_ID, value);
	}

	public int getMoney() {
		return this.money;
	}

	public void setMoney(int money) {
		this.money = money;
		// Marks position 36, mask 0x1000000000; on a fresh object, setMoney(100) leaves the
		// bitfield equal to exactly that mask.
		setMoneyIsSet(true);
	}

	public void unsetMoney() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MONEY_ISSET_ID);
	}

	/** Returns true if field money is set (has been assigned a value) and false otherwise */
	public boolean isSetMoney() {
		return EncodingUtils.testBit(__isset_bitfield, __MONEY_ISSET_ID);
	}

	public void setMoneyIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MONEY_ISSET_ID, value);
	}

	public int getTokens() {
		return this.tokens;
	}

	public void setTokens(int tokens) {
		this.tokens = tokens;
		// Marks position 37, mask 0x2000000000.
		setTokensIsSet(true);
	}

	public void unsetTokens() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TOKENS_ISSET_ID);
	}

	/** Returns true if field tokens is set (has been assigned a value) and false otherwise */
	public boolean isSetTokens() {
		return EncodingUtils.testBit(__isset_bitfield, __TOKENS_ISSET_ID);
	}

	public void setTokensIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TOKENS_ISSET_ID, value);
	}

	public int getPearls() {
		return this.pearls;
	}

	public void setPearls(int pearls) {
		this.pearls = pearls;
		// Marks position 38, mask 0x4000000000.
		setPearlsIsSet(true);
	}

	public void unsetPearls() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __PEARLS_ISSET_ID);
	}

	/** Returns true if field pearls is set (has been assigned a value) and false otherwise */
	public boolean isSetPearls() {
		return EncodingUtils.testBit(__isset_bitfield, __PEARLS_ISSET_ID);
	}

	public void setPearlsIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __PEARLS_ISSET_ID, value);
	}

	public int getRubies() {
		return this.rubies;
	}

	public void setRubies(int rubies) {
		this.rubies = rubies;
		// Marks position 39, mask 0x8000000000.
		setRubiesIsSet(true);
	}

	public void unsetRubies() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __RUBIES_ISSET_ID);
	}

	/** Returns true if field rubies is set (has been assigned a value) and false otherwise */
	public boolean isSetRubies() {
		return EncodingUtils.testBit(__isset_bitfield, __RUBIES_ISSET_ID);
	}

	public void setRubiesIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __RUBIES_ISSET_ID, value);
	}

	public int getPirateCoins() {
		return this.pirateCoins;
	}

	public void setPirateCoins(int pirateCoins) {
		this.pirateCoins = pirateCoins;
		// Marks position 40, mask 0x10000000000.
		setPirateCoinsIsSet(true);
	}

	public void unsetPirateCoins() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __PIRATECOINS_ISSET_ID);
	}

	/** Returns true if field pirateCoins is set (has been assigned a value) and false otherwise */
	public boolean isSetPirateCoins() {
		return EncodingUtils.testBit(__isset_bitfield, __PIRATECOINS_ISSET_ID);
	}

	public void setPirateCoinsIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __PIRATECOINS_ISSET_ID, value);
	}

	public int getFriendsCount() {
		return this.friendsCount;
	}

	public void setFriendsCount(int friendsCount) {
		this.friendsCount = friendsCount;
		// Marks position 41, mask 0x20000000000.
		setFriendsCountIsSet(true);
	}

	public void unsetFriendsCount() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FRIENDSCOUNT_ISSET_ID);
	}

	/** Returns true if field friendsCount is set (has been assigned a value) and false otherwise */
	public boolean isSetFriendsCount() {
		return EncodingUtils.testBit(__isset_bitfield, __FRIENDSCOUNT_ISSET_ID);
	}

	public void setFriendsCountIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FRIENDSCOUNT_ISSET_ID, value);
	}

	public EventInfo getEventWitch() {
		return this.eventWitch;
	}

	public void setEventWitch(EventInfo eventWitch) {
		// Stores the reference, so later changes to that EventInfo show here and in what write
		// emits.
		this.eventWitch = eventWitch;
	}

	public void unsetEventWitch() {
		this.eventWitch = null;
	}

	/** Returns true if field eventWitch is set (has been assigned a value) and false otherwise */
	public boolean isSetEventWitch() {
		return this.eventWitch != null;
	}

	public void setEventWitchIsSet(boolean value) {
		// A true argument does nothing; an event becomes present only by assigning a non-null
		// EventInfo.
		if (!value) {
			this.eventWitch = null;
		}
	}

	public EventInfo getEventPirate() {
		return this.eventPirate;
	}

	public void setEventPirate(EventInfo eventPirate) {
		this.eventPirate = eventPirate;
	}

	public void unsetEventPirate() {
		this.eventPirate = null;
	}

	/** Returns true if field eventPirate is set (has been assigned a value) and false otherwise */
	public boolean isSetEventPirate() {
		return this.eventPirate != null;
	}

	public void setEventPirateIsSet(boolean value) {
		if (!value) {
			this.eventPirate = null;
		}
	}

	public EventInfo getEventHalloween() {
		return this.eventHalloween;
	}

	public void setEventHalloween(EventInfo eventHalloween) {
		this.eventHalloween = eventHalloween;
	}

	public void unsetEventHalloween() {
		this.eventHalloween = null;
	}

	/** Returns true if field eventHalloween is set (has been assigned a value) and false otherwise */
	public boolean isSetEventHalloween() {
		return this.eventHalloween != null;
	}

	public void setEventHalloweenIsSet(boolean value) {
		if (!value) {
			this.eventHalloween = null;
		}
	}

	public EventInfo getEventXmas() {
		return this.eventXmas;
	}

	public void setEventXmas(EventInfo eventXmas) {
		this.eventXmas = eventXmas;
	}

	public void unsetEventXmas() {
		this.eventXmas = null;
	}

	/** Returns true if field eventXmas is set (has been assigned a value) and false otherwise */
	public boolean isSetEventXmas() {
		return this.eventXmas != null;
	}

	public void setEventXmasIsSet(boolean value) {
		if (!value) {
			this.eventXmas = null;
		}
	}

	public EventInfo getEventEaster() {
		return this.eventEaster;
	}

	public void setEventEaster(EventInfo eventEaster) {
		this.eventEaster = eventEaster;
	}

	public void unsetEventEaster() {
		this.eventEaster = null;
	}

	/** Returns true if field eventEaster is set (has been assigned a value) and false otherwise */
	public boolean isSetEventEaster() {
		return this.eventEaster != null;
	}

	public void setEventEasterIsSet(boolean value) {
		if (!value) {
			this.eventEaster = null;
		}
	}

	public EventInfo getEventValentine() {
		return this.eventValentine;
	}

	public void setEventValentine(EventInfo eventValentine) {
		this.eventValentine = eventValentine;
	}

	public void unsetEventValentine() {
		this.eventValentine = null;
	}

	/** Returns true if field eventValentine is set (has been assigned a value) and false otherwise */
	public boolean isSetEventValentine() {
		return this.eventValentine != null;
	}

	public void setEventValentineIsSet(boolean value) {
		if (!value) {
			this.eventValentine = null;
		}
	}

	public String getLastOfferId() {
		return this.lastOfferId;
	}

	public void setLastOfferId(String lastOfferId) {
		// A null argument leaves lastOfferId absent.
		this.lastOfferId = lastOfferId;
	}

	public void unsetLastOfferId() {
		this.lastOfferId = null;
	}

	/** Returns true if field lastOfferId is set (has been assigned a value) and false otherwise */
	public boolean isSetLastOfferId() {
		return this.lastOfferId != null;
	}

	public void setLastOfferIdIsSet(boolean value) {
		if (!value) {
			this.lastOfferId = null;
		}
	}

	public short getLastOffersActivationDays() {
		return this.lastOffersActivationDays;
	}

	public void setLastOffersActivationDays(short lastOffersActivationDays) {
		this.lastOffersActivationDays = lastOffersActivationDays;
		// Marks position 42, mask 0x40000000000, the highest flag in use.
		setLastOffersActivationDaysIsSet(true);
	}

	public void unsetLastOffersActivationDays() {
		// Clears position 42; the short stays readable through the getter.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LASTOFFERSACTIVATIONDAYS_ISSET_ID);
	}

	/** Returns true if field lastOffersActivationDays is set (has been assigned a value) and false otherwise */
	public boolean isSetLastOffersActivationDays() {
		return EncodingUtils.testBit(__isset_bitfield, __LASTOFFERSACTIVATIONDAYS_ISSET_ID);
	}

	public void setLastOffersActivationDaysIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LASTOFFERSACTIVATIONDAYS_ISSET_ID, value);
	}

	public OfferState getLastOfferState() {
		return this.lastOfferState;
	}

	public void setLastOfferState(OfferState lastOfferState) {
		// A null argument unsets the field.
		this.lastOfferState = lastOfferState;
	}

	public void unsetLastOfferState() {
		this.lastOfferState = null;
	}

	/** Returns true if field lastOfferState is set (has been assigned a value) and false otherwise */
	public boolean isSetLastOfferState() {
		return this.lastOfferState != null;
	}

	public void setLastOfferStateIsSet(boolean value) {
		if (!value) {
			this.lastOfferState = null;
		}
	}

	public List<String> getViews() {
		return this.views;
	}

	public void setViews(List<String> views) {
		// Keeps the caller's list, not a copy, so later edits by the caller change what write
		// sends.
		this.views = views;
	}

	public void unsetViews() {
		this.views = null;
	}

	/** Returns true if field views is set (has been assigned a value) and false otherwise */
	public boolean isSetViews() {
		return this.views != null;
	}

	public void setViewsIsSet(boolean value) {
		// A false argument nulls the list; true changes nothing.
		if (!value) {
			this.views = null;
		}
	}

	/**
	 * Generic setter keyed by _Fields. A null value unsets the field, and any other value is cast
	 * to the field's wrapper type and unboxed into the typed setter. The wrapper must match
	 * exactly, since casts do not convert between wrappers. For example, an Integer 5 for
	 * DAYS_IN_GAME throws ClassCastException, while Short.valueOf((short) 5) works.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case DAYS_IN_GAME:
			if (value == null) {
				unsetDaysInGame();
			} else {
				// Requires a Short.
				setDaysInGame((Short)value);
			}
			break;

		case PLATFORM:
			if (value == null) {
				unsetPlatform();
			} else {
				// Requires a Platform constant.
				setPlatform((Platform)value);
			}
			break;

		case BUILD_VERSION:
			if (value == null) {
				unsetBuildVersion();
			} else {
				// Requires an Integer.
				setBuildVersion((Integer)value);
			}
			break;

		case COUNTRY:
			if (value == null) {
				unsetCountry();
			} else {
				setCountry((String)value);
			}
			break;

		case LANGUAGE:
			if (value == null) {
				unsetLanguage();
			} else {
				setLanguage((String)value);
			}
			break;

		case LEVEL:
			if (value == null) {
				unsetLevel();
			} else {
				// A Short is needed here too, as for every I16 field.
				setLevel((Short)value);
			}
			break;

		case DAYS_SINCE_LEVEL_CHANGE:
			if (value == null) {
				unsetDaysSinceLevelChange();
			} else {
				setDaysSinceLevelChange((Short)value);
			}
			break;

		case STATUS:
			if (value == null) {
				unsetStatus();
			} else {
				setStatus((Short)value);
			}
			break;

		case DAYS_SINCE_STATUS_CHANGE:
			if (value == null) {
				unsetDaysSinceStatusChange();
			} else {
				setDaysSinceStatusChange((Short)value);
			}
			break;

		case BP:
			if (value == null) {
				unsetBp();
			} else {
				// bp takes an Integer, not a Short.
				setBp((Integer)value);
			}
			break;

		case DAYS_SINCE_BEAUTY_INDEX_CHANGE:
			if (value == null) {
				unsetDaysSinceBeautyIndexChange();
			} else {
				setDaysSinceBeautyIndexChange((Short)value);
			}
			break;

		case IAP_COUNT:
			if (value == null) {
				unsetIapCount();
			} else {
				setIapCount((Short)value);
			}
			break;

		case USER_GROUP:
			if (value == null) {
				unsetUserGroup();
			} else {
				// Requires a String; an empty one is stored as present.
				setUserGroup((String)value);
			}
			break;

		case IAP_SUM_USD:
			if (value == null) {
				unsetIapSumUsd();
			} else {
				// Requires a Double; an Integer such as 3 is rejected, though 3.0 would be
				// accepted.
				setIapSumUsd((Double)value);
			}
			break;

		case IAP_MIN_USD:
			if (value == null) {
				unsetIapMinUsd();
			} else {
				setIapMinUsd((Double)value);
			}
			break;

		case IAP_MAX_USD:
			if (value == null) {
				unsetIapMaxUsd();
			} else {
				setIapMaxUsd((Double)value);
			}
			break;

		case DAYS_TO_FIRST_PURCHASE:
			if (value == null) {
				unsetDaysToFirstPurchase();
			} else {
				setDaysToFirstPurchase((Short)value);
			}
			break;

		case IAP_FIRST_ID:
			if (value == null) {
				unsetIapFirstId();
			} else {
				setIapFirstId((String)value);
			}
			break;

		case IAP_FIRST_USD:
			if (value == null) {
				unsetIapFirstUsd();
			} else {
				setIapFirstUsd((Double)value);
			}
			break;

		case DAYS_FROM_LAST_PURCHASE:
			if (value == null) {
				unsetDaysFromLastPurchase();
			} else {
				setDaysFromLastPurchase((Short)value);
			}
			break;

		case IAP_LAST_ID:
			if (value == null) {
				unsetIapLastId();
			} else {
				setIapLastId((String)value);
			}
			break;

		case IAP_LAST_USD:
			if (value == null) {
				unsetIapLastUsd();
			} else {
				setIapLastUsd((Double)value);
			}
			break;

		case ACTIVE_DAYS_LAST_WEEK:
			if (value == null) {
				unsetActiveDaysLastWeek();
			} else {
				// Requires a Byte, for example Byte.valueOf((byte) 4).
				setActiveDaysLastWeek((Byte)value);
			}
			break;

		case ACTIVE_SESSIONS_LAST_WEEK:
			if (value == null) {
				unsetActiveSessionsLastWeek();
			} else {
				setActiveSessionsLastWeek((Short)value);
			}
			break;

		case AVG_SESSION_LENGTH_MINUTES_LAST_WEEK:
			if (value == null) {
				unsetAvgSessionLengthMinutesLastWeek();
			} else {
				setAvgSessionLengthMinutesLastWeek((Double)value);
			}
			break;

		case IAP_COUNT_LAST_WEEK:
			if (value == null) {
				unsetIapCountLastWeek();
			} else {
				setIapCountLastWeek((Short)value);
			}
			break;

		case IAP_SUM_USD_LAST_WEEK:
			if (value == null) {
				unsetIapSumUsdLastWeek();
			} else {
				setIapSumUsdLastWeek((Double)value);
			}
			break;

		case COUNT_KIOSK_BOUGHT_LAST_WEEK:
			if (value == null) {
				unsetCountKioskBoughtLastWeek();
			} else {
				setCountKioskBoughtLastWeek((Short)value);
			}
			break;

		case COUNT_BUILDING_UPGRADES_LAST_WEEK:
			if (value == null) {
				unsetCountBuildingUpgradesLastWeek();
			} else {
				setCountBuildingUpgradesLastWeek((Short)value);
			}
			break;

		case COUNT_DECORATION_BUY_LAST_WEEK:
			if (value == null) {
				unsetCountDecorationBuyLastWeek();
			} else {
				setCountDecorationBuyLastWeek((Short)value);
			}
			break;

		case COUNT_SECTOR_BUY_LAST_WEEK:
			if (value == null) {
				unsetCountSectorBuyLastWeek();
			} else {
				setCountSectorBuyLastWeek((Short)value);
			}
			break;

		case COUNT_HABITAT_BUY_LAST_WEEK:
			if (value == null) {
				unsetCountHabitatBuyLastWeek();
			} else {
				setCountHabitatBuyLastWeek((Short)value);
			}
			break;

		case COUNT_REGULAR_TASKS_LAST_WEEK:
			if (value == null) {
				unsetCountRegularTasksLastWeek();
			} else {
				setCountRegularTasksLastWeek((Short)value);
			}
			break;

		case COUNT_QUESTS_DONE_LAST_WEEK:
			if (value == null) {
				unsetCountQuestsDoneLastWeek();
			} else {
				setCountQuestsDoneLastWeek((Short)value);
			}
			break;

		case COUNT_VISITOR_GUIDE_LAST_WEEK:
			if (value == null) {
				unsetCountVisitorGuideLastWeek();
			} else {
				setCountVisitorGuideLastWeek((Short)value);
			}
			break;

		case COUNT_BABY_SELL_LAST_WEEK:
			if (value == null) {
				unsetCountBabySellLastWeek();
			} else {
				setCountBabySellLastWeek((Short)value);
			}
			break;

		case COUNT_ZOO_VISITS_LAST_WEEK:
			if (value == null) {
				unsetCountZooVisitsLastWeek();
			} else {
				setCountZooVisitsLastWeek((Short)value);
			}
			break;

		case COUNT_EXPERIMENTS_LAST_WEEK:
			if (value == null) {
				unsetCountExperimentsLastWeek();
			} else {
				setCountExperimentsLastWeek((Short)value);
			}
			break;

		case SHOP_MONEY_LAST_DAY_TIME:
			if (value == null) {
				unsetShopMoneyLastDayTime();
			} else {
				// The shop fields are I32 and take an Integer.
				setShopMoneyLastDayTime((Integer)value);
			}
			break;

		case SHOP_TOKENS_LAST_DAY_TIME:
			if (value == null) {
				unsetShopTokensLastDayTime();
			} else {
				setShopTokensLastDayTime((Integer)value);
			}
			break;

		case SHOP_PEARLS_LAST_DAY_TIME:
			if (value == null) {
				unsetShopPearlsLastDayTime();
			} else {
				setShopPearlsLastDayTime((Integer)value);
			}
			break;

		case SHOP_RUBIES_LAST_DAY_TIME:
			if (value == null) {
				unsetShopRubiesLastDayTime();
			} else {
				setShopRubiesLastDayTime((Integer)value);
			}
			break;

		case MONEY:
			if (value == null) {
				unsetMoney();
			} else {
				// The currency fields take an Integer, range -2147483648 to 2147483647.
				setMoney((Integer)value);
			}
			break;

		case TOKENS:
			if (value == null) {
				unsetTokens();
			} else {
				setTokens((Integer)value);
			}
			break;

		case PEARLS:
			if (value == null) {
				unsetPearls();
			} else {
				setPearls((Integer)value);
			}
			break;

		case RUBIES:
			if (value == null) {
				unsetRubies();
			} else {
				setRubies((Integer)value);
			}
			break;

		case PIRATE_COINS:
			if (value == null) {
				unsetPirateCoins();
			} else {
				setPirateCoins((Integer)value);
			}
			break;

		case FRIENDS_COUNT:
			if (value == null) {
				unsetFriendsCount();
			} else {
				setFriendsCount((Integer)value);
			}
			break;

		case EVENT_WITCH:
			if (value == null) {
				unsetEventWitch();
			} else {
				// The EventInfo is stored by reference, not cloned.
				setEventWitch((EventInfo)value);
			}
			break;

		case EVENT_PIRATE:
			if (value == null) {
				unsetEventPirate();
			} else {
				setEventPirate((EventInfo)value);
			}
			break;

		case EVENT_HALLOWEEN:
			if (value == null) {
				unsetEventHalloween();
			} else {
				setEventHalloween((EventInfo)value);
			}
			break;

		case EVENT_XMAS:
			if (value == null) {
				unsetEventXmas();
			} else {
				setEventXmas((EventInfo)value);
			}
			break;

		case EVENT_EASTER:
			if (value == null) {
				unsetEventEaster();
			} else {
				setEventEaster((EventInfo)value);
			}
			break;

		case EVENT_VALENTINE:
			if (value == null) {
				unsetEventValentine();
			} else {
				setEventValentine((EventInfo)value);
			}
			break;

		case LAST_OFFER_ID:
			if (value == null) {
				unsetLastOfferId();
			} else {
				setLastOfferId((String)value);
			}
			break;

		case LAST_OFFERS_ACTIVATION_DAYS:
			if (value == null) {
				unsetLastOffersActivationDays();
			} else {
				// Requires a Short, matching the I16 wire type.
				setLastOffersActivationDays((Short)value);
			}
			break;

		case LAST_OFFER_STATE:
			if (value == null) {
				unsetLastOfferState();
			} else {
				// Requires an OfferState constant.
				setLastOfferState((OfferState)value);
			}
			break;

		case VIEWS:
			if (value == null) {
				unsetViews();
			} else {
				// The cast checks only that the value is a List; the list is stored by reference.
				setViews((List<String>)value);
			}
			break;
		}
	}

	/**
	 * Returns primitives boxed (Short, Integer, Double or Byte, depending on the field) and
	 * objects as stored. Primitive values come back even when their flag is clear, so pair this
	 * with isSet to tell absent from zero.
	 */
	public Object getFieldValue(_Fields field) {
		switch (field) {
		case DAYS_IN_GAME:
			return getDaysInGame();

		case PLATFORM:
			return getPlatform();

		case BUILD_VERSION:
			// Boxed as Integer.
			return getBuildVersion();

		case COUNTRY:
			return getCountry();

		case LANGUAGE:
			return getLanguage();

		case LEVEL:
			return getLevel();

		case DAYS_SINCE_LEVEL_CHANGE:
			return getDaysSinceLevelChange();

		case STATUS:
			return getStatus();

		case DAYS_SINCE_STATUS_CHANGE:
			return getDaysSinceStatusChange();

		case BP:
			return getBp();

		case DAYS_SINCE_BEAUTY_INDEX_CHANGE:
			return getDaysSinceBeautyIndexChange();

		case IAP_COUNT:
			return getIapCount();

		case USER_GROUP:
			return getUserGroup();

		case IAP_SUM_USD:
			// Boxed as Double.
			return getIapSumUsd();

		case IAP_MIN_USD:
			return getIapMinUsd();

		case IAP_MAX_USD:
			return getIapMaxUsd();

		case DAYS_TO_FIRST_PURCHASE:
			return getDaysToFirstPurchase();

		case IAP_FIRST_ID:
			return getIapFirstId();

		case IAP_FIRST_USD:
			return getIapFirstUsd();

		case DAYS_FROM_LAST_PURCHASE:
			return getDaysFromLastPurchase();

		case IAP_LAST_ID:
			return getIapLastId();

		case IAP_LAST_USD:
			return getIapLastUsd();

		case ACTIVE_DAYS_LAST_WEEK:
			// Boxed as Byte.
			return getActiveDaysLastWeek();

		case ACTIVE_SESSIONS_LAST_WEEK:
			return getActiveSessionsLastWeek();

		case AVG_SESSION_LENGTH_MINUTES_LAST_WEEK:
			return getAvgSessionLengthMinutesLastWeek();

		case IAP_COUNT_LAST_WEEK:
			return getIapCountLastWeek();

		case IAP_SUM_USD_LAST_WEEK:
			return getIapSumUsdLastWeek();

		case COUNT_KIOSK_BOUGHT_LAST_WEEK:
			return getCountKioskBoughtLastWeek();

		case COUNT_BUILDING_UPGRADES_LAST_WEEK:
			return getCountBuildingUpgradesLastWeek();

		case COUNT_DECORATION_BUY_LAST_WEEK:
			return getCountDecorationBuyLastWeek();

		case COUNT_SECTOR_BUY_LAST_WEEK:
			return getCountSectorBuyLastWeek();

		case COUNT_HABITAT_BUY_LAST_WEEK:
			return getCountHabitatBuyLastWeek();

		case COUNT_REGULAR_TASKS_LAST_WEEK:
			return getCountRegularTasksLastWeek();

		case COUNT_QUESTS_DONE_LAST_WEEK:
			return getCountQuestsDoneLastWeek();

		case COUNT_VISITOR_GUIDE_LAST_WEEK:
			return getCountVisitorGuideLastWeek();

		case COUNT_BABY_SELL_LAST_WEEK:
			return getCountBabySellLastWeek();

		case COUNT_ZOO_VISITS_LAST_WEEK:
			return getCountZooVisitsLastWeek();

		case COUNT_EXPERIMENTS_LAST_WEEK:
			return getCountExperimentsLastWeek();

		case SHOP_MONEY_LAST_DAY_TIME:
			return getShopMoneyLastDayTime();

		case SHOP_TOKENS_LAST_DAY_TIME:
			return getShopTokensLastDayTime();

		case SHOP_PEARLS_LAST_DAY_TIME:
			return getShopPearlsLastDayTime();

		case SHOP_RUBIES_LAST_DAY_TIME:
			return getShopRubiesLastDayTime();

		case MONEY:
			return getMoney();

		case TOKENS:
			return getTokens();

		case PEARLS:
			return getPearls();

		case RUBIES:
			return getRubies();

		case PIRATE_COINS:
			return getPirateCoins();

		case FRIENDS_COUNT:
			return getFriendsCount();

		case EVENT_WITCH:
			// Returns the stored EventInfo itself, so changes through it affect this state.
			return getEventWitch();

		case EVENT_PIRATE:
			return getEventPirate();

		case EVENT_HALLOWEEN:
			return getEventHalloween();

		case EVENT_XMAS:
			return getEventXmas();

		case EVENT_EASTER:
			return getEventEaster();

		case EVENT_VALENTINE:
			return getEventValentine();

		case LAST_OFFER_ID:
			return getLastOfferId();

		case LAST_OFFERS_ACTIVATION_DAYS:
			return getLastOffersActivationDays();

		case LAST_OFFER_STATE:
			return getLastOfferState();

		case VIEWS:
			// Returns the live list, not a copy.
			return getViews();
		}
		// Reached only if a constant were left out of the switch; a null field argument fails
		// earlier, at the switch, with NullPointerException.
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		// Explicit null check, unlike the two methods above.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case DAYS_IN_GAME:
			// Depending on the field, this is a bit test for primitives and a null test for
			// objects.
			return isSetDaysInGame();
		case PLATFORM:
			return isSetPlatform();
		case BUILD_VERSION:
			return isSetBuildVersion();
		case COUNTRY:
			return isSetCountry();
		case LANGUAGE:
			return isSetLanguage();
		case LEVEL:
			return isSetLevel();
		case DAYS_SINCE_LEVEL_CHANGE:
			return isSetDaysSinceLevelChange();
		case STATUS:
			return isSetStatus();
		case DAYS_SINCE_STATUS_CHANGE:
			return isSetDaysSinceStatusChange();
		case BP:
			return isSetBp();
		case DAYS_SINCE_BEAUTY_INDEX_CHANGE:
			return isSetDaysSinceBeautyIndexChange();
		case IAP_COUNT:
			return isSetIapCount();
		case USER_GROUP:
			return isSetUserGroup();
		case IAP_SUM_USD:
			return isSetIapSumUsd();
		case IAP_MIN_USD:
			return isSetIapMinUsd();
		case IAP_MAX_USD:
			return isSetIapMaxUsd();
		case DAYS_TO_FIRST_PURCHASE:
			return isSetDaysToFirstPurchase();
		case IAP_FIRST_ID:
			return isSetIapFirstId();
		case IAP_FIRST_USD:
			return isSetIapFirstUsd();
		case DAYS_FROM_LAST_PURCHASE:
			return isSetDaysFromLastPurchase();
		case IAP_LAST_ID:
			return isSetIapLastId();
		case IAP_LAST_USD:
			return isSetIapLastUsd();
		case ACTIVE_DAYS_LAST_WEEK:
			return isSetActiveDaysLastWeek();
		case ACTIVE_SESSIONS_LAST_WEEK:
			return isSetActiveSessionsLastWeek();
		case AVG_SESSION_LENGTH_MINUTES_LAST_WEEK:
			return isSetAvgSessionLengthMinutesLastWeek();
		case IAP_COUNT_LAST_WEEK:
			return isSetIapCountLastWeek();
		case IAP_SUM_USD_LAST_WEEK:
			return isSetIapSumUsdLastWeek();
		case COUNT_KIOSK_BOUGHT_LAST_WEEK:
			return isSetCountKioskBoughtLastWeek();
		case COUNT_BUILDING_UPGRADES_LAST_WEEK:
			return isSetCountBuildingUpgradesLastWeek();
		case COUNT_DECORATION_BUY_LAST_WEEK:
			return isSetCountDecorationBuyLastWeek();
		case COUNT_SECTOR_BUY_LAST_WEEK:
			return isSetCountSectorBuyLastWeek();
		case COUNT_HABITAT_BUY_LAST_WEEK:
			return isSetCountHabitatBuyLastWeek();
		case COUNT_REGULAR_TASKS_LAST_WEEK:
			return isSetCountRegularTasksLastWeek();
		case COUNT_QUESTS_DONE_LAST_WEEK:
			return isSetCountQuestsDoneLastWeek();
		case COUNT_VISITOR_GUIDE_LAST_WEEK:
			return isSetCountVisitorGuideLastWeek();
		case COUNT_BABY_SELL_LAST_WEEK:
			return isSetCountBabySellLastWeek();
		case COUNT_ZOO_VISITS_LAST_WEEK:
			return isSetCountZooVisitsLastWeek();
		case COUNT_EXPERIMENTS_LAST_WEEK:
			return isSetCountExperimentsLastWeek();
		case SHOP_MONEY_LAST_DAY_TIME:
			return isSetShopMoneyLastDayTime();
		case SHOP_TOKENS_LAST_DAY_TIME:
			return isSetShopTokensLastDayTime();
		case SHOP_PEARLS_LAST_DAY_TIME:
			return isSetShopPearlsLastDayTime();
		case SHOP_RUBIES_LAST_DAY_TIME:
			return isSetShopRubiesLastDayTime();
		case MONEY:
			return isSetMoney();
		case TOKENS:
			return isSetTokens();
		case PEARLS:
			return isSetPearls();
		case RUBIES:
			return isSetRubies();
		case PIRATE_COINS:
			return isSetPirateCoins();
		case FRIENDS_COUNT:
			return isSetFriendsCount();
		case EVENT_WITCH:
			return isSetEventWitch();
		case EVENT_PIRATE:
			return isSetEventPirate();
		case EVENT_HALLOWEEN:
			return isSetEventHalloween();
		case EVENT_XMAS:
			return isSetEventXmas();
		case EVENT_EASTER:
			return isSetEventEaster();
		case EVENT_VALENTINE:
			return isSetEventValentine();
		case LAST_OFFER_ID:
			return isSetLastOfferId();
		case LAST_OFFERS_ACTIVATION_DAYS:
			return isSetLastOffersActivationDays();
		case LAST_OFFER_STATE:
			return isSetLastOfferState();
		case VIEWS:
			return isSetViews();
		}
		// Unreachable while every constant is listed above.
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(PlayerState other) {
		// Only subclass instances can differ here; then the class names decide.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Compares field by field in id order. For each field the presence flags come first, with
		// unset before set because false sorts below true, then the values when both are present.
		// The first non-zero result is returned. For example, states differing only in money, 10
		// against 20, return a negative number at the money step, and later fields are not
		// examined.
		lastComparison = Boolean.valueOf(isSetDaysInGame()).compareTo(other.isSetDaysInGame());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDaysInGame()) {
			// Shorts are compared numerically through TBaseHelper.
			lastComparison = TBaseHelper.compareTo(this.daysInGame, other.daysInGame);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPlatform()).compareTo(other.isSetPlatform());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPlatform()) {
			// Platform is compared through TBaseHelper as a Comparable, which for an enum follows
			// constant declaration order.
			lastComparison = TBaseHelper.compareTo(this.platform, other.platform);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBuildVersion()).compareTo(other.isSetBuildVersion());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBuildVersion()) {
			// Ints are compared numerically: build 7 sorts before build 9.
			lastComparison = TBaseHelper.compareTo(this.buildVersion, other.buildVersion);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountry()).compareTo(other.isSetCountry());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountry()) {
			// Strings are compared by TBaseHelper in natural order, so "DE" sorts before "US".
			lastComparison = TBaseHelper.compareTo(this.country, other.country);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetLanguage()).compareTo(other.isSetLanguage());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetLanguage()) {
			lastComparison = TBaseHelper.compareTo(this.language, other.language);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetLevel()).compareTo(other.isSetLevel());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetLevel()) {
			// A higher level sorts later when both levels are present.
			lastComparison = TBaseHelper.compareTo(this.level, other.level);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDaysSinceLevelChange()).compareTo(other.isSetDaysSinceLevelChange());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDaysSinceLevelChange()) {
			lastComparison = TBaseHelper.compareTo(this.daysSinceLevelChange, other.daysSinceLevelChange);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetStatus()).compareTo(other.isSetStatus());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetStatus()) {
			lastComparison = TBaseHelper.compareTo(this.status, other.status);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDaysSinceStatusChange()).compareTo(other.isSetDaysSinceStatusChange());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDaysSinceStatusChange()) {
			lastComparison = TBaseHelper.compareTo(this.daysSinceStatusChange, other.daysSinceStatusChange);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBp()).compareTo(other.isSetBp());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBp()) {
			lastComparison = TBaseHelper.compareTo(this.bp, other.bp);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDaysSinceBeautyIndexChange()).compareTo(other.isSetDaysSinceBeautyIndexChange());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDaysSinceBeautyIndexChange()) {
			lastComparison = TBaseHelper.compareTo(this.daysSinceBeautyIndexChange, other.daysSinceBeautyIndexChange);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIapCount()).compareTo(other.isSetIapCount());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIapCount()) {
			lastComparison = TBaseHelper.compareTo(this.iapCount, other.iapCount);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetUserGroup()).compareTo(other.isSetUserGroup());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetUserGroup()) {
			lastComparison = TBaseHelper.compareTo(this.userGroup, other.userGroup);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIapSumUsd()).compareTo(other.isSetIapSumUsd());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIapSumUsd()) {
			// Doubles are compared numerically.
			lastComparison = TBaseHelper.compareTo(this.iapSumUsd, other.iapSumUsd);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIapMinUsd()).compareTo(other.isSetIapMinUsd());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIapMinUsd()) {
			lastComparison = TBaseHelper.compareTo(this.iapMinUsd, other.iapMinUsd);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIapMaxUsd()).compareTo(other.isSetIapMaxUsd());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIapMaxUsd()) {
			lastComparison = TBaseHelper.compareTo(this.iapMaxUsd, other.iapMaxUsd);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDaysToFirstPurchase()).compareTo(other.isSetDaysToFirstPurchase());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDaysToFirstPurchase()) {
			lastComparison = TBaseHelper.compareTo(this.daysToFirstPurchase, other.daysToFirstPurchase);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIapFirstId()).compareTo(other.isSetIapFirstId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIapFirstId()) {
			lastComparison = TBaseHelper.compareTo(this.iapFirstId, other.iapFirstId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIapFirstUsd()).compareTo(other.isSetIapFirstUsd());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIapFirstUsd()) {
			lastComparison = TBaseHelper.compareTo(this.iapFirstUsd, other.iapFirstUsd);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDaysFromLastPurchase()).compareTo(other.isSetDaysFromLastPurchase());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDaysFromLastPurchase()) {
			lastComparison = TBaseHelper.compareTo(this.daysFromLastPurchase, other.daysFromLastPurchase);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIapLastId()).compareTo(other.isSetIapLastId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIapLastId()) {
			lastComparison = TBaseHelper.compareTo(this.iapLastId, other.iapLastId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIapLastUsd()).compareTo(other.isSetIapLastUsd());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIapLastUsd()) {
			lastComparison = TBaseHelper.compareTo(this.iapLastUsd, other.iapLastUsd);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetActiveDaysLastWeek()).compareTo(other.isSetActiveDaysLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetActiveDaysLastWeek()) {
			// Bytes are compared numerically: 3 before 5.
			lastComparison = TBaseHelper.compareTo(this.activeDaysLastWeek, other.activeDaysLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetActiveSessionsLastWeek()).compareTo(other.isSetActiveSessionsLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetActiveSessionsLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.activeSessionsLastWeek, other.activeSessionsLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetAvgSessionLengthMinutesLastWeek()).compareTo(other.isSetAvgSessionLengthMinutesLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAvgSessionLengthMinutesLastWeek()) {
			// The average session length is a double, compared numerically like the purchase sums.
			lastComparison = TBaseHelper.compareTo(this.avgSessionLengthMinutesLastWeek, other.avgSessionLengthMinutesLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIapCountLastWeek()).compareTo(other.isSetIapCountLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIapCountLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.iapCountLastWeek, other.iapCountLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIapSumUsdLastWeek()).compareTo(other.isSetIapSumUsdLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIapSumUsdLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.iapSumUsdLastWeek, other.iapSumUsdLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountKioskBoughtLastWeek()).compareTo(other.isSetCountKioskBoughtLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountKioskBoughtLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countKioskBoughtLastWeek, other.countKioskBoughtLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountBuildingUpgradesLastWeek()).compareTo(other.isSetCountBuildingUpgradesLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountBuildingUpgradesLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countBuildingUpgradesLastWeek, other.countBuildingUpgradesLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountDecorationBuyLastWeek()).compareTo(other.isSetCountDecorationBuyLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountDecorationBuyLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countDecorationBuyLastWeek, other.countDecorationBuyLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountSectorBuyLastWeek()).compareTo(other.isSetCountSectorBuyLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountSectorBuyLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countSectorBuyLastWeek, other.countSectorBuyLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountHabitatBuyLastWeek()).compareTo(other.isSetCountHabitatBuyLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountHabitatBuyLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countHabitatBuyLastWeek, other.countHabitatBuyLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountRegularTasksLastWeek()).compareTo(other.isSetCountRegularTasksLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountRegularTasksLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countRegularTasksLastWeek, other.countRegularTasksLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountQuestsDoneLastWeek()).compareTo(other.isSetCountQuestsDoneLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountQuestsDoneLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countQuestsDoneLastWeek, other.countQuestsDoneLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountVisitorGuideLastWeek()).compareTo(other.isSetCountVisitorGuideLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountVisitorGuideLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countVisitorGuideLastWeek, other.countVisitorGuideLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountBabySellLastWeek()).compareTo(other.isSetCountBabySellLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountBabySellLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countBabySellLastWeek, other.countBabySellLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountZooVisitsLastWeek()).compareTo(other.isSetCountZooVisitsLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountZooVisitsLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countZooVisitsLastWeek, other.countZooVisitsLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCountExperimentsLastWeek()).compareTo(other.isSetCountExperimentsLastWeek());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCountExperimentsLastWeek()) {
			lastComparison = TBaseHelper.compareTo(this.countExperimentsLastWeek, other.countExperimentsLastWeek);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetShopMoneyLastDayTime()).compareTo(other.isSetShopMoneyLastDayTime());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetShopMoneyLastDayTime()) {
			// Shop times are compared as ints.
			lastComparison = TBaseHelper.compareTo(this.shopMoneyLastDayTime, other.shopMoneyLastDayTime);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetShopTokensLastDayTime()).compareTo(other.isSetShopTokensLastDayTime());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetShopTokensLastDayTime()) {
			lastComparison = TBaseHelper.compareTo(this.shopTokensLastDayTime, other.shopTokensLastDayTime);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetShopPearlsLastDayTime()).compareTo(other.isSetShopPearlsLastDayTime());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetShopPearlsLastDayTime()) {
			lastComparison = TBaseHelper.compareTo(this.shopPearlsLastDayTime, other.shopPearlsLastDayTime);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetShopRubiesLastDayTime()).compareTo(other.isSetShopRubiesLastDayTime());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetShopRubiesLastDayTime()) {
			lastComparison = TBaseHelper.compareTo(this.shopRubiesLastDayTime, other.shopRubiesLastDayTime);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetMoney()).compareTo(other.isSetMoney());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetMoney()) {
			// Money is compared numerically; see the example at the first step.
			lastComparison = TBaseHelper.compareTo(this.money, other.money);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetTokens()).compareTo(other.isSetTokens());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetTokens()) {
			lastComparison = TBaseHelper.compareTo(this.tokens, other.tokens);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPearls()).compareTo(other.isSetPearls());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPearls()) {
			lastComparison = TBaseHelper.compareTo(this.pearls, other.pearls);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetRubies()).compareTo(other.isSetRubies());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRubies()) {
			lastComparison = TBaseHelper.compareTo(this.rubies, other.rubies);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPirateCoins()).compareTo(other.isSetPirateCoins());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPirateCoins()) {
			lastComparison = TBaseHelper.compareTo(this.pirateCoins, other.pirateCoins);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetFriendsCount()).compareTo(other.isSetFriendsCount());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetFriendsCount()) {
			lastComparison = TBaseHelper.compareTo(this.friendsCount, other.friendsCount);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEventWitch()).compareTo(other.isSetEventWitch());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEventWitch()) {
			// Nested EventInfo values are compared by delegating to TBaseHelper.
			lastComparison = TBaseHelper.compareTo(this.eventWitch, other.eventWitch);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEventPirate()).compareTo(other.isSetEventPirate());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEventPirate()) {
			lastComparison = TBaseHelper.compareTo(this.eventPirate, other.eventPirate);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEventHalloween()).compareTo(other.isSetEventHalloween());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEventHalloween()) {
			lastComparison = TBaseHelper.compareTo(this.eventHalloween, other.eventHalloween);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEventXmas()).compareTo(other.isSetEventXmas());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEventXmas()) {
			lastComparison = TBaseHelper.compareTo(this.eventXmas, other.eventXmas);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEventEaster()).compareTo(other.isSetEventEaster());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEventEaster()) {
			lastComparison = TBaseHelper.compareTo(this.eventEaster, other.eventEaster);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEventValentine()).compareTo(other.isSetEventValentine());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEventValentine()) {
			lastComparison = TBaseHelper.compareTo(this.eventValentine, other.eventValentine);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetLastOfferId()).compareTo(other.isSetLastOfferId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetLastOfferId()) {
			// The last offer ids are compared as strings.
			lastComparison = TBaseHelper.compareTo(this.lastOfferId, other.lastOfferId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetLastOffersActivationDays()).compareTo(other.isSetLastOffersActivationDays());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetLastOffersActivationDays()) {
			lastComparison = TBaseHelper.compareTo(this.lastOffersActivationDays, other.lastOffersActivationDays);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetLastOfferState()).compareTo(other.isSetLastOfferState());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetLastOfferState()) {
			// Enum comparison, as for platform.
			lastComparison = TBaseHelper.compareTo(this.lastOfferState, other.lastOfferState);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetViews()).compareTo(other.isSetViews());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetViews()) {
			// Lists are compared through TBaseHelper's list overload.
			lastComparison = TBaseHelper.compareTo(this.views, other.views);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// Returns 0 only when all 58 fields match in both presence and value.
		return 0;
	}

	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	public void read(TProtocol iprot) throws TException {
		TField schemeField;
		// Consumes one struct. Headers are read until STOP, fields may arrive in any order, and
		// each case checks the wire type before reading. Nothing is reset first, so a reused
		// object keeps values for fields the input leaves out.
		iprot.readStructBegin();
		while (true) {
			schemeField = iprot.readFieldBegin();
			// STOP ends the struct; readStructEnd below then closes it.
			if (schemeField.type == TType.STOP) {
				break;
			}
			// Dispatches on the wire id. Known ids with the wrong type and unknown ids are both
			// skipped.
			switch (schemeField.id) {
				case 1: // DAYS_IN_GAME
					// Only I16 is accepted. An I32 sent under id 1 is skipped, and daysInGame
					// keeps its old value and flag.
					if (schemeField.type == TType.I16) {
						this.daysInGame = iprot.readI16();
						// The flag is set only after a successful read.
						setDaysInGameIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // PLATFORM
					if (schemeField.type == TType.I32) {
						// The wire int goes through Platform.findByValue. setPlatformIsSet(true)
						// is a no-op, so isSetPlatform afterwards just reflects whether that call
						// returned a non-null constant.
						this.platform = Platform.findByValue(iprot.readI32());
						setPlatformIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // BUILD_VERSION
					if (schemeField.type == TType.I32) {
						// I32 for buildVersion, flagged at position 1.
						this.buildVersion = iprot.readI32();
						setBuildVersionIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4: // COUNTRY
					if (schemeField.type == TType.STRING) {
						// Reads a string. Calling setCountryIsSet(true) after it changes nothing,
						// since presence comes from the non-null string.
						this.country = iprot.readString();
						setCountryIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 5: // LANGUAGE
					if (schemeField.type == TType.STRING) {
						this.language = iprot.readString();
						setLanguageIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 6: // LEVEL
					if (schemeField.type == TType.I16) {
						// A level of 12 read here makes isSetLevel true and getLevel return 12.
						this.level = iprot.readI16();
						setLevelIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 7: // DAYS_SINCE_LEVEL_CHANGE
					if (schemeField.type == TType.I16) {
						this.daysSinceLevelChange = iprot.readI16();
						setDaysSinceLevelChangeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 8: // STATUS
					if (schemeField.type == TType.I16) {
						this.status = iprot.readI16();
						setStatusIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 9: // DAYS_SINCE_STATUS_CHANGE
					if (schemeField.type == TType.I16) {
						this.daysSinceStatusChange = iprot.readI16();
						setDaysSinceStatusChangeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 10: // BP
					if (schemeField.type == TType.I32) {
						// bp is read as I32, while most of its neighbours are I16; the descriptor
						// and write use the same type.
						this.bp = iprot.readI32();
						setBpIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 11: // DAYS_SINCE_BEAUTY_INDEX_CHANGE
					if (schemeField.type == TType.I16) {
						this.daysSinceBeautyIndexChange = iprot.readI16();
						setDaysSinceBeautyIndexChangeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 12: // IAP_COUNT
					if (schemeField.type == TType.I16) {
						this.iapCount = iprot.readI16();
						setIapCountIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 13: // USER_GROUP
					if (schemeField.type == TType.STRING) {
						// userGroup is present whenever a string arrives, even an empty one.
						this.userGroup = iprot.readString();
						setUserGroupIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 14: // IAP_SUM_USD
					if (schemeField.type == TType.DOUBLE) {
						// Reads a DOUBLE into the field and flags it with position 9.
						this.iapSumUsd = iprot.readDouble();
						setIapSumUsdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 15: // IAP_MIN_USD
					if (schemeField.type == TType.DOUBLE) {
						this.iapMinUsd = iprot.readDouble();
						setIapMinUsdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 16: // IAP_MAX_USD
					if (schemeField.type == TType.DOUBLE) {
						this.iapMaxUsd = iprot.readDouble();
						setIapMaxUsdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 17: // DAYS_TO_FIRST_PURCHASE
					if (schemeField.type == TType.I16) {
						this.daysToFirstPurchase = iprot.readI16();
						setDaysToFirstPurchaseIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 18: // IAP_FIRST_ID
					if (schemeField.type == TType.STRING) {
						// iapFirstId is a string under id 18.
						this.iapFirstId = iprot.readString();
						setIapFirstIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 19: // IAP_FIRST_USD
					if (schemeField.type == TType.DOUBLE) {
						this.iapFirstUsd = iprot.readDouble();
						setIapFirstUsdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 20: // DAYS_FROM_LAST_PURCHASE
					if (schemeField.type == TType.I16) {
						this.daysFromLastPurchase = iprot.readI16();
						setDaysFromLastPurchaseIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 21: // IAP_LAST_ID
					if (schemeField.type == TType.STRING) {
						this.iapLastId = iprot.readString();
						setIapLastIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 22: // IAP_LAST_USD
					if (schemeField.type == TType.DOUBLE) {
						this.iapLastUsd = iprot.readDouble();
						setIapLastUsdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 23: // ACTIVE_DAYS_LAST_WEEK
					if (schemeField.type == TType.BYTE) {
						// Reads one byte into the byte field.
						this.activeDaysLastWeek = iprot.readByte();
						setActiveDaysLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 24: // ACTIVE_SESSIONS_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.activeSessionsLastWeek = iprot.readI16();
						setActiveSessionsLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 25: // AVG_SESSION_LENGTH_MINUTES_LAST_WEEK
					if (schemeField.type == TType.DOUBLE) {
						this.avgSessionLengthMinutesLastWeek = iprot.readDouble();
						setAvgSessionLengthMinutesLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 26: // IAP_COUNT_LAST_WEEK
					if (schemeField.type == TType.I16) {
						// I16 count, flagged at position 19.
						this.iapCountLastWeek = iprot.readI16();
						setIapCountLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 27: // IAP_SUM_USD_LAST_WEEK
					if (schemeField.type == TType.DOUBLE) {
						this.iapSumUsdLastWeek = iprot.readDouble();
						setIapSumUsdLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 28: // COUNT_KIOSK_BOUGHT_LAST_WEEK
					if (schemeField.type == TType.I16) {
						// First of the weekly counters, ids 28 to 38, each an I16 flagged at
						// positions 21 to 31.
						this.countKioskBoughtLastWeek = iprot.readI16();
						setCountKioskBoughtLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 29: // COUNT_BUILDING_UPGRADES_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.countBuildingUpgradesLastWeek = iprot.readI16();
						setCountBuildingUpgradesLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 30: // COUNT_DECORATION_BUY_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.countDecorationBuyLastWeek = iprot.readI16();
						setCountDecorationBuyLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 31: // COUNT_SECTOR_BUY_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.countSectorBuyLastWeek = iprot.readI16();
						setCountSectorBuyLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 32: // COUNT_HABITAT_BUY_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.countHabitatBuyLastWeek = iprot.readI16();
						setCountHabitatBuyLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 33: // COUNT_REGULAR_TASKS_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.countRegularTasksLastWeek = iprot.readI16();
						setCountRegularTasksLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 34: // COUNT_QUESTS_DONE_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.countQuestsDoneLastWeek = iprot.readI16();
						setCountQuestsDoneLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 35: // COUNT_VISITOR_GUIDE_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.countVisitorGuideLastWeek = iprot.readI16();
						setCountVisitorGuideLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 36: // COUNT_BABY_SELL_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.countBabySellLastWeek = iprot.readI16();
						setCountBabySellLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 37: // COUNT_ZOO_VISITS_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.countZooVisitsLastWeek = iprot.readI16();
						setCountZooVisitsLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 38: // COUNT_EXPERIMENTS_LAST_WEEK
					if (schemeField.type == TType.I16) {
						this.countExperimentsLastWeek = iprot.readI16();
						setCountExperimentsLastWeekIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 39: // SHOP_MONEY_LAST_DAY_TIME
					if (schemeField.type == TType.I32) {
						// First of the shop times, ids 39 to 42, each I32, flagged at positions 32
						// to 35.
						this.shopMoneyLastDayTime = iprot.readI32();
						setShopMoneyLastDayTimeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 40: // SHOP_TOKENS_LAST_DAY_TIME
					if (schemeField.type == TType.I32) {
						this.shopTokensLastDayTime = iprot.readI32();
						setShopTokensLastDayTimeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 41: // SHOP_PEARLS_LAST_DAY_TIME
					if (schemeField.type == TType.I32) {
						this.shopPearlsLastDayTime = iprot.readI32();
						setShopPearlsLastDayTimeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 42: // SHOP_RUBIES_LAST_DAY_TIME
					if (schemeField.type == TType.I32) {
						this.shopRubiesLastDayTime = iprot.readI32();
						setShopRubiesLastDayTimeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 43: // MONEY
					if (schemeField.type == TType.I32) {
						// Currency fields, ids 43 to 48, are I32 values flagged at positions 36 to
						// 41.
						this.money = iprot.readI32();
						setMoneyIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 44: // TOKENS
					if (schemeField.type == TType.I32) {
						this.tokens = iprot.readI32();
						setTokensIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 45: // PEARLS
					if (schemeField.type == TType.I32) {
						this.pearls = iprot.readI32();
						setPearlsIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 46: // RUBIES
					if (schemeField.type == TType.I32) {
						this.rubies = iprot.readI32();
						setRubiesIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 47: // PIRATE_COINS
					if (schemeField.type == TType.I32) {
						this.pirateCoins = iprot.readI32();
						setPirateCoinsIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 48: // FRIENDS_COUNT
					if (schemeField.type == TType.I32) {
						this.friendsCount = iprot.readI32();
						setFriendsCountIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 49: // EVENT_WITCH
					if (schemeField.type == TType.STRUCT) {
						// Creates a fresh EventInfo for each occurrence, so an earlier event is
						// replaced rather than merged. Its read consumes the nested fields up to
						// their own stop marker.
						this.eventWitch = new EventInfo();
						this.eventWitch.read(iprot);
						setEventWitchIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 50: // EVENT_PIRATE
					if (schemeField.type == TType.STRUCT) {
						this.eventPirate = new EventInfo();
						this.eventPirate.read(iprot);
						setEventPirateIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 51: // EVENT_HALLOWEEN
					if (schemeField.type == TType.STRUCT) {
						this.eventHalloween = new EventInfo();
						this.eventHalloween.read(iprot);
						setEventHalloweenIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 52: // EVENT_XMAS
					if (schemeField.type == TType.STRUCT) {
						this.eventXmas = new EventInfo();
						this.eventXmas.read(iprot);
						setEventXmasIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 53: // EVENT_EASTER
					if (schemeField.type == TType.STRUCT) {
						this.eventEaster = new EventInfo();
						this.eventEaster.read(iprot);
						setEventEasterIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 54: // EVENT_VALENTINE
					if (schemeField.type == TType.STRUCT) {
						this.eventValentine = new EventInfo();
						this.eventValentine.read(iprot);
						setEventValentineIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 55: // LAST_OFFER_ID
					if (schemeField.type == TType.STRING) {
						this.lastOfferId = iprot.readString();
						setLastOfferIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 56: // LAST_OFFERS_ACTIVATION_DAYS
					if (schemeField.type == TType.I16) {
						// I16, flagged at position 42, the last primitive.
						this.lastOffersActivationDays = iprot.readI16();
						setLastOffersActivationDaysIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 57: // LAST_OFFER_STATE
					if (schemeField.type == TType.I32) {
						// Uses the same findByValue mapping as platform, here for OfferState.
						this.lastOfferState = OfferState.findByValue(iprot.readI32());
						setLastOfferStateIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 58: // VIEWS
					if (schemeField.type == TType.LIST) {
						// The list header gives the element count.
						TList _list = iprot.readListBegin();
						// The list is pre-sized with that count, and any previous list is
						// replaced, not appended to.
						this.views = new ArrayList<String>(_list.size);
						// Reads exactly the announced number of strings, so a count of 0 yields an
						// empty, present list.
						for (int _i = 0; _i < _list.size; ++_i) {
							this.views.add(iprot.readString());
						}
						// Closes the list before the field end.
						iprot.readListEnd();
						setViewsIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				default:
					// Unknown ids are skipped with TProtocolUtil.skip, which also steps over
					// nested structs and lists, so input with extra fields still parses.
					TProtocolUtil.skip(iprot, schemeField.type);
			}
			// Closes each field, whether it was read or skipped.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		// Emits only present fields, in id order 1 to 58, then the stop marker and struct end. A
		// state straight from from has all 43 primitive flags on, so all of those are written. A
		// cleared state writes nothing but the stop.
		oprot.writeStructBegin(STRUCT_DESC);
		// The presence test decides inclusion: a 0 with its flag set is written, while a non-zero
		// value with its flag clear is not.
		if (isSetDaysInGame()) {
			oprot.writeFieldBegin(DAYS_IN_GAME_FIELD_DESC);
			oprot.writeI16(this.daysInGame);
			oprot.writeFieldEnd();
		}
		if (isSetPlatform()) {
			oprot.writeFieldBegin(PLATFORM_FIELD_DESC);
			// getValue() gives the int that read maps back with findByValue; this line is reached
			// only when platform is non-null.
			oprot.writeI32(this.platform.getValue());
			oprot.writeFieldEnd();
		}
		if (isSetBuildVersion()) {
			oprot.writeFieldBegin(BUILD_VERSION_FIELD_DESC);
			oprot.writeI32(this.buildVersion);
			oprot.writeFieldEnd();
		}
		if (isSetCountry()) {
			oprot.writeFieldBegin(COUNTRY_FIELD_DESC);
			oprot.writeString(this.country);
			oprot.writeFieldEnd();
		}
		if (isSetLanguage()) {
			oprot.writeFieldBegin(LANGUAGE_FIELD_DESC);
			oprot.writeString(this.language);
			oprot.writeFieldEnd();
		}
		if (isSetLevel()) {
			oprot.writeFieldBegin(LEVEL_FIELD_DESC);
			oprot.writeI16(this.level);
			oprot.writeFieldEnd();
		}
		if (isSetDaysSinceLevelChange()) {
			oprot.writeFieldBegin(DAYS_SINCE_LEVEL_CHANGE_FIELD_DESC);
			oprot.writeI16(this.daysSinceLevelChange);
			oprot.writeFieldEnd();
		}
		if (isSetStatus()) {
			oprot.writeFieldBegin(STATUS_FIELD_DESC);
			oprot.writeI16(this.status);
			oprot.writeFieldEnd();
		}
		if (isSetDaysSinceStatusChange()) {
			oprot.writeFieldBegin(DAYS_SINCE_STATUS_CHANGE_FIELD_DESC);
			oprot.writeI16(this.daysSinceStatusChange);
			oprot.writeFieldEnd();
		}
		if (isSetBp()) {
			oprot.writeFieldBegin(BP_FIELD_DESC);
			// bp is written as I32, matching its descriptor.
			oprot.writeI32(this.bp);
			oprot.writeFieldEnd();
		}
		if (isSetDaysSinceBeautyIndexChange()) {
			oprot.writeFieldBegin(DAYS_SINCE_BEAUTY_INDEX_CHANGE_FIELD_DESC);
			oprot.writeI16(this.daysSinceBeautyIndexChange);
			oprot.writeFieldEnd();
		}
		if (isSetIapCount()) {
			oprot.writeFieldBegin(IAP_COUNT_FIELD_DESC);
			oprot.writeI16(this.iapCount);
			oprot.writeFieldEnd();
		}
		if (isSetUserGroup()) {
			oprot.writeFieldBegin(USER_GROUP_FIELD_DESC);
			oprot.writeString(this.userGroup);
			oprot.writeFieldEnd();
		}
		if (isSetIapSumUsd()) {
			oprot.writeFieldBegin(IAP_SUM_USD_FIELD_DESC);
			// Written as DOUBLE.
			oprot.writeDouble(this.iapSumUsd);
			oprot.writeFieldEnd();
		}
		if (isSetIapMinUsd()) {
			oprot.writeFieldBegin(IAP_MIN_USD_FIELD_DESC);
			oprot.writeDouble(this.iapMinUsd);
			oprot.writeFieldEnd();
		}
		if (isSetIapMaxUsd()) {
			oprot.writeFieldBegin(IAP_MAX_USD_FIELD_DESC);
			oprot.writeDouble(this.iapMaxUsd);
			oprot.writeFieldEnd();
		}
		if (isSetDaysToFirstPurchase()) {
			oprot.writeFieldBegin(DAYS_TO_FIRST_PURCHASE_FIELD_DESC);
			oprot.writeI16(this.daysToFirstPurchase);
			oprot.writeFieldEnd();
		}
		if (isSetIapFirstId()) {
			oprot.writeFieldBegin(IAP_FIRST_ID_FIELD_DESC);
			oprot.writeString(this.iapFirstId);
			oprot.writeFieldEnd();
		}
		if (isSetIapFirstUsd()) {
			oprot.writeFieldBegin(IAP_FIRST_USD_FIELD_DESC);
			oprot.writeDouble(this.iapFirstUsd);
			oprot.writeFieldEnd();
		}
		if (isSetDaysFromLastPurchase()) {
			oprot.writeFieldBegin(DAYS_FROM_LAST_PURCHASE_FIELD_DESC);
			oprot.writeI16(this.daysFromLastPurchase);
			oprot.writeFieldEnd();
		}
		if (isSetIapLastId()) {
			oprot.writeFieldBegin(IAP_LAST_ID_FIELD_DESC);
			oprot.writeString(this.iapLastId);
			oprot.writeFieldEnd();
		}
		if (isSetIapLastUsd()) {
			oprot.writeFieldBegin(IAP_LAST_USD_FIELD_DESC);
			oprot.writeDouble(this.iapLastUsd);
			oprot.writeFieldEnd();
		}
		if (isSetActiveDaysLastWeek()) {
			oprot.writeFieldBegin(ACTIVE_DAYS_LAST_WEEK_FIELD_DESC);
			// Written as one byte.
			oprot.writeByte(this.activeDaysLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetActiveSessionsLastWeek()) {
			oprot.writeFieldBegin(ACTIVE_SESSIONS_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.activeSessionsLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetAvgSessionLengthMinutesLastWeek()) {
			oprot.writeFieldBegin(AVG_SESSION_LENGTH_MINUTES_LAST_WEEK_FIELD_DESC);
			oprot.writeDouble(this.avgSessionLengthMinutesLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetIapCountLastWeek()) {
			oprot.writeFieldBegin(IAP_COUNT_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.iapCountLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetIapSumUsdLastWeek()) {
			oprot.writeFieldBegin(IAP_SUM_USD_LAST_WEEK_FIELD_DESC);
			oprot.writeDouble(this.iapSumUsdLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountKioskBoughtLastWeek()) {
			oprot.writeFieldBegin(COUNT_KIOSK_BOUGHT_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countKioskBoughtLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountBuildingUpgradesLastWeek()) {
			oprot.writeFieldBegin(COUNT_BUILDING_UPGRADES_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countBuildingUpgradesLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountDecorationBuyLastWeek()) {
			oprot.writeFieldBegin(COUNT_DECORATION_BUY_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countDecorationBuyLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountSectorBuyLastWeek()) {
			oprot.writeFieldBegin(COUNT_SECTOR_BUY_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countSectorBuyLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountHabitatBuyLastWeek()) {
			oprot.writeFieldBegin(COUNT_HABITAT_BUY_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countHabitatBuyLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountRegularTasksLastWeek()) {
			oprot.writeFieldBegin(COUNT_REGULAR_TASKS_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countRegularTasksLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountQuestsDoneLastWeek()) {
			oprot.writeFieldBegin(COUNT_QUESTS_DONE_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countQuestsDoneLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountVisitorGuideLastWeek()) {
			oprot.writeFieldBegin(COUNT_VISITOR_GUIDE_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countVisitorGuideLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountBabySellLastWeek()) {
			oprot.writeFieldBegin(COUNT_BABY_SELL_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countBabySellLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountZooVisitsLastWeek()) {
			oprot.writeFieldBegin(COUNT_ZOO_VISITS_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countZooVisitsLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetCountExperimentsLastWeek()) {
			oprot.writeFieldBegin(COUNT_EXPERIMENTS_LAST_WEEK_FIELD_DESC);
			oprot.writeI16(this.countExperimentsLastWeek);
			oprot.writeFieldEnd();
		}
		if (isSetShopMoneyLastDayTime()) {
			oprot.writeFieldBegin(SHOP_MONEY_LAST_DAY_TIME_FIELD_DESC);
			oprot.writeI32(this.shopMoneyLastDayTime);
			oprot.writeFieldEnd();
		}
		if (isSetShopTokensLastDayTime()) {
			oprot.writeFieldBegin(SHOP_TOKENS_LAST_DAY_TIME_FIELD_DESC);
			oprot.writeI32(this.shopTokensLastDayTime);
			oprot.writeFieldEnd();
		}
		if (isSetShopPearlsLastDayTime()) {
			oprot.writeFieldBegin(SHOP_PEARLS_LAST_DAY_TIME_FIELD_DESC);
			oprot.writeI32(this.shopPearlsLastDayTime);
			oprot.writeFieldEnd();
		}
		if (isSetShopRubiesLastDayTime()) {
			oprot.writeFieldBegin(SHOP_RUBIES_LAST_DAY_TIME_FIELD_DESC);
			oprot.writeI32(this.shopRubiesLastDayTime);
			oprot.writeFieldEnd();
		}
		if (isSetMoney()) {
			oprot.writeFieldBegin(MONEY_FIELD_DESC);
			// Money is written as I32 under id 43.
			oprot.writeI32(this.money);
			oprot.writeFieldEnd();
		}
		if (isSetTokens()) {
			oprot.writeFieldBegin(TOKENS_FIELD_DESC);
			oprot.writeI32(this.tokens);
			oprot.writeFieldEnd();
		}
		if (isSetPearls()) {
			oprot.writeFieldBegin(PEARLS_FIELD_DESC);
			oprot.writeI32(this.pearls);
			oprot.writeFieldEnd();
		}
		if (isSetRubies()) {
			oprot.writeFieldBegin(RUBIES_FIELD_DESC);
			oprot.writeI32(this.rubies);
			oprot.writeFieldEnd();
		}
		if (isSetPirateCoins()) {
			oprot.writeFieldBegin(PIRATE_COINS_FIELD_DESC);
			oprot.writeI32(this.pirateCoins);
			oprot.writeFieldEnd();
		}
		if (isSetFriendsCount()) {
			oprot.writeFieldBegin(FRIENDS_COUNT_FIELD_DESC);
			oprot.writeI32(this.friendsCount);
			oprot.writeFieldEnd();
		}
		if (isSetEventWitch()) {
			oprot.writeFieldBegin(EVENT_WITCH_FIELD_DESC);
			// The nested struct writes its own begin, fields, stop and end inside this field's
			// markers.
			this.eventWitch.write(oprot);
			oprot.writeFieldEnd();
		}
		if (isSetEventPirate()) {
			oprot.writeFieldBegin(EVENT_PIRATE_FIELD_DESC);
			this.eventPirate.write(oprot);
			oprot.writeFieldEnd();
		}
		if (isSetEventHalloween()) {
			oprot.writeFieldBegin(EVENT_HALLOWEEN_FIELD_DESC);
			this.eventHalloween.write(oprot);
			oprot.writeFieldEnd();
		}
		if (isSetEventXmas()) {
			oprot.writeFieldBegin(EVENT_XMAS_FIELD_DESC);
			this.eventXmas.write(oprot);
			oprot.writeFieldEnd();
		}
		if (isSetEventEaster()) {
			oprot.writeFieldBegin(EVENT_EASTER_FIELD_DESC);
			this.eventEaster.write(oprot);
			oprot.writeFieldEnd();
		}
		if (isSetEventValentine()) {
			oprot.writeFieldBegin(EVENT_VALENTINE_FIELD_DESC);
			this.eventValentine.write(oprot);
			oprot.writeFieldEnd();
		}
		if (isSetLastOfferId()) {
			oprot.writeFieldBegin(LAST_OFFER_ID_FIELD_DESC);
			oprot.writeString(this.lastOfferId);
			oprot.writeFieldEnd();
		}
		if (isSetLastOffersActivationDays()) {
			oprot.writeFieldBegin(LAST_OFFERS_ACTIVATION_DAYS_FIELD_DESC);
			oprot.writeI16(this.lastOffersActivationDays);
			oprot.writeFieldEnd();
		}
		if (isSetLastOfferState()) {
			oprot.writeFieldBegin(LAST_OFFER_STATE_FIELD_DESC);
			// lastOfferState is written as its int.
			oprot.writeI32(this.lastOfferState.getValue());
			oprot.writeFieldEnd();
		}
		if (isSetViews()) {
			oprot.writeFieldBegin(VIEWS_FIELD_DESC);
			// The header announces STRING elements and the current size, which read uses to
			// pre-size its list.
			oprot.writeListBegin(new TList(TType.STRING, this.views.size()));
			// Elements are written in list order.
			for (String _iter : this.views) {
				oprot.writeString(_iter);
			}
			oprot.writeListEnd();
			oprot.writeFieldEnd();
		}
		// The stop marker is what ends read's loop; without it, the reader would take the next
		// bytes as another field header.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
