/*
 * Forwards a bound GdxActivity's events to a subclass hook. Binding copies the activity's game and
 * registers the listener. Unbinding removes that same listener before the superclass unbinds.
 */
package lorvario.common.gdx.android;

import lorvario.common.gdx.GdxContextGame;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Activity add-on taken from the game context (GdxActivity.getAdapterTypes): once bound it gets the
 * activity's events through onActivityEvent.
 */
public class GdxActivityAdapter extends BindableImpl<GdxActivity> {

	public GdxContextGame game;

	/**
	 * Kept in one field so that removeListener gets the very instance addListener got. The event's
	 * type must be a GdxActivityEvent, or the cast fails.
	 */
	final Callable.CP<PayloadEvent> activityListener = new Callable.CP<PayloadEvent>() {
		@Override
		public void call(PayloadEvent e) {
			onActivityEvent((GdxActivityEvent) e.getType(), e);
		}
	};

	@Override
	protected void onBind(GdxActivity model) {
		super.onBind(model);
		game = model.game;
		model.events.addListener(activityListener);
	}

	@Override
	protected void onUnbind(GdxActivity model) {
		model.events.removeListener(activityListener);
		super.onUnbind(model);
	}

	protected void onActivityEvent(GdxActivityEvent event, PayloadEvent e) {
	}
}
