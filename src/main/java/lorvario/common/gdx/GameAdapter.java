/*
 * Binds to the injected game on init, then registers an inner listener for game state changes and
 * itself for time updates, and removes both when unbound. Subclasses override onGameStateChange
 * and update to react.
 */
package lorvario.common.gdx;

import lorvario.common.api.time.model.Time;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

/** base game adapter; listens to both game state and time */
public class GameAdapter extends Bindable.Impl<GdxContextGame> implements Time.Listener {

	@Autowired
	public GdxContextGame game;

	final HolderListener<GdxGameState> gameStateListener = new HolderListener.Adapter<GdxGameState>() {

		@Override
		public void afterSet(HolderView<GdxGameState> holder, GdxGameState newValue,
				GdxGameState oldValue) {
			onGameStateChange(newValue);
		}

	};

	@Override
	public void init() {
		super.init();

		// Binding happens here, so the autowired game must already be injected when init runs.
		bind(game);
	}

	@Override
	protected void onBind(GdxContextGame model) {
		super.onBind(model);

		model.state.addListener(gameStateListener, true);
		model.time.addListener(this);
	}

	@Override
	protected void onUnbind(GdxContextGame model) {
		// Listeners are removed before super.onUnbind, the reverse of onBind, which registers them
		// after super.onBind.
		model.state.removeListener(gameStateListener);
		model.time.removeListener(this);

		super.onUnbind(model);
	}

	protected void onGameStateChange(GdxGameState gameState) {
	}

	@Override
	public void update(Time time) {
	}

}
