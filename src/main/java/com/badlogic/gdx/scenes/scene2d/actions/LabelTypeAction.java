/*
 * Grows a LabelEx's range from 0 to the elapsed fraction of its glyph count, and resets the range
 * when the action ends; updates are skipped on headless desktop.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;

import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.LangHelper;

public class LabelTypeAction extends TemporalAction {

	@Override
	protected void update(float percent) {
		if (GdxHelper.isHeadlessDesktop()) {
			return;
		}
		final LabelEx label = getLabel();
		label.start = 0;
		// The int cast truncates, so 25 glyphs at percent 0.5 give end 12.
		label.end = (int) (ActorHelper.getLabelGlyphLength(label) * percent);
	}

	LabelEx getLabel() {
		return (LabelEx) target;
	}

	@Override
	protected void end() {
		getLabel().resetRange();
	}

	@Override
	public void setTarget(Actor actor) {
		LangHelper.validate(actor instanceof LabelEx);
		super.setTarget(actor);
	}
}
