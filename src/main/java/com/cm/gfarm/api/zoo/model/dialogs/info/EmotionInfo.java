/*
 * Holds a bit mask of emotion flags, using the fourteen constants for bits 0 through 13, for an
 * identified entity. Each setter ORs its own constant into mask. is() reports whether the mask
 * shares any bit with the value passed, so callers can test one flag or several at once.
 */
package com.cm.gfarm.api.zoo.model.dialogs.info;

import lorvario.util.lang.AbstractIdEntity;

public class EmotionInfo extends AbstractIdEntity {

	public static final int MASK_GUIDE_LOST = (1 << 0);
	public static final int MASK_VISITOR_TAP = (1 << 1);
	public static final int MASK_VISITOR_LOST = (1 << 2);
	public static final int MASK_QUIZ_WIN = (1 << 3);
	public static final int MASK_QUIZ_LOST = (1 << 4);
	public static final int MASK_SPECIES_SETTLE = (1 << 5);
	public static final int MASK_REQUEST_ACCEPT = (1 << 6);
	public static final int MASK_REQUEST_WAIT = (1 << 7);
	public static final int MASK_REQUEST_REJECT = (1 << 8);
	public static final int MASK_VISITOR = (1 << 9);
	public static final int MASK_ANIMAL = (1 << 10);
	public static final int MASK_ATTRACTION = (1 << 11);
	public static final int MASK_DECORATION = (1 << 12);
	public static final int MASK_CHRISTMAS = (1 << 13);
	
	
	/**
	 * Combination of the MASK_ constants; for example, a mask with MASK_VISITOR and MASK_ANIMAL
	 * set equals 512 + 1024 = 1536.
	 */
	public int mask;

	/**
	 * True when at least one bit of flag is set in mask, so is(MASK_VISITOR | MASK_CHRISTMAS) on
	 * the 1536 mask returns true because bit 9 overlaps.
	 */
	public boolean is(int flag) {
		return (mask & flag) != 0;
	}
	
	public void setGuideLost(boolean guideLost) {
		this.mask |= MASK_GUIDE_LOST;
	}
	
	public void setVisitorTap(boolean visitorTap) {
		mask |= MASK_VISITOR_TAP;
	}
	
	public void setVisitorLost(boolean visitorLost) {
		mask |= MASK_VISITOR_LOST;
	}
	
	public void setQuizWin(boolean quizWin) {
		mask |= MASK_QUIZ_WIN;
	}
	
	public void setQuizLost(boolean quizLost) {
		this.mask |= MASK_QUIZ_LOST;
	}
	
	public void setSpeciesSettle(boolean speciesSettle) {
		mask |= MASK_SPECIES_SETTLE;
	}
	
	public void setRequestAccept(boolean requestAccept) {
		mask |= MASK_REQUEST_ACCEPT;
	}
	
	public void setRequestWait(boolean requestWait) {
		mask |= MASK_REQUEST_WAIT;
	}
	
	public void setRequestReject(boolean requestReject) {
		mask |= MASK_REQUEST_REJECT;
	}
	
	public void setVisitor(boolean visitor) {
		mask |= MASK_VISITOR;
	}
	
	public void setAnimal(boolean animal) {
		mask |= MASK_ANIMAL;
	}
	
	public void setAttraction(boolean attraction) {
		mask |= MASK_ATTRACTION;
	}
	
	public void setDecoration(boolean decoration) {
		mask |= MASK_DECORATION;
	}
	
	public void setChristmas(boolean christmas) {
		mask |= MASK_CHRISTMAS;
	}
	
	
}
