/*
 * Animates six pirate card views. They move between table slots and a central deck, get shuffled
 * inside the deck by a randomly picked configured combination, and play reveal and landing
 * animations. The constructor lays the cards out in a 3×2 grid, records those slots, and gives
 * each card a deck order equal to its table index. cardZOrders maps deck order to card index; the
 * shuffle's runnables rewrite it mid-animation, and moveCardsToGamePositions reads it later. Each
 * animating method returns a holder that turns true once every card in its group has finished, so
 * the caller can wait before starting the next step.
 */
package com.cm.gfarm.ui.components.pirates;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ActionsSyncList;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateCardsShuffleInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCard;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.Randomizer;
import lorvario.util.lang.CalcUtils;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class PiratesCardsShuffleAnimation {

	/**
	 * Must hold exactly six cards: cardsMoveToTable reads indexes 0 to 5, and cardsTablePosition
	 * has six slots.
	 */
	private List<PiratesCardView>			cards;
	// center of the screen: card deck location
	private Vector2 						cardsMiddlePosition		= new Vector2();
	// original cards table positions
	private Vector2							cardsTablePosition[] 	= new Vector2[6];
	// Z orders (deck positions) of the cards: the key is the z order,
	// the value is the index of the card that currently has it
	private Map<Integer, Integer>			cardZOrders				=	new HashMap<Integer, Integer>();
	
	/**
	 * Scales every shuffle timing, so a 0.5 s base step runs in 0.2 s.
	 */
	float									speedKoef				= 0.4f;

	/**
	 * Reused per shuffle; shuffleDeck points its items at the chosen config array itself instead
	 * of copying it.
	 */
	final IntArray 							outIndexes				= new IntArray();
	final IntArray							inIndexes				= new IntArray();
	final Randomizer 						random 					= new Randomizer();
	
	private float							gameFieldWidth;
	private float							gameFieldHeight;
	/**
	 * Must be non-empty, because shuffleDeck draws an index from its size.
	 */
	public InfoSet<PirateCardsShuffleInfo> shuffleCombinations;
	private float nextCardInDeckOffsetX;
	private float nextCardInDeckOffsetY;
	private float exposeDistanceOffset;
	/**
	 * Base z index: deck order d is z index lowestCardOrderZ + d, and position offsets are
	 * multiplied by d.
	 */
	private int lowestCardOrderZ;
	
	public PiratesCardsShuffleAnimation(List<PiratesCardView> cards, float gameFieldWidth, float gameFieldHeight, InfoSet<PirateCardsShuffleInfo> shuffleCombinations, PirateEventInfo pirateEventInfo) {
		setCards(cards);
		this.gameFieldWidth  = gameFieldWidth;
		this.gameFieldHeight = gameFieldHeight;
		this.shuffleCombinations = shuffleCombinations;
		
		// Must run before the capture loop below, so the recorded table positions are the grid
		// slots rather than wherever the views were placed.
		cardsMoveToTable(0);
		
		nextCardInDeckOffsetX = pirateEventInfo.nextCardInDeckOffsetX;
		nextCardInDeckOffsetY = pirateEventInfo.nextCardInDeckOffsetY;
		exposeDistanceOffset = pirateEventInfo.exposeDistanceOffset;
		
		float cardWidth = cards.get(0).getView().getWidth();
		float cardHeight = cards.get(0).getView().getHeight();
		// Centres one card in the field, e.g. a 900×600 field and a 200×300 card give (350, 150).
		float centerX = gameFieldWidth*0.5f - cardWidth*0.5f;
		float centerY = gameFieldHeight*0.5f - cardHeight*0.5f;
		this.cardsMiddlePosition.set(centerX, centerY);
		
		// all orders are relative to this
		lowestCardOrderZ = cards.get(0).getView().getZIndex(); 
		
		// Every later return to the table uses these captured positions.
		for (int i=0; i<cards.size(); i++) {
			cardsTablePosition[i] = new Vector2(cards.get(i).getView().getX(), cards.get(i).getView().getY());
		}
		// Starts deck order equal to table index, so card i has order i and z index base + i.
		resetCardsZOrders();
	}
	
	/**
	 * Row is i / 3 and column is i % 3. The spare width is split into two gaps and the spare
	 * height into a single gap, so the top row sits flush with the field's top edge. Example:
	 * width 900 with 200-wide cards gives spacingX 150, so column 2 lands at x = 400 + 300 = 700
	 * and reaches 900.
	 */
	public void cardsMoveToTable(float duration) {
		for (int i=0; i < 6; i++) {
			PiratesCardView card = cards.get(i);
			int row = i / 3;
			int col = i %3; 
			float cardWidth = card.getView().getWidth();
			float cardHeight = card.getView().getHeight();
			float spacingX = (gameFieldWidth-3f*cardWidth)/2f;
			float spacingY = (gameFieldHeight-cardHeight*2f)/1f;
			float posX = col*cardWidth  + col*spacingX;
			float posY = row*cardHeight + row*spacingY;
			card.getView().setPosition(posX, posY);
		}
	}
	
	/**
	 * Original card positions
	 */
	public void setCardsTablePosition() {
		// Snaps the cards back to the grid captured in the constructor, without animation.
		for (int i=0; i<cards.size(); i++)
			cards.get(i).getView().setPosition(cardsTablePosition[i].x, cardsTablePosition[i].y);
	}
	
	/**
	 * 
	 * Cards in the deck rearrangement driven by config
	 * outIndexes and inIndexes lists of card orders, like out = (1,0) and in = (3,4)
	 * Cards from orders 1 and 0 will be moved out of the deck,
	 * to positions 3 and 4 correspondingly
	 * out and in have equal length
	 * 
	 */
	public MBooleanHolder shuffleDeck() {
		// Draws a combination index from the count of configured combinations.
		int shuffleId = random.randomInt(shuffleCombinations.getList().size());
		PirateCardsShuffleInfo shuffle = shuffleCombinations.getByIndex(shuffleId);
		outIndexes.items = shuffle.shuffleOutIndexes;
		outIndexes.size = shuffle.shuffleOutIndexes.length;
		inIndexes.items  = shuffle.shuffleInIndexes;
		inIndexes.size  = shuffle.shuffleInIndexes.length;
		
		// Only checked when assertions are enabled. It requires equal lengths between 1 and 5, so
		// at least one of six cards stays in the deck.
		assert validateShuffle(outIndexes, inIndexes) : "Wrong shuffle config";
		return shuffleCardDeck(outIndexes, inIndexes);
	}

	public void clearActions() {
		for (int i=0; i<cards.size(); i++) {
			cards.get(i).getView().clearActions();
		}
	}

	public MBooleanHolder moveCardsToCenter() {
		return moveCardsToCenter(true);
	}

	/**
	 * Stacks the cards diagonally at the centre. Each card's target is offset by its current deck
	 * order, e.g. offset X 2 and order 3 give centre x + 6. The stagger, 0.1 s times the list
	 * index, is optional. Every card joins the sync list on its first frame, so none sets the
	 * holder until the last one arrives.
	 */
	public MBooleanHolder moveCardsToCenter(boolean useDelayForEachCard) {
		MBooleanHolder result = LangHelper.booleanHolder();
		ActionsSyncList list = new ActionsSyncList();
		for (int i=0; i<cards.size(); i++) {
			float delay = useDelayForEachCard ? 0.1f*i : 0;
			Actor view = cards.get(i).getView();
			int deckZ = view.getZIndex()-lowestCardOrderZ;
			float deckPosX = cardsMiddlePosition.x + nextCardInDeckOffsetX*deckZ;
			float deckPosY = cardsMiddlePosition.y + nextCardInDeckOffsetY*deckZ;
			view.addAction(sequence(
				Act.addToList(list),
				delay(delay),
				moveTo(
					deckPosX, 
					deckPosY, 
					0.3f, Interpolation.linear),
				Act.removeFromList(list),
				Act.waitEmptyList(list),
				Act.setMBooleanHolder(result, true)
			));
		}
		return result;		
	}

	/**
	 * Moves one card through the named stage actors, centring it on each in turn. Each leg's time
	 * is its share of the whole path length, e.g. a 100-long leg of a 300 path with 1.5 s total
	 * takes 0.5 s. Every name must match an actor under the stage root, and the card must be on a
	 * stage.
	 */
	public MBooleanHolder moveCardByPoints(float totalMoveDuration, float startDelay, int cardId, String... actorNames) {
		PiratesCardView card = cards.get(cardId);
		final Actor points[] = new Actor[actorNames.length];
		Group root = card.getView().getStage().getRoot();
		for (int i=0, size=points.length; i<size; i++) {
			points[i] = root.findActor(actorNames[i]);
		}
		MBooleanHolder result = LangHelper.booleanHolder();
		PiratesCardView selectedCard = cards.get(cardId);
		Vector2 pointPos = new Vector2();
		Vector2 prevPos = new Vector2();
		pointPos.setZero();
		prevPos.setZero();
		Actor view = selectedCard.getView();
		view.localToStageCoordinates(pointPos);
		prevPos.set(view.getX(), view.getY());
		// first pass: total path length through all points
		float totalDistance = 0;
		for (Actor point : points) {
			// Turns the point's origin into the card parent's coordinates, then shifts it so the
			// card's centre lands on the point's centre.
			point.localToStageCoordinates(pointPos.setZero());
			view.getParent().stageToLocalCoordinates(pointPos);
			pointPos.add(point.getWidth()/2, point.getHeight()/2);
			pointPos.sub(view.getWidth()/2, view.getHeight()/2);
			prevPos.sub(pointPos);
			totalDistance += prevPos.len();;
			prevPos.set(pointPos);
		}
		// Resets the start to the card's position so the second pass measures the same legs as the
		// first.
		prevPos.set(view.getX(), view.getY());
		SequenceAction sequence = sequence();
		sequence.addAction(Act.delay(startDelay));
		for (Actor point : points) {
			point.localToStageCoordinates(pointPos.setZero());
			view.getParent().stageToLocalCoordinates(pointPos);
			pointPos.add(point.getWidth()/2, point.getHeight()/2);
			pointPos.sub(view.getWidth()/2, view.getHeight()/2);
			prevPos.sub(pointPos);
			float dist = prevPos.len();
			prevPos.set(pointPos);
			float time = CalcUtils.remap(dist, 0, totalDistance, 0, totalMoveDuration);
			sequence.addAction(
				moveTo(
					pointPos.x, 
					pointPos.y, 
					time, 
					Interpolation.linear)			
			);
		}
		// Fires after the last leg, since this sequence belongs to a single card and needs no sync
		// list.
		sequence.addAction(Act.setMBooleanHolder(result, true));
		view.addAction(sequence);		
		return result;
	}
	
	public MBooleanHolder moveCardsToGamePositions() {
		return moveCardsToGamePositions(true);
	}

	public MBooleanHolder moveCardsToGamePositions(boolean useStartDelay) {
		return moveCardsToGamePositions(useStartDelay, 0.4f);
	}


	/**
	 * Returns each card to its own captured table slot, walking the cards by deck order.
	 */
	public MBooleanHolder moveCardsToGamePositions(boolean useStartDelay, float moveDuration) {
		MBooleanHolder result = LangHelper.booleanHolder();
		ActionsSyncList list = new ActionsSyncList();
		for (int i=0; i<cards.size(); i++) {
			// find given z order - to find the corresponding card
			int cardIndexAtGivenZOrder = cardZOrders.get(i).intValue();
			// Order 0 waits 0.6 s and order 5 waits 0.1 s, so the top of the deck leaves first.
			float delay = useStartDelay ? 0.6f - 0.1f*i : 0;
			float tablePosX = cardsTablePosition[cardIndexAtGivenZOrder].x;
			float tablePosY = cardsTablePosition[cardIndexAtGivenZOrder].y;
			Actor view = cards.get(cardIndexAtGivenZOrder).getView();
			view.addAction(sequence(
				Act.addToList(list),
				delay(delay),
				moveTo(
					tablePosX, 
					tablePosY, 
					moveDuration,
					Interpolation.linear),
				Act.removeFromList(list),
				Act.waitEmptyList(list),
				Act.setMBooleanHolder(result, true)
			));
		}
		return result;
	}
	
	/**
	 * Core method implementing shuffle
	 */
	private MBooleanHolder shuffleCardDeck(final IntArray out, final IntArray in) {
		// Starts true so an empty deck reports done at once. Each sequence sets it false on its
		// first frame.
		final MBooleanHolder result = LangHelper.booleanHolder(true);
		final ActionsSyncList list = new ActionsSyncList();
		
		
		int currentInDeckIndex = 0;
		int currentOutdeckIndex = 0;
		
		// Move out settings
		float moveOutDuration = 0.5f*speedKoef;
		float moveOutExposeDuration = 0.5f*speedKoef;
		float moveInDuration = 0.5f*speedKoef;
		// Move back to deck settings
		float moveDownDelay = 0.3f*speedKoef;
		float moveDownDuration = 0.2f*speedKoef;
		float moveUpDelay = 0.3f*speedKoef;
		float moveUpDuration = 0.2f*speedKoef;
		
		// The in orders must be distinct and below the card count, so this list has one entry per
		// card that is not moved out. Otherwise remainCardOrders.get fails.
		final List<Integer> remainCardOrders = new ArrayList<Integer>();
		int i;
		for (i=0; i<cards.size();i++) {
			if (!in.contains(i)) 
				remainCardOrders.add(i);
		}
		
		// "i" - the card at z position i moves
		for (i=0; i<cards.size(); i++) {
			// find the card at z order i
			final int cardIndexAtGivenZOrder = cardZOrders.get(i);
			final PiratesCardView card = cards.get(cardIndexAtGivenZOrder);
			// out contains i - then out action has to be applied
			if (out.contains(i)) {
				// finalZOrder on which this will end up on
				final int finalZOrder = in.get(out.indexOf(i));
				// The card at out[n] takes in[n]; the n-th out card met in ascending deck order waits
				// at expose slot n, so out = (1,0) with in = (3,4) sends order 1 to 3 and order 0 to 4.
				final float exposeX = cardsMiddlePosition.x + exposeDistanceOffset + nextCardInDeckOffsetX*currentOutdeckIndex;
				final float exposeY = cardsMiddlePosition.y + nextCardInDeckOffsetY*currentOutdeckIndex;
				
				final float finalX = cardsMiddlePosition.x + nextCardInDeckOffsetX*finalZOrder;
				final float finalY = cardsMiddlePosition.y + nextCardInDeckOffsetY*finalZOrder;
				card.getView().addAction(
					sequence(
						Act.setMBooleanHolder(result, false),
						Act.addToList(list),
						moveTo(
							exposeX, 
							exposeY,
							moveOutDuration, 
							Interpolation.linear),
						delay(moveOutExposeDuration),	
						run(new Runnable() {
							@Override
							public void run() {
								// The z index and map change while the card is aside, so it slides
								// back already at its new stacking level.
								card.getView().setZIndex(lowestCardOrderZ+finalZOrder);
								cardZOrders.put(finalZOrder, cardIndexAtGivenZOrder);
							}
						}),
						moveTo(
							finalX,
							finalY,
							moveInDuration,
							Interpolation.linear),
						Act.removeFromList(list),
						Act.waitEmptyList(list),
						Act.setMBooleanHolder(result, true)
					)
				);
				currentOutdeckIndex++;
			}
			else {
				// finalZOrder on which this will end up on
				final int finalZOrder = remainCardOrders.get(currentInDeckIndex);
				// The k-th remaining card first drops to deck slot k, closing the gaps left by the
				// out cards.
				final float exposeX = cardsMiddlePosition.x + nextCardInDeckOffsetX*currentInDeckIndex;
				final float exposeY = cardsMiddlePosition.y + nextCardInDeckOffsetY*currentInDeckIndex;
				
				final float finalX = cardsMiddlePosition.x + nextCardInDeckOffsetX*finalZOrder;
				final float finalY = cardsMiddlePosition.y + nextCardInDeckOffsetY*finalZOrder;
				card.getView().clearActions();
				card.getView().addAction(
					sequence(
						Act.setMBooleanHolder(result, false),
						Act.addToList(list),
						Actions.delay(moveDownDelay),
						moveTo(
							exposeX, 
							exposeY, 
							moveDownDuration, 
							Interpolation.linear),
						delay(moveUpDelay),	
						run(new Runnable() {
							@Override
							public void run() {
								card.getView().setZIndex(lowestCardOrderZ+finalZOrder);
								cardZOrders.put(finalZOrder, cardIndexAtGivenZOrder);
							}
						}),
						moveTo(
							finalX,
							finalY,
							moveUpDuration,
							Interpolation.linear),
						Act.removeFromList(list),
						Act.waitEmptyList(list),
						Act.setMBooleanHolder(result, true)
					)
				);
				currentInDeckIndex++;
			}
		}
		
		return result;
	}

	/**
	 * The z indexes are set in ascending order, so each card ends at base + i among the group's
	 * children.
	 */
	public void resetCardsZOrders() {
		for (int i=0; i < cards.size(); i++) {
			// guarantee z order corresponds to the order of the table cards
			cardZOrders.put(i, i);
			cards.get(i).getView().setZIndex(lowestCardOrderZ+i);
		}
		
	}
	
	/**
	 * Hides the prize, animated, on cards in the revealed or shuffle state.
	 */
	public void introHidePrize() {
		for (PiratesCardView card : cards) {
			if (
				((PirateCard)card.getModel()).state.is(
					PirateCardState.revealed,
					PirateCardState.shuffle)
				) 
			{
				card.setPrizeVisible("introHidePrize", false, true);
			}
		}
	}
	
	/**
	 * Plays the reveal animation and then shows the prize, for unrevealed cards only. The holder
	 * starts true, so it stays true when every card is already revealed.
	 */
	public MBooleanHolder showHiddenCards() {
		final MBooleanHolder result = LangHelper.booleanHolder(true);
		final ActionsSyncList list = new ActionsSyncList();
		for (PiratesCardView card : cards) {
			if (!((PirateCard)card.getModel()).state.is(PirateCardState.revealed))  {
				SequenceAction sequence = Act.sequence();
				card.getView().addAction(sequence);
				sequence.addAction(Act.setMBooleanHolder(result, false));
				sequence.addAction(Act.addToList(list));
				sequence.addAction(Act.play(card.cardSpineRenderer, card.pirateEventInfo.pirateCardRevealing));
				sequence.addAction(Act.invoke(card, "setPrizeVisible", "showHiddenCards", true, true));
				sequence.addAction(Act.removeFromList(list));
				sequence.addAction(Act.waitEmptyList(list));
				sequence.addAction(Act.setMBooleanHolder(result, true));
			}
		}		
		return result;
	}

	/**
	 * Only cards currently in replaceFrom change state.
	 */
	public void replaceCardsState(PirateCardState state, PirateCardState replaceFrom) {
		for (PiratesCardView card : cards) {
			if (((PirateCard)card.getModel()).state.is(replaceFrom))
				((PirateCard)card.getModel()).state.set(state);
		}
		
	}

	public void setCardsState(PirateCardState state) {
		for (PiratesCardView card : cards) {
			((PirateCard)card.getModel()).state.set(state);
		}
		
	}

	public void introShowPrize() {
		setPrizeVisible(true, true);
	}

	@Deprecated
	public void setOpenCardClosedVisible() {
		setPrizeVisible(false, false);
	}

	public void setPrizeVisible(boolean isVisible, boolean isAnimated) {
		for (PiratesCardView view : cards)
			view.setPrizeVisible("setPrizeVisible", isVisible, isAnimated);
	}
	
	/**
	 * Checks only counts, not whether the values are distinct or in range.
	 */
	private boolean validateShuffle(IntArray fromIndexes, IntArray toIndexees) {
		return 
			fromIndexes.size == toIndexees.size 
			&& fromIndexes.size > 0 && fromIndexes.size <= 5
			&& toIndexees.size > 0 && toIndexees.size <= 5;
	}

	/**
	 * Plays the close-landing animation on every card and sets the holder once all have finished.
	 */
	public MBooleanHolder pirateCardCloseLanding() {
		MBooleanHolder result = LangHelper.booleanHolder();
		ActionsSyncList list = new ActionsSyncList();
		for (PiratesCardView card : cards) {
			SequenceAction sequence = Act.sequence();
			card.getView().addAction(sequence);
			sequence.addAction(Act.addToList(list));
			sequence.addAction(Act.play(card.cardSpineRenderer, card.pirateEventInfo.pirateCardCloseLanding));
			sequence.addAction(Act.removeFromList(list));
			sequence.addAction(Act.waitEmptyList(list));
			sequence.addAction(Act.setMBooleanHolder(result, true));
		}
		// No sequence exists to set the holder when there are no cards, so it is set here
		// directly.
		if (cards.isEmpty())
			result.setBoolean(true);
		return result;
	}

	/**
	 * Replaces the list only; the table positions, z orders and map from the constructor are not
	 * recomputed.
	 */
	public void setCards(List<PiratesCardView> cards) {
		this.cards = cards;
	}

}
