/*
 * Base for pirate event popups over a PirateEvent. It binds the captain object view and makes it
 * non-touchable. On each update it sets the title from the current chapter's name, and when both
 * message labels exist it shows one of them according to the global pirate stage. Helpers build
 * the chapter message and the remaining-time text.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateStage;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.context.annotations.Autowired;

public class PirateEventBaseView extends ClosableView<PirateEvent> {

	@Autowired
	public ObjView capitan;

	public Label levelTitle;
	public Label message;
	public Label message4;

	@Override
	public void init() {
		super.init();
		// The layout must supply levelTitle, but this check runs only when assertions are enabled.
		assert levelTitle != null : " Popup must have title lable with name levelTitle";
	}

	@Override
	protected void onBind(PirateEvent model) {
		super.onBind(model);
		capitan.bind(model.pirateInfo);
		// Touch is disabled after binding, so the captain figure ignores taps on the popup.
		capitan.getView().setTouchable(Touchable.disabled);
	}

	@Override
	protected void onUnbind(PirateEvent model) {
		capitan.unbind();
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(PirateEvent model) {
		super.onUpdate(model);
		if (model != null) {
			levelTitle.setText(getChapterName());
			// Layouts lacking either label skip this step. Stages pirate1 to pirate3 show message,
			// pirate4 shows message4, and any other stage leaves both labels as they were.
			if (message4 != null && message != null) {
				switch (PirateStage.get()) {
					case pirate3 :
					case pirate2 :
					case pirate1 :
						message4.setVisible(false);
						message.setVisible(true);
						break;
					case pirate4 :
						message.setVisible(false);
						message4.setVisible(true);
						break;
				}
			}
		}
	}

	public String getChapterName() {
		String chapterNameId = model.currentChapterInfo.chapterNameId;
		return zooViewApi.getCommonMessage(chapterNameId);
	}

	public String getMessageText() {
		String chapterMessageId = model.currentChapterInfo.chapterMessageId;
		String simpleName = getClass().getSimpleName();
		// A message is returned only when the chapter message id contains the runtime class's
		// simple name; an id containing "GlobalRewardView" shows only in that popup. Otherwise the
		// result is null.
		return chapterMessageId != null && chapterMessageId.contains(simpleName)
				? zooViewApi.getCommonMessage(chapterMessageId)
				: null;
	}

	public CharSequence getTimerText() {
		float time = model.getModel().timeout.getTimeLeftSec();
		// The seconds left are formatted rounded into the buffer returned by clearSB.
		return zooViewApi.getTimeRounded(time, clearSB());
	}
}
