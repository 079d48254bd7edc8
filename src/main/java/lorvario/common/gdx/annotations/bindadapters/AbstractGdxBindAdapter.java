/*
 * Handles the scene2d side of binding by showing, hiding, enabling and disabling the bound view.
 * Each method returns false when it cannot handle the view's type.
 */
package lorvario.common.gdx.annotations.bindadapters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import lorvario.common.api.bind.impl.AbstractBindAdapter;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;

public abstract class AbstractGdxBindAdapter<T> extends AbstractBindAdapter<T>
		implements HolderListener {

	@Autowired
	GdxViewApi gdxViewApi;

	@Override
	protected boolean setViewVisible(boolean visible) {
		boolean result = true;
		// ModelAwareGdxView is tested before Actor, so a view that is both goes through its own
		// setVisible.
		if (view instanceof ModelAwareGdxView) {
			ModelAwareGdxView actoreModelView = cast(view);
			actoreModelView.setVisible(visible);

		} else if (view instanceof Actor) {
			Actor actor = cast(view);
			actor.setVisible(visible);

		} else {
			result = false;
		}
		return result;

	}

	@Override
	protected boolean setViewEnabled(boolean enabled) {
		boolean result = true;
		// Only buttons can be enabled; the flag is inverted because the view API takes a disabled
		// state.
		if (view instanceof Button) {
			Button button = cast(view);
			gdxViewApi.setDisabled(button, !enabled);

		} else {
			result = false;
		}
		return result;

	}
}
