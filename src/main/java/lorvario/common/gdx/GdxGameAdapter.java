/*
 * Base for game glue code. init() creates a GdxContextGame and subscribes to its state, context
 * and event channels, and turns each of them into an overridable no-op hook. The context field
 * mirrors the game's context once a non-null context is set.
 */
package lorvario.common.gdx;

import lorvario.context.IContext;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;

public abstract class GdxGameAdapter extends GenericBean {

	public IContext context;

	public GdxContextGame game;

	@Override
	public void init() {
		super.init();
		game = new GdxContextGame();
		game.state.addListener(gameStateListener);
		game.contextHolder.addListener(gameContextListener);
		game.events.addListener(gameEventListener);
	}

	/**
	 * The listeners are field initializers, so they already exist when init() registers them.
	 */
	final HolderListener<GdxGameState> gameStateListener = new HolderListener.Adapter<GdxGameState>() {
		@Override
		public void afterSet(HolderView<GdxGameState> source, GdxGameState newValue, GdxGameState oldValue) {
			// Each hook fires when the game enters that state. Other states are ignored.
			switch (newValue) {
			case DESTROYING:
				onGameDestroy();
				break;
			case STARTING:
				onGameStart();
				break;
			}
		}
	};

	protected void onGameStart() {}

	protected void onGameDestroy() {}

	final HolderListener<IContext> gameContextListener = new HolderListener.Adapter<IContext>() {
		public void afterSet(HolderView<IContext> source, IContext newValue, IContext oldValue) {
			// A null context is ignored, and the field is copied from game.context rather than
			// from newValue.
			if (newValue != null) {
				context = game.context;
				onContextSet();
			}
		}
	};

	protected void onContextSet() {}

	final Callable.CP<PayloadEvent> gameEventListener = new Callable.CP<PayloadEvent>() {
		@Override
		public void call(PayloadEvent event) {
			// Every event on this channel is assumed to carry a GdxContextGameEventType; any other
			// type throws ClassCastException here.
			GdxContextGameEventType type = (GdxContextGameEventType) event.getType();
			onGameEvent(type);
		}
	};

	protected void onGameEvent(GdxContextGameEventType event) {}

}
