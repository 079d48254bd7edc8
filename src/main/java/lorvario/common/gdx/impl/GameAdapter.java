package lorvario.common.gdx.impl;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

/** base game adapter; listens to both game state and time */
public class GameAdapter extends Bindable.Impl<GdxContextGame> implements Time.Listener {

	@Autowired
	public GdxContextGame game;

	final HolderListener<GdxContextGame.State> gameStateListener = new HolderListener.Adapter<GdxContextGame.State>() {

		@Override
		public void afterSet(HolderView<GdxContextGame.State> holder, GdxContextGame.State newValue,
				GdxContextGame.State oldValue) {
			onGameStateChange(newValue);
		}

	};

	@Override
	public void init() {
		super.init();

		// Binding registers the state and time listeners in onBind.
		bind(game);
	}

	@Override
	protected void onBind(GdxContextGame model) {
		super.onBind(model);

		model.getState().addListener(gameStateListener, true);
		model.getTime().listeners().add(this);
	}

	@Override
	protected void onUnbind(GdxContextGame model) {
		model.getState().removeListener(gameStateListener);

		super.onUnbind(model);
	}

	/**
	 * Hook called with the new state whenever the game state changes; it does nothing by default.
	 */
	protected void onGameStateChange(GdxContextGame.State gameState) {
	}

	/**
	 * Called as a time listener; it does nothing by default.
	 */
	@Override
	public void update(Time time) {
	}

}
