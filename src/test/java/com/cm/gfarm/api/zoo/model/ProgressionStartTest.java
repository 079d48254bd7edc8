/*
 * Drives one running game, started once for the class, through its progression features by sending
 * scripts to bsh and comparing their string results, or by waiting on a named page (await) for a
 * text to appear. Tests run in name order and share all state, so each starts where the previous
 * one left the zoo and its money: 1000 before the first quest claim, 1050 after it, then 1060 and
 * 1250 after the status claims. The loops that step through dialogs poll 300 ms apart with a
 * bounded count, so a dialog that never advances ends the loop instead of holding the run.
 */
package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The progression jobs, on a returning player's game (ZooStartTest).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressionStartTest extends ZooStartTest {

	/**
	 * Runs once before all tests. NAME_ASCENDING compares characters, so t07The ('T') sorts before
	 * t07bThe ('b'), and each b test follows the test it builds on.
	 */
	@BeforeClass
	public static void start() throws Exception {
		startReturningPlayer();
	}

	@Test
	public void t01TheTutorialShowsItsDialogStepsUntilTheirNextClicks() throws Exception {
		// The step opens a generic dialog; the loop below clicks its next button until two steps
		// are completed, at most 20 times, 300 ms apart.
		bsh("z.tutor.addStep(z.tutor.tutorSteps.getById(\"energyOutDialog\"));");
		await("/screen", "GenericDialogView SHOWN");
		for (int i = 0; i < 20 && !bsh("return z.tutor.completed.size;").equals("2"); i++) {
			bsh("g = d.findDialog(com.cm.gfarm.ui.components.common.dialog.GenericDialogView.class); if (g != null) g.view.nextButtonClick();");
			Thread.sleep(300);
		}
		// Both steps are completed and none is left active.
		assertEquals("2 0", bsh("return z.tutor.completed.size + \" \" + z.tutor.active.size();"));
	}

	@Test
	public void t02AQuestIsClaimedOnceFulfilled() throws Exception {
		// Opens the quests view; later scripts reach its popup through view() and current().
		bsh("z.quests.openView();");
		await("/screen", "QuestsView SHOWN");
		// build_bench is selected and not fulfilled: its claim is refused
		bsh("z.quests.select(z.quests.findQuest(\"build_bench\"));");
		// its name, task and description in words, with the bench's name in them
		assertEquals("Build a bench|New building: Bench|Visitors need a place to rest. Build one: Bench.", bsh("v = view(\"quests.QuestsView\");"
				+ " a = current(v, v.questPopupAdapter).a; return a.name.getText() + \"|\" + a.task.getText() + \"|\" + a.description.getText();"));
		// build_bench is not fulfilled, so the claim fails validation and money stays at its start
		// of 1000.
		assertTrue(bsh("v = view(\"quests.QuestsView\"); current(v, v.questPopupAdapter).claimButtonClick();").contains("Validation failed"));
		assertEquals("1000", bsh("return amount(\"MONEY\");"));
		// collect_profit is fulfilled in the model, then claimed through the popup.
		bsh("z.quests.fulfillQuest(z.quests.findQuest(\"collect_profit\")); v = view(\"quests.QuestsView\");"
				+ " current(v, v.questPopupAdapter).claimButtonClick();");
		// The claim adds 50 money (1000 to 1050) and removes collect_profit from the quest list.
		assertEquals("1050 null", bsh("return amount(\"MONEY\") + \" \" + z.quests.findQuest(\"collect_profit\");"));
		// The unfulfilled preset quest stays listed.
		assertTrue(page("/zoo-quests").contains(" build_bench PRESET"));
		bsh("view(\"quests.QuestsView\").closeButtonClick();");
	}

	@Test
	public void t03TheStatusViewClaimsAStatusQuestAndTheNextStatus() throws Exception {
		// The status button among the player buttons opens the status view.
		bsh("com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.playerButtonsView.playerStatusView.statusButtonClick();");
		await("/screen", "StatusView SHOWN");
		// The kiosks monitor's quest is fulfilled in the model and claimed from its monitor popup,
		// raising money from 1050 to 1060.
		bsh("v = view(\"status.StatusView\"); mon = z.statusMonitors.monitors.getByKey(com.cm.gfarm.api.zoo.model.status.monitor.MonitorType.kiosks);"
				+ " z.quests.fulfillQuest(mon.quest.get()); v.monitors.findView(mon).buttonClick();"
				+ " current(v, v.monitorPopupAdapter).questDetailsView.claimButtonClick();");
		assertEquals("1060", bsh("return amount(\"MONEY\");"));
		// the status bar full: the letter comes, and its claim gives the status and its reward
		bsh("view(\"status.StatusView\").closeButtonClick(); z.status.setClaimable();");
		await("/screen", "StatusGainedView SHOWN");
		bsh("click(view(\"status.StatusGainedView\").claimButton);");
		// Waiting for level 1 lets the status reward land before money is read.
		await("/zoo-status", "level:1");
		// The status reward: 1060 plus 190.
		assertEquals("1250", bsh("return amount(\"MONEY\");"));
	}

	@Test
	public void t04XpFliesInAndALevelUpIsClaimed() throws Exception {
		// The XP button first opens the next level preview, which is closed at once.
		bsh("com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.hud.xpButtonClick();");
		await("/screen", "NextLevelView SHOWN");
		bsh("view(\"levelup.NextLevelView\").closeButtonClick();");
		// XP from a tap flies from its anchor to the bar, and counts when it lands
		bsh("a = c.resourceAnchorManager.obtainResourceAnchorFromActor(com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.hud.xpButton);"
				+ " z.metrics.addXp(120); c.resourceAnchorManager.releaseResourceAnchor(a);");
		// 120 XP lifts level 1 to level 2, and the level-up view follows.
		await("/zoo", "Level=2");
		await("/screen", "PlayerLevelUpView SHOWN");
		// Money is read before the claim, as the level-up reward is paid only on the claim.
		long money = Long.parseLong(bsh("return amount(\"MONEY\");"));
		bsh("view(\"levelup.PlayerLevelUpView\").claimButtonClick();");
		// awaitBsh repeats the script until it returns this text: 200 more money and an emptied
		// reward holder.
		awaitBsh("return amount(\"MONEY\") + \" \" + z.metrics.rewardHolder.get();", (money + 200) + " null");
		awaitBsh("return d.findDialog(com.cm.gfarm.ui.components.levelup.PlayerLevelUpView.class);", "null");
	}

	@Test
	public void t05UnlocksShowTheirDialogAtTheirLevel() throws Exception {
		// Template with %d for the XP amount, wrapping addXp in the same anchor obtain and release
		// as t04.
		String xp = "a = c.resourceAnchorManager.obtainResourceAnchorFromActor(com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.hud.xpButton);"
				+ " z.metrics.addXp(%d); c.resourceAnchorManager.releaseResourceAnchor(a);";
		String unlocked = "return z.unlocks.isUnlocked(com.cm.gfarm.api.zoo.model.unlocks.UnlockType.humpty_dumpty_unlock) + \" \""
				+ " + z.unlocks.isUnlocked(com.cm.gfarm.api.zoo.model.unlocks.UnlockType.zooOpenDialog);";
		// level 3: its level-up and the two unlocks of that level, one dialog at a time
		bsh(String.format(xp, 400));
		await("/zoo", "Level=3");
		// Each pass, at most 40 of them 300 ms apart, advances a generic dialog and claims a
		// level-up. It adds 5 XP only while no unlock is active and no level-up view shows. The
		// loop stops once both unlocks report true.
		for (int i = 0; i < 40 && !bsh(unlocked).equals("true true"); i++) {
			bsh("g = d.findDialog(com.cm.gfarm.ui.components.common.dialog.GenericDialogView.class); if (g != null) g.view.nextButtonClick();"
					+ " l = d.findDialog(com.cm.gfarm.ui.components.levelup.PlayerLevelUpView.class); if (l != null) l.view.claimButtonClick();"
					+ " if (z.unlocks.active.get() == null && d.findDialog(com.cm.gfarm.ui.components.levelup.PlayerLevelUpView.class) == null) {"
					+ String.format(xp, 5) + " }");
			Thread.sleep(300);
		}
		assertEquals("true true", bsh(unlocked));
		// The last unlock dialog must also be hidden on the zoo page.
		await("/zoo", "dialog dialogSetInfo state HIDDEN");
	}

	@Test
	public void t06AnAchievementIsClaimedInTheOffice() throws Exception {
		// Selecting the office building opens the achievements view.
		bsh("c.setBuildingController(z.buildings.findBuildings(\"office\").get(0));");
		await("/screen", "AchievsView SHOWN");
		// %s takes the achievement key; the script clicks that card's fulfill button.
		String claim = "v = view(\"achievs.AchievsView\"); v.achievs.findView(z.achievs.achievs.findByKey(\"%s\")).fulfillButtonClick();";
		long money = Long.parseLong(bsh("return amount(\"MONEY\");"));
		// buy_benches is not fulfilled, so its claim fails validation.
		assertTrue(bsh(String.format(claim, "buy_benches")).contains("Validation failed"));
		// fulfill is offered by a fulfilled card only, the main task's claim once two are claimed; the cards lie inside their pane
		String shown = "v = view(\"achievs.AchievsView\"); av = v.achievs.findView(z.achievs.achievs.findByKey(\"%s\")); a = av.getView();"
				+ " x = a.localToAscendantCoordinates(v.achievs.scroll, new com.badlogic.gdx.math.Vector2()).x;"
				+ " return av.fulfillButton.ascendantsVisible() + \" \" + (x >= 0 && x + a.getWidth() <= v.achievs.scroll.getWidth())"
				+ " + \" \" + v.mainTask.mainTaskClaimButton.ascendantsVisible();";
		// Unfulfilled: no button, the card inside its pane, no main task claim.
		assertEquals("false true false", bsh(String.format(shown, "buy_benches")));
		bsh("z.achievs.fulfill(z.achievs.achievs.findByKey(\"collect_earnings\"));");
		// Fulfilled in the model, the card now offers its button.
		awaitBsh(String.format(shown, "collect_earnings"), "true true false");
		bsh(String.format(claim, "collect_earnings"));
		// Once claimed, the button hides again.
		awaitBsh(String.format(shown, "collect_earnings"), "false true false");
		// The achievement pays 100 money.
		assertEquals(String.valueOf(money + 100), bsh("return amount(\"MONEY\");"));
		assertTrue(page("/zoo-achievs").contains("collect_earnings 0 true true"));
		bsh("view(\"achievs.AchievsView\").closeButtonClick();");
	}

	@Test
	public void t07TheCuriosityShopSellsForRubiesAndFragmentsMakeASpecies() throws Exception {
		// a tap on the shop's building in the zoo opens it
		bsh("c.setBuildingController(z.buildings.findBuildings(\"curiosity_shop\").get(0));");
		await("/screen", "CuriosityShopView SHOWN");
		// Template reused to reopen the first slot's item info.
		String slot = "v = view(\"curiosity.CuriosityShopView\"); v.curiosities.slots.findView(z.curiosity.slots.get(0)).slotButtonClick();";
		String buy = "view(\"curiosity.CuriosityItemInfoView\").buyButtonClick();";
		bsh(slot);
		await("/screen", "CuriosityItemInfoView SHOWN");
		// the item says what it is
		assertEquals("Avatar: " + bsh("return z.curiosity.slots.get(0).avatar.getName();"), bsh("return view(\"curiosity.CuriosityItemInfoView\").itemTitle.getText();"));
		bsh(buy);
		// The zoo has too few rubies, so buying opens the rubies shortage dialog.
		await("/screen", "InsufficientResourceDialog SHOWN Resource [type=RUBIES");
		// 10 rubies are added and the slot is reopened in the same script.
		bsh("view(\"dialogs.InsufficientResourceDialog\").closeButtonClick(); z.getResources().add(D, null, Enum.valueOf(R, \"RUBIES\"), 10);" + slot);
		await("/screen", "CuriosityItemInfoView SHOWN");
		bsh(buy);
		// The slot waits in pending state with its avatar already purchased.
		assertEquals("pending true", bsh("s = z.curiosity.slots.get(0); return s.state.get() + \" \" + p.socialization.avatar.isPurchased(s.avatar);"));
		// The price came out of the 10 rubies.
		assertTrue(Long.parseLong(bsh("return amount(\"RUBIES\");")) < 10);
		// the fragments tab: too few fragments ask for the rest, a full set makes the species
		// the golden lion's fragments
		String lion = "fr = null; for (x : z.fragments.fragments) if (x.speciesInfo.id.equals(\"golden_lion\")) fr = x; ";
		// Switches to the fragments tab and taps create on the lion's card.
		String create = lion + "v = view(\"curiosity.CuriosityShopView\"); v.fragmentsButtonClick(); click(v.fragments.fragments.findView(fr).createButton);";
		bsh(create);
		// Too few fragments: the purchase view for the rest opens.
		await("/screen", "ResourcePurchaseView SHOWN");
		// 12 fragments are added, then create is tried again.
		bsh("view(\"purchase.ResourcePurchaseView\").closeButtonClick(); " + lion
				+ " z.fragments.addFragments(fr.speciesInfo, 12, D, null);" + create);
		await("/zoo-warehouse", "SPECIES golden_lion 1");
		// 2 fragments remain after the species is made.
		assertEquals("2", bsh(lion + "return fr.amount.getInt();"));
		bsh("view(\"curiosity.CuriosityShopView\").closeButtonClick();");
	}

	@Test
	public void t07bTheCuriosityShopsRefreshKeepsTheObjectItReplacesInTheSlotsHistory() throws Exception {
		// Reopens the curiosity shop, closed at the end of t07.
		bsh("c.setBuildingController(z.buildings.findBuildings(\"curiosity_shop\").get(0));");
		await("/screen", "CuriosityShopView SHOWN");
		// a refresh for rubies offers a new object; the one it replaces is not offered again at once
		assertEquals("true true", bsh("z.getResources().add(D, null, Enum.valueOf(R, \"RUBIES\"), 100); s = z.curiosity.slots.get(0); o = s.obj.get(); "
				+ "click(view(\"curiosity.CuriosityShopView\").curiosities.status.updateButton); return s.lastObjs.contains(o, true) + \" \" + (s.obj.get() != o);"));
		bsh("view(\"curiosity.CuriosityShopView\").closeButtonClick();");
	}

	@Test
	public void t08TheDailyGiftIsClaimedOncePerDay() throws Exception {
		// Opens the money purchase view that holds the daily gift.
		bsh("c.showPurchase(Enum.valueOf(R, \"MONEY\"), false);");
		await("/screen", "PurchaseView SHOWN");
		// The gift starts claimable in this game.
		assertEquals("true", bsh("return z.dailyBonus.claimable.getBoolean();"));
		String tap = "click(view(\"purchase.PurchaseView\").dailyGiftView.dailyButton);";
		bsh(tap);
		// One claim is counted and claimable is cleared.
		awaitBsh("return z.dailyBonus.numDailyBonusesClaimed + \" \" + z.dailyBonus.claimable.getBoolean();", "1 false");
		await("/zoo-dailyBonus", "numDailyBonusesClaimed 1");
		// not claimable: a second tap opens nothing
		bsh(tap);
		// Nothing shows to wait for, so a fixed 3 s pause lets any claim the tap could start
		// finish before the count is checked.
		Thread.sleep(3000);
		assertEquals("1", bsh("return z.dailyBonus.numDailyBonusesClaimed;"));
		bsh("view(\"purchase.PurchaseView\").closeButtonClick();");
	}

	@Test
	public void t08bTheDailyGiftShowsDisconnectedOnceTheTimeSyncIsLost() throws Exception {
		// as a pause of the game drops the time sync
		assertEquals("true false", bsh("t = p.zooTimeAdapter.timeSynchronized; t.setFalse(); "
				+ "s = z.dailyBonus.disconnected.getBoolean() + \" \" + z.dailyBonus.claimable.getBoolean(); t.setTrue(); return s;"));
	}

	@Test
	public void t09ALootboxIsBoughtForEggsAndOpened() throws Exception {
		// Easter does not run here: its lootboxes are bound as its start binds them
		bsh("if (!z.easter.isBound()) z.easter.bind(z); z.easter.easterLootboxAdapter.bind(z.easter); el = null;"
				+ " for (x : z.easter.easterLootboxAdapter.easterLootboxes) if (x.getModel().lootBoxInfo.id.equals(\"easterCheap\")) el = x;"
				+ " lv = context.getBean(lorvario.common.api.view.ViewApi.class).createView(com.cm.gfarm.ui.components.easter.lootbox.LootboxView.class);"
				+ " lv.bind(el); lv.buttonClick();");
		await("/screen", "LootboxInfoView SHOWN");
		bsh("view(\"easter.lootbox.LootboxInfoView\").buyButtonClick();");
		// With no eggs, buying shows the shortage of 3 eggs.
		await("/screen", "EasterInsufficientResourceDialog SHOWN Resource [type=ZOO_EGG, amount=3]");
		bsh("view(\"dialogs.EasterInsufficientResourceDialog\").closeButtonClick(); z.getResources().add(D, null, Enum.valueOf(R, \"ZOO_EGG\"), 10);"
				+ " view(\"easter.lootbox.LootboxInfoView\").buyButtonClick();");
		// 10 eggs less the 3-egg price leave 7, and easterCheap counts one opening.
		awaitBsh("return z.lootboxes.getOpenCount(\"easterCheap\") + \" \" + amount(\"ZOO_EGG\");", "1 7");
		bsh("view(\"easter.lootbox.LootboxInfoView\").closeButtonClick();");
	}

	@Test
	public void t10TheIntroShowsItsSlidesUntilTheLast() throws Exception {
		bsh("z.intro.startIntro(true);");
		await("/screen", "IntroView SHOWN");
		assertEquals("Welcome! This land is yours: build a zoo here.", bsh("return view(\"intro.IntroView\").left.text.getText();"));
		// One script: a tap on the spine effect moves to slide2, OK moves to slide3, and a further
		// tap ends the intro with no slide and introFinished set.
		assertEquals("slide2 slide3 null true", bsh("v = view(\"intro.IntroView\"); click(v.introSpineEff); s = z.intro.currentSlide.get().id;"
				+ " v.okButtonClick(); s += \" \" + z.intro.currentSlide.get().id; click(v.introSpineEff);"
				+ " return s + \" \" + z.intro.currentSlide.get() + \" \" + p.prefs.introFinished;"));
	}

	@Test
	public void t11RatingTheGamePaysItsReward() throws Exception {
		bsh("z.rateUs.show(com.cm.gfarm.api.zoo.model.rate.RateUsRewardType.firstNonBasicSpeciesSettle);");
		await("/screen", "RateUsView SHOWN");
		long money = Long.parseLong(bsh("return amount(\"MONEY\");"));
		// the desktop has no store to open: the page is only named
		assertEquals("null", bsh("view(\"common.RateUsView\").reward.views.get(0).okButtonClick();"));
		// The rating reward is 100 money.
		assertEquals(String.valueOf(money + 100), bsh("return amount(\"MONEY\");"));
		await("/zoo-rateus", "First none basic specie claimed: true");
	}

	@Test
	public void t12TheAssistantAnswersAQuestion() throws Exception {
		// Assistant mode opens the assistant dialog.
		bsh("c.setZooMode(com.cm.gfarm.api.zoo.model.ZooMode.assistant);");
		await("/screen", "AssistantDialog SHOWN");
		bsh("view(\"dialogs.AssistantDialog\").askButtonClick();");
		await("/screen", "AssistantWrite SHOWN");
		// textFieldActor is private, so it is reached through reflection to type the question.
		bsh("w = view(\"dialogs.AssistantWrite\"); f = w.getClass().getDeclaredField(\"textFieldActor\"); f.setAccessible(true);"
				+ " f.get(w).setText(\"Where are the lions?\"); w.sendButtonClick();");
		// awaitBsh repeats until the answer echoes the question.
		awaitBsh("return z.assistant.answerStr;", "You asked: Where are the lions?");
	}

	@Test
	public void t12bTheAssistantShowsItsErrorWhenNoAnswerComes() throws Exception {
		// its server unreachable (the debug setting): no answer comes, and the dialog does not wait on
		bsh("p.zooNetAdapter.debugSettings.assistantError = true; view(\"dialogs.AssistantDialog\").askButtonClick();");
		await("/screen", "AssistantWrite SHOWN");
		bsh("w = view(\"dialogs.AssistantWrite\"); f = w.getClass().getDeclaredField(\"textFieldActor\"); f.setAccessible(true);"
				+ " f.get(w).setText(\"Where are the bears?\"); w.sendButtonClick();");
		// The response state is still reached, marked with responseError.
		awaitBsh("return z.assistant.state.get() + \" \" + z.assistant.responseError;", "showingResponse true");
		// The flag is reset so t13 runs with a reachable server.
		bsh("p.zooNetAdapter.debugSettings.assistantError = false;");
	}

	@Test
	public void t13TheSubscriptionsUnlockAtLevel10ClosesAsItsButtonOpensTheSubscriptions() throws Exception {
		// The generic dialog lookup, spliced into the scripts below.
		String dialog = "d.findDialog(com.cm.gfarm.ui.components.common.dialog.GenericDialogView.class)";
		// True once subscriptions_unlock is the active unlock and its generic dialog is open.
		String shown = "u = z.unlocks.active.get(); return u != null && u.getId().name().equals(\"subscriptions_unlock\") && " + dialog + " != null;";
		// the assistant closed; levels up to 10 as the xp comes: each level's reward claimed, the other unlocks' dialogs and the
		// animal gift's offer closed
		bsh("for (v : new String[] { \"AssistantWrite\", \"AssistantDialog\" }) { a = d.findDialog(Class.forName(\"com.cm.gfarm.ui.components.dialogs.\" + v));"
				+ " if (a != null) a.view.closeButtonClick(); }");
		// Up to 300 passes, 300 ms apart; each pass acts once, in priority order. It claims a
		// level-up; else it closes the animal gift; else it advances any generic dialog not
		// belonging to subscriptions_unlock; else it adds 300 XP while no unlock is active and the
		// level is under 10.
		for (int i = 0; i < 300 && !bsh(shown).equals("true"); i++) {
			bsh("l = d.findDialog(com.cm.gfarm.ui.components.levelup.PlayerLevelUpView.class); g = " + dialog + "; u = z.unlocks.active.get();"
					+ " o = d.findDialog(com.cm.gfarm.ui.components.animalGift.AnimalGiftView.class); if (l != null) l.view.claimButtonClick();"
					+ " else if (o != null) o.view.closeButtonClick(); else if (g != null && (u == null || !u.getId().name().equals(\"subscriptions_unlock\"))) g.view.nextButtonClick();"
					+ " else if (z.unlocks.active.get() == null && z.metrics.getLevel().getInt() < 10) {"
					+ " a = c.resourceAnchorManager.obtainResourceAnchorFromActor(com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.hud.xpButton);"
					+ " z.metrics.addXp(300); c.resourceAnchorManager.releaseResourceAnchor(a); }");
			Thread.sleep(300);
		}
		// its dialog has neither next nor look: the back key leaves it, a pointer on the HUD's subscriptions button waits for their view
		await("/ScriptBatchRuntime", "popupToOpen=SubscriptionsMainView");
		// the zoo shows around the dialog (its window draws no panel), and the pointer over the dialogs
		String zoo = "v = com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE;";
		// A null background means the dialog draws no panel; the pointer's parent must sit above
		// the dialogs group.
		assertEquals("null true", bsh(zoo + " p = v.pointersAdapter.activePointers.values().iterator().next().getView();"
				+ " return " + dialog + ".dialog.getStyle().background + \" \" + (p.getParent().getZIndex() > v.dialogsGroup.getZIndex());"));
		// onBack leaves the dialog shown.
		assertEquals("GenericDialogView:SHOWN", bsh(dialog + ".onBack(); return " + dialog + ";"));
		// the button's tap opens them, and the dialog closes with the unlock done
		bsh("click(com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.playerButtonsView.subscriptionsButton.subscriptionsButton);");
		await("/screen", "Subscriptions2MainView SHOWN");
		// The dialog goes and the unlock is recorded.
		awaitBsh("return " + dialog + " + \" \" + z.unlocks.isUnlocked(com.cm.gfarm.api.zoo.model.unlocks.UnlockType.subscriptions_unlock);", "null true");
		// and the pointer leaves with its script
		awaitBsh(zoo + " n = 0; for (a : v.topNotifications.getChildren()) if (a.getUserObject() instanceof com.cm.gfarm.ui.components.pointers.PointerView) n++; return n;", "0");
		bsh("view(\"subscriptions2.Subscriptions2MainView\").closeButtonClick();");
	}
}
