/*
 * Central service for the zoo game model. The init method merges habitat skins into the
 * building-skin set and gathers every kind of object description into one lookup, which
 * getObjInfo, findObjInfo and the purchase checks search. The createZoo method takes a Zoo bean
 * from the context, initAdapters binds configured adapters to that zoo's fields by name, and
 * createHtmlAdapters publishes debug pages for it. The rest are helpers: speedup prices from an
 * expression, calendars in the profits-reset time zone, habitat profit, device identifiers,
 * localized common messages and cached skinned building descriptors. Shared mutable state includes
 * the formula variable, one calendar per thread and the zoo shown on debug pages.
 */
package com.cm.gfarm.api.zoo;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.cm.gfarm.ZooNotificationHtmlAdapter;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.butterflies.ButterflyInfo;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterInfo;
import com.cm.gfarm.api.zoo.model.common.impl.debug.AchievsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.BeautyHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.BuildingsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.MallsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.ManagementHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.ProfitsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.QuestsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.QuizHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.RequestsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.StatsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.StatusHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.VipGuidanceHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.ZooEventsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.ZooHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.ZooMapHtmlAdapter;
import com.cm.gfarm.api.zoo.model.curiosity.AmazingFragmentsInfo;
import com.cm.gfarm.api.zoo.model.curiosity.PirateCoinsInfo;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagementHtmlAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.islands.designer.IslandsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.visits.BusInfo;
import com.cm.gfarm.socialization.AvatarInfo;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.Task;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.Cache;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.ThreadLocalFactory;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.xpr.Xpr;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprVar;

public class ZooApi extends AbstractGdxApi {

    public static final String BUILDING_SKINS_RESOURCE = "buildingSkins";
    public static final String HABITAT_SKINS_RESOURCE = "habitatSkins";

    /**
     * Prefix for every common message lookup, and the first part of the "common.<key>" fallback
     * text in getCommonMessageOrKey.
     */
    public static final CharSequence PREFIX_COMMON = "common";

    @Autowired
    public PlatformApi platformApi;
    @Autowired
    public BuildingApi buildingApi;
    @Autowired
    public SpeciesApi speciesApi;
    @Autowired
    public VisitorApi visitorApi;

    /**
     * Optional, so it may be null; then createZoo never creates debug adapters.
     */
    @Autowired(required = false)
    public GdxContextGame game;
    @Preferences
    public ZooDebugSettings debugSettings;

    // -------------------------------------------------

    @Info
    public ZooInfo zooInfo;
    @Info
    public InfoSet<ZooAdapterInfo> zooAdapters;
    @Info
    public BusInfo busInfo;

    @Info(HABITAT_SKINS_RESOURCE)
    public InfoSet<BuildingSkinInfo> habitatSkins;
    @Info
    public InfoSet<AmazingFragmentsInfo> amazingFragments;
    @Info
    public InfoSet<AvatarInfo> avatars;
    @Info
    public InfoSet<ButterflyInfo> butterflies;
    @Info
    public InfoSet<PirateCoinsInfo> pirateCoins;

    @Info(BUILDING_SKINS_RESOURCE)
    public InfoSet<BuildingSkinInfo> skinInfoSet;
    /**
     * Filled in init from the separate info sets, so a single id lookup reaches buildings,
     * species, characters, visitors, avatars, butterflies, pirate coins, skins and fragments.
     */
    public final InfoSet<ObjInfo> objInfoSet = new InfoSet<>();
    public Map<String, SkinnedBuildingInfo> skinObjMap = LangHelper.createMap();
    /**
     * The zoo that the debug pages show (the player's): the one createHtmlAdapters was last given.
     */
    Zoo htmlZoo;

    // -------------------------------------------------

    final XprVar speedupPriceRemainingTimeVar = new XprVar("r");
    /**
     * Binds the variable "r" so speedup formulas can read the remaining seconds. getSpeedupPrice
     * writes the variable just before each evaluation, so it always holds the seconds of the task
     * priced last.
     */
    final XprContext speedupPriceContext = new XprContext(speedupPriceRemainingTimeVar);
    /**
     * One Calendar per thread, created on the thread's first use in the time zone named by
     * zooInfo.profitsResetTimeZoneId, so zooInfo must be loaded before then. The instance is
     * reused: getCalendar overwrites its time on every call.
     */
    private final ThreadLocalFactory<Calendar> calendarTL = ThreadLocalFactory.create(Calendar.class, new Callable.CRP<Calendar, Class<Calendar>>() {
        @Override
        public Calendar call(Class<Calendar> param) {
            return TimeHelper.getCalendar(zooInfo.profitsResetTimeZoneId);
        }
    });

