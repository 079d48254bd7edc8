/*
 * Configuration for the assistant: input bubble layout and timing, the character whitelist used to
 * flag questions, and a localized server error text.
 */
package com.cm.gfarm.api.zoo.model.assistant;

import lorvario.util.lang.AbstractIdEntity;

public class AssistantInfo extends AbstractIdEntity {
	
	public static final String KEY_SERVER_ERROR_TEXT = "assistantServerErrorText";

	public int inputBubbleMaxNumTextLines;
	
	public int inputBubbleMaxLineCharacters;

	public float inputBubbleInitialPoxY;

	public float inputBubbleFinalPoxY;

	public float inputBubbleAnimationDelay;

	public float inputBubbleAnimationDuration;
	
	public float inputCursorBlinkTime;
	
	/**
	 * Assistant.assistantAsk counts question characters found in this string.
	 */
	public String inputWhiteList;
	
	/**
	 * Number of whitelist characters a question needs before assistantQuestion fires.
	 */
	public int inputWhiteListMatchesCount;

	/**
	 * Resolves the message key through this entity's id-aware lookup; showAssistantResponse shows
	 * it when the reply is missing or empty.
	 */
	public String getConnectionErrorText() {
		return getIdAwareMessage(KEY_SERVER_ERROR_TEXT);
	}

}
