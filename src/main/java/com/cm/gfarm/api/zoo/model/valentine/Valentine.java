/*
 * Runs a staged seasonal zoo event: activation builds one stage per configured stage info, a shop
 * of articles and three adapters, then either restores progress from saved data or starts at the
 * first stage. Each stage cycles through an intro dialog, a goal, an outro dialog and a reward
 * claim. The flags stageIntroPassed, stageOutroPassed and stageCompleted record where the current
 * stage is in that cycle, and they are saved with it. Passivation prepares a token final reward,
 * which claimFinalReward grants before dropping all stages and articles. An HTTP debug page
 * exposes commands and a state dump.
 */
package com.cm.gfarm.api.zoo.model.valentine;

import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.SplashScreenPrefs;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEvent;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventState;
import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.valentine.hearts.ValentineHearts;
import com.cm.gfarm.api.zoo.model.valentine.info.ValentineInfo;
import com.cm.gfarm.api.zoo.model.valentine.info.ValentineStageInfo;
import com.cm.gfarm.socialization.AvatarInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.preferences.PreferencesApi;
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
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Valentine extends AbstractFestiveZooEvent {
	
	@Info("valentineStages")
	public InfoSet<ValentineStageInfo> stageInfoSet;

	@Info
	public ValentineInfo valentineInfo;
	
	/**
	 * Stages keyed by string id, in stage info order; findPrev and findNext rely on this order to
	 * mark earlier stages completed and to pick the next one.
	 */
	public final RegistryMap<ValentineStage, String> stages = LangHelper.registryMap();
	
    /**
     * Current stage, or null once no stage is current, for example after the last stage reward is
     * claimed or after the fulfillAllStages debug command.
     */
    public ValentineStage stage;
	
	/**
	 * Set when the outro is over and the stage reward may be claimed; claimStageReward requires it
	 * and resets it.
	 */
	public boolean stageCompleted;
	
    /**
     * False between fulfillStage and the end of the outro dialog; while it is false, show()
     * replays the outro.
     */
    public boolean stageOutroPassed;
    /**
     * False from activateStage until the intro dialog ends or turns out not to exist; while it is
     * false, show() replays the intro.
     */
    public boolean stageIntroPassed;
    
    public CupidpigController cupidpig;
    public ValentineHearts hearts;
    public ValentineDialogs dialog;

	public final Holder<ValentineScreenViewType> selectedView = LangHelper.holder();
	public final Registry<ValentineArticle> articles = LangHelper.registry();
    
    public ValentineReward reward;
    
    /**
     * Starts true; the first show() of an active event clears it and saves, and the value is
     * stored and read with the rest of the state.
     */
    public final MBooleanHolder attention = LangHelper.booleanHolder(true);

	/**
	 * One-shot delayed re-check queued by scheduleCheckSubsequentStageFulfill; it is nulled when
	 * it runs and cancelled by clear().
	 */
	private TimeTask checkSubsequentStageFulfill;

    @Override
    public void start() {
        super.start();
		// Each start opens the event screen on the stages section.
		selectedView.set(ValentineScreenViewType.STAGES);
    }

    @Override
    public void clear() {
        super.clear();
        stage = null;
        stageCompleted = false;
        cupidpig = null;
        hearts = null;
        dialog = null;
        stages.clear();
        articles.clear();
		
		if (checkSubsequentStageFulfill != null) {
			if (checkSubsequentStageFulfill.isPending()) {
				checkSubsequentStageFulfill.cancel();
			}
			checkSubsequentStageFulfill = null;
		}
        
        stageOutroPassed = true;
        reward = null;
    }
    

    @Override
    protected void activate(DataIO io) {
    	// Stage indices are 1-based, so the first stage info gets stageIndex 1 and
    	// getCurrentStageIndex returns 1 for it.
    	int i = 1;
    	for (ValentineStageInfo info : stageInfoSet) {
    		ValentineStage stage = new ValentineStage();
    		stage.valentine = this;
    		stage.stageInfo = info;
    		stage.stageIndex = i++;
    		
    		ValentineReward reward = new ValentineReward();
    		stage.reward = reward;
    		
    		reward.decoration = zoo.buildingApi.buildings.findById(info.decoration);
    		reward.avatar = zoo.zooApi.avatars.findById(info.avatar);
    		reward.species = zoo.speciesApi.findSpeciesInfo(info.species);
    		// An avatar the player already owns is dropped from the stage reward, so consumeReward
    		// falls through to the decoration, species or resource field for that stage.
    		if (zoo.player != null && reward.avatar != null) {
    			if (zoo.player.socialization.avatar.isPurchased(reward.avatar)) {
    				reward.avatar = null;
    			}
    		}
    		// A resource is created only when the info names a type; consumeReward checks it last,
    		// after avatar, decoration and species.
    		if (info.resourceType != null) {
    			reward.createResource(info.resourceType, info.resourceAmount);
    		}
    		
    		stages.add(stage);
    	}
    	
    	{//init articles
    		// Holds the hash codes of object ids that already have an article, so a stage reward
    		// repeating an earlier one's object gets no second article.
    		IntArray hashes = new IntArray();
    		
			for (ValentineStage s :  stages) {
				// Resource rewards and noBuy stages are not sold; the article keeps its stage, so
				// isLocked holds it back until that stage is completed.
				if (!s.reward.isResourceType() && !s.stageInfo.noBuy) {
					ObjInfo objInfo = s.reward.getObjInfo();
					int hash = objInfo.id.hashCode();
					if (!hashes.contains(hash)) {
						hashes.add(hash);
						ValentineArticle va = new ValentineArticle();
						va.valentine = this;
						va.stage = s;						
						va.reward = s.reward;
						va.price.set(objInfo.priceType, objInfo.price);
						updatePurchased(va);
						articles.add(va);
					}
				}
			}			
			
			// Every kiosk, decoration, avatar and road type tagged with this event is sold as
			// well; these articles have no stage, so they are never locked.
			addArticles(zoo.buildingApi.kiosks);
			addArticles(zoo.buildingApi.decorations);
			addArticles(zoo.playerApi.avatars);
			addArticles(zoo.roads.roadTypes);
			
		}
    	
     	{//init adapters
    		// The adapter fields are set on every activation, both when restoring saved data and
    		// on a fresh start.
    		cupidpig = addAdapter(CupidpigController.class);
			hearts = addAdapter(ValentineHearts.class);
			dialog = addAdapter(ValentineDialogs.class);
    	}
				
		if (io != null) {
            // The saved current stage is looked up by id hash; null means no stage was current,
            // and every stage is then restored as completed.
            final ValentineStageInfo stageInfo = io.readIdHashSafe(stageInfoSet);
            if (stageInfo != null) {
                stage = stages.get(stageInfo.id);
				// Stage states are not saved but rebuilt from the current stage: if the third
				// stage was current, stages one and two become completed and later ones keep their
				// state.
				stage.state.set(ValentineStageState.current);
            	ValentineStage s = stages.findPrev(stage);
				while (s != null) {
                    s.state.set(ValentineStageState.completed);
                    s = stages.findPrev(s);
                }
            } else {
                for (ValentineStage s : stages) {
                    s.state.set(ValentineStageState.completed);
                }
            }

            // These reads must match the write order in _save: stage, intro, outro and completed
            // flags, attention, then the adapters.
            stageIntroPassed = io.readBoolean();
            stageOutroPassed = io.readBoolean();
            stageCompleted = io.readBoolean();
            io.readHolder(attention);
            loadAdapters(io);
        } else {
    		// On a fresh start the first stage opens without its intro; stageIntroPassed stays
    		// false, so the first show() plays the intro.
    		activateAdapters();
            updateEventState(ZooEventState.running);
    		fireEvent(ZooEventType.valentineActivated, this);
    		
            ValentineStage s = stages.get(0);
            activateStage(s, false);
    		
    		save();
        }
    }
    
	void addArticles(InfoSet<? extends ObjInfo> objs) {
		for (ObjInfo i : objs) {
			addArticle(i);
		}
	}

	/**
	 * Builds an article only for objects whose event is this one and returns null otherwise. Only
	 * avatar, building and road objects fill a reward field, and the article has no stage, so it
	 * is never locked.
	 */
	ValentineArticle addArticle(ObjInfo i) {
		ValentineArticle article = null;
		if (i.event == ZooEventId.valentine) {
			article = new ValentineArticle();
			article.valentine = this;
			article.reward = new ValentineReward();
			ObjType type = i.getObjType();
			switch (type) {
				case AVATAR:
					article.reward.avatar = (AvatarInfo) i;
					break;
				case BUILDING:
					article.reward.decoration = (BuildingInfo) i;
					break;
				case ROAD:
					article.reward.roadTypeInfo = (RoadTypeInfo) i;
					break;
			}	
			article.price.set(i.priceType, i.price);
			updatePurchased(article);
			articles.add(article);
		}
		return article;
	}

    @Override
    protected void passivate(boolean timeout) {
        super.passivate(timeout);

        reward = new ValentineReward();
        reward.createResource(ResourceType.TOKEN, valentineInfo.finalRewardToken);
        
        eventState.set(ZooEventState.winning);
        
        fireEvent(ZooEventType.valentineShowFinalSuccess, this);
        
        save();
    }
    
    @Override
    protected void _save(DataIO io) {
    	// The stage is written by id hash and may be null, which activate reads back as all stages
    	// completed.
    	io.writeIdHash(stage);

        io.writeBoolean(stageIntroPassed);
        io.writeBoolean(stageOutroPassed);
        io.writeBoolean(stageCompleted);
        
        io.writeHolder(attention);
        
        saveAdapters(io);
    }
    
	@Override
	public String getHttpPath() {
		return "/zoo-valentine";
	}
	
	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
		
		String id = request.get("id");
		String cmd = request.getParameter("cmd");
		
		if ("createHeart".equals(cmd)) {
			createHeart();
		} else
		if ("showStageReward".equals(cmd)) {
			fireEvent(ZooEventType.valentineShowStageReward, this);
		} else
		if ("fulfillStage".equals(cmd)) {
			if (stage.isCollectHearts()) {
				hearts.debugFulfillStage();
			} else {
				assert false;
			}
		} else 
		if ("fulfillAllStages".equals(cmd)) {
			// Marks every stage completed and clears the current stage without granting rewards or
			// saving.
			for (ValentineStage s : stages) {
				if (!s.isCompleted()) {
					s.state.set(ValentineStageState.completed);
				}
			}
			stage = null;
		} 
		else
		if ("speedUpHearts".equals(cmd)) {
			hearts.debugSpeedUpHeartsGenerate();
		} 
		else
		if ("add10Hearts".equals(cmd)) {
			// Adds 10 to both heart counters, then lets the hearts adapter test whether the stage
			// goal is met.
			hearts.numHeartsCollected.add(10);
			hearts.heartsRating.add(10);
			hearts.checkStageFulfilled();
		} else
		if ("end10sec".equals(cmd)) {
			// The timeout is rescheduled and saved only while the event timer is still pending.
			if (task .isPending()) {
				scheduleTimeout(0, 10);
				save();
			}
		} else
		if ("_intro".equals(cmd) || "_outro".equals(cmd)) {
			// The dialog id is prefix, stage id and suffix, so stage id s2 with _intro gives
			// valentine_s2_intro, the same form activateStageDialog builds.
			String dialogId = ValentineDialogs.PREFIX + id + cmd;
			dialog.activateDialog(dialogId);
		}
	}
	
	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		super.processResponse(response, html);
		
		html
			.commandsForm(
			"createHeart",
			"fulfillStage",
			"fulfillAllStages",
			"showStageReward",
			"speedUpHearts",
			"add10Hearts",
			"end10sec"
		);
		
		html.propertyTable(
			"selectedView", selectedView,
			"next hearts", hearts == null ? "" : hearts.generator,
			"stage", stage,
			"winning", isWinning(),
			"reward", reward,
			"stageIntroPassed", stageIntroPassed,
			"stageOutroPassed", stageOutroPassed,
			"stageCompleted", stageCompleted,
			"attention", attention,
			"collect limit", valentineInfo.maxHeartsAmountPerGenerationPeriod,
			"numHeartsCollected", hearts == null ? null : hearts.numHeartsCollected.getInt(),
			"heartsRating", hearts == null ? null : hearts.heartsRating
		);
		
		{//stages
			html.h3("stages");
			html.tableHeader("index", "id", "state", "progress", "reward", "actions");
			for (ValentineStage i : stages) {
				html
					.tr()
						.td(i.stageIndex)
						.td(i.getId())
						.td(i.state)
						.td(ProgressFloat.Default.toString(i))
						.td(i.reward)
						.td()
						
							.form()
								.inputHidden("id", i.getId())
								.cmd("_intro")
								.cmd("_outro")
							.endForm()
						
						.endTd()
					.endTr();
			}
			html.endTable();
		}
		{//articles
			html.h3("articles");
			html.tableHeader("#", "purchased", "reward", "price");
			for (ValentineArticle i : articles) {
				html
					.tr()
					.tdRowNum()
					.td(i.purchased)
					.td(i.reward)
					.td(i.price)
					.endTr();
			}
			html.endTable();
		}
		
	}
	
	void createHeart() {
		hearts.createHeart(
			hearts.getRandomHeartInfo(),
			hearts.getRandomPosition()
		);
	}

    /**
     * Only an active event reacts. A pending intro or outro is replayed with a request to open the
     * event view when it ends; otherwise the stages section is shown directly.
     */
    public void show() {
    	if (isActive()) {
    		if (attention.setFalse()) {
    			save();
    		}    		
    		if (!stageIntroPassed) {
    			dialog.show(true);
    		} else if (!stageOutroPassed) {
    			dialog.showOutro(true);
    		} else {
        		selectedView.set(ValentineScreenViewType.STAGES);
        		fireEvent(ZooEventType.valentineShow, this);    			
    		} 
    	} 
    }
    
    public void showHelp() {
		fireEvent(ZooEventType.valentineShowHelp, this);
    }
    
    /**
     * Called when the stage goal is met: the event screen is hidden and the outro played. With no
     * outro dialog, the stage completes at once and the reward screen opens; otherwise
     * onStageOutroFinish does this when the dialog ends.
     */
    public void fulfillStage() {
    	assert stage != null;
    	
    	stageOutroPassed = false;
    	
		fireEvent(ZooEventType.valentineHide, this);
    	
		if (!dialog.showOutro(false)) {
			stageOutroPassed = true;
	    	stageCompleted = true;
			fireEvent(ZooEventType.valentineShowStageReward, this);
		}
		
		save();
    }
    
    /**
     * Needs a current stage whose outro is over. It grants the reward and lets the hearts adapter
     * react on hearts stages, then moves to the next stage with its intro, or clears the stage
     * after the last one.
     */
    public void claimStageReward() {
    	validate(stage != null);
    	validate(stageCompleted);
    	
		fireEvent(ZooEventType.valentineStageClaimReward, this);
		
    	consumeReward(stage.reward);
		
		if (stage.isCollectHearts()) {
			hearts.stageRewardClaimed(stage.stageInfo);
		}
		
		stageCompleted = false;
		
		ValentineStage nextStage = stages.findNext(stage);
		if (nextStage != null) {
			activateStage(nextStage, true);
		} else {
			stage = null;
		}
		
		save();
    }

	/**
	 * Makes s current, marks every earlier stage completed and resets the intro flag. With
	 * showDialog, a missing intro dialog counts as passed at once and fires stage activation;
	 * otherwise onStageIntroFinish does this later.
	 */
	void activateStage(ValentineStage s, boolean showDialog) {
		stage = s;
		stageIntroPassed = false;
        stage.state.set(ValentineStageState.current);
		ValentineStage st = stages.findPrev(stage);
		while (st != null) {
			st.state.set(ValentineStageState.completed);
			st = stages.findPrev(st);
		}

		if (showDialog) {
			if (!dialog.show(false)) {
				stageIntroPassed = true;
				fireEvent(ZooEventType.valentineStageActivated, this);
			}		
		}
		
		save();
	}
    
    /**
     * Grants exactly one field, checked in the order avatar, decoration, species, resource; if
     * several are set, only the first non-null one is given.
     */
    void consumeReward(ValentineReward reward) {
    	if (reward.avatar != null) {
			zoo.addAvatar(reward.avatar);
			model.fireEvent(ZooEventType.xmasAvatarUnclocked, reward.avatar);
		} else if (reward.decoration != null) {
			zoo.warehouse.storeBuilding(reward.decoration);
		} else if (reward.species != null) {
			zoo.warehouse.storeSpecies(reward.species, true);
		} else if (reward.resource != null) {
			ResourceInfo res = reward.resource;
			int amount = res.amount.get();
			zoo.metrics.addResource(IncomeType.valentineStageReward, this, res.resourceType, amount);
		}
	}
    
    /**
     * Locked articles are ignored. A road type is only selected, with no charge; any other article
     * is charged through resources.sub and granted only if the charge succeeds.
     */
    public void purchaseArticle(ValentineArticle i) {
    	if (!i.isLocked()) {
			ValentineReward reward = i.reward;
			ObjInfo objInfo = reward.getObjInfo();
			if (i.reward.roadTypeInfo != null) {
				zoo.roads.selectRoadType(reward.roadTypeInfo);
			} else if (resources.sub(ExpenseType.valentineShop, i, objInfo)) {
				consumeReward(reward);
				updatePurchased(i);
			}
    	}    		
	}
    
	/**
	 * Only avatar articles update their purchased flag, from the player's avatar ownership; other
	 * types keep their flag.
	 */
	void updatePurchased(ValentineArticle i) {
		ObjInfo objInfo = i.reward.getObjInfo();
		ObjType objType = objInfo.getObjType();
		if (objType == ObjType.AVATAR) {
			AvatarInfo avatarInfo = (AvatarInfo) objInfo;
			boolean purchased = zoo.player.socialization.avatar.isPurchased(avatarInfo);
			i.purchased.setBoolean(purchased);
		}
	}

    /**
     * Progress exists only on a hearts stage and is null otherwise.
     */
    public ProgressFloat getStageProgress() {
    	return stage != null && stage.isCollectHearts() ? hearts.progress : null;
    }
    
    public boolean isHeartsStage() {
		return stage != null && stage.isCollectHearts();
	}
    
	@Override
    public boolean isWinning() {
        return true;
    }
    
    /**
     * Grants the reward built in passivate, marks the event finished, drops all stages and
     * articles, updates the splash screen preferences, then saves.
     */
    public void claimFinalReward() {
        consumeReward(reward);
        
        eventState.set(ZooEventState.finished);
        
		fireEvent(ZooEventType.valentineFinished, this);
        
        reward = null;

        stage = null;
        
        stages.clear();
        articles.clear();

        SplashScreenPrefs prefs = context.getBean(PreferencesApi.class).get(SplashScreenPrefs.class);
        prefs.halloweenActive = false;
        prefs.save();
        
        save();
    }

	/**
	 * Called by the dialogs adapter when the intro ends; after saving, it checks at once whether
	 * the stage goal is already met.
	 */
	public void onStageIntroFinish() {
		stageIntroPassed = true;
	    save();
		fireEvent(ZooEventType.valentineStageActivated, this);
		
		checkStageFulfill();
	}

	public void onStageOutroFinish() {
		stageOutroPassed = true;
    	stageCompleted = true;
		fireEvent(ZooEventType.valentineShowStageReward, this);
		
	    save();
	}
	
	/**
	 * Only collect-hearts stages have a goal checked here, and the check is delegated to the
	 * hearts adapter.
	 */
	void checkStageFulfill() {
		if (stage != null && stage.stageInfo.type == ValentineStageType.collectHearts) {
			hearts.checkStageFulfilled();
		}
	}
	
	// re-checks the current stage fulfillment after a short delay
	public void scheduleCheckSubsequentStageFulfill() {
		// Any pending earlier check is cancelled first, so at most one check is queued at a time.
		checkSubsequentStageFulfill = Task.cancelSafe(checkSubsequentStageFulfill);
		checkSubsequentStageFulfill = zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				// Nulled before the check so that a check scheduled from inside it is not
				// cancelled as the old task.
				checkSubsequentStageFulfill = null;

				if (stage != null) {
					checkStageFulfill();
				}
			}
		}, 1);
	}

	public boolean isVisitedFulfilled() {
		// True while the event is active but its timer is no longer pending.
		return isActive() && !task.isPending();
	}
	
	public void passivateAfterVisiting() {
		passivate(true);
	}
	
	public boolean isCupidpig(SpeciesInfo i) {
		return valentineInfo.valentineCupidpigSpeciesId.equals(i.getId());
	}
	
	public boolean isSectionSelected(ValentineScreenViewType what) {
		// False when nothing is selected.
		return selectedView.isNotNull() && selectedView.is(what);
	}

	public void selectSection(ValentineScreenViewType what) {
			selectedView.set(what);
	}

	/**
	 * Charges purchasedHeartPrice tokens on the current hearts stage and adds purchasedHeartsCount
	 * hearts; if the charge fails it returns false and changes nothing else.
	 */
	public boolean purchaseHearts() {
		boolean success = true;
		validate(stage != null);
		validate(stage.isCollectHearts());
		ValentineStageInfo stageInfo = stage.stageInfo;
		int price = stageInfo.purchasedHeartPrice.get();
		if (zoo.getResources().sub(ExpenseType.valentinePurchaseHearts, model, ResourceType.TOKEN, price)) {
			fireEvent(ZooEventType.valentineHeartsPurchase, this);
			int amount = stageInfo.purchasedHeartsCount;
			hearts.collectHeart(null, amount);
			save();	
		} else {
			success = false;
		}
		
		return success;
	}
	
	@Override
	public ScheduledEventInfo getScheduledEventInfo() {
		return valentineInfo;
	}

	@Override
	public ZooEventId getEventId() {
		return ZooEventId.valentine;
	}

	@Override
	public int getCurrentStageIndex() {
		// Returns -1 when no stage is current; otherwise returns the 1-based stage index.
		return stage == null ? -1 : stage.stageIndex;
	}

	@Override
	public BaseReward getStageReward() {
		return stage.reward;
	}

}