    /**
     * Cache from a skin descriptor to its skinned building descriptor; the callable below builds
     * an entry from the skin and the object it re-skins.
     */
    final Cache<SkinnedBuildingInfo, BuildingSkinInfo> skinnedBuildingCache = new Cache<SkinnedBuildingInfo, BuildingSkinInfo>(
            new Callable.CRP<SkinnedBuildingInfo, BuildingSkinInfo>() {
                @Override
                public SkinnedBuildingInfo call(BuildingSkinInfo param) {
                    SkinnedBuildingInfo inst = new SkinnedBuildingInfo();
                    String sourceId = param.sourceObjectId;
                    inst.sourceObjId = sourceId;
                    inst.buildingSkinInfo = param;
                    // The source object is looked up in order: species first, then buildings, then
                    // the bus when the bus id matches. The first match wins.
                    ObjInfo sourceInfo = speciesApi.speciesInfoSet.findById(sourceId);
                    if (sourceInfo == null) {
                        sourceInfo = buildingApi.buildings.findById(sourceId);
                        if (sourceInfo == null) {
                            if (busInfo.id.equals(sourceId)) {
                                sourceInfo = busInfo;
                            }
                        }
                    }
                    // With no source found, only the skin, the source id and the id are set; every
                    // other field keeps its default.
                    if (sourceInfo != null) {
                        inst.animationSpeed = sourceInfo.animationSpeed;
                        inst.animationSpeedFromVelocity = sourceInfo.animationSpeedFromVelocity;
                        inst.width = sourceInfo.width;
                        inst.height = sourceInfo.height;
                        inst.acceleration = sourceInfo.acceleration;
                        inst.activationDate = sourceInfo.activationDate;
                        inst.event = sourceInfo.event;
                        inst.spineSkeleton = sourceInfo.spineSkeleton;
                        inst.unlockLevel = sourceInfo.unlockLevel;
                        inst.unlockOpen = sourceInfo.unlockOpen;
                        inst.unlockStatus = sourceInfo.unlockStatus;
                        inst.velocity = sourceInfo.velocity;
                        // Building-only fields are copied only from a building source; a species
                        // or bus source leaves them at their defaults.
                        if (sourceInfo instanceof BuildingInfo) {
                            BuildingInfo buildingInfo = (BuildingInfo) sourceInfo;
                            inst.type = buildingInfo.type;
                            inst.decorationType = buildingInfo.decorationType;
                            inst.sidewalk = buildingInfo.sidewalk;
                            inst.spineAnimationBuilding = buildingInfo.spineAnimationBuilding;
                            inst.spineAnimationCompleted = buildingInfo.spineAnimationCompleted;
                            inst.spineAnimationReady = buildingInfo.spineAnimationReady;
                            inst.beautyPoints = buildingInfo.beautyPoints;
                            inst.activationPos = buildingInfo.activationPos;
                        }

                        inst.scaleZoo = sourceInfo.scaleZoo;
                        inst.spine = sourceInfo.spine;
                        // A spine skin set on the skin itself overrides the source's skin; without
                        // one, the source's skin is kept.
                        inst.spineSkin = (param.spineSkin == null) ? sourceInfo.spineSkin : param.spineSkin;
                    }
                    // The entry takes the visible building id, not the skin id or the source id.
                    inst.setId(param.visibleBuildingId);
                    return inst;
                }
            });

    // -------------------------------------------------

    @Override
    public void init() {
        // Runs the base initialization first; the steps below read injected info sets and other
        // APIs.
        super.init();
        // Habitat skins join the building skins before skinInfoSet is added to objInfoSet below,
        // so skin lookups through either set also find habitat skins.
        skinInfoSet.add(habitatSkins);
        objInfoSet.add(buildingApi.buildings);
        objInfoSet.add(speciesApi.speciesInfoSet);
        objInfoSet.add(visitorApi.nyaCharacters);
        objInfoSet.add(visitorApi.visitors);
        objInfoSet.add(avatars);
        objInfoSet.add(butterflies);
        objInfoSet.add(pirateCoins);
        objInfoSet.add(skinInfoSet);
        objInfoSet.add(amazingFragments);
    }

    // -------------------------------------------------

    public String getAdvertisingId() {
        // Two platforms identify the device by its Android id. All others use the iOS vendor
        // identifier or the advertising id.
        boolean useAndroidId = ZooPlatform.flexion.isCurrent() || ZooPlatform.androidCn.isCurrent();

        String deviceId;
        if (useAndroidId) {
            deviceId = platformApi.getAndroidId();
            // On desktop the Android id can be null, so the advertising id is used instead.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop && deviceId == null) {
                deviceId = platformApi.getAdvertisingId();
            }
        } else {
            if (GdxHelper.isIOS()) {
                deviceId = platformApi.getIdentifierForVendor();
            } else {
                deviceId = platformApi.getAdvertisingId();
            }
        }

