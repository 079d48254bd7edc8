/*
 * Runs the zoo's intro as a chain of IntroSlideInfo slides held in an InfoSet. startIntro shows
 * the Intro view, may preload slide sounds, fires introStart and moves to the first slide. Each
 * move goes through nextSlide(IntroSlideInfo): it records the previous slide, sets the current
 * one, may schedule an automatic advance after showTime, and fires introSlideUpdated, plus
 * introFinish once the slide is null. Slides link forward by id through nextSlide, okSlide and
 * cancelSlide. Only the completed flag is saved; slide position lives in memory and clear resets
 * it. A debug HTTP page at /zoo-intro can start the intro or jump to any slide.
 */
package com.cm.gfarm.api.zoo.model.intro;

import com.cm.gfarm.api.player.model.PlayerView;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Intro holder.
 * 
 *
 */
public class Intro extends ZooAdapter {

	@Info
	public InfoSet<IntroSlideInfo> introSlides;

	public final Holder<IntroSlideInfo> currentSlide = LangHelper.holder();
	public IntroSlideInfo prevSlide;
	public boolean completed;
	/**
	 * Handle for the pending automatic advance, kept so that every move can cancel it before
	 * setting a new slide.
	 */
	TimeTask nextSlideTask;

	@Override
	public void clear() {
		currentSlide.setNull();
		prevSlide = null;
		completed = false;
		// Cancels the pending advance so that a timer set before clear cannot move the slide
		// afterwards; the result of cancelSafe is stored back in the field.
		nextSlideTask = Task.cancelSafe(nextSlideTask);

		super.clear();
	}

	@Override
	public void save(DataIO io) {
		// Only completed is written, so load must read the same single boolean.
		io.writeBoolean(completed);
	}

	@Override
	public void load(DataIO io) {
		completed = io.readBoolean();
	}

	public void startIntro(boolean force) {
		// Unless forced, the intro is skipped entirely when assertions are on or the game runs in
		// debug mode; startIntro() passes debugSettings.showIntroOnStart as force.
		if (!force && (LangHelper.isAssert() || GdxContextGame.instance.isDebug())) {
			return;
		}
		log.debugMethod();

		if (zoo.player != null) {
			zoo.player.views.showExclusive(PlayerView.Intro, this);
		}

		// Clearing the current slide makes the following nextSlide() start from the first slide
		// instead of continuing.
		currentSlide.set(null);

		// Sounds are preloaded only when this call is not on the Gdx thread, and any sound already
		// loaded is skipped.
		if (!GdxHelper.isGdxThread()) {
			AudioApi audioApi = context.getBean(AudioApi.class);
			for (IntroSlideInfo slide : zoo.intro.introSlides) {
				String sound = slide.sound;
				if (sound != null && !audioApi.isSoundLoaded(sound)) {
					audioApi.loadSound(sound);
				}
			}
		}

		fireEvent(ZooEventType.introStart, this);

		nextSlide();
	}

	public void startIntro() {
		startIntro(debugSettings.showIntroOnStart);
	}

	public void nextSlide() {
		IntroSlideInfo firstSlide = introSlides.getByIndex(0);
		IntroSlideInfo curSlide = currentSlide.get();
		// With no current slide, the first slide (index 0) is chosen; otherwise the current
		// slide's nextSlide id is looked up. A null id gives null, which ends the intro: current A
		// with nextSlide "B" moves to B, and B with no nextSlide moves to null.
		IntroSlideInfo nextSlide = curSlide != null ? (curSlide.nextSlide != null ? introSlides.getById(curSlide.nextSlide) : null) : firstSlide;
		nextSlide(nextSlide);
	}

	public void nextSlide(final IntroSlideInfo nextSlide) {
		log.debugMethod("nextSlide", nextSlide);

		// Cancelling first stops an earlier slide's timer from firing after a manual advance and
		// skipping a slide.
		nextSlideTask = Task.cancelSafe(nextSlideTask);

		prevSlide = currentSlide.get();
		currentSlide.set(nextSlide);

		// Slides with showTime 0 or less get no timer and wait for slideOk, slideCancel or
		// clicked.
		if (nextSlide != null && nextSlide.showTime > 0) {
			nextSlideTask = timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    nextSlide();
                }
			}, nextSlide.showTime);
		}

		fireEvent(ZooEventType.introSlideUpdated, this);

		// introSlideUpdated still fires for the null slide before introFinish; completed is not
		// set on this path.
		if (nextSlide == null) {
			fireEvent(ZooEventType.introFinish, this);
		}
	}

	public void nextSlide(String id) {
		nextSlide(introSlides.getById(id));
	}

	// ~~~~~~~~~~~~~~~~~~ GUI METHODS ~~~~~~~~~~~~~~~~~~~~~

	// for debug purposes
	@Override
	public void processRequest(HttpRequest request) {
		String cmd = request.getParameter("cmd");
		// Debug page commands: start forces the intro past the debug check, and set jumps to the
		// slide named by the id parameter.
		if ("start".equals(cmd)) {
			startIntro(true);
		} else if ("set".equals(cmd)) {
			String slideId = request.get("id");
			nextSlide(slideId);
		}
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
		super.processResponse(response, writer);

		writer.commandsForm("refresh", "start");

		writer.propertyTable( //
				"introFinished", zoo.player.prefs.introFinished, //
				"completed", completed, //
				"currentSlide", currentSlide, //
				"prevSlide", prevSlide, //
				"nextSlideTask", nextSlideTask //
		);

		writer.h3("slides");
		writer.tableHeader("#", "id", "animation", "sound", "showTime", "textPos", "okSlide", "cancelSlide", "action");
		for (IntroSlideInfo slide : introSlides) {
			writer.tr().tdRowNum().td(slide.id).td(slide.animation).td(slide.sound) //
					.td(slide.showTime).td(slide.textPos).td(slide.okSlide).td(slide.cancelSlide) //
					.td().form().inputHidden("id", slide.id).submit("cmd", "set").endForm().endTd().endTr();
		}
		writer.endTable();

	}

	public void slideOk() {
		// Follows the current slide's ok branch; a current slide must exist, since
		// currentSlide.get() is dereferenced.
		nextSlide(currentSlide.get().okSlide);
	}

	public void slideCancel() {
		// Same as slideOk, but follows the cancel branch.
		nextSlide(currentSlide.get().cancelSlide);
	}

	public void clicked() {
		IntroSlideInfo slide = currentSlide.get();
		// A click advances only slides with neither okSlide nor cancelSlide, so branching slides
		// wait for slideOk or slideCancel.
		if (slide != null && slide.okSlide == null && slide.cancelSlide == null) {
			nextSlide();
		}
	}

	public void debugComplete(){
		completed = true;
		// The finish and save run on the zoo's working thread: directly when already on it,
		// otherwise queued with runNextTime.
		if (zoo.isWorkingThreadCurrent()) {
			nextSlide((IntroSlideInfo)null);
			save();
		} else {
			zoo.runNextTime(new Runnable() {
                @Override
                public void run() {
                    nextSlide((IntroSlideInfo)null);
                    save();
                }
			});
		}
	}

	@Override
	public String getHttpPath() {
		return "/zoo-intro";
	}

}
