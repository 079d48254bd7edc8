/*
 * Runs the Christmas zoo event as a chain of stages, a shop of articles and a final reward.
 * activate builds one XmasStage and XmasReward per stage info, the shop articles and the adapters,
 * then either restores saved state or starts the first stage. Each stage goes activateStage, then
 * its intro dialog (onStageIntroFinish), then fulfillStage and claimStageReward, which moves on to
 * the next stage. When no stage is left the event runs in store-only mode. passivate picks the
 * final reward from isWinning, and claimFinalReward grants it and empties the event. stage,
 * stageIntroPassed, stageCompleted and attention persist through _save, and activate reads them
 * back in the same order.
 */
package com.cm.gfarm.api.zoo.model.xmas;

import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEvent;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventState;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasInfo;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasStageInfo;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWishes;
import com.cm.gfarm.socialization.AvatarInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Xmas extends AbstractFestiveZooEvent {

    /**
     * Keyed by stage id; the order stages are added in activate is the order findPrev and findNext
     * walk.
     */
    public final RegistryMap<XmasStage, String> stages = LangHelper.registryMap();

    @Info
    public XmasInfo xmasInfo;

    public final Holder<XmasScreenViewType> selectedView = LangHelper.holder();

    public final Registry<XmasArticle> articles = LangHelper.registry();

    /**
     * Reset to false by every activateStage; set to true when the intro dialog ends or when no
     * intro dialog could be started.
     */
    public boolean stageIntroPassed;

    /**
     * Starts true and is cleared, then saved, the first time show() runs while the event is
     * active.
     */
    public final MBooleanHolder attention = LangHelper.booleanHolder(true);

    public ReindeerController reindeer;
    public XmasTreeController xmasTree;
    public XmasWishes wishes;
    public XmasDialog dialog;

    /**
     * Current stage, or null once every stage is done, which makes isStoreModeOnly and isWinning
     * return true.
     */
    public XmasStage stage;

    /**
     * Pending one-shot timer from scheduleCheckSubsequentStageFulfill; the callback clears it, and
     * so does clear().
     */
    private TimeTask checkSubsequentStageFulfill;

    /**
     * True between fulfillStage and claimStageReward; claimStageReward refuses to run while it is
     * false.
     */
    public boolean stageCompleted;

    /**
     * Final reward; set only by passivate and consumed, then nulled, by claimFinalReward.
     */
    public XmasReward reward;

    @Info("xmasStages")
    public InfoSet<XmasStageInfo> stageInfoSet;

    @Info("xmasDialogs")
    public InfoSet<GenericDialogInfo> dialogs;

    public Xmas() {
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void clear() {
        super.clear();

        stage = null;
        stageCompleted = false;

        eventState.set(ZooEventState.initial);

        reindeer = null;
        xmasTree = null;
        wishes = null;
        dialog = null;

        stages.clear();
        articles.clear();

        // Cancelling the pending timer keeps its callback from calling checkStageFulfill against
        // the emptied event.
        if (checkSubsequentStageFulfill != null) {
            if (checkSubsequentStageFulfill.isPending()) {
                checkSubsequentStageFulfill.cancel();
            }
            checkSubsequentStageFulfill = null;
        }
        reward = null;
    }

    @Override
    protected void activate(DataIO in) {
        // Numbering starts at 1, so the first stage has index 1; getCurrentStageIndex returns -1
        // when there is no stage.
        int stageIndex = 1;
        for (XmasStageInfo stageInfo : stageInfoSet) {
            XmasStage stage = new XmasStage();
            stage.xmas = this;
            stage.stageInfo = stageInfo;
            stage.stageIndex = stageIndex++;

            XmasReward reward = new XmasReward();
            stage.reward = reward;

            // Each reward field is looked up separately from the stage info, and any of them may
            // stay null; consumeReward later grants only the first non-null one.
            reward.decoration = zoo.buildingApi.buildings.findById(stageInfo.decoration);
            reward.avatar = zoo.zooApi.avatars.findById(stageInfo.avatar);

            reward.species = zoo.speciesApi.findSpeciesInfo(stageInfo.species);

            // an already purchased avatar is not granted again
            if (zoo.player != null && reward.avatar != null) {
                if (zoo.player.socialization.avatar.isPurchased(reward.avatar)) {
                    reward.avatar = null;
                }
            }

            if (stageInfo.resourceType != null) {
                reward.createResource(stageInfo.resourceType, stageInfo.resourceAmount);
            }

            stages.add(stage);
        }

        // Holds hashCodes of item ids already offered, so two stages with the same item reward
        // produce a single article. Resource rewards and noBuy stages get no article at all.
        IntArray itemSpeciesArticles = new IntArray();

        for (XmasStage stage : stages) {
            if (stage.reward.isResourceType()) {
                continue;
            }
            if (stage.stageInfo.noBuy) {
                continue;
            }

            ObjInfo info = stage.reward.getObjInfo();
            int objInfoId = info.id.hashCode();

            if (itemSpeciesArticles.contains(objInfoId)) {
                continue;
            }

            itemSpeciesArticles.add(objInfoId);

            XmasArticle article = new XmasArticle();
            article.xmas = this;
            article.stage = stage;
            article.reward = stage.reward;
            article.price.set(info.priceType, info.price);
            updatePurchased(article);
            articles.add(article);
        }

        // addArticle returns null without adding anything for items that are not tagged for the
        // xmas event, so only event decorations and avatars are added here.
        for (BuildingInfo decoration : zoo.buildingApi.decorations) {
            addArticle(decoration);
        }

        for (AvatarInfo avatar : zoo.playerApi.avatars) {
            addArticle(avatar);
        }

        // Adapters must exist before the branch below, because both loadAdapters and
        // activateAdapters work on them.
        reindeer = addAdapter(ReindeerController.class);
        wishes = addAdapter(XmasWishes.class);
        xmasTree = addAdapter(XmasTreeController.class);
        dialog = addAdapter(XmasDialog.class);

        // A non-null stream means a saved event is being restored. The reads below mirror the
        // write order in _save.
        if (in != null) {
            XmasStageInfo savedStage = in.readIdHashSafe(stageInfoSet);
            // A saved null stage means every stage had been finished, so all of them are marked
            // completed and stage stays null.
            if (savedStage != null) {
                stage = stages.get(savedStage.id);
                stage.state.set(XmasStageState.current);
                // Every stage before the restored one is marked completed by walking back through
                // findPrev.
                XmasStage prev = stages.findPrev(stage);
                while (prev != null) {
                    prev.state.set(XmasStageState.completed);
                    prev = stages.findPrev(prev);
                }
            } else {
                for (XmasStage s : stages) {
                    s.state.set(XmasStageState.completed);
                }
            }

            stageIntroPassed = in.readBoolean();
            stageCompleted = in.readBoolean();
            in.readHolder(attention);
            loadAdapters(in);
        } else {
            activateAdapters();
            updateEventState(ZooEventState.running);
            fireEvent(ZooEventType.xmasActivated, this);
            // showIntro is false here, so stageIntroPassed stays false and the first call to
            // show() opens the intro dialog.
            activateStage(stages.get(0), false);
            save();
        }
    }

    XmasArticle addArticle(ObjInfo saleItemInfo) {
        if (saleItemInfo.event == ZooEventId.xmas) {
            XmasArticle article = new XmasArticle();
            article.xmas = this;
            article.reward = new XmasReward();
            // Only avatars and buildings fill the reward; any other object type leaves the article
            // with an empty reward.
            switch (saleItemInfo.getObjType()) {
                case AVATAR:
                    article.reward.avatar = (AvatarInfo) saleItemInfo;
                    break;

                case BUILDING:
                    article.reward.decoration = (BuildingInfo) saleItemInfo;
                    break;
            }
            article.price.set(saleItemInfo.priceType, saleItemInfo.price);

            updatePurchased(article);

            articles.add(article);
            return article;
        }
        return null;
    }

    @Override
    protected void passivate(boolean visiting) {
        boolean winning = isWinning();

        super.passivate(visiting);

        // A winning event rewards the success species; otherwise it grants the configured amount
        // of XP.
        reward = new XmasReward();
        if (winning) {
            reward.species = zoo.speciesApi.getSpeciesInfo(xmasInfo.finalRewardSpeciesSuccess);
        } else {
            reward.createResource(ResourceType.XP, new SecuredInt(xmasInfo.finalRewardXpFailure));
        }

        eventState.set(winning ? ZooEventState.winning : ZooEventState.finished);
        fireEvent(winning ? ZooEventType.xmasShowFinalSuccess : ZooEventType.xmasShowFinalFailure, this);

        save();
    }

    @Override
    protected void _save(DataIO io) {
        // The write order must match the reads in activate: stage id hash, intro flag, completed
        // flag, attention, then the adapters.
        io.writeIdHash(stage);
        io.writeBoolean(stageIntroPassed);
        io.writeBoolean(stageCompleted);
        io.writeHolder(attention);
        saveAdapters(io);
    }

    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);

        String cmd = request.getParameter("cmd");
        if ("createWish".equals(cmd)) {
            createWish();
        } else if ("allocateXmasTree".equals(cmd)) {
            xmasTree.allocate();
        } else if ("showStageReward".equals(cmd)) {
            fireEvent(ZooEventType.xmasShowStageReward, this);
        } else if ("fulfillStage".equals(cmd)) {
            // The debug shortcut only applies while the current stage collects wishes.
            if (stage.isCollectWishes()) {
                wishes.debugFulfillStage();
            }
        } else if ("fulfillAllStages".equals(cmd)) {
            for (XmasStage s : stages) {
                if (!s.isCompleted()) {
                    s.state.set(XmasStageState.completed);
                }
            }
            // With stage null the event enters store-only mode, and isWinning returns true.
            stage = null;
        } else if ("speedUpWished".equals(cmd)) {
            wishes.debugSpeedUpWishGenerate();
        } else if ("add10Wishes".equals(cmd)) {
            wishes.numWishesCollected.add(10);
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        super.processResponse(response, out);

        out.commandsForm("allocateXmasTree", "createWish", "fulfillStage", "fulfillAllStages", "showStageReward", "speedUpWished", "add10Wishes");

        out.propertyTable(
                "selectedView", selectedView,
                "next wishes", wishes == null ? "" : wishes.generator,
                "stage", stage,
                "winning", isWinning(),
                "reward", reward,
                "stageIntroPassed", stageIntroPassed,
                "stageCompleted", stageCompleted,
                "attention", attention,
                "collect limit", xmasInfo.maxWishesAmountPerGenerationPeriod,
                "numWishesCollected", wishes == null ? "--" : wishes.numWishesCollected.getInt()
        );

        out.h3("stages");
        out.tableHeader("index", "id", "state", "progress", "reward");
        for (XmasStage stage : stages) {
            out.tr().td(stage.stageIndex).td(stage.getId()).td(stage.state).td(ProgressFloat.Default.toString(stage)).td(stage.reward).endTr();
        }
        out.endTable();

        out.h3("articles");
        out.tableHeader("#", "purchased", "reward", "price");
        for (XmasArticle article : articles) {
            out.tr()
                    .tdRowNum()
                    .td(article.purchased)
                    .td(article.reward)
                    .td(article.price)
                    .endTr();
        }
        out.endTable();
    }

    void createWish() {
        wishes.createWish(wishes.getRandomWishInfo(), wishes.getRandomPosition(), false);
    }

    public BuildingInfo findXmasTreeInfo() {
        return zoo.buildingApi.buildings.getById(xmasInfo.xmasTreeBuildingId);
    }

    public Building findXmasTree() {
        BuildingInfo xmasTreeInfo = findXmasTreeInfo();
        return zoo.buildings.findBuilding(xmasTreeInfo.id);
    }

    public void show() {
        if (!isActive()) {
            return;
        }
        if (attention.setFalse()) {
            save();
        }
        // Opens the intro dialog with openXmasViewAfterEndOfDialog set, so XmasDialog calls show()
        // again once the dialog ends.
        if (!stageIntroPassed) {
            dialog.show(true);
            return;
        }
        // An allocateXmasTree stage skips the screen and goes straight to placing the tree; once the
        // tree stands, its reward shows again until it is claimed.
        if (stage != null && stage.stageInfo.type == XmasStageType.allocateXmasTree) {
            if (stageCompleted) {
                fireEvent(ZooEventType.xmasShowStageReward, this);
            } else {
                xmasTree.allocate();
            }
        } else {
            // With no current stage only the shop is left, so the articles view is forced.
            if (isStoreModeOnly()) {
                selectedView.set(XmasScreenViewType.ARTICLES);
            } else {
                selectedView.set(XmasScreenViewType.STAGES);
            }
            fireEvent(ZooEventType.xmasShow, this);
        }
    }

    public void showHelp() {
        fireEvent(ZooEventType.xmasShowHelp, this);
    }

    public void showRewards() {
        fireEvent(ZooEventType.xmasShowRewards, this);
    }

    public void fulfillStage() {
        stageCompleted = true;
        save();
        fireEvent(ZooEventType.xmasShowStageReward, this);
    }

    /**
     * The current stage must exist and be fulfilled. The reward is granted, wish stages report the
     * claim to the wishes adapter, and the next stage is activated. After the last stage, stage
     * becomes null and the event switches to store-only mode.
     */
    public void claimStageReward() {
        validate(stage != null);
        validate(stageCompleted);

        fireEvent(ZooEventType.xmasStageClaimReward, this);

        consumeReward(stage.reward);
        if (stage.isCollectWishes()) {
            wishes.stageRewardClaimed(stage.stageInfo);
        }

        stageCompleted = false;

        XmasStage next = stages.findNext(stage);
        if (next != null) {
            activateStage(next, true);
        } else {
            stage = null;
        }

        save();
    }

    /**
     * Marks the new stage current and every earlier stage completed. With showIntro, a false
     * result from dialog.show means no dialog was started, so the intro counts as passed at once.
     * Otherwise the dialog's end later calls onStageIntroFinish.
     */
    void activateStage(XmasStage nextStage, boolean showIntro) {
        stage = nextStage;
        stageIntroPassed = false;
        stage.state.set(XmasStageState.current);
        {
            XmasStage prev = stages.findPrev(stage);
            while (prev != null) {
                prev.state.set(XmasStageState.completed);
                prev = stages.findPrev(prev);
            }
        }

        if (showIntro) {
            if (!dialog.show(false)) {
                stageIntroPassed = true;
                fireEvent(ZooEventType.xmasStageActivated, this);
            }
        }

        save();
    }

    /**
     * Grants at most one item, checked in order: avatar, decoration, species, then resource.
     */
    void consumeReward(XmasReward reward) {
        if (reward.avatar != null) {
            zoo.addAvatar(reward.avatar);
            model.fireEvent(ZooEventType.xmasAvatarUnclocked, reward.avatar);
        } else if (reward.decoration != null) {
            zoo.warehouse.storeBuilding(reward.decoration);
        } else if (reward.species != null) {
            zoo.warehouse.storeSpecies(reward.species, true);
        } else if (reward.resource != null) {
            ResourceInfo resource = reward.resource;
            int amount = resource.amount.get();
            zoo.metrics.addResource(IncomeType.xmasStageReward, this, resource.resourceType, amount);
        }
    }

    public void purchaseArticle(XmasArticle article) {
        XmasReward reward = article.reward;
        ObjInfo objInfo = reward.getObjInfo();
        // The reward is granted only when resources.sub returns true; otherwise the purchase has
        // no effect.
        if (resources.sub(ExpenseType.xmasShop, article, objInfo)) {
            consumeReward(reward);
            updatePurchased(article);
        }
    }

    /**
     * Only avatar articles get their purchased flag refreshed, and only when a player is present;
     * other articles keep their flag as it is.
     */
    void updatePurchased(XmasArticle article) {
        ObjInfo objInfo = article.reward.getObjInfo();
        if (objInfo.getObjType() == ObjType.AVATAR) {
            AvatarInfo avatarInfo = (AvatarInfo) objInfo;
            if (zoo.player != null) {
                boolean purchased = zoo.player.socialization.avatar.isPurchased(avatarInfo);
                article.purchased.setBoolean(purchased);
            }
        }
    }

    /**
     * Progress exists only for wish-collecting stages; other stages and store mode return null.
     */
    public ProgressFloat getStageProgress() {
        if (stage != null && stage.isCollectWishes()) {
            return wishes.progress;
        }
        return null;
    }

    public boolean isWishesStage() {
        return stage != null && stage.isCollectWishes();
    }

    /**
     * Walks back from the current stage, including it, until it finds a completed stage flagged
     * winTask. For example, with three stages where stage 1 has winTask, stage 3 current and stage
     * 1 completed, the walk reaches stage 1 and returns true.
     */
    @Override
    public boolean isWinning() {
        if (stage == null) {
            return true;
        }
        XmasStage s = stage;
        while (s != null) {
            if (s.stageInfo.winTask && s.isCompleted()) {
                return true;
            }
            s = stages.findPrev(s);
        }
        return false;
    }

    /**
     * Requires reward from passivate, since consumeReward reads its fields. isWinning is checked
     * before stage is nulled, because a null stage would always count as winning.
     */
    public void claimFinalReward() {
        consumeReward(reward);
        eventState.set(ZooEventState.finished);
        fireEvent(ZooEventType.xmasFinished, this);
        if (isWinning()) {
            fireEvent(ZooEventType.xmasShowCartoon, this);
        }
        reward = null;
        stage = null;
        stages.clear();
        articles.clear();
        save();
    }

    /**
     * Called by XmasDialog when the intro dialog ends. It checks right away whether the stage's
     * wish goal is already met.
     */
    public void onStageIntroFinish() {
        stageIntroPassed = true;
        save();
        fireEvent(ZooEventType.xmasStageActivated, this);
        checkStageFulfill();
    }

    void checkStageFulfill() {
        if (stage != null && stage.stageInfo.type == XmasStageType.collectWishes) {
            wishes.checkStageFulfilled();
        }
    }

    /**
     * Any pending check is cancelled first, so repeated calls leave a single timer. The callback
     * clears the field before it runs the check.
     */
    public void scheduleCheckSubsequentStageFulfill() {
        checkSubsequentStageFulfill = Task.cancelSafe(checkSubsequentStageFulfill);
        checkSubsequentStageFulfill = zoo.timeTaskManager.addAfter(new Runnable() {
            @Override
            public void run() {
                checkSubsequentStageFulfill = null;
                if (stage != null) {
                    checkStageFulfill();
                }
            }
        }, 1f);
    }

    public boolean isVisitedFulfilled() {
        // Active, with the inherited task no longer pending.
        return isActive() && !task.isPending();
    }

    public void passivateAfterVisiting() {
        passivate(true);
    }

    public boolean isXmasDeer(SpeciesInfo speciesInfo) {
        return xmasInfo.xmasDeerSpeciesId.equals(speciesInfo.getId());
    }

    public boolean isSectionSelected(XmasScreenViewType section) {
        return selectedView.isNotNull() && selectedView.is(section);
    }

    public void selectSection(XmasScreenViewType section) {
        // Section changes are ignored in store-only mode, so the view stays on the articles.
        if (isStoreModeOnly()) {
            return;
        }
        selectedView.set(section);
    }

    public boolean isStoreModeOnly() {
        return isActive() && stage == null;
    }

    /**
     * Needs a current wish-collecting stage. It charges the stage's token price and, on success,
     * collects purchasedWishCount wishes; it returns false when the charge fails.
     */
    public boolean purchaseWishes() {
        validate(stage != null);
        validate(stage.isCollectWishes());
        XmasStageInfo stageInfo = stage.stageInfo;
        int price = stageInfo.purchasedWishPrice.get();
        if (zoo.getResources().sub(ExpenseType.xmasPurchaseWishes, model, ResourceType.TOKEN, price)) {
            fireEvent(ZooEventType.xmasWishesPurchase, this);
            int wishCount = stageInfo.purchasedWishCount;
            wishes.collectWish(null, wishCount);
            save();
            return true;
        }
        return false;
    }

    @Override
    public XmasInfo getScheduledEventInfo() {
        return xmasInfo;
    }

    @Override
    public ZooEventId getEventId() {
        return ZooEventId.xmas;
    }

    @Override
    public int getCurrentStageIndex() {
        return stage == null ? -1 : stage.stageIndex;
    }

    @Override
    public BaseReward getStageReward() {
        // Requires a current stage; stage is dereferenced without a null check.
        return stage.reward;
    }

    @Override
    public String getHttpPath() {
        return "/zoo-xmas";
    }
}
