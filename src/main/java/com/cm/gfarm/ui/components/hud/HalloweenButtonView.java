/*
 * A HUD button for the zoo's halloween feature. onBind stores zoo.halloween and links the
 * attention highlight to its attention holder. The timer label pulls getTimerText once a second,
 * and a click calls halloween.show. The halloween field exists only between onBind and onUnbind,
 * so the timer and the click need the view to be bound. The colours are fixed constants.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class HalloweenButtonView extends HudButtonAbstractView {

	private static final Color BG_COLOR_HALLOWEEN = new Color(0x7635edff);
	private static final Color TIMER_BG_COLOR_HALLOWEEN = new Color(0x390887ff);

	private Halloween halloween;

	@Bind(transform = ".timerText", updateInterval = 1.0f)
	public Label timer;

	public HolderListener<MBoolean> attentionListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// A null value is treated as false, so the highlight goes off.
			effects.showAttention(newValue != null && newValue.value);
		}
	};

	@Override
	public void onBind(HudButtonAbstractModel model) {
		super.onBind(model);
		halloween = model.zoo.halloween;
		halloween.attention.addListener(attentionListener, true);
	}

	@Override
	public void onUnbind(HudButtonAbstractModel model) {
		// The listener is detached before the field is cleared, then the parent unbinds.
		halloween.attention.removeListener(attentionListener);
		halloween = null;
		super.onUnbind(model);
	}

	public void buttonClick() {
		halloween.show();
	}

	public CharSequence getTimerText() {
		// The task's remaining seconds are rounded into the builder returned by clearSB.
		float time = halloween.task.getTimeLeftSec();
		return zooViewApi.getTimeRounded(time, clearSB());
	}

	@Override
	public Color getBgColor() {
		return BG_COLOR_HALLOWEEN;
	}

	@Override
	public Color getTimerBgColor() {
		return TIMER_BG_COLOR_HALLOWEEN;
	}
}
