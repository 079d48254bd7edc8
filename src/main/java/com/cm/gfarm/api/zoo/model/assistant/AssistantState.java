/*
 * Conversation states of the assistant dialog, set by Assistant.
 */
package com.cm.gfarm.api.zoo.model.assistant;

public enum AssistantState {

	welcomeDialog,
	inputText,
	waitingResponse,
	showingResponse,
	displayedResponse;

}
