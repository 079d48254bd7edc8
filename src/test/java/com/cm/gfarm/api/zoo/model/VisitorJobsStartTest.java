package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The visitor jobs: visitors, requests, quiz, guide and VIP guidance, on a returning player's game
 * (ZooStartTest).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VisitorJobsStartTest extends ZooStartTest {

	@BeforeClass
	public static void start() throws Exception {
		startReturningPlayer();
	}

	@Test
	public void t01VisitorsComeUpToTheMaxAndWalk() throws Exception {
		// the open zoo generates visitors of the active kinds, up to 4 + the level
		await("/zoo-visitors", "WALKING");
		assertEquals("5", bsh("return z.visitors.getMaxVisitors();"));
		bsh("for (i = 0; i < 6; i++) z.visitors.createVisitor();");
		String before = bsh("v = z.visitors.getComponents(com.cm.gfarm.api.zoo.model.visitors.Visitor.class).get(0);"
				+ " return v.getUnitRef() + \" \" + v.movable.velocity + \" \" + v.info.voice;");
		assertTrue(before, before.matches("\\d+ (1.0|1.5|0.8) (MAN|WOMAN|KID)"));
		// at the max, with no boost left, the generation adds none
		assertEquals("0", bsh("V = com.cm.gfarm.api.zoo.model.visitors.Visitors.class; b = V.getDeclaredField(\"boostedVisitorsCount\"); b.setAccessible(true); b.setInt(z.visitors, 0);"
				+ " x = V.getDeclaredField(\"generateVisitorCallback\"); x.setAccessible(true); C = com.cm.gfarm.api.zoo.model.visitors.Visitor.class;"
				+ " n = z.visitors.getComponents(C).size; x.get(z.visitors).run(); return z.visitors.getComponents(C).size - n;"));
		assertTrue(page("/zoo-visitors").matches(".* (man|woman|kid|granny) \\d+ .*"));
	}

	@Test
	public void t02AQuizQuestionIsLostWithAWrongAnswerAndWonWithTheRightOne() throws Exception {
		// the quiz opens with the first status; owned species that have the property become options
		bsh("z.status.level.setInt(1); for (ls : z.library.librarySpecies) z.library.setOwned(ls, true);");
		String active = "n = 0; for (q : z.quiz.getQuestions()) if (q.state.get() == com.cm.gfarm.api.zoo.model.quiz.QuestionState.ACTIVE) n++; return n;";
		awaitBsh(active, "2");
		String money = bsh("return amount(\"MONEY\");");
		// a tap on the question's visitor opens the quiz; an option that is not the answer loses
		String select = "for (q : z.quiz.getQuestions()) if (q.state.get() == com.cm.gfarm.api.zoo.model.quiz.QuestionState.ACTIVE) { z.quiz.select(q); break; }";
		String answer = "q = z.quiz.question; c = q.getCorrectAnswer(); v = view(\"quiz.QuizView\"); for (o : q.options) if ((o == c) == %s)"
				+ " { v.options.findView(z.quiz.options.getByKey(o.id)).buttonClick(); break; } return z.quiz.state.get();";
		bsh(select);
		await("/screen", "QuizView SHOWN");
		assertEquals("LOST", bsh(String.format(answer, "false")));
		bsh("view(\"quiz.QuizView\").lostButtonClick();");
		awaitBsh("return \"\" + z.quiz.question;", "null");
		assertEquals(money, bsh("return amount(\"MONEY\");"));
		// the answer wins, and closing the view pays the reward
		bsh(select);
		await("/screen", "QuizView SHOWN");
		assertEquals("WON", bsh(String.format(answer, "true")));
		bsh("view(\"quiz.QuizView\").winButtonClick();");
		awaitBsh("return amount(\"MONEY\") - " + money + ";", "10");
		assertTrue(page("/zoo-quiz").matches(".* FINISHED .* FINISHED .*"));
	}

	/** a walking visitor of its own kind is given a guide wish, as the wish generation does */
	static final String WISH = "C = com.cm.gfarm.api.zoo.model.visitors.Visitor.class; G = com.cm.gfarm.api.zoo.model.guide.Guide.class;"
			+ " for (v : z.visitors.getComponents(C)) if (v.state.get() == com.cm.gfarm.api.zoo.model.visitors.VisitorState.WALKING"
			+ " && v.find(G) == null && z.visitorGuide.generateGuide(v, false)) { g = v.find(G);"
			+ " return g.guideState.get() + \" \" + g.guideObjInfo + \" \" + v.select() + \" \" + g.guideState.get() + \" \" + g.guideObjInfo.id; }";

	/** a tap on the zoo at the building, while the guide's controller is on */
	static final String TAP = "k = c.controller.get(); g = z.guidance.currentGuide; b = z.buildings.findBuilding(com.cm.gfarm.api.building.model.BuildingType.%s);"
			+ " e = new com.cm.gfarm.input.ZooGestureEvent(); e.type = lorvario.common.gdx.util.actor.GestureType.TAP;"
			+ " e.modelPos.set(b.bounds.getCenterX(), b.bounds.getCenterY()); e.hitObjs.add(b.getObj()); k.handle(e);"
			+ " return k.getClass().getSimpleName() + \" \" + g.guideResult + \" \" + g.guideState.get();";

	@Test
	public void t03AGuideWishIsMissedAtTheOfficeAndMetAtTheBench() throws Exception {
		// the wish is chosen when the visitor is tapped: the zoo's only decoration, the bench
		assertEquals("REQUIRED null true STARTED bench", bsh(WISH));
		String money = bsh("return amount(\"MONEY\");");
		assertEquals("GuideController FAIL FINISHED", bsh(String.format(TAP, "OFFICE")));
		awaitBsh("return \"\" + z.guidance.currentGuide;", "null");
		assertEquals(money, bsh("return amount(\"MONEY\");"));
		// the next visitor is shown the bench and tips for it; it walks there
		assertEquals("REQUIRED null true STARTED bench", bsh(WISH));
		assertEquals("GuideController SUCCESS FINISHED", bsh(String.format(TAP, "DECORATION")));
		assertEquals("10", bsh("return amount(\"MONEY\") - " + money + ";"));
		assertTrue(page("/zoo-visitors").contains(" TARGETING "));
		awaitBsh("return \"\" + z.guidance.currentGuide;", "null");
	}

	@Test
	public void t04AVipWantsTwoSightsBeforeItsGuide() throws Exception {
		// the VIP comes as the generation task has it, and walks in
		bsh("z.vipGuidance.generateVipVisitor();");
		awaitBsh("return \"\" + z.vipGuidance.findVipVisitor().state.get();", "WAIT_WALKING");
		// a tap on it: with the bench alone, the popup asks for more to build
		awaitBsh("return \"\" + z.vipGuidance.findVipVisitor().getObj().onTap(false);", "true");
		await("/screen", "VipPopUp SHOWN");
		assertEquals("true 1/2 true", bsh("p = view(\"management.VipPopUp\");"
				+ " return p.vipPopUp5.isVisible() + \" \" + p.buildRequiredCounter3.getText() + \" \" + p.findMoreToBuildButton.isVisible();"));
		// its info button opens the management help
		bsh("view(\"management.VipPopUp\").infoButtonClick();");
		await("/screen", "ManagementHelpView SHOWN");
		bsh("view(\"management.ManagementHelpView\").closeButtonClick();");
		bsh("view(\"management.VipPopUp\").closeButtonClick();");
		// a flower bed placed, the VIP has its guide to the two sights
		bsh("z.buildings.build(z.buildingApi.getBuildingInfo(\"flower_bed\"), 147, 78); z.vipGuidance.updateVipGuidance(); z.vipGuidance.updateVipGuidanceRequired();");
		assertEquals("2 REQUIRED true", bsh("g = z.vipGuidance.findVipVisitor().find(com.cm.gfarm.api.zoo.model.guide.Guide.class);"
				+ " return g.vipGuideObjs.size() + \" \" + g.guideState.get() + \" \" + z.vipGuidance.vipGuidanceRequired.getBoolean();"));
		assertTrue(page("/zoo-vipguidance").matches(".* Min needed objects to start guide: 2/\\d .*"));
	
		// a tap on the VIP starts its tour after the countdown: the office is missed, the other sight is met
		String money = bsh("return amount(\"MONEY\");");
		awaitBsh("return \"\" + z.vipGuidance.findVipVisitor().getObj().onTap(false);", "true");
		String transition = "return \"\" + z.guidance.currentGuide.isVipGuideStageTransition();";
		awaitBsh(transition, "false");
		assertEquals("VipGuideController FAIL STARTED", bsh(String.format(TAP, "OFFICE")));
		awaitBsh(transition, "false");
		assertEquals("VipGuideController SUCCESS FINISHED", bsh("k = c.controller.get(); g = z.guidance.currentGuide; o = g.vipGuideObjs.get(1);"
				+ " e = new com.cm.gfarm.input.ZooGestureEvent(); e.type = lorvario.common.gdx.util.actor.GestureType.TAP;"
				+ " e.modelPos.set(o.bounds.getCenterX(), o.bounds.getCenterY()); e.hitObjs.add(o); k.handle(e);"
				+ " return k.getClass().getSimpleName() + \" \" + g.guideResult + \" \" + g.guideState.get();"));
		// one sight of two: its reward, claimed in the result dialog
		await("/screen", "GuideVipRewardDialog SHOWN");
		assertEquals("Sights shown: 1", bsh("return view(\"dialogs.GuideVipRewardDialog\").resultText.getText();"));
		bsh("view(\"dialogs.GuideVipRewardDialog\").claimButtonClick();");
		awaitBsh("return amount(\"MONEY\") - " + money + ";", "50");
	}
	@Test
	public void t05ARequestForALionBabyIsFulfilledWithTheHabitatsBaby() throws Exception {
		// a lion pair in a habitat (the species area's data), with the first status: no request while the
		// pair has no ready baby
		bsh("z.status.level.setInt(1); b = z.buildings.build(z.buildingApi.getBuildingInfo(\"genericHabitat\"), 143, 70);"
				+ " h = b.get(com.cm.gfarm.api.zoo.model.habitats.Habitat.class); li = z.speciesApi.getSpeciesInfo(\"lion\");"
				+ " T = com.cm.gfarm.api.species.model.SpeciesType.class; O = com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin.REWARD;"
				+ " z.habitats.createSpecies(Enum.valueOf(T, \"MALE\"), li, h, O); z.habitats.createSpecies(Enum.valueOf(T, \"FEMALE\"), li, h, O);");
		assertEquals("null", bsh("return \"\" + z.requests.generateRequest();"));
		// its baby fed, played with and washed: a visitor asks for it and walks beside the habitat
		assertEquals("READY lion", bsh("h = z.habitats.getComponents(com.cm.gfarm.api.zoo.model.habitats.Habitat.class).get(0);"
				+ " bb = z.habitats.createBabySpecies(h); for (i = 0; i < 6 && !h.isFamily(); i++) z.habitats.speedupBabyState(bb);"
				+ " return bb.state.get() + \" \" + z.requests.generateRequest().speciesInfo.id;"));
		awaitBsh("return \"\" + z.requests.getRequests().get(0).state.get();", "ACTIVE");
		// a tap on the visitor opens the request; fulfil pays its reward for the baby
		String money = bsh("return amount(\"MONEY\");");
		bsh("z.requests.getRequests().get(0).select();");
		await("/screen", "RequestView SHOWN");
		String reward = bsh("return view(\"requests.RequestView\").rewardMoney.getText();");
		bsh("view(\"requests.RequestView\").fulfillClick();");
		assertEquals(reward, bsh("return \"\" + (amount(\"MONEY\") - " + money + ");"));
		assertTrue(page("/zoo-requests").matches(".* FULFILLED .* babyState\\(\\)=null .*"));
	}

	@Test
	public void t05BARequestsDialogClosesWhenItsTimeRunsOut() throws Exception {
		// the habitat's next baby ready, a visitor asks for it; a tap opens the request
		bsh("h = z.habitats.getComponents(com.cm.gfarm.api.zoo.model.habitats.Habitat.class).get(0); bb = z.habitats.createBabySpecies(h);"
				+ " for (i = 0; i < 6 && !h.isFamily(); i++) z.habitats.speedupBabyState(bb); z.requests.generateRequest();");
		String active = "for (r : z.requests.getRequests()) if (r.isActive()) ";
		awaitBsh(active + "return \"\" + r.state.get(); return \"\";", "ACTIVE");
		bsh(active + "r.select();");
		await("/screen", "RequestView SHOWN");
		// its time runs out a second later: the dialog closes, as the request is gone
		bsh(active + "r.task.scheduleAfterSecWithTotalDuration(z.requests.requestTaskCallback, 1);");
		awaitBsh("return \"\" + d.findDialog(Class.forName(\"com.cm.gfarm.ui.components.requests.RequestView\"));", "null");
	}

	@Test
	public void t06AHabitatBoughtWhereVisitorsWalkSendsThemAsideAndKeepsTheirEntryFree() throws Exception {
		String habitat = " a = z.shop.allocate(z.shop.findArticle(\"genericHabitat\"));";
		// the visitors' entry is theirs: no habitat goes over it
		assertEquals("false", bsh(habitat + " s = z.cells.getVisitorsSpot(); a.moveTo(s.getX() - 1, s.getY() - 1); r = a.commitable.getBoolean(); a.cancel(); return r;"));
		// one bought over a walking visitor: the visitor is taken to a cell it walks on from there
		String cell = bsh("covered = null; V = z.visitors.getComponents(com.cm.gfarm.api.zoo.model.visitors.Visitor.class);"
				+ " for (i = 0; i < V.size; i++) { v = V.get(i); c = v.getCell(); for (dx = 0; dx < 4; dx++) for (dy = 0; dy < 4; dy++) {" + habitat
				+ " a.moveTo(c.getX() - dx, c.getY() - dy); if (a.commitable.getBoolean()) { a.commit(); covered = v; return c.toString(); } a.cancel(); } } return null;");
		assertTrue(cell, cell.startsWith("ZooCell"));
		awaitBsh("return covered.movable.teleportState.get() == null && covered.getCell().isTraversable() && covered.getCell().getBuilding() == null;", "true");
	}
}
