/*
 * One suggested question shown to the player. It holds either plain text to ask, or a parsed JSON
 * object whose url is opened instead of asking.
 */
package com.cm.gfarm.api.zoo.model.assistant;

import com.badlogic.gdx.utils.JsonValue;

public class AssistantSampleQuestion {

	private String message;
	/**
	 * Null for plain-text samples; when non-null, Assistant.assistantAskSample checks it for a
	 * url.
	 */
	private JsonValue json;

	public AssistantSampleQuestion(String msg, JsonValue json) {
		this.message = msg;
		this.json = json;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public JsonValue getJson() {
		return json;
	}

	public void setJson(JsonValue json) {
		this.json = json;
	}

	@Override
	public String toString() {
		return "AssistantSampleQuestion [message=" + message + ", json=" + json + "]";
	}

}
