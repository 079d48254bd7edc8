/*
 * Turns zoo game events into analytics records. The zoo calls onZooEvent with an event type and a
 * payload. For each type it handles, the code casts the payload to the matching model, picks a
 * category, action, label and value, and passes them to sendEvent. sendEvent writes them into one
 * shared AnalyticsEvent and fires it as an analyticsEvent zoo event. The eventTime field is shared
 * state: a few cases set it just before sending, and sendEvent attaches it to the next event it
 * fires and then clears it. init builds lookups from quest ids and tutorial step ids to configured
 * event definitions, which onMappedEvent reads, so init has to run before onMappedEvent.
 */
package com.cm.gfarm.api.zoo.model.analytics;

import com.cm.gfarm.analytics.ZooAppsFlyerCommonAdapter;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.achievs.Achiev;
import com.cm.gfarm.api.zoo.model.analytics.adapter.AnalyticsEventsAdapter;
import com.cm.gfarm.api.zoo.model.assistant.Assistant;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;
import com.cm.gfarm.api.zoo.model.beaver.BeaverOffer;
import com.cm.gfarm.api.zoo.model.buildings.BoxOfficeSelection;
import com.cm.gfarm.api.zoo.model.buildings.BuildingProfitCollected;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingOrigin;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.butterflies.Butterflies;
import com.cm.gfarm.api.zoo.model.common.Expense;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.Events;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEvent;
import com.cm.gfarm.api.zoo.model.events.cats.tasks.CatPurchaseItem;
import com.cm.gfarm.api.zoo.model.events.cats.tasks.CollectCats;
import com.cm.gfarm.api.zoo.model.filmmaker.ProducerReward;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenReward;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.obstacles.ObstacleSelection;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.QuestType;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverMission;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zoo.model.visits.Visits;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.billing.ResourceDiscountSku;
import com.cm.gfarm.billing.ResourceSku;
import com.cm.gfarm.billing.ZooSku;
import com.cm.gfarm.socialization.SocialArticle;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Gets its zoo event callbacks through the onZooEvent override of ZooAdapter and reports every
 * result back through fireEvent, so it holds no link to the analytics back end itself.
 */
@SuppressWarnings("deprecation")
@Deprecated
public class AnalyticsEventGenerator extends ZooAdapter
{
    
    /**
     * Configured event definitions injected under the key "analyticsEvents"; init walks their
     * list, so this set has to be filled before init runs.
     */
    @Info("analyticsEvents")
    public InfoSet<AnalyticsEventInfo> events;

    /**
     * Category strings sent as the first field of each event; the ones ending in a space are
     * prefixes that get a value appended at the call site.
     */
    public static final String CAT_RATE_US = "Rate Us";
    /**
     * With a resource type name appended this gives, for example, "Spending MONEY", the same text
     * as CAT_SPENDING_MONEY.
     */
    public static final String CAT_SPENDING = "Spending ";
    public static final String CAT_SPENDING_MONEY = "Spending " + ResourceType.MONEY.name();
    public static final String CAT_SPENDING_TOKEN = "Spending " + ResourceType.TOKEN.name();
    /**
     * Prefix for collect categories; appending a resource type name gives, for example, "Collect
     * TOKEN", matching CAT_COLLECT_TOKEN.
     */
    public static final String CAT_COLLECT = "Collect ";
    public static final String CAT_COLLECT_MONEY = "Collect " + ResourceType.MONEY.name();
    public static final String CAT_COLLECT_TOKEN = "Collect " + ResourceType.TOKEN.name();
    public static final String CAT_LEVEL_UP = "Level Up";
    public static final String CAT_TUTORIAL = "Tutorial";
    public static final String CAT_TUTORIAL_NOT_ENOUGH_SPECIES = "NotEnoughtSpecies";
    public static final String CAT_NEW_STATUS = "New Status";
    public static final String CAT_SHELL_COLLECT_PEARL = "Collect PEARL";
    public static final String CAT_SHELL_WATER_ADD = "Water Add";
    public static final String CAT_SHELL_WATER_REQUEST = "Water Request";
    public static final String CAT_TAP_SOCIAL_DELETE_LVL = "Delete friend LVL";
    public static final String CAT_TAP_SOCIAL_DELETE_LIKE = "Delete friend LIKE";
    public static final String CAT_TAP_SOCIAL_ADD = "Add friend";
    public static final String CAT_TAP_BUTTON_VISIT = "Tap button visit";
    public static final String CAT_TAP_BUTTON_SOCIAL = "Tap social";
    public static final String CAT_BABY_DELETE = "Baby delete";
    public static final String CAT_QUEST_DONE = "Quest Done";
    public static final String CAT_DIVER = "Diver";
    public static final String CAT_ACHIEVEMENTS = "Achivements";
    public static final String CAT_ADVISOR = "Advisor";
    public static final String CAT_GAME_ASSISTANT = "Game Assistant";
    public static final String CAT_LIBRARY = "Library";
    public static final String CAT_EVENT_PIRATE = "Pirate";
    public static final String CAT_EVENT_OFFER = "Offer";
    public static final String CAT_EXPERIMENT = "Experiment";
    public static final String CAT_STARTER_PACK = "Starter Pack";
    /**
     * Prefix with a trailing space; the resource purchase case appends a type name, for example
     * "Pack bought MONEY".
     */
    public static final String CAT_PACK_BOUGHT = "Pack bought ";
    public static final String CAT_PUSH_TAP = "Push tap";
    public static final String CAT_FB_TAP = "FB Tap";
    public static final String CAT_GDPR = "GDPR";
    /**
     * Prefix with a trailing space; the cats event cases append the count of locked cats, so three
     * locked cats give "PW special 3".
     */
    public static final String CAT_PW_SPECIAL_N = "PW special "; 

