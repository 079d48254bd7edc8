/*
 * Plain mutable holder for one assistant reply: context, input and output text, language, score, a
 * modal flag, and raw lists of samples and variables. It is built either empty and filled through
 * setters or all at once through the full constructor.
 */
package com.cm.gfarm.net.assistant;

import java.util.ArrayList;

public class AssistantResponse {
	
	private String context;
	private String input;
	private String output;
	private String lang;
	private float score;
	private boolean modal;
	/**
	 * Raw lists with no declared element type, so readers must cast their elements.
	 */
	private ArrayList samples;
	private ArrayList vars;
	
	public AssistantResponse() {}
	
	/**
	 * The passed lists are stored as given, not copied, so later changes to them show through this
	 * object.
	 */
	public AssistantResponse(String context, String input, String output, String lang,
			float score, boolean modal, ArrayList samples, ArrayList vars) {
		super();
		this.context = context;
		this.input = input;
		this.output = output;
		this.lang = lang;
		this.score = score;
		this.modal = modal;
		this.samples = samples;
		this.vars = vars;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public boolean isModal() {
		return modal;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	/**
	 * Returns the stored list itself; changing it changes this response.
	 */
	public ArrayList getSamples() {
		return samples;
	}

	public void setSamples(ArrayList samples) {
		this.samples = samples;
	}

	public ArrayList getVars() {
		return vars;
	}

	public void setVars(ArrayList vars) {
		this.vars = vars;
	}

	@Override
	public String toString() {
		return "AssistantResponse [context=" + context + ", input=" + input
				+ ", output=" + output + ", lang=" + lang + ", score=" + score
				+ ", modal=" + modal + ", samples=" + samples + ", vars="
				+ vars + "]";
	}
	
}
