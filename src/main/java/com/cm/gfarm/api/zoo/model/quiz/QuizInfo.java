/*
 * Config for the quiz, read by Quiz: timing, bubble name, reward expressions, question cap, option
 * count and unlock status.
 */
package com.cm.gfarm.api.zoo.model.quiz;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

public class QuizInfo extends AbstractEntity {

	public float bubbleDelay;
	public float questionGenerateDelay[];
	public String questionsBubble;
	public Xpr rewardMoney;
	public Xpr rewardXp;
	public int questionsMax;
	public int questionOptionCount;
	public int unlockStatus;
	
}
