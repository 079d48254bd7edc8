/*
 * Runs a pirate-event card minigame in which six cards each carry a prize and the player reveals
 * them one pick at a time. Revealed prizes are held as pending rewards and credited to the zoo
 * after a delay. A pick comes either from a free pick gated by a cooldown task or from a purchased
 * or ad-rewarded pick, and hasPick and the video placement flag are recomputed from those after
 * each change. The game state moves between initial, card and continue selection, and pickCard may
 * swap prizes so that the pirate coin lands on the pick chosen by probability. Everything persists
 * through versioned save and load, and a debug HTTP view shows the cooldown and can shorten it.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.cardgame;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateCardGameRewards;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.Task;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class PirateCardGame extends PirateEventAdapter {

	/**
	 * Number of cards activate deals and number of slots setPrizesToCards fills; rewardsTypes is
	 * presized to it.
	 */
	public static final int NUM_CARDS = 6;

	public final Holder<CardGameState> state = Holder.Impl.create(CardGameState.playerInitialSelection);
	public final List<PirateCard> roundCards = new ArrayList<PirateCard>();
	/**
	 * Only written and read by save and load and shown in the debug table; no other code here
	 * changes it.
	 */
	public final MIntHolder availablePicks = new MIntHolder(0);
	/**
	 * Set by the two buy methods and by the ad reward; getPickResult spends it before it considers
	 * the free pick.
	 */
	public boolean hasPurchasedPick;
	/**
	 * Filled by getStartNewGameForTokensPrice and then charged by buyStartWithNewCards, so the
	 * getter has to run first or the charge uses whatever amount was set last.
	 */
	@Bind(".zoo.resources")
	public final Price restartForTokensPrice = new Price();
	@Bind(".zoo.resources")
	public final Price newShotForTokensPrice = new Price();
	/**
	 * Non-null from the moment a free pick is spent until cooldownEndRunnable runs; hasFreePick
	 * tests only for null, while isCooldown also requires the task to be pending.
	 */
	public SystemTimeTask cooldownTask;
	@Bind("systemTimeTaskManager")
	public SystemTimeTaskManager systemTimeTaskManager;
	@Autowired
	public SpeciesApi speciesApi;
	public MBooleanHolder hasPick = new MBooleanHolder(false);

	/**
	 * Fires when the free-pick cooldown elapses and does nothing once model is null. Resetting
	 * placementUsed lets the video ad be offered again during the next cooldown.
	 */
	final Runnable cooldownEndRunnable = new Runnable() {
		@Override
		public void run() {
			if(model != null){
				placementUsed = false;
				cooldownTask = null;
				updateHasPick();
			}
		}
	};
	
	/**
	 * Prize types for the current deal, indexed like roundCards; a missing index or a RESOURCE
	 * entry gets a random resource type instead.
	 */
	private ArrayList<PrizeType> rewardsTypes = new ArrayList<PrizeType>(NUM_CARDS);
	/**
	 * Rewards revealed but not yet credited; they are saved, so a reward left unclaimed at exit is
	 * credited by onGameScreenOpen.
	 */
	public final Resources pendingResourceReward = new Resources();
	public final ObjectIntMap<SpeciesInfo> pendingFragmentsReward = new ObjectIntMap<SpeciesInfo>();
	private Task claimPendingRewardTask;
	public int gamesPlayedInChapterCounter;
	/**
	 * Last positive reward credited by claimPendingReward; the species is kept only when the type
	 * is FRAGMENTS and is nulled for resources.
	 */
	public PrizeType prevClaimedRewardType;
	public int prevClaimedRewardAmount;
	public SpeciesInfo prevClaimedAmaizingFragment;
	/**
	 * Coin balance snapshot compared by isFirstPickInFirstGame; activate stores -1 so that a
	 * non-negative balance can't match.
	 */
	public int startGameCoinsCount;

    public PirateCardGame() {
    }
    
	@Override
	public void clear() {
		super.clear();
		
		// Cancelling the pending claim first keeps it from crediting rewards into the state that
		// is about to be reset.
		claimPendingRewardTask = Task.cancelSafe(claimPendingRewardTask);

		state.reset();
		cooldownTask = Task.cancelSafe(cooldownTask);
		roundCards.clear();
		hasPurchasedPick = false;
		hasPick.reset();
		
		pendingResourceReward.reset();
		pendingFragmentsReward.clear();
		gamesPlayedInChapterCounter = 0;
		prevClaimedRewardType = null;
		prevClaimedRewardAmount = 0;
		prevClaimedAmaizingFragment = null;
		placement.clear();
		placementUsed = false;
	}

	@Override
	public void start() {
		super.start();
		
		// Recomputes hasPick and the ad flag, since a cooldown restored by load may already have
		// ended or may still be running.
		updateHasPick();
	}

	/**
	 * Deals six fresh cards only when load restored none; restored cards keep their saved prizes
	 * and states.
	 */
	public void activate() {
		if (roundCards.isEmpty()) {
			// Snapshot taken before any pick so that isFirstPickInFirstGame can tell that no coin
			// has been earned since the deal.
			startGameCoinsCount = getPirateCoinsBalance();
			for (int i = 0; i < NUM_CARDS; i++) {
				PirateCard pirateCard = new PirateCard();
				pirateCard.cardGame = this;
				pirateCard.index = i;
				pirateCard.state.set(PirateCardState.intro);
				pirateCard.setResourcePrize(ResourceType.XP, 1); // placeholder prize until rewards are initialized
				roundCards.add(pirateCard);
			}
		} else {
			// Restored cards: the chapter's first pick is ahead only while no card reward was claimed.
			startGameCoinsCount = prevClaimedRewardType == null && getReveledCardsCount() == 0 ? getPirateCoinsBalance() : -1;
		}
	}
	
	public void onGameScreenOpen(){
		// Claiming first can itself deal a new round when every card was revealed; the state is
		// then forced to initial selection either way.
		if(hasPendingReward()){
			claimPendingReward();
		}
		state.set(CardGameState.playerInitialSelection);
		save();
	}

	/**
	 * Every card, revealed or not, goes to shuffle and receives a new prize; load turns a saved
	 * shuffle into intro.
	 */
	private void startNewGame(boolean animated) {
		for (PirateCard card : roundCards) {
			card.state.set(PirateCardState.shuffle);
		}
		initCardReward();
		state.set(CardGameState.playerCardSelection);
		gamesPlayedInChapterCounter++;
		save();
	}
	
	/**
	 * Revealed cards stay face up and keep their prizes, and only the others become pickable
	 * again.
	 */
	private void continueCurrentGame(boolean animated) {
		state.set(CardGameState.playerCardSelection);
		for (PirateCard card : roundCards) {
			if(card.state.isNot(PirateCardState.revealed)){
				card.state.set(PirateCardState.waiting);
			}
		}
		save();
	}
	
	/**
	 * Rebuilds the prize list from the chapter's level-dependent types and writes one prize onto
	 * each card.
	 */
	public void initCardReward() {
		rewardsTypes.clear();
		PrizeType[] resources = getAvailablePrizeTypes();
		fillRewards(rewardsTypes, resources);
		setPrizesToCards();
		save();
	}
	
	private PrizeType[] getAvailablePrizeTypes() {
		// A zoo level equal to or above cardPrizeHightLevel selects the high-level list; for
		// example, with a threshold of 10 both level 10 and level 12 get it and level 9 does not.
		return zoo.getLevelValue() >= pirateEventInfo.cardPrizeHightLevel ? model.currentChapterInfo.gameCardsTypesHighLevel : model.currentChapterInfo.gameCardsTypesLowLevel;
	}

	private void setPrizesToCards(){
		for (int i = 0; i < NUM_CARDS; i++) {
			PrizeType rewardType;
			// With four types in the list, cards 4 and 5 fall past its end and get a random
			// resource type, just like a RESOURCE entry does.
			if(i > rewardsTypes.size() - 1 || rewardsTypes.get(i) == PrizeType.RESOURCE){
				rewardType = getRandomResourceForReward();
			}else{
				rewardType = rewardsTypes.get(i);
			}
			PirateCard card = roundCards.get(i);
			setCardPrize(card, rewardType);
		}
	}
	
	private PrizeType getRandomResourceForReward(){
		return zoo.getRandomizer().randomElement(pirateEventInfo.prizeResources);
	}

	private void setCardPrize(PirateCard card, PrizeType prizeType){
		// Amount and species are passed as null and left to the card; prize types not listed in
		// the switch leave the card with no prize after the reset.
		card.resetPrizes();
		switch(prizeType){
			case MONEY:
			case TOKEN:
			case XP:
			case PEARL:
			case PIRATE_COIN:
			case RUBIES:
				card.setResourcePrize(prizeType.toResource(), null);
				break;
			case FRAGMENTS:
				card.setAmazingFragmentsPrize(null, null);
				break;
			default: break;
		}
	}
	
	/**
	 * Pirate coins are removed before shuffling and put back at index 0 only while coins can still
	 * be earned. For example, with [MONEY, PIRATE_COIN, XP] the result is PIRATE_COIN followed by
	 * MONEY and XP in random order, so card 0 holds the coin.
	 */
	private void fillRewards(ArrayList<PrizeType> existingRewardTypes, PrizeType[] resources){
		for(PrizeType rewardType : resources){
			if(rewardType != PrizeType.PIRATE_COIN){
				existingRewardTypes.add(rewardType);
			}
		}
		Collections.shuffle(existingRewardTypes);
		if(isPirateCoinsInGame()){
			existingRewardTypes.add(0, PrizeType.PIRATE_COIN);
		}
	}
	
	public void onIntroAnimationDone() {
		if (state.isNot(CardGameState.dealingCards)) {
			state.isNot(CardGameState.playerCardSelection);
		}
		// Unrevealed cards finish the intro in waiting, which isCardTouchable requires together
		// with the card-selection state.
		for (PirateCard card : roundCards) {
			if(card.state.isNot(PirateCardState.revealed)){
				card.state.set(PirateCardState.waiting);
			}
		}
		state.set(CardGameState.playerCardSelection);

		save();
	}
	
	public int getPickResult(int cardIndex) {
		// A purchased pick is spent before a free one, so a free pick that is ready stays
		// available after a bought pick is used.
		if (hasPurchasedPick()) {
			hasPurchasedPick = false;
			updateHasPick();
		} else if (hasFreePick()) {
			long freeMoveCooldownTimeMsec;
			{
				long time = model.pirateEventInfo.pirateCardGameCooldown;
				// The configured cooldown is in seconds and is widened to long before scaling, for
				// example 3600 becomes 3,600,000 ms.
				freeMoveCooldownTimeMsec = time * 1000l;
			}
			cooldownTask = systemTimeTaskManager.addAfter(cooldownEndRunnable, freeMoveCooldownTimeMsec);
			updateHasPick();
		} 
		// Returns how many cards were already revealed before this pick, which is 0 on the first
		// pick of a deal.
		return getRevealOrder();
	}
	
	public boolean isAnyCardRevealed() {
    	for (PirateCard card : roundCards) {
    		if(card.state.is(PirateCardState.revealed)){
    			return true;
    		}
    	}
    	return false;
    }
	
    /**
     * Calling hasPick here also refreshes the hasPick holder and the ad flag as a side effect.
     */
    public boolean isWaitingForPick() {
    	if (!hasPick()) {
    		return false;
    	}
    	if (!hasMoreCardsToReveal()) {
    		return false;
    	}
    	return state.is(CardGameState.playerCardSelection, CardGameState.playerContinueSelection, CardGameState.playerInitialSelection);
    }
    
    public boolean isCooldown() {
    	return cooldownTask != null && cooldownTask.isPending();
    }

	private int getRevealOrder() {
		int result = 0;
		for (PirateCard card : roundCards) {
			if (card.state.is(PirateCardState.revealed)) {
				result++;
			}
		}
		return result;
	}

	public void cardTouched(PirateCard pirateCard) {
	}

	public void unTouched(PirateCard pirateCard) {
		isWaitingForPick();
	}

	public boolean isCardTouchable(PirateCard pirateCard) {
		return pirateCard.state.is(PirateCardState.waiting) && state.is(CardGameState.playerCardSelection);
	}
	
	/**
	 * The order matters: the pick is spent, then the coin decision is made and prizes may be
	 * swapped, and only then is the card revealed and its reward queued.
	 */
	public void pickCard(PirateCard card) {
		if (!isWaitingForPick()) {
			return;
		}
		if (!card.state.is(PirateCardState.waiting)) {
			return;
		}
		int pickResult = getPickResult(card.index);
		if (pickResult == -1) {
			return;
		}
		// Decided before the swap, because isPirateCoinCardPick counts the revealed cards and
		// checks whether the coin is already revealed.
		boolean isPirateCoinCardPick = isPirateCoinCardPick();
		if(isPirateCoinCardPick && !card.isPirateCoin()){
			swapWithPirateCoinCard(card);
		}else if(!isPirateCoinCardPick && card.isPirateCoin()){
			swapWithNonPirateCoinCard(card);
		}
		
		card.state.set(PirateCardState.revealed);
		if(card.isResourceReward()){
			Resource resourceReward = card.getResource();
			pendingResourceReward.add(resourceReward);
		}else if(card.isAmazingFragmentsReward()){
			int fragmentsCount = card.getAmount();
			SpeciesInfo speciesInfo = card.getAmazingSpeciesInfo();
			// ObjectIntMap.put replaces any count already pending for the same species instead of
			// adding to it.
			pendingFragmentsReward.put(speciesInfo, fragmentsCount);
		}
		state.set(CardGameState.playerContinueSelection);
		fireEvent(ZooEventType.pirateCardGameCardRevealed, card);
		// The claim waits for both configured delays added together, for example 1.5 + 2 = 3.5 in
		// the zoo task manager's time units.
		float claimDelay = pirateEventInfo.shipDestructionDelay + pirateEventInfo.shipPrizeRevealDelay;
		// Any earlier claim task is cancelled so that only one is outstanding; the new task clears
		// the field before it claims.
		claimPendingRewardTask = Task.cancelSafe(claimPendingRewardTask);
		claimPendingRewardTask = model.zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				claimPendingRewardTask = null;
				claimPendingReward();
			}
		}, claimDelay);
		save();
	}
	
	private boolean isPirateCoinCardPick() {
    	// Without the ship building, the first pick of a deal with an unchanged coin balance
    	// always reveals the coin.
    	if(!model.isPirateShipBuildingExists() && isFirstPickInFirstGame()){
    		return true;
    	}
    	if(isPirateCoinsInGame() && !isPirateCardRevealed()){
        	int revealedCardsCount = getReveledCardsCount();
    		// Indexed by the number of cards already revealed, so the array needs an entry for
    		// each count up to five. For example, with two revealed and [0.1, 0.2, 0.4, …] the
    		// chance is 0.4.
    		float probability = pirateEventInfo.pirateCoinRewardProbabilities[revealedCardsCount];
    		return zoo.getRandomizer().randomFloat() < probability;
    	}
    	return false;
    }

	public boolean isFirstPickInFirstGame(){
    	return getPirateCoinsBalance() == startGameCoinsCount && getReveledCardsCount() == 0;
    }
    
    private boolean isPirateCoinsInGame(){
    	return model.getCoinsPossibleToEarn() > 0;
    }
    
    private int getReveledCardsCount() {
		int result = 0;
		for (PirateCard card : roundCards) {
			if (card.state.is(PirateCardState.revealed)) {
				result++;
			}
		}
		return result;
	}

    private int getPirateCoinsBalance() {
        long amount = zoo.metrics.resources.resources.getAmount(ResourceType.PIRATE_COIN);
        // The long balance is narrowed to int for comparison with the int snapshot.
        return (int) amount;
    }

	private void swapWithPirateCoinCard(PirateCard card) {
		// The first unrevealed coin card takes the chosen card's prize, and the chosen card
		// becomes the coin; if there is no such card, the chosen card keeps its prize.
		PirateCard uncoveredCard = getUnrevealedCard(true);
		if(uncoveredCard != null){
			swapCardPrizes(card, uncoveredCard);
		}
	}
	
	private void swapWithNonPirateCoinCard(PirateCard card) {
		// The chosen coin card takes the prize of the first unrevealed non-coin card, and that
		// card becomes the coin in its place.
		PirateCard uncoveredCard = getUnrevealedCard(false);
		if(uncoveredCard != null){
			swapCardPrizes(uncoveredCard, card);
		}
	}
	
	/**
	 * toCard's previous prize is discarded, and in both callers that prize is the coin, which is
	 * recreated on fromCard with a null amount.
	 */
	private void swapCardPrizes(PirateCard fromCard, PirateCard toCard){
		toCard.resetPrizes();
		if(fromCard.isAmazingFragmentsReward()){
			toCard.setAmazingFragmentsPrize(fromCard.getAmount(), fromCard.getAmazingSpeciesInfo());
		}else if(fromCard.isResourceReward()){
			toCard.setResourcePrize(fromCard.getResource().getType(), fromCard.getAmount());
		}
		fromCard.resetPrizes();
		fromCard.setResourcePrize(ResourceType.PIRATE_COIN, null);
	}
	
	private PirateCard getUnrevealedCard(boolean isPirateCoin){
		for(PirateCard card : roundCards){
			if(card.state.isNot(PirateCardState.revealed) && card.isPirateCoin() == isPirateCoin){
				return card;
			}
		}
		return null;
	}

    public int indexOfCard(PirateCard pirateCard) {
        return roundCards.indexOf(pirateCard);
    }

	public boolean hasPurchasedPick() {
		return hasPurchasedPick;
	}
	
	public boolean hasFreePick() {
		return cooldownTask == null;
	}
	
	public boolean hasPick(){
		// Recomputed on every read, so a cooldown that ended or a pick that was spent is reflected
		// at once.
		updateHasPick();
		return hasPick.isTrue();
	}

	public void updateHasPick(){
		hasPick.setBoolean(hasFreePick() || hasPurchasedPick());
		
		// The ad is offered only during a pending cooldown, with no pick available and no ad
		// reward used since the cooldown began.
		boolean videoAdEnabled = !placementUsed && isCooldown() && !hasPick.getBoolean() && !hasPurchasedPick();
		
		placement.videoAdEnabled.setBoolean(videoAdEnabled);
	}
	
	public boolean isRoundInProgress() {
		for(PirateCard card : roundCards){
			if(card.state.is(PirateCardState.revealed)){
				return true;
			}
		}
		return false;
	}
	
	public boolean isPirateCardRevealed(){
		for(PirateCard card : roundCards){
			if(card.isPirateCoin() && card.state.is(PirateCardState.revealed)){
				return true;
			}
		}
		return false;
	}
	
	public boolean hasMoreCardsToReveal(){
		for(PirateCard card : roundCards){
			if(card.state.isNot(PirateCardState.revealed)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null outside initial and continue selection. For example, with cards left, one
	 * revealed that is the coin, and a pick ready, the result is restartFreeShotFree.
	 */
	public PlayerSelection getSelectionState() {
		if(state.is(CardGameState.playerContinueSelection, CardGameState.playerInitialSelection)){
			if(hasMoreCardsToReveal()){
				if(!isAnyCardRevealed()){
					return hasPick() ? PlayerSelection.shotFree : PlayerSelection.shotPaid;
				}else{
					if(isPirateCardRevealed()){
						return hasPick() ? PlayerSelection.restartFreeShotFree : PlayerSelection.restartPaidShotPaid;
					}
					return hasPick() ? PlayerSelection.restartPaidShotFree : PlayerSelection.restartPaidShotPaid;
				}
			}else{
				return hasPick() ? PlayerSelection.restartFree : PlayerSelection.restartPaid;
			}
		}else{
			return null;
		}
	}

	/**
	 * Has to be called before buyContinueWithCurrentCards, which charges the price stored here.
	 */
	public Price getContinueForTokensPrice() {
        int price = SecuredInt.get(pirateEventInfo.newShotPrice);
        newShotForTokensPrice.set(ResourceType.TOKEN, price);
        return newShotForTokensPrice;
	}

	public Price getStartNewGameForTokensPrice() {
		// A restart uses the cheaper price while a free pick is ready or once the coin has been
		// revealed in this deal.
		boolean freeGame = hasFreePick() || isPirateCardRevealed(); 
        int price = freeGame ? SecuredInt.get(pirateEventInfo.newGamePriceWithFreeShotOrPirateToken) : SecuredInt.get(pirateEventInfo.newGamePrice);
        restartForTokensPrice.set(ResourceType.TOKEN, price);
        return restartForTokensPrice;
	}

	public void startWithNewCards() {
		boolean animated = state.is(CardGameState.playerContinueSelection);
		startNewGame(animated);
	}

	public void continueWithCurrentCards() {
		boolean animated = state.is(CardGameState.playerContinueSelection);
		continueCurrentGame(animated);
	}

	public void buyContinueWithCurrentCards() {
		// The pick is granted only when sub reports that the tokens were actually taken.
		if (newShotForTokensPrice.sub(ExpenseType.pirateBuyNewShot, this)) {
			hasPurchasedPick = true;
			updateHasPick();
			continueWithCurrentCards();
		}
	}

	public void buyStartWithNewCards() {
		if (restartForTokensPrice.sub(ExpenseType.pirateBuyNewGame, this)) {
			hasPurchasedPick = true;
			updateHasPick();
			startWithNewCards();
		}
	}
	
	public void claimPendingReward(){
		// Each pending resource is credited, and the last one with a positive amount becomes the
		// prevClaimed record.
		for(Resource resource : pendingResourceReward.values){
			zoo.getResources().add(IncomeType.pirateCardGame, this, resource);
			if(resource.getAmount() > 0){
				prevClaimedRewardType = PrizeType.toPrize(resource.getType());
				prevClaimedRewardAmount = (int) resource.getAmount();
				prevClaimedAmaizingFragment = null;
			}
		}
		
		// Fragments are processed after resources, so a positive fragment reward overrides a
		// resource as the prevClaimed record.
		for(Iterator<ObjectIntMap.Entry<SpeciesInfo>> it = pendingFragmentsReward.iterator(); it.hasNext(); ){
			ObjectIntMap.Entry<SpeciesInfo> reward = it.next();
			zoo.fragments.addFragments(reward.key, reward.value, IncomeType.pirateReward, this);
			if(reward.value > 0){
				prevClaimedRewardType = PrizeType.FRAGMENTS;
				prevClaimedRewardAmount = reward.value;
				prevClaimedAmaizingFragment = reward.key;
			}
		}
		
		pendingResourceReward.reset();
		pendingFragmentsReward.clear();
		fireEvent(ZooEventType.pirateCardGameRewardClaimed, this);
		
		PlayerSelection currentSelection = getSelectionState();
		// Both restartFree and restartPaid mean that every card is revealed, which here triggers
		// an automatic new deal.
		boolean restartFree = currentSelection != null && (currentSelection == PlayerSelection.restartFree || currentSelection == PlayerSelection.restartPaid);
		if(state.is(CardGameState.playerInitialSelection, CardGameState.playerContinueSelection) && restartFree){
			updateHasPick();
			startWithNewCards();
			// startNewGame leaves card selection, so the state is put back to initial selection
			// after the auto-deal.
			state.set(CardGameState.playerInitialSelection);
		}
		save();
	}
	
	private boolean hasPendingReward() {
		// Resources count only with a positive value; fragments count whenever any entry exists.
		return pendingResourceReward.isAnyPositiveValue() || pendingFragmentsReward.size > 0;
	}

	public boolean hasRewardType(PrizeType prizeType) {
		for(PirateCard card : roundCards){
			if(card.getPrizeType() == prizeType){
				return true;
			}
		}
		return false;
	}
    
	public int getRewardAmount(ResourceType resourceType) {
		PirateCardGameRewards rewards = getReward();
		switch (resourceType) {
		case MONEY:
			// Picks a value from the level-based range for each resource type; a pirate coin is
			// worth one, and other types are worth zero.
			return zoo.events.randomizer.randomInt(rewards.money, true);
		case PEARL:
			return zoo.events.randomizer.randomInt(rewards.pearl, true);
		case TOKEN:
			return zoo.events.randomizer.randomInt(rewards.token, true);
		case XP:
			return zoo.events.randomizer.randomInt(rewards.experience, true);
		case RUBIES:
			return zoo.events.randomizer.randomInt(rewards.rubies, true);
		case PIRATE_COIN:
			return 1;
		default:
			return 0;
		}
	}

	public PirateCardGameRewards getReward() {
		int zooLevel = zoo.getLevelValue();
		InfoSet<PirateCardGameRewards> infoSet = model.pirateCardGameRewards;
		// Level 1 maps to index 0, and levels beyond the table clamp to its last entry, for
		// example level 35 with 20 entries uses index 19; a level below 1 gives -1.
		return infoSet.getByIndex(Math.min(zooLevel - 1, infoSet.size() - 1));
	}

	/**
	 * Set when the ad reward is granted and cleared when the cooldown ends, which limits the ad to
	 * once per cooldown; saved from version 5.
	 */
	public boolean placementUsed;

	public final ZooVideoPlacement placement = new ZooVideoPlacement() {

		@Override
		public ZooVideoPlacementType getType() {
			return ZooVideoPlacementType.PiratesGameView;
		}

		@Override
		public Zoo getZoo() {
			return zoo;
		}

		@Override
		public void onRewarded() {
			// An ad reward counts as a purchased pick and resumes the current cards.
			hasPurchasedPick = true;
			placementUsed = true;
			updateHasPick();
			continueWithCurrentCards();
		}

	};

	@Override
	public byte getVersion() {
		// Matches the v5 block in save and load; a new saved field needs a higher number and its
		// own guarded read.
		return 5;
	}
	
	/**
	 * The write order has to match load field for field, because load reads positionally and
	 * branches on the version.
	 */
	@Override
    public void save(DataIO io) {
        io.writeHolder(availablePicks);
        io.writeEnumHolder(state);
        io.writeTaskTime(cooldownTask);
        
        int numCards = roundCards.size();
        io.writeShort(numCards);
        for (PirateCard card : roundCards) {
        	io.writeInt(card.index);
            // A zero is kept in the reward slot; load reads it and discards it.
            io.writeInt(0); // reward
            io.writeEnumHolder(card.state);
        }
        
        // v2+
        io.writeBoolean(hasPurchasedPick);
        // Prize types are written in card order, and load applies entry i to card i.
        io.writeShort(roundCards.size());
        for(PirateCard card : roundCards){
            io.writeEnum(card.getPrizeType());
        }

        // v3+
        pendingResourceReward.save(io, true);
        io.writeIdHashIntMap(pendingFragmentsReward);
        io.writeInt(gamesPlayedInChapterCounter);
        
        // v4+
        io.writeEnum(prevClaimedRewardType);
        io.writeInt(prevClaimedRewardAmount);
        // The species is written only for FRAGMENTS, and load applies the same condition.
        if(prevClaimedRewardType == PrizeType.FRAGMENTS){
        	io.writeIdHash(prevClaimedAmaizingFragment);
        }
        
        // v5+
        io.writeBoolean(placementUsed);
    }

    @Override
    public void load(DataIO io, byte dataVersion) {
        io.readHolder(availablePicks);

        // v<2 only
        if (dataVersion < 2) {
            // Data from before version 2 has an extra int here, which is skipped.
            io.readInt();
        }
        
        io.readEnumHolder(CardGameState.class, state);
        // The cooldown is restored with the same end runnable and the full configured duration in
        // ms.
        cooldownTask = io.readTaskTime(systemTimeTaskManager, cooldownEndRunnable, model.pirateEventInfo.pirateCardGameCooldown * 1000l);
        
    	int numCards = io.readShort();
        for (int i = 0; i < numCards; i++) {
            PirateCard pirateCard = new PirateCard();
            pirateCard.cardGame = this;
            pirateCard.index = io.readInt();
			io.readInt();
			
            io.readEnumHolder(PirateCardState.class, pirateCard.state);
            // A deal saved mid-shuffle comes back in the intro state instead.
            if (pirateCard.state.is(PirateCardState.shuffle)) {
				pirateCard.state.set(PirateCardState.intro);
			}
            roundCards.add(pirateCard);
        }
        
        // v<2 only
        if (dataVersion < 2) {
            int rewardsTypesNum = io.readShort();
            rewardsTypes.clear();
            for (int i = 0; i < rewardsTypesNum; i++) {
                ResourceType resourceType = io.readEnum(ResourceType.class);
                // Assumes that there are at least as many cards as type entries, since entry i is
                // applied to card i.
                PirateCard pirateCard = roundCards.get(i);
                PrizeType prizeType = PrizeType.toPrize(resourceType);
                setCardPrize(pirateCard, prizeType);
                rewardsTypes.add(prizeType);
            }
        }
        
        // v1 only
        if (dataVersion == 1) {
        	// Data from version 1 has one more int here, which is skipped.
        	io.readInt();
        }
        
	// v2+
        if (dataVersion >= 2) {
            hasPurchasedPick = io.readBoolean();
            int rewardsTypesNum = io.readShort();
            rewardsTypes.clear();
            for (int i = 0; i< rewardsTypesNum; ++i){
            	PrizeType prizeType = io.readEnum(PrizeType.class);
            	PirateCard pirateCard = roundCards.get(i);
            	setCardPrize(pirateCard, prizeType);
            	rewardsTypes.add(prizeType);
            }
        }
        
        // v3+
        if(dataVersion >= 3){
        	pendingResourceReward.load(io, true);
        	io.readIdHashIntMap(speciesApi.speciesInfoSet, pendingFragmentsReward, true);
        	gamesPlayedInChapterCounter = io.readInt();
        }
                
        //v4+
        if(dataVersion >= 4){
        	prevClaimedRewardType = io.readEnum(PrizeType.class);
        	prevClaimedRewardAmount = io.readInt();
        	if(prevClaimedRewardType == PrizeType.FRAGMENTS){
        		// Uses the safe lookup for the species id, unlike the pending-fragments read
        		// above.
        		prevClaimedAmaizingFragment = io.readIdHashSafe(zoo.speciesApi.speciesInfoSet);
        	}
        }
        
        //v5+
        if(dataVersion >= 5){
        	placementUsed = io.readBoolean();
        }
    }
	
	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);

		String cmd = request.get("cmd");
		// Debug command that reschedules a pending cooldown to end five seconds from now.
		if ("speedup 5 sec".equals(cmd)) {
			if (cooldownTask != null && cooldownTask.isPending()) {
				cooldownTask = Task.cancelSafe(cooldownTask);
				cooldownTask = systemTimeTaskManager.addAfter(cooldownEndRunnable,  5000L); 
				save();
			}
		}
	}

	@Override
	public void processResponse(HttpResponse request, HtmlWriter html) {
		super.processResponse(request, html);

		html.h3(getSimpleName());

		html.commandsForm("refresh", "speedup 5 sec");

		String cooldownTaskTimeStr = "empty";
		if (cooldownTask != null && cooldownTask.isPending()) {
			// Splits the remaining seconds for display, for example 3725 shows as 1h 2m 5s.
			int timeSec = (int) cooldownTask.getTimeLeftSec();
			int hours = timeSec / 3600;
			int minutes = (timeSec / 60) % 60;
			int seconds = timeSec % 60;
			cooldownTaskTimeStr = String.format("%dh %dm %ds", hours, minutes, seconds);
		}
		html.propertyTable(
			"state", state, 
			"availablePicks deprecated", availablePicks.getInt(), 
			"isAnyCardRevealed", isAnyCardRevealed(), 
			"Coins Possible To Earn", isPirateCoinsInGame(), 
			"maxPirateShipLevel for this event", model.currentChapterInfo.maxPirateShipLevel, 
			"available coins", getPirateCoinsBalance(), 
			"current round rewardsTypes", rewardsTypes,
			"all available rewardTypes", Arrays.toString(getAvailablePrizeTypes()), 
			"Card game state", state, 
			"Cooldown left", cooldownTaskTimeStr, 
			"Round cards", roundCards, 
			"hasFreePick", hasFreePick(), "hasPurchasedPick", hasPurchasedPick(),
			"Current selection", getSelectionState(),
			"Games in this chapter played", gamesPlayedInChapterCounter,
			"Pending reward TOKEN: ", pendingResourceReward.get(ResourceType.TOKEN).getAmount(),
			"Pending reward MONEY: ", pendingResourceReward.get(ResourceType.MONEY).getAmount(),
			"Pending reward PEARL: ", pendingResourceReward.get(ResourceType.PEARL).getAmount(),
			"Pending reward XP: ", pendingResourceReward.get(ResourceType.XP).getAmount(),
			"Pending reward RUBY: ", pendingResourceReward.get(ResourceType.RUBIES).getAmount(),
			"Pending reward FRAGMENTS: ", pendingFragmentsReward.size,
			"prevClaimedRewardType", prevClaimedRewardType,
			"prevClaimedRewardAmount", prevClaimedRewardAmount,
			"prevClaimedAmaizingFragment", prevClaimedAmaizingFragment != null ? prevClaimedAmaizingFragment.id : ""
		);
	}

}
