/*
 * Dialog content shown while the monster limit is reached. A countdown label shows the generator's
 * remaining time. The view closes its dialog when the wait button is pressed, or when an update
 * finds the limit no longer reached. Binding registers the collected-monster count for updates and
 * unbinding removes it.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.halloween.monsters.HalloweenMonsters;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class MonstersMissing extends ClosableView<HalloweenMonsters> {

	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1)
	public Label timer;

	@Click
	@GdxButton
	public Button waitButton;

	@Override
	protected void onBind(HalloweenMonsters model) {
		super.onBind(model);
		// Registering the collected count lets onUpdate re-check the limit as monsters are
		// gathered; onUnbind must unregister the same value.
		registerUpdate(model.numMonstersCollected);
	}

	@Override
	protected void onUnbind(HalloweenMonsters model) {
		unregisterUpdate(model.numMonstersCollected);
		super.onUnbind(model);
	}
		
	@Override
	protected void onUpdate() {
		super.onUpdate();
		// The null check covers updates that arrive while no model is bound.
		if (model != null && !model.isMonstersLimitReached()) {
			hideParentDialog();
		}
	}
	
	public void waitButtonClick() {
		hideParentDialog();
	}

	public CharSequence getTimerText() {
		// Returns the builder from clearSB itself rather than a String; when the generator has no
		// pending task the builder stays empty, so the timer label goes blank.
		StringBuilder sb = clearSB();
		if (model != null && model.generator.isPending()) {
			float t = model.generator.getTaskInstance().getTimeLeftSec();			
			zooViewApi.getTimeHHMMSS(t, sb);
		} 
		return sb;
	}

}