        // On desktop and headless desktop, spaces become '?' and the id is left-padded with 'x' up
        // to 32 characters, so it passes the length check below.
        if (GdxHelper.isDesktop() || GdxHelper.isHeadlessDesktop()) {
            deviceId = StringHelper.padLeft(deviceId.replace(' ', '?'), 32, 'x');
        }

        // pad it with zero
        if (useAndroidId) {
            // An Android id is left-padded with '0' up to 32 characters, with spaces replaced by
            // '?'.
            deviceId = StringHelper.padLeft(deviceId.replace(' ', '?'), 32, '0');
        }

        // Accepted ids are 32 to 255 characters long; anything outside that range raises a runtime
        // error with the id in the message.
        if (deviceId.length() < 32) {
            LangHelper.throwRuntime("deviceId is too short: " + deviceId);
        }
        if (deviceId.length() > 255) {
            LangHelper.throwRuntime("deviceId is too long: " + deviceId);
        }
        return deviceId;
    }

    // -------------------------------------------------

    public Zoo createZoo(boolean createHtmlAdapters) {
        // Debug adapters are tied to the new zoo only when asked for, and only when a game exists
        // and runs in debug mode or on desktop.
        Zoo zoo = getBean(Zoo.class);
        if (createHtmlAdapters) {
            if (game != null && (game.isDebug() || Gdx.app.getType() == Application.ApplicationType.Desktop)) {
                createHtmlAdapters(zoo);
            }
        } else if (htmlZoo != null) {
            // the context served each new adapter on its class-named page as it created it: those pages go back
            // to the zoo that the debug pages show
            addClassNamedPages(htmlZoo);
        }
        return zoo;
    }

    /**
     * The zoo's adapters on their class-named pages ("/" + the simple class name), as the context serves a bean
     * that handles requests.
     */
    void addClassNamedPages(Zoo zoo) {
        for (ZooAdapter zooAdapter : zoo.adapters) {
            // Only adapters whose class the game counts as an HTML adapter get a page.
            if (GdxContextGame.isHtmlAdapter(zooAdapter.getClass())) {
                debugApi.addHandler(zooAdapter);
            }
        }
    }

    public void createHtmlAdapters(Zoo zoo) {
        // Remembered so that later createZoo(false) calls can point the class-named pages back to
        // this zoo.
        htmlZoo = zoo;
        // debug http html adapters
        ZooNotificationHtmlAdapter zooNotificationHtmlAdapter = context.getBean(ZooNotificationHtmlAdapter.class);
        zooNotificationHtmlAdapter.setZoo(zoo);
        debugApi.addHandler(zooNotificationHtmlAdapter, "/ScheduledNotifications");

        // From here on, each page is an adapter of the given class bound to the zoo or to one of
        // its sub-models, under the given path.
        debugApi.addAdapter(ZooHtmlAdapter.class, zoo, "zoo");
        debugApi.addHandler(zoo.unitManager, "/zoo-units");
        debugApi.addAdapter(BuildingsHtmlAdapter.class, zoo, "zoo-buildings");
        debugApi.addAdapter(StatsHtmlAdapter.class, zoo, "zoo-stats");
        debugApi.addAdapter(StatusHtmlAdapter.class, zoo, "zoo-status");
        debugApi.addAdapter(ZooMapHtmlAdapter.class, zoo, "zoo-map");
        debugApi.addAdapter(IslandsHtmlAdapter.class, zoo, "zoo-islands");
        debugApi.addAdapter(ZooEventsHtmlAdapter.class, zoo, "zoo-events");
        debugApi.addAdapter(RequestsHtmlAdapter.class, zoo, "zoo-requests");
        debugApi.addAdapter(ProfitsHtmlAdapter.class, zoo, "zoo-profits");
        debugApi.addAdapter(QuestsHtmlAdapter.class, zoo, "zoo-quests");
        debugApi.addAdapter(AchievsHtmlAdapter.class, zoo, "zoo-achievs");
        debugApi.addAdapter(QuizHtmlAdapter.class, zoo.quiz, "zoo-quiz");
        debugApi.addAdapter(BeautyHtmlAdapter.class, zoo.beauty, "zoo-beauty");
        debugApi.addAdapter(MallsHtmlAdapter.class, zoo.malls, "zoo-malls");
        debugApi.addAdapter(ManagementHtmlAdapter.class, zoo.management, "zoo-management");
        debugApi.addAdapter(VipGuidanceHtmlAdapter.class, zoo.vipGuidance, "zoo-vipguidance");
        debugApi.addAdapter(FriendsManagementHtmlAdapter.class, zoo.friendsManagement, "zoo-management-friends");
        debugApi.addProcessor(zoo.videoAds);
        debugApi.addProcessor(zoo.offerwall);
        // Adapters that report their own path are served there as well; the class-named pages are
        // added afterwards, so one adapter can be reachable under two paths.
        for (ZooAdapter zooAdapter : zoo.adapters) {
            String path = zooAdapter.getHttpPath();
            if (path != null && GdxContextGame.isHtmlAdapter(zooAdapter.getClass())) {
                debugApi.addHandler(zooAdapter, path);
            }
        }
        addClassNamedPages(zoo);
    }

    // -------------------------------------------------

    public ObjInfo getObjInfo(String id) {
        // Looks the id up across every set merged in init; findObjInfo searches the same sets
        // through findById.
        return objInfoSet.getById(id);
    }

    public ObjInfo findObjInfo(String id) {
        return objInfoSet.findById(id);
    }

    // -------------------------------------------------

    public int getSpeedupPrice(Task task) {
        // Prices with the default formula from zooInfo.
        return getSpeedupPrice(task, null);
    }

    public int getSpeedupPrice(Task task, Xpr formula) {
        float remaining = task.getTimeLeftSec();
        // Tasks with no more than speedupForFreeTime seconds left cost nothing.
        if (remaining <= zooInfo.speedupForFreeTime) {
            return 0;
        }

        speedupPriceRemainingTimeVar.setFloat(remaining);
        if (formula == null) {
            formula = zooInfo.speedupPriceFormula;
        }
        float cost = speedupPriceContext.evalFloat(formula);
        // Rounds the cost up and charges at least 1: a cost of 2.1 gives 3, and a cost of 0.3 or
        // below zero gives 1.
        return Math.max((int) Math.ceil(cost), 1);
    }

    // -------------------------------------------------

    public Calendar getCalendar() {
        // Returns this thread's shared instance set to the current systime(). A caller holding it
        // across another call on the same thread sees its time change.
        Calendar c = calendarTL.get();
        c.setTimeInMillis(systime());
        return c;
    }

    public Calendar getCalendarCurrentDay() {
        Calendar calendar = getCalendar();
        // Clears the time of day, leaving the current date in the profits-reset time zone.
        LangHelper.setZeroTime(calendar);
        return calendar;
    }

    public Calendar getCalendar(int day, int month, int year) {
        Calendar c = getCalendarCurrentDay();
        c.set(Calendar.DAY_OF_MONTH, day);
        // Takes a 1-based month: 1 becomes Calendar.JANUARY, which is 0. The time of day stays
        // cleared.
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.YEAR, year);
        return c;
    }

    public long getTime(int[] value) {
        // Resolves the date array against this thread's calendar, set to the current time.
        return TimeHelper.getTime(value, getCalendar());
    }

    public int calculateSpeciesProfit(SpeciesInfo speciesInfo, boolean secondSpecies, boolean tribeJustRequired, boolean tribeComplete) {
        int profit = speciesInfo.profit;
        // Counts how many of the two flags are set. None gives 0, one gives the base profit, and
        // two add the second-species boost, plus the full-family boost when the tribe is complete.
        // With profit 10 and both boosts at 1, that gives 20, or 30 when complete.
        int amountSpecies = (tribeJustRequired ? 1 : 0) + (secondSpecies ? 1 : 0);
        int result = (amountSpecies > 0 ? profit : 0);
        if (amountSpecies > 1) {
            result += profit * zooInfo.habitatSecondSpeciesProfitBoost;
            if (tribeComplete) {
                result += profit * zooInfo.habitatFullFamilyProfitBoost;
            }
        }
        return result;
    }

    public boolean dateInsideInterval(Calendar calendar, int[] date, int daysForward) {
        // A missing date or a zero-day span counts as always inside.
        if (date == null || daysForward == 0) {
            return true;
        }
        long now = systime();
        // The passed calendar is overwritten: it is set to now, then moved to the start of the
        // given day. The year is taken from date[2] when present, else the current year is kept.
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, date[0]);
        calendar.set(Calendar.MONTH, date[1] - 1);
        if (date.length > 2) {
            calendar.set(Calendar.YEAR, date[2]);
        }
        long startDate = calendar.getTimeInMillis();
        // The window ends daysForward days after the start; with 7, it runs from the given day to
        // the same time 7 days later.
        calendar.add(Calendar.DAY_OF_YEAR, daysForward);
        long endDate = calendar.getTimeInMillis();
        // True when the start is not after now and the end is not before now; both bounds count as
        // inside.
        return !(startDate > now || endDate < now);
    }

    // -------------------------------------------------

    String getName(Enum<?> value, String prefix) {
        // Resolves an enum's localized name through the local API with an optional prefix; rarity
        // names use "name", and resource types use none.
        return localApi.getMessage(value, prefix);
    }

    public String getSpeciesRarityName(SpeciesRarity rarity) {
        return getName(rarity, "name");
    }

    public String getResourceTypeName(ResourceType type) {
        return getName(type, null);
    }

    // -------------------------------------------------

    public String getCommonMessage(CharSequence key) {
        return localApi.getMessage(PREFIX_COMMON, key);
    }

    public String getCommonMessage(ZooCommonKey key) {
        return localApi.getMessage(PREFIX_COMMON, key.name());
    }

    public String getCommonMessageOrKey(CharSequence key) {
        String message = localApi.getMessage(PREFIX_COMMON, key);
        // A missing message falls back to the key itself: "habitatIsFull" yields
        // "common.habitatIsFull".
        if (message == null) {
            message = PREFIX_COMMON + "." + key;
        }
        return message;
    }

    public String getCommonMessageFormatted(CharSequence key, Object... args) {
        return localApi.getMessageFormatted(PREFIX_COMMON, key, args);
    }

    public String getCommonMessageFormatted(ZooCommonKey key, Object... args) {
        return localApi.getMessageFormatted(PREFIX_COMMON, key.name(), args);
    }

    // -------------------------------------------------

    public void initAdapters(Zoo zoo) {
        // The array is sized to the configured adapter count and stored on the zoo; adapters
        // follow the iteration order of zooAdapters.
        ZooAdapter[] adapters = zoo.adapters = new ZooAdapter[zooAdapters.size()];

        int j = 0;
        for (ZooAdapterInfo zooAdapterInfo : zooAdapters) {
            // Each config id must name a field on the zoo's class; validate fails on an unknown
            // id.
            Field field = ReflectHelper.getField(zoo.getClass(), zooAdapterInfo.id);
            validate(field != null, "Field not found: %s", zooAdapterInfo.id);
            // The field's current value is cast to ZooAdapter, and then its config and disabled
            // flag are copied from the entry.
            ZooAdapter zooAdapter = (ZooAdapter) ReflectHelper.getFieldValue(field, zoo);
            zooAdapter.config = zooAdapterInfo;
            zooAdapter.disabled = zooAdapterInfo.disabled;
            adapters[j++] = zooAdapter;
        }
    }

    // -------------------------------------------------

    public boolean isHalloweenDaemon(SpeciesInfo value) {
        // True only when the species id equals the configured demon species id.
        return zooInfo.demonAmazingSpeciesId.equals(value.getId());
    }

    // -------------------------------------------------

    /**
     * Returns if item can be purchased
     */
    public boolean isPurchaseEnabled(Zoo zoo, ObjInfo value) {
        // Avatars and skins can be bought until owned, decorations and roads always, attractions
        // while capacity is not full, and species until their maximum is reached. Other building
        // types and other object types never can.
        switch (value.getObjType()) {
            case AVATAR:
                AvatarInfo avatarInfo = (AvatarInfo) value;
                return !zoo.player.socialization.avatar.isPurchased(avatarInfo);
            case BUILDING: {
                BuildingInfo buildingInfo = (BuildingInfo) value;
                switch (buildingInfo.type) {
                    case DECORATION:
                        return true;
                    case ATTRACTION:
                        return !zoo.stats.getBuildingStats(buildingInfo).capacity.isFull();
                    default:
                        return false;
                }
            }
            case BUILDING_SKIN:
                BuildingSkinInfo buildingSkinInfo = (BuildingSkinInfo) value;
                return !zoo.buildingSkins.isBought(buildingSkinInfo);
            case SPECIES: {
                return !zoo.stats.getSpeciesStats(value.id).maxAmountReached.getBoolean();
            }
            case ROAD:
                return true;
            default:
                return false;
        }
    }

    // -------------------------------------------------

    public SkinnedBuildingInfo getSkinnedBuildingInfo(BuildingSkinInfo inst) {
        // Returns the cached descriptor for this skin, built on demand by skinnedBuildingCache.
        return skinnedBuildingCache.get(inst);
    }

}
