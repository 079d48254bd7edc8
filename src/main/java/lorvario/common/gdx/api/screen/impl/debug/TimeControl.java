/*
 * Registers itself as a listener on the bound clock and detaches on unbind, so update rewrites the
 * label with the time truncated to an int. The skip button is marked @Click, and skipClick
 * advances the clock by skipTime in a single update call.
 */
package lorvario.common.gdx.api.screen.impl.debug;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

/**
 * Debug control of a clock: shows its time; skip runs it skipTime seconds ahead at once.
 */
public class TimeControl extends ModelAwareGdxView<Time> implements Time.Listener {

	/**
	 * For example, with the default 60 and a clock at 12.5, one skip takes it to 72.5 and the
	 * label reads 72.
	 */
	public float skipTime = 60;

	@GdxLabel(text = " ", skin = "system")
	public Label time;

	@GdxButton(text = "skip", skin = "system")
	@Click
	public Button skip;

	@Override
	protected void onBind(Time model) {
		super.onBind(model);
		model.addListener(this);
	}

	@Override
	protected void onUnbind(Time model) {
		model.removeListener(this);
		super.onUnbind(model);
	}

	@Override
	public void update(Time t) {
		time.setText(String.valueOf((int) t.getTime()));
	}

	public void skipClick() {
		model.update(skipTime);
	}
}
