/*
 * Base class for helpers bound to a GdxContextGameActivity. Binding registers the helper as an
 * activity listener, as a listener on the game's state holder and as a listener on the game's
 * event manager, and unbinding removes all three. Subclasses override the no-op lifecycle methods,
 * onGameStateChange and call.
 */
package lorvario.common.gdx.android;

import android.content.Intent;

import lorvario.common.gdx.GdxContextGame;
import lorvario.context.IContext;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;

@SuppressWarnings("rawtypes")
public class GdxGameActivityAdapter extends Bindable.Impl<GdxContextGameActivity> implements GdxContextGameActivity.Listener, Callable.CP<PayloadEvent> {

	protected IContext context;
	protected GdxContextGame game;

	@Override
	protected void onBind(GdxContextGameActivity model) {
		super.onBind(model);
		model.listeners().add(this);
		this.game = model.game;
		this.context = game.getContext();
		validate(game != null);
		model.game.getState().addListener(gameStateListener);
		model.game.getEventManager().addListener(this);
	};

	@Override
	protected void onUnbind(GdxContextGameActivity model) {
		// Detaches the same three registrations made in onBind before the base unbinding runs.
		model.listeners().remove(this);
		model.game.getState().removeListener(gameStateListener);
		model.game.getEventManager().removeListener(this);
		super.onUnbind(model);
	};

	/**
	 * Forwards each new game state to onGameStateChange after it is set.
	 */
	HolderListener<GdxContextGame.State> gameStateListener = new HolderListener.Adapter<GdxContextGame.State>() {

		@Override
		public void afterSet(HolderView<GdxContextGame.State> holder, GdxContextGame.State value, GdxContextGame.State oldValue) {
			onGameStateChange(value);
		};

	};

	protected void onGameStateChange(GdxContextGame.State value) {

	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void call(PayloadEvent event) {
	}

	/**
	 * Final entry point, so external dispatch always goes through the overridable call.
	 */
	public final void dispatchEvent(PayloadEvent p) {
		call(p);
	}

}
