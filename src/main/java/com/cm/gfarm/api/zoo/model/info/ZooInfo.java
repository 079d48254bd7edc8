/*
 * Holds zoo-wide tuning values as plain public fields: XP percentages, unlock levels and statuses,
 * price formulas as Xpr expressions, bubble and visitor ids, page URLs, capacities and layout
 * margins. Beyond what AbstractIdEntity provides, it has no behaviour of its own; other code reads
 * each value directly. Fields without an initialiser start at the Java defaults (0, false or null)
 * until filled, so unset numbers read as zero and unset flags as false.
 */
package com.cm.gfarm.api.zoo.model.info;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.RectInt;
import lorvario.util.xpr.Xpr;

/**
 * Zoo info holder.
 */
public class ZooInfo extends AbstractIdEntity {

	public float                attractionProfitXpPercent;
	public float                boxOfficeProfitXpPercent;
	public float                circusProfitXpPercent;
	public float                fountainProfitXpPercent;
	public float                guideXpPercent;

	public int                  boxOfficeBaseProfit;
	public long                 boxOfficeProfitTime;
	public String               profitsResetTimeZoneId;
	/**
	 * Array fields here have no initialiser, so they stay null rather than empty until populated;
	 * check for null before indexing.
	 */
	public float[]              resourcePurchasePrices;
	public float                fragmentPurchasePrice;
	@Deprecated
	public String[]             removedBuildings;
	public String               demonAmazingSpeciesId;

	/**
	 * Each reward is a SecuredInt rather than a plain int, the same wrapper ObjInfo uses for its
	 * prices.
	 */
	public SecuredInt[]         rateRewards;

	public int                  achievsRewardRubiesUnlockLevel;
    public int                  achievsRewardFragmentsUnlockLevel;

    public int                  achievsResetIntervalHours;
	public SecuredInt		    achievsResetRandomInterval;
	public String				officeAchievsTimerRefreshedBubble;
	public String				officeAchievsFulfilledBubble;

	public float                zooOpenByLevel;
	public boolean              babyMayLiveWithOneParent;
	/**
	 * A plain int array; this class checks neither its length nor its ordering.
	 */
	public int[]				shopIgnoreNewArticlesLevelRange;
	public int                  daemonFragmentPriceInRubies;
	public float                speedupForFreeTime;
	/**
	 * The price formulas are stored as Xpr expressions rather than fixed numbers; this class only
	 * holds them and evaluates none of them.
	 */
	public Xpr                  roadPriceFormulaMoney;
	public Xpr                  decorationPriceFormulaMoney;
	public Xpr                  decorationPriceFormulaPearls;
	public Xpr                  decorationPriceFormulaTokens;
	public Xpr                  habitatPriceFormula;
	public String               zooOpenByQuest;
	public Xpr                  speedupPriceFormula;

	public float                teleportTime;
	public float                velocityMultiplierSidewalk;
	public int                  questsUnlockLevel;
	public boolean              swapHabitatSpecies;
	public int                  sellSpeciesUnlockLevel;
	public int                  sellBuildingUnlockLevel;
	public int                  mallsUnlockStatus;
	public int                  statusUnlockLevel;
	public int                  buildingUpgradesUnlockLevel;
	public float                habitatSecondSpeciesProfitBoost;
	public float                habitatFullFamilyProfitBoost;
	public int                  levelRequiredToGrowBaby;
	public String               babySpeciesReadyBubble;
	public String               shellProfitBubble;
	public String               shellWateringBubble;
	public String               fountainProfitBubble;
	public String               buildingProfitBubble;


	public String               dialogBgBubble;
	public String               tipsBubbleId;

	public float                nextQuestDelay;
	public float[]              speciesLayoutDefaults;
	/**
	 * The explicit 0 equals the Java default, so this initialiser changes nothing at runtime.
	 */
	public float                shellProfitXpPercent = 0;

	public int                  buildingMaskMargin;
	public int                  buildingMarginForTargetMask;

	public float 				buildingRemovalResourcesReturnMultiplier;
	public float 				buildingRemovalResourcesPearlReturnMultiplier;

	public float 				buildingConstructionVideoTimeLeftPercentMax;

	public String				statusReqBuildingsVisitorId;
	public String				statusReqSpeciesVisitorId;
	public float 				buildingConstructionVideoTimeLeftMin;
	public String 				weiboPageUrl;
	public String 				itunesAppPageUrl;
	public String 				itunesAppPageUrlCn;
	public String 				googlePlayAppPageUrl;
	public String				zooChangeNamePopupVisitorId;

	public String				feedbackPageUrl;
	public String               telriLinPageUrl;

	public int          fountainCapacity;
	public int          warehouseSpeciesCapacity;
	/**
	 * Stays null when unset, as do every Xpr formula and SecuredInt value in this class.
	 */
	public RectInt      highlightArea;

	public int buildingSidewalkSize;
}
