package lorvario.common.gdx;

import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.assets.Assets;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractPrefs;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Game specific part of GdxContextGame.create(): bound to the game, it hears the game's events and
 * loads the game in load(). The base loads nothing.
 */
public class GdxGameConfigurator extends BindableImpl<GdxContextGame> implements Callable.CP<PayloadEvent> {

	@Autowired
	public Assets assets;

	/**
	 * Asked to confirm quitting; none quits at once.
	 */
	public Class<? extends ModelAwareGdxView<Holder<GdxGameExitingState>>> exitDialogType;

	public final Array<Class<? extends ModelAwareGdxView<?>>> debugViewTypes = LangHelper.array();

	public final Array<Class<? extends AbstractPrefs>> debugPreferenceTypes = LangHelper.array();

	public void load() {
	}

	/**
	 * True when the system property "ScreenApi.screen" named a screen that ScreenApi shows instead of
	 * the game.
	 */
	protected boolean initSystemScreen() {
		return System.getProperty("ScreenApi.screen") != null;
	}

	public void onCreateEnd() {
	}

	public void onDispose() {
	}

	@Override
	public void call(PayloadEvent event) {
	}
}
