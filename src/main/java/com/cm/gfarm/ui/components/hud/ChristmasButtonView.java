/*
 * A HUD button for the zoo's xmas feature. onBind stores zoo.xmas and links the attention
 * highlight to xmas.attention. The timer label pulls getTimerText once a second, and a click calls
 * xmas.show. The xmas field is set only between onBind and onUnbind, so the timer and the click
 * depend on the view being bound.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class ChristmasButtonView extends HudButtonAbstractView {

	private static final Color BG_COLOR_CHRISTMAS = new Color(0xcc000bff); 
	
	private static final Color TIMER_BG_COLOR_CHRISTMAS = new Color(0x7c000dff);
	private Xmas xmas;

	
	@Bind(transform = ".timerText", updateInterval = 1.0f)
	public Label timer;

	public HolderListener<MBoolean> attentionListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// A null holder value counts as false, so it turns the highlight off.
			effects.showAttention(newValue != null && newValue.value);
		}
	};

	@Override
	public void onBind(HudButtonAbstractModel model) {
		super.onBind(model);

		xmas = model.zoo.xmas;

		xmas.attention.addListener(attentionListener, true);
	}

	@Override
	public void onUnbind(HudButtonAbstractModel model) {
		// The listener is removed while xmas is still set; the field is cleared only afterwards.
		xmas.attention.removeListener(attentionListener);
		xmas = null;
		
		super.onUnbind(model);
	}

	public void buttonClick() {
		xmas.show();
	}

	public CharSequence getTimerText() {
		// The task's remaining seconds are rounded into the shared builder returned by clearSB,
		// which is emptied before each use.
		float time = xmas.task.getTimeLeftSec();
		return zooViewApi.getTimeRounded(time, clearSB());
	}

	@Override
	public Color getBgColor() {
		return BG_COLOR_CHRISTMAS;
	}

	@Override
	public Color getTimerBgColor() {
		return TIMER_BG_COLOR_CHRISTMAS;
	}
}
