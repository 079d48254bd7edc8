/*
 * Shows an injected text button as its view and passes the model to clickCallback when the button
 * is clicked.
 */
package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.util.lang.Callable;

public class TextButtonView<M> extends ModelAwareGdxView<M> {

	@Click
	@GdxButton(skin="system")
	public TextButton button;

	public Callable.CP<M> clickCallback;

	@Override
	public void init() {
		super.init();

		// Setting the button as the view also tags it with this object as its user object.
		setView(button);
	}
	
	public void buttonClick() {
		// clickCallback is called without a null check, so it must be assigned before any click.
		clickCallback.call(model);
	}
}
