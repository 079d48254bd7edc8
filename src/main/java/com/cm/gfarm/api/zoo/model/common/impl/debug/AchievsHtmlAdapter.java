/*
 * Debug HTML page over a zoo's achievements. processRequest applies the command named by cmd to
 * the achievement model, then processResponse writes a command form, a property table of the
 * achievement state and a table with one row per achievement. Each row carries two small forms
 * that post the achievement id back with the fulfill or add command, which processRequest handles
 * on the next request. The zoo field is set from model at the start of both methods.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.achievs.Achiev;
import com.cm.gfarm.api.zoo.model.achievs.Achievs;
import com.cm.gfarm.api.zoo.model.quests.Quest;

import java.io.IOException;

import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.value.SecuredInt;

public class AchievsHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {

	public static final String CMD_RESTART = "restart";
	public static final String CMD_UNFULLFILL = "unfullfill";
	static final String CMD_FULFILL_ACHIEV = "fulfill";
	static final String CMD_ADD_ACHIEV = "add";
	static final String PARAM_ACHIEV_ID = "achievId";
	

	/**
	 * Cell value for the action column: a form with the achievement id as a hidden achievId field
	 * and a "fulfill" submit, which reaches the CMD_FULFILL_ACHIEV branch of processRequest.
	 */
	final Callable.CP2<Achiev, HtmlWriter> fulfillFormRenderer = new Callable.CP2<Achiev, HtmlWriter>() {
		
		@Override
		public void call(Achiev achiev, HtmlWriter w) {
			w.form();
			w.inputHidden(PARAM_ACHIEV_ID, achiev.getId());
			w.submit("cmd", CMD_FULFILL_ACHIEV);
			w.endForm();
		}
	};
	
	/**
	 * Cell value for the action2 column: the same form but with an "add" submit, which advances
	 * the achievement's completed count by one.
	 */
	final Callable.CP2<Achiev, HtmlWriter> addFormRenderer = new Callable.CP2<Achiev, HtmlWriter>() {
		
		@Override
		public void call(Achiev achiev, HtmlWriter w) {
			w.form();
			w.inputHidden(PARAM_ACHIEV_ID, achiev.getId());
			w.submit("cmd", CMD_ADD_ACHIEV);
			w.endForm();
		}
	};	
	
	
	enum AchievColumns {
		id, completed, fulfilled, claimed, action, action2, rewardToken, rewardMoney, rewardXP, rewardRubies, rewardFragments
				;
	}

	AbstractHtmlTableRenderer<Achiev, AchievColumns> achievRenderer = new AbstractHtmlTableRenderer<Achiev, AchievColumns>() {
		@Override
		public Object getValue(AchievColumns columns, Achiev aModel) {
			switch (columns) {
			case id:
				return aModel.info.id;
			case completed:
				return aModel.completed.getInt();
			case fulfilled:
				return aModel.fulfilled.getBoolean();
			case claimed:
				return aModel.claimed.getBoolean();
			case action:
				return fulfillFormRenderer;
			case action2:
				return addFormRenderer;
			case rewardToken:
				return SecuredInt.get(aModel.getReward().tokens);
			case rewardMoney:
				return SecuredInt.get(aModel.getReward().money);
			case rewardXP:
				return SecuredInt.get(aModel.getReward().xp);
			case rewardRubies:
				return SecuredInt.get(aModel.getReward().rubies);
			case rewardFragments:
				return SecuredInt.get(aModel.getReward().fragments);
			default:
				break;
			}
			return null;
		}

		@Override
		public Class<AchievColumns> getColumnsType() {
			return AchievColumns.class;
		}
	};
	
	
	final StringBuilder sb = new StringBuilder();
	Quest generatedQuest;

	Zoo zoo;

	@Override
	public void processRequest() throws IOException {
		zoo = model;

		// Each command is tested with its own if, but the literals differ, so a request triggers
		// at most one branch.
		if (CMD_RESTART.equals(cmd)) {
			zoo.achievs.resetAchievs();
		}

		// Clears only the fulfilled flag on every achievement; completed counts and claimed flags
		// are left as they are.
		if (CMD_UNFULLFILL.equals(cmd)) {
			for (Achiev aModel : zoo.achievs.achievs) {
				aModel.fulfilled.setFalse();
			}
		}
		
		// Adds one progress step. When completed reaches info.amount, the counter goes back to 0
		// and the achievement is fulfilled. For example, with amount 3 and completed 2, the new
		// value 3 is at least 3, so it is reset to 0 and fulfill is called.
		if (CMD_ADD_ACHIEV.equals(cmd)) {
			String achievId = get(PARAM_ACHIEV_ID);
			Achievs achievs = zoo.achievs;
			Achiev aModel = achievs.achievs.getByKey(achievId);
			int completed = aModel.completed.getInt();
			aModel.completed.setInt(completed + 1);
			if (aModel.completed.getInt() >= aModel.info.amount) {
				aModel.completed.setInt(0);
				achievs.fulfill(aModel);
			}
		}
		
		if (CMD_FULFILL_ACHIEV.equals(cmd)) {
			String achievId = get(PARAM_ACHIEV_ID);
			Achievs achievs = zoo.achievs;
			Achiev achiev = achievs.achievs.getByKey(achievId);
			achievs.fulfill(achiev);
		}
		
		// "force" is a plain literal, matching the button that processResponse puts in the command
		// form.
		if ("force".equals(cmd)) {
			zoo.achievs.resetTask.force();
		}
		
	}

	@Override
	public void processResponse() throws IOException {
		html.commandsForm("refresh", CMD_RESTART, CMD_UNFULLFILL, "force");

		zoo = model;
		Achievs achievs = zoo.achievs;
		html.propertyTable("levelLock", achievs.lock, "resetTask", achievs.resetTask, "unclamied", achievs.unclamied,
				"resetDelay", achievs.achievsResetExtraDelay, "maxDelay", achievs.achievsResetMaxDelay,
				"rubies in rewards unlocked", achievs.isRubiesInRewardsUnlocked(), 
				"fragments in rewards unlocked", achievs.isFragmentsInRewardsUnlocked(),
				"placement", achievs.placement
				);
		// Rendering the page also calls showAchievsBubble with the current unclamied and
		// viewedSinceTimerReset flags.
		achievs.showAchievsBubble(achievs.unclamied.getBoolean(), achievs.viewedSinceTimerReset.getBoolean());

		// render info
		html.h3("achievs");
		achievRenderer.render(html, achievs.achievs);
	}

}