    @Autowired
    @Bind
    public ZooAppsFlyerCommonAdapter commonAdapter;
    
    @Autowired
    @Bind
    public AnalyticsEventsAdapter eventsAdapter;
    
    /**
     * One instance reused by every sendEvent call and overwritten field by field each time, so a
     * listener that keeps the reference will see the values of later events.
     */
    final AnalyticsEvent event = new AnalyticsEvent();
    /**
     * Maps a quest id to its definition; if two definitions share an id, the one later in the list
     * replaces the earlier one.
     */
    final Map<String, AnalyticsEventInfo> eventQuestMap = new HashMap<>();
    /**
     * Maps a tutorial step id to its definition, with the same rule for duplicate ids as the quest
     * map.
     */
    final Map<String, AnalyticsEventInfo> eventTutorialStepMap = new HashMap<>();
    /**
     * Optional elapsed time for the next event only; null means no time is attached, and sendEvent
     * resets it to null after every send.
     */
    Long eventTime;

    @Override
    public void init()
    {
        // Lets the base adapter finish its own setup before the maps are built.
        super.init();
        // A definition that has both a quest id and a tutorial step id goes into both maps; one
        // with neither is never looked up here.
        for (AnalyticsEventInfo e : events.getList())
        {
            if (e.questId != null)
            {
                eventQuestMap.put(e.questId, e);
            }
            if (e.tutorialStepId != null)
            {
                eventTutorialStepMap.put(e.tutorialStepId, e);
            }
        }
        
    
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type)
    {
        // The base class sees the event first, before any analytics record is built.
        super.onZooEvent(event, type);
        switch (type)
        {
        // Both achievement claim types share this code. A collect event is sent for each reward
        // kind above zero, then a completion event whose value is the larger of the two. For
        // example, tokens 5 and money 0 send one "Collect TOKEN" event with value 5 and one
        // "Complete <id>" event with value 5.
        case achievClaimedMoney:
        case achievClaimedTokens:
        {
            Achiev achiev = (Achiev) event.getPayload();
            int tokens = achiev.getReward().getTokens();
            int money = achiev.getReward().getMoney();
            if (tokens > 0)
            {
                sendEvent(CAT_COLLECT_TOKEN, "Daily achive", getLevel(), tokens);
            }
            if(money> 0)
            {
                sendEvent(CAT_COLLECT_MONEY, "Daily achive", getLevel(), money);
            }
            
            long value = Math.max(tokens, money);
            sendEvent(CAT_ACHIEVEMENTS, "Complete " +  achiev.getId(), getLevel(), value);
            
            break;
        }
        case assistantAskOrally:
            sendEvent(CAT_GAME_ASSISTANT, "ask orally FT", getLevel());
            break;
        case assistantAskWritten:
            sendEvent(CAT_GAME_ASSISTANT, "ask write FT", getLevel());
            break;
        case boxOfficeProfitSpeedup:
        {
            BoxOfficeSelection bos = (BoxOfficeSelection) event.getPayload();
            // The speedup price is cast to long, which drops any fractional part of the amount.
            sendEvent(CAT_SPENDING_TOKEN, "Instant Box Office", getLevel(), (long) bos.speedup.taskSpeedup.speedupPrice.getAmountValue());
            break;
        }
        // Each beaver offer outcome only changes the action word; sendBeaverOfferEvent adds the
        // decoration id and the offer price.
        case beaverOfferAccept:
            sendBeaverOfferEvent(event, "accept");
            break;
        case beaverOfferAcceptInsufficientResources:
            sendBeaverOfferEvent(event, "no money");
            break;
        case beaverOfferDecline:
            sendBeaverOfferEvent(event, "decline");
            break;
        case beaverOfferPostpone:
            sendBeaverOfferEvent(event, "wait");
            break;
        case beaverOfferTimeout:
            sendBeaverOfferEvent(event, "timeout");
            break;
        case boxOfficeProfitCollected:
        {
            BoxOffice boxOffice = (BoxOffice) event.getPayload();
            sendEvent(CAT_COLLECT_MONEY, "Box Office", getLevel(),(long) boxOffice.totalProfit.getInt());
            break;
        }
        // Only allocations from the MALL origin send an event; every other origin falls to the
        // default branch and sends nothing.
        case buildingAllocationCommit:
        {
            
            BuildingAllocation buildingAllocation = (BuildingAllocation) event.getPayload();
            BuildingOrigin buildingOrigin =  buildingAllocation.origin.get();
            switch (buildingOrigin) {
                case MALL:
                    sendEvent("Super market bought", buildingAllocation.buildingInfo.id , getLevel());
                    break;

                default:
                    break;
            }
            
            break;
        }
        // Only speedups priced in a premium resource are reported. The building state picks the
        // action: "Instant Build" while it is still being built, "Instant Upgrade" otherwise.
        case buildingSpeedup:
        {
            BuildingSelection buildingSelection = (BuildingSelection) event.getPayload();
            Price price = buildingSelection.getSpeedUpPrice();
            if (price.getTypeValue().premium)
            {
                Building b = buildingSelection.building;
                String action;
                if (b.isBuilding())
                {
                    action = "Instant Build";
                }
                else
                {
                    action = "Instant Upgrade";
                }
                sendEvent(CAT_SPENDING_TOKEN, action, getLevel(), (long) price.getAmountValue());
            }
            break;
        }
        case buildingProfitCollected:
        {
            BuildingProfitCollected buildingProfitCollected = (BuildingProfitCollected) event.getPayload();
            Profit profit = buildingProfitCollected.profit;
            // Token profits use the building info id as the action. Any other resource type is
            // reported under "Collect MONEY" with the generic action "Building".
            if (profit.type == ResourceType.TOKEN)
            {
                sendEvent( CAT_COLLECT_TOKEN, profit.building.info.id, getLevel(),
                        buildingProfitCollected.amount);
            }
            else
            {
                sendEvent(CAT_COLLECT_MONEY, "Building", getLevel(), buildingProfitCollected.amount);
            }
            break;
        }
        // The category comes from the sell price type, so a price in MONEY gives "Collect MONEY".
        // A mall also gets a separate "Super market sell" event from sendMallSellEvent.
        case buildingSell:
        {
            BuildingSelection buildingSelection = (BuildingSelection) event.getPayload();
            Price price = buildingSelection.sellPrice;
            Building building = buildingSelection.building;
            BuildingType buildingType = BuildingType.MALL;
            String action = getBuildingSellAction(building.info);
            ResourceType resourceType = price.getTypeValue();
            String category = CAT_COLLECT + resourceType.name();
            sendEvent(category, action, getLevel(), (long) price.getAmountValue());
            sendMallSellEvent(building.info);
            break;
        }
        case buildingUpgrade:
        {
            Upgrade upgrade = (Upgrade) event.getPayload();
            Building b = upgrade.getBuilding();
            // The whole built string is the category, for example "upgrade <id> 2". The level goes
            // in the action slot and no label is sent.
            sendEvent(new StringBuilder("upgrade ").append(b.info.id).append(" ").append(upgrade.level.getInt()).toString(), getLevel());
            break;
        }
        // Butterfly rewards send separate token and money events, each only when that amount is
        // above zero.
        case butterfliesAdded:
        {
            Butterflies b = (Butterflies) event.getPayload();
            long tokensCollected = b.collectedResources.getAmount(ResourceType.TOKEN);
            if (tokensCollected > 0)
            {
                sendEvent(CAT_COLLECT_TOKEN, "Butterfly", getLevel(), tokensCollected);
            }
            long moneyCollected = b.collectedResources.getAmount(ResourceType.MONEY);
            if (moneyCollected > 0)
            {
                sendEvent(CAT_COLLECT_MONEY, "Butterfly", getLevel(), moneyCollected);
            }
            break;
        }
        case facebookOpen:
            sendEvent(CAT_FB_TAP, getLevel());
            break;
        case filmmakerDecline:
            sendFilmmakerEvent("refuse");
            break;
        // The first match picks the action: a speedup task gives "choose speedup". Otherwise a
        // resource type gives "exp" for XP and the type name for anything else. With neither, the
        // action is "choose deco".
        case filmmakerClaimReward:
        {
            ProducerReward pr = (ProducerReward) event.getPayload();
            String action;
            if (pr.task != null)
            {
                action = "choose speedup";
            }
            else if (pr.resource.getType() != null)
            {
                if (pr.resource.getType() == ResourceType.XP)
                {
                    action = "exp";
                }
                else
                {
                    action = pr.resource.getType().name();
                }
            }
            else
            {
                action = "choose deco";
            }
            sendFilmmakerEvent(action);
            break;
        }
        case filmmakerPostpone:
            sendFilmmakerEvent("wait");
            break;
        case filmmakerSpawn:
            sendFilmmakerEvent("generate");
            break;
        case filmmakerTimeout:
            sendFilmmakerEvent("overtime");
            break;
        case filmmakerWatchVideo:
            sendFilmmakerEvent("accept");
            break;
        // Counts the cats not yet unlocked in the first task of the first stage, which is cast to
        // CollectCats. With 3 locked cats the category becomes "PW special 3".
        case catsEventStart:
        {
            CatsEvent cEvent = (CatsEvent) event.getPayload();
            int catsToBuy = 0;
            CollectCats collectModel = (CollectCats) ((Events) cEvent.getModel()).stages.get(0).tasks.get(0).taskAdapter;
            for(CatPurchaseItem cat : collectModel.cats)
            {
                if (!cat.unlocked.getBoolean())
                {
                    catsToBuy++;
                }

            }
            String cat = CAT_PW_SPECIAL_N + catsToBuy;
            sendEvent(cat, "generate", getLevel());
            break;
        }
        // Counts the cats still locked after the purchase and reports the price paid as the value.
        // When that count reaches zero, a second "fulfill" event follows under the same category,
        // "PW special 0".
        case catsEventBoughCat:
        {
            CollectCats mainIemTask = (CollectCats) event.getPayload();
            int catPrice = mainIemTask.lastUnlockedCatPrice;
            int boughtCat = mainIemTask.lastUnlockedCatOrderNum;
            int catsToBuy = 0;

            for(CatPurchaseItem cat : mainIemTask.cats)
            {
                if (!cat.unlocked.getBoolean())
                {
                    catsToBuy++;
                }
            }
            
            String cat = CAT_PW_SPECIAL_N + catsToBuy;
            String action = "bought cat " + boughtCat;
            sendEvent(cat, action, getLevel(), catPrice);
            if(catsToBuy == 0)
            {
                sendEvent(cat, "fulfill", getLevel());
            }
            break;
        }
        case halloweenActivated:
        {
            // The category is fixed, the zoo status is the action and the level is the label.
            sendEvent("HW start", getStatus(), getLevel());
            break;
        }
        case halloweenStageClaimReward:
        {
            Halloween hw = (Halloween) event.getPayload();
            // Converts seconds left to whole minutes, truncating, so 150 seconds gives 2. The
            // minutes are sent as the label, after the level in the action slot.
            int minutesLeft = (int) (hw.task.getTimeLeftSec() / 60f);
            sendEvent("HW reward " + hw.stage.id, getLevel(), minutesLeft);
            // The stage marked as the winning one also sends "HW finish" with the same minutes
            // left.
            if (hw.stage.winTask)
            {
                sendEvent("HW finish", getLevel(), minutesLeft);
            }
            break;
        }
        case labExperimentResultSell:
        {
            LabExperimentResult labExperimentResult = (LabExperimentResult) event.getPayload();
            sendEvent(CAT_COLLECT_MONEY, "Lab experiment sell", getLevel(), (long) labExperimentResult.sellPrice.getAmountValue());
            break;
        }
        case obstacleInteract:
        {
            ObstacleSelection obstacleSelection = (ObstacleSelection) event.getPayload();
            Price moneyPrice = obstacleSelection.price;
            Obstacle obstacle = obstacleSelection.getModel();
            // A missing price is reported as 0 instead of being dereferenced.
            sendEvent(CAT_SPENDING_MONEY, obstacle.info.id, getLevel(), moneyPrice == null ? 0 : (long) moneyPrice.getAmountValue());
            break;
        }
        case playerLevelUp:
            // Set just before the send, so the level-up event carries the time since the previous
            // level-up. The active friend count is sent as the label.
            eventTime = zoo.metrics.getTimeSinceLevelUp();
            sendEvent(CAT_LEVEL_UP, getLevel(), zoo.player.socialization.getNumActiveFriends());
            break;
        case playerLevelUpRewardClaimed:
        {
            GenericReward reward = (GenericReward) event.getPayload();
            sendResourcesCollected(reward.resources, "LevelUp");
            break;
        }
        case questRewardClaimed:
        {
            Quest quest = (Quest) event.getPayload();
            // A createTime of 0 leaves the time unset. The first event sent afterwards consumes
            // the time: this is the "Quest Done" event when the quest has a trigger, otherwise the
            // first reward event.
            eventTime = quest.createTime == 0 ? null : quest.getTimeSinceCreated();
            // The "Quest Done" event needs both quest info and a trigger; rewards are reported in
            // either case.
            if (quest.info != null && quest.info.trigger != null)
            {
                String action = quest.info.id;
                // Status quests replace the quest id with a short name for the trigger group.
                // Triggers not listed, and all non-status quests, keep the quest id as the action.
                if (quest.type == QuestType.STATUS)
                {
                    switch (quest.info.trigger)
                    {
                    case LEVEL_HAVE:
                        action = "Level";
                        break;
                    case BUILDING_HAVE:
                        action = "Kiosks";
                        break;
                    case SPECIES_HAVE:
                        action = "Species";
                        break;
                    case SPECIES_FAMILY_HAVE:
                        action = "Family";
                        break;
                    case BEAUTY_POINTS_HAVE:
                        action = "Beauty";
                        break;
                    case LIBRARY_SPECIES_HAVE:
                        action = "Library species";
                        break;

                    }
                }
                sendEvent(CAT_QUEST_DONE, action, getLevel());
            }
            sendResourcesCollected(quest.reward.resources, "Quest");
            break;
        }
        case roadPathFlushed:
        {
            Roads.RoadsPathEvent roadsPathEvent = (Roads.RoadsPathEvent) event.getPayload();
            // Reports a road change only when a road type with a price type is selected and the
            // total price is positive. Removing a road counts as collecting and placing one as
            // spending. Price types other than MONEY and TOKEN send nothing.
            if (roadsPathEvent.selectedRti != null
                    && roadsPathEvent.selectedRti.priceType != null
                    && roadsPathEvent.totalPrice > 0)
            {
                switch (roadsPathEvent.selectedRti.priceType)
                {
                case MONEY:
                    sendEvent(roadsPathEvent.roadRemoved ? CAT_COLLECT_MONEY : CAT_SPENDING_MONEY, "road " + roadsPathEvent.selectedRti.id, getLevel(), (long) roadsPathEvent.totalPrice);
                    break;
                case TOKEN:
                    sendEvent(roadsPathEvent.roadRemoved ? CAT_COLLECT_TOKEN : CAT_SPENDING_TOKEN, "road " + roadsPathEvent.selectedRti.id, getLevel(), (long) roadsPathEvent.totalPrice);
                    break;
                }
            }
            break;
        }
        case rateUsLaterAction:
            sendEvent(CAT_RATE_US, "Later", getLevel());
            break;
        case rateUsOkAction:
            sendEvent(CAT_RATE_US, "Rate", getLevel());
            break;
        case scubadiverMissionExecutionStart:
        {
            Scubadiver scubaDiver = (Scubadiver) event.getPayload();
            ScubadiverMission scubaMission = scubaDiver.getMissionId(scubaDiver.currentMissionId);
            // Integer division turns the mission duration in seconds into whole hours, so 7200
            // gives "choose 2" and 5400 gives "choose 1". The mission price is the value.
            long durationHours = scubaMission.duration / 3600;
            int priceMoney = scubaMission.price;
            String action = "choose " + durationHours;
            sendEvent(CAT_DIVER, action, getLevel(), priceMoney);
            break;
        }
        case scubadiverMissionGenerated:
        {
            event.getPayload();
            sendEvent(CAT_DIVER, "generate", getLevel());
            break;
        }
        case scubadiverMissionNotUsed:
        {
            event.getPayload();
            sendEvent(CAT_DIVER, "timeout", getLevel());
            break;
        }
        case labExperimentBegin:
           
            sendEvent(CAT_EXPERIMENT, "Start", getLevel());
            break;
        case labExperimentSpeedup:
            sendEvent(CAT_EXPERIMENT, "Speed Up", getLevel());
            break;
        case scubadiverUnlocked:
        {
            event.getPayload();
            // Uses a Calendar in the default time zone, set to systime(). The format has no zero
            // padding, so 9:05 is sent as "9:5".
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(systime());
            String localTime = String.format("%d:%d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            sendEvent(CAT_DIVER, "spawn time", localTime);
            break;
        }
        case shellWaterUp:
        {
            Shell shell = (Shell) event.getPayload();
            sendEvent(CAT_SHELL_WATER_ADD, "gold", getLevel(), (long) shell.wateringPrice.getAmountValue());
            break;
        }
        case shellWateredByPlayer:
        {
            // The payload is the name of the player who watered the shell. It is sent as the
            // action, with the visited zoo level as the label.
            String wateredShellPlayerName = (String) event.getPayload();
            sendEvent(CAT_SHELL_WATER_ADD, wateredShellPlayerName, zoo.visits.playerZooLevel);
            break;
        }
        case shellHelpRequested:
            // While visiting, the label is the visited zoo's level instead of the player's own
            // level.
            sendEvent(CAT_SHELL_WATER_REQUEST, "received", zoo.isVisiting() ? zoo.visits.playerZooLevel : getLevel());
            break;
        case shellHelpFulfilled:
            sendEvent(CAT_SHELL_WATER_REQUEST, "help", zoo.visits.playerZooLevel);
            break;
        case statusClaimed:
        {
            Status status = (Status) event.getPayload();
            // Rewards are sent before eventTime is set, so the elapsed time is attached to the
            // "New Status" event and not to any of the reward events.
            sendResourcesCollected(status.rewards, "Status");
            eventTime = zoo.status.getTimeSinceStatusUp();
            // The new status level is the action and the player level the label.
            sendEvent(CAT_NEW_STATUS, status.current.getLevel(), getLevel());
            break;
        }
        case speciesSell:
        {
            Species species = (Species) event.getPayload();
            sendEvent(CAT_COLLECT_MONEY, "Species sell", getLevel(), (long) species.librarySpecies.sellPrice.getAmountValue());
            break;
        }
        case visitorConsumeTip:
        {
            Tip tip = (Tip) event.getPayload();
            sendEvent(CAT_COLLECT_MONEY, "Tips", getLevel(), (long) tip.value.getAmount());
            break;
        }
        case zooModeChange:
        {
            // Only the assistant and library modes send an event; other modes are ignored.
            ZooMode mode = (ZooMode) event.getPayload();
            switch (mode)
            {
            case assistant:
                sendEvent(CAT_GAME_ASSISTANT, "open", getLevel());
                break;
            case lib:
                sendEvent(CAT_LIBRARY, "Open", getLevel());
                break;
            }
            break;
        }
        case beautyThresholdFulfilledUpdate: {
            BeautyThreshold bt = (BeautyThreshold) event.getPayload();
            // Reported only when the threshold has become fulfilled. The index is zero-based and
            // is sent plus one, so index 0 gives step 1, with the status as label.
            if (bt.fulfilled.getBoolean()) {
                sendEvent("BP step", bt.getIndex() + 1, getStatus());
            }
            break;
        }
        case resourcePurchase:
        {
            // Plain resource SKUs and discount SKUs each send a "Pack bought <TYPE>" event with
            // action "<sku id>_<amount>", then a collect event with the amount as value. A
            // discount SKU takes its amount and type from its original SKU. Other SKU kinds send
            // nothing.
            ZooSku payload = (ZooSku) event.getPayload();
            if (payload instanceof ResourceSku)
            {
                ResourceSku resourceSku = (ResourceSku) payload;
                int amount = resourceSku.amountHolder.getInt();
                String typeName = resourceSku.info.resourceType.name();
                sendEvent(CAT_PACK_BOUGHT + typeName, resourceSku.getInfo().id + "_" + amount, getLevel());
                sendEvent(CAT_COLLECT + typeName, "Pack bought", getLevel(), (long) amount);
            }
            else if (payload instanceof ResourceDiscountSku)
            {
                ResourceDiscountSku resourceDiscountSku = (ResourceDiscountSku) payload;
                int amount = resourceDiscountSku.originalSku.amountHolder.getInt();
                String typeName = resourceDiscountSku.originalSku.info.resourceType.name();
                sendEvent(CAT_PACK_BOUGHT + typeName, resourceDiscountSku.getInfo().id + "_" + amount, getLevel());
                sendEvent(CAT_COLLECT + typeName, "Pack bought discount", getLevel(), (long) amount);
            }
            
            break;
        }
        case resourceExpense:
        {
            Expense expense = (Expense) event.getPayload();
            ResourceType resourceType = expense.resourceType;
            // Experience spending is never reported. Otherwise the default action is the expense
            // type name and the label is the level; the cases below may replace either one.
            if (ResourceType.XP != resourceType)
            {
                String cat = CAT_SPENDING + resourceType.name();
                ExpenseType expenseType = expense.expenseType;
                String action = expenseType.name();
                Object label = getLevel();
                switch (expenseType)
                {
                // Every Halloween purchase case first sends its own "HW bought" event. Its break
                // only leaves the inner switch, so the general spending event below is still sent
                // afterwards.
                case halloweenPurchaseAvatar:
                {
                    HalloweenReward hr = (HalloweenReward) expense.getPayload();
                    sendEvent("HW bought", hr.avatar.id, hr.halloween.stage.id);
                    break;
                }
                case halloweenPurchaseBuilding:
                {
                    HalloweenReward hr = (HalloweenReward) expense.getPayload();
                    sendEvent("HW bought", hr.building.id, hr.halloween.stage.id);
                    break;
                }
                case halloweenPurchaseDecoration:
                {
                    HalloweenReward hr = (HalloweenReward) expense.getPayload();
                    sendEvent("HW bought", hr.decoration.id, hr.halloween.stage.id);
                    break;
                }
                case halloweenPurchaseHabitat:
                {
                    HalloweenReward hr = (HalloweenReward) expense.getPayload();
                    sendEvent("HW bought", hr.habitat.id, hr.halloween.stage.id);
                    break;
                }
                case halloweenPurchaseSpecies:
                {
                    HalloweenReward hr = (HalloweenReward) expense.getPayload();
                    sendEvent("HW bought", hr.species.id, hr.halloween.stage.id);
                    break;
                }
                case halloweenPurchaseSummonMonsters:
                {
                    Halloween hw = (Halloween) expense.getPayload();
                    sendEvent("HW bought", "summon " + hw.stage.id, hw.stage.id);
                    break;
                }
                // The label becomes the id of the experiment result's child instead of the level.
                case labExperimentSpeedup:
                {
                    action = "Instant Experiment";
                    Lab lab = (Lab) expense.getPayload();
                    label = lab.experimentResultValue.child.id;
                    break;
                }
                case shopArticleBuy:
                {
                    ShopArticle shopArticle = (ShopArticle) expense.getPayload();
                    action = shopArticle.getId();
                    break;
                }
                // A non-temporary state first sets the action to the species id. The listed states
                // then replace it with a care action, so the species id remains only for
                // non-temporary states missing from the list.
                case speciesBabySpeedup:
                {
                    BabySpecies bs = (BabySpecies) expense.getPayload();
                    BabySpeciesState bsState = bs.state.get();
                    String sid = bs.librarySpecies.info.id;
                    label = getLevel();
                    if (!bsState.temporal)
                    {
                        action = sid;
                    }
                    switch (bsState)
                    {
                    case FEEDING:
                        action = "Instant Baby Feed";
                        break;
                    case PLAYING:
                        action = "Instant Baby Play";
                        break;
                    case WASHING:
                        action = "Instant Baby Wash";
                        break;
                    case NEEDS_FOOD:
                        action = "Baby Feed";
                        break;
                    case NEEDS_PLAY:
                        action = "Baby Play";
                        break;
                    case NEEDS_WASH:
                        action = "Baby Wash";
                        break;
                    default:
                        break;
                    }
                    break;
                }
                // The action carries the current count of bought sectors, for example "Sector 4"
                // when the count is 4.
                case sectorBuy:
                {
                    Sector sector = (Sector) expense.getPayload();
                    int bought = sector.sectors.getNumBoughtSectors();
                    action = "Sector " + bought;
                    break;
                }
                case mallBuy:
                    action = "supermarket";
                    break;
                default:
                    break;
                }
                // A single spending event per expense, with the expense amount as value, after any
                // changes to action and label made above.
                sendEvent(cat, action, label, expense.amount);
            }
            break;
        }
        case resourceIncome:
        {
            Income income = (Income) event.getPayload();
            ResourceType resourceType = income.resourceType;
            // Pearl income is split by source; other non-XP resources are handled in the branch
            // further down.
            if (ResourceType.PEARL == resourceType)
            {
                String cat = CAT_COLLECT + resourceType.name();
                if (income.payload instanceof Shell)
                {
                    Shell shell = (Shell) income.getPayload();
                    // pearls from shells watered during visits are split into requested and random ones
                    int collectedDuringVisitsPearls = shell.numVisitShellsWatered.getInt();
                    // Shells watered on visits report their counts and not the income amount.
                    // Requested waterings go under "Request Shell" and the rest under "Random
                    // shell": 5 watered with 2 by request gives 2 and 3. With no visit waterings,
                    // the income amount is sent as "My Shell".
                    if (collectedDuringVisitsPearls > 0)
                    {
                        if (shell.numVisitShellsWateredByRequest > 0)
                        {
                            sendEvent(cat, "Request Shell", getLevel(), shell.numVisitShellsWateredByRequest);
                            collectedDuringVisitsPearls -= shell.numVisitShellsWateredByRequest;
                        }
                        if (collectedDuringVisitsPearls > 0)
                        {
                            sendEvent(cat, "Random shell", getLevel(), collectedDuringVisitsPearls);
                        }
                    }
                    else
                    {
                        sendEvent(cat, "My Shell", getLevel(), income.amount);
                    }
                }
                else
                {
                    // Pearl income from any source except a building sale is reported under its
                    // income type name.
                    IncomeType incomeType = income.incomeType;
                    boolean send = true;
                    switch (incomeType)
                    {
                    case buildingSell:
                        send = false;
                        break;
                    default:
                        break;
                    }
                    if (send)
                    {
                        sendEvent(cat, income.incomeType.name(), getLevel(), income.amount);
                    }
                }
            }
            else if (ResourceType.XP != resourceType)
            {
                IncomeType incomeType = income.incomeType;
                // Income types in skip_IncomeType send no event here. Most of them (achievements,
                // box office, quests, levels, status, species and lab sales, guides, building
                // sales and profits) have their own case above, so reporting them here would count
                // them twice.
                if (!LangHelper.contains(skip_IncomeType, incomeType))
                {
                    String cat = CAT_COLLECT + resourceType.name();
                    sendEvent(cat, income.incomeType.name(), getLevel(), income.amount);
                    switch (income.incomeType)
                    {
                    // A warehouse sale with building info also sends "Super market sell" when that
                    // building is a mall.
                    case warehouseSell:
                    {
                        WarehouseSlot slot = (WarehouseSlot) income.getPayload();
                        BuildingInfo buildingInfo = slot.buildingInfo;
                        if (buildingInfo != null)
                        {
                            getBuildingSellAction(buildingInfo);
                            sendMallSellEvent(buildingInfo);
                        }
                        break;
                    }
                    default:
                        break;
                    }
                }
            }
            break;
        }
        case socialVisitRandom: 
        {
            // The payload zoo is stored in the zoo field and then decides the label: the visited
            // zoo's level while visiting, otherwise the player's level. The social cases below
            // repeat this with a different action each.
            zoo = (Zoo) event.getPayload();
            int level;
            if (zoo.isVisiting()){
                    level = zoo.visits.playerZooLevel; 
            } else { 
                 level = getLevel();
            }
            sendEvent(CAT_TAP_BUTTON_SOCIAL, "random", level);
            break;    
        }
        case socialVisitQuick: 
        {
            zoo = (Zoo) event.getPayload();
            int level;
            if (zoo.isVisiting()){
                    level = zoo.visits.playerZooLevel; 
            } else { 
                 level = getLevel();
            }
            sendEvent(CAT_TAP_BUTTON_SOCIAL, "quick", level);
            break;    
        }
        case socialVisitAddMore: 
        {
            zoo = (Zoo) event.getPayload();
            int level;
            if (zoo.isVisiting()){
                    level = zoo.visits.playerZooLevel; 
            } else { 
                 level = getLevel();
            }
            sendEvent(CAT_TAP_BUTTON_SOCIAL, "add friend", level);
            break;    
        }
        case socialEditPlayerTop: 
        {
            zoo = (Zoo) event.getPayload();
            int level;
            if (zoo.isVisiting()){
                    level = zoo.visits.playerZooLevel; 
            } else { 
                 level = getLevel();
            }
            sendEvent(CAT_TAP_BUTTON_SOCIAL, "pencil top", level);
            break;    
        }
        case socialEditPlayerMy: 
        {
            zoo = (Zoo) event.getPayload();
            int level;
            if (zoo.isVisiting()){
                    level = zoo.visits.playerZooLevel; 
            } else { 
                 level = getLevel();
            }
            sendEvent(CAT_TAP_BUTTON_SOCIAL, "pencil my", level);
            break;    
        }
        case socialDeleteFriendRequest: 
        {
            // A friend deletion sends two events, one labelled with the friend's level and one
            // with their like count, both turned into strings.
            SocialArticle deletedFriend = (SocialArticle) event.getPayload();
            String deletedFriendLevel  = String.valueOf(deletedFriend.zooLevel);
            String deletedFriendLikes  = String.valueOf(deletedFriend.likesNumber);
            sendEvent(CAT_TAP_SOCIAL_DELETE_LVL, "request", deletedFriendLevel);
            sendEvent(CAT_TAP_SOCIAL_DELETE_LIKE, "request", deletedFriendLikes);
            break;
        }
        case socialDeleteFriendAwaiting: 
        {
            SocialArticle deletedFriend = (SocialArticle) event.getPayload();
            String deletedFriendLevel  = String.valueOf(deletedFriend.zooLevel);
            String deletedFriendLikes  = String.valueOf(deletedFriend.likesNumber);
            sendEvent(CAT_TAP_SOCIAL_DELETE_LVL, "self request", deletedFriendLevel);
            sendEvent(CAT_TAP_SOCIAL_DELETE_LIKE, "self request", deletedFriendLikes);
            break;
        }
        case socialDeleteFriendMutual: 
        {
            SocialArticle deletedFriend = (SocialArticle) event.getPayload();
            String deletedFriendLevel  = String.valueOf(deletedFriend.zooLevel);
            String deletedFriendLikes  = String.valueOf(deletedFriend.likesNumber);
            sendEvent(CAT_TAP_SOCIAL_DELETE_LVL, "friend", deletedFriendLevel);
            sendEvent(CAT_TAP_SOCIAL_DELETE_LIKE, "friend", deletedFriendLikes);
            break;
        }
        case socialAddFriend: 
        {
            // Adding a friend sends the same pair of level and like events under one category,
            // told apart by the actions "lvl" and "likes".
            SocialArticle addedFriend = (SocialArticle) event.getPayload();
            String addedFriendLevel  = String.valueOf(addedFriend.zooLevel);
            String addedFriendLikes  = String.valueOf(addedFriend.likesNumber);
            sendEvent(CAT_TAP_SOCIAL_ADD, "lvl", addedFriendLevel);
            sendEvent(CAT_TAP_SOCIAL_ADD, "likes", addedFriendLikes);
            break;
        }
        case babySpeciesUnsettle: 
        {
            BabySpecies babySpecies = (BabySpecies) event.getPayload();
            // The deleted baby's species id is the action.
            sendEvent( CAT_BABY_DELETE, babySpecies.librarySpecies.info.id, getLevel());
            break;
        }
        case visitorGuideReward:
        {
            // The payload is cast from Object to int, so it has to be a boxed Integer or this
            // throws.
            int amount = (int) event.getPayload();
            sendEvent(CAT_COLLECT_MONEY, "Guide", getLevel(), amount);
            break;
        }
        case visitZooHome: 
        {
            Visits visits = (Visits) event.getPayload();
            sendEvent(CAT_TAP_BUTTON_VISIT, "home", visits.playerZooLevel);
            break;    
        }
        case visitZooMakeFriend: 
        {
            Visits visits = (Visits) event.getPayload();
            sendEvent(CAT_TAP_BUTTON_VISIT, "add friend", visits.playerZooLevel);
            break;    
        }
        case visitZooBreakFriend: 
        {
            Visits visits = (Visits) event.getPayload();
            sendEvent(CAT_TAP_BUTTON_VISIT, "delete friend", visits.playerZooLevel);
            break;    
        }
        case visitZooNextFriend: 
        {
            Visits visits = (Visits) event.getPayload();
            // The label is how many friend zoos have been visited in a row, not a level.
            sendEvent(CAT_TAP_BUTTON_VISIT, "quick", visits.numVisitedFriendsInRow);
            break;    
        }
        case visitZooNextRandom: 
        {
            Visits visits = (Visits) event.getPayload();
            // The label is how many random zoos have been visited in a row.
            sendEvent(CAT_TAP_BUTTON_VISIT, "random", visits.numVisitedRandomInRow);
            break;    
        }
        case assistantQuestion:
        {
            Assistant a = (Assistant) event.getPayload();
            // The assistant's question text is sent as the label.
            sendEvent(CAT_ADVISOR, "id", a.questionStr);
            break;
        }
        default:
            break;

        }

    }

    /**
     * Uses the player's local zoo level when a player is attached, otherwise the zoo's own level
     * value.
     */
    int getLevel()
    {
        return zoo.player == null ? zoo.getLevelValue() : zoo.player.getLocalZooLevel();
    }

    /**
     * Picks the status the same way as getLevel: from the player when one is attached, otherwise
     * from the zoo status.
     */
    int getStatus()
    {
        return zoo.player == null ? zoo.status.getStatusValue() : zoo.player.getLocalZooStatus();
    }

    /**
     * Fills the shared event, traces it when analytics tracing is on in the debug settings, fires
     * it to zoo listeners, and then clears eventTime so a time set for one event is never attached
     * to the next.
     */
    void sendEvent(String category, Object action, Object label, long value)
    {

        event.category = category;
        event.action = action;
        event.label = label;
        event.value = value;
        event.time = eventTime;
        
        
        if (debugSettings.traceAnalytics)
        {
            out("Analytics event: %s", event);
        }
        
        fireEvent(ZooEventType.analyticsEvent, event);
        eventTime = null;
    }

    /**
     * Same as the full form with a value of 0.
     */
    void sendEvent(String category, Object action, Object label)
    {
        sendEvent(category, action, label, 0);
    }

    /**
     * Same as the three-argument form with a null label.
     */
    void sendEvent(String category, Object action)
    {
        sendEvent(category, action, null);
    }

    /**
     * Sends one collect event for each MONEY or TOKEN entry with a positive amount. Other resource
     * types and zero amounts are skipped, so an empty reward sends nothing.
     */
    void sendResourcesCollected(Resources resources, String action)
    {
        for (Resource resource : resources.values)
        {
            if (resource.getType() == ResourceType.MONEY)
            {
                long amount = resource.amount.getLong();
                if (amount > 0)
                {
                    sendEvent(CAT_COLLECT_MONEY, action, getLevel(), amount);
                }
            }
            else if (resource.getType() == ResourceType.TOKEN)
            {
                long amount = resource.amount.getLong();
                if (amount > 0)
                {
                    sendEvent(CAT_COLLECT_TOKEN, action, getLevel(), amount);
                }
            }
        }
    }
    
    void sendBeaverOfferEvent(PayloadEvent event, String action)
    {
        BeaverOffer beaverOffer = (BeaverOffer) event.getPayload();
        // For example, an accepted offer gives the action "accept <decoration id>" with the offer
        // price as value and the level as label.
        sendEvent("Beaver offer", action + " " + beaverOffer.decoration.id, getLevel(), beaverOffer.price);
        
    }
    
    void sendRequestStatus(Request request, String cat)
    {
        // The value is the larger of the token and money rewards, cast to int; the requested
        // species id is the action.
        int reward =  (int) Math.max(request.getRewardToken(), request.getRewardMoney());
        sendEvent(cat, request.speciesInfo.id, getLevel(), reward);
    }

    void sendFilmmakerEvent(String action)
    {
        // Filmmaker events use the zoo status as their label, not the level.
        sendEvent("FilmMaker", action, getStatus());
    }
    
    void sendMallSellEvent(BuildingInfo info)
    {
        // Buildings that are not malls send nothing.
        if(info.type == BuildingType.MALL)
        {
            sendEvent("Super market sell", info.id , getLevel());
        } 
    }
    
    String getBuildingSellAction(BuildingInfo info)
    {
        String action = "Building sell";
        // The MALL case has no break and falls into the empty default, so the result is still
        // "Supermarket sell". Building types not listed keep "Building sell".
        switch (info.type)
        {
        case HABITAT:
            action = "Habitat sell";
            break;
        case DECORATION:
            action = "Decoration sell";
            break;
        case MALL:
            action = "Supermarket sell";
        default:
            break;
        }
        
        return action;
    }
    
    void onMappedEvent(String id, Map<String, AnalyticsEventInfo> map, boolean begin)
    {
        // An id missing from the map sends nothing.
        AnalyticsEventInfo e = map.get(id);
        if (e != null)
        {
            // The negated exclusive-or is true only when the two flags match. A definition set to
            // fire on begin sends only when begin is true, and one set to fire on end sends only
            // when begin is false.
            if (!(e.onBegin ^ begin))
            {
                sendEvent(e.category, e.action);
            }
        }
    }
    
    /**
     * Income types that the resource income branch never reports; LangHelper.contains checks
     * membership in this array.
     */
    public static final IncomeType[] skip_IncomeType = new IncomeType[] {
            IncomeType.achiev,
            IncomeType.boxOffice,
            IncomeType.buildingSell,
            IncomeType.labExperimentResultSell,
            IncomeType.levelUp,
            IncomeType.profit,
            IncomeType.quest,
            IncomeType.globalQuest,
            IncomeType.speciesSell,
            IncomeType.status,
            IncomeType.visitorGuide,
    };
}
