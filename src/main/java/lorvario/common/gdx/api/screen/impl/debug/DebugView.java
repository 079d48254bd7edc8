/*
 * Builds the dialog's content table once in init: a row of buttons from the configurator's debug
 * view types, then its debug preference types, then a close button, with a content container under
 * the row. Each button's listener makes its view on the first click and keeps it, so later clicks
 * show the same instance with its state. show swaps that view into the container, wrapped in a
 * scroll pane unless the view opts out through DebugViewConfig.
 */
package lorvario.common.gdx.api.screen.impl.debug;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.GdxView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractPrefs;

/**
 * The debug dialog: a button for each debug view and debug preferences type of the game's
 * configurator. The chosen view, made on its first choice, shows under the buttons.
 */
public class DebugView extends GdxView {

	@Autowired
	public GraphicsApi graphicsApi;

	@Autowired
	public PreferencesApi preferencesApi;

	@Autowired
	public ViewApi viewApi;

	public Dialog dialog;

	/**
	 * Holds the one view now shown; setting another actor replaces it, while the replaced view
	 * stays kept by its button's listener.
	 */
	final Container<Actor> content = new Container<Actor>();

	@Override
	public void init() {
		super.init();
		Skin skin = graphicsApi.getSystemSkin();
		dialog = new Dialog("", skin);
		Table buttons = new Table();
		for (final Class<? extends ModelAwareGdxView<?>> type : game.configurator.debugViewTypes) {
			addButton(buttons, skin, type.getSimpleName()).addListener(new ClickListener() {
				// One per button, kept for the life of the dialog, so closing and reopening the
				// dialog shows the same view again.
				ModelAwareGdxView<?> view;

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (view == null) {
						view = viewApi.createView(type);
					}
					show(view);
				}
			});
		}
		for (final Class<? extends AbstractPrefs> type : game.configurator.debugPreferenceTypes) {
			addButton(buttons, skin, type.getSimpleName()).addListener(new ClickListener() {
				ReflectionFormView<AbstractPrefs> form;

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (form == null) {
						// The raw ReflectionFormView class gives an untyped view, so cast narrows
						// it; the form is bound once, to the preferences object for this type, and
						// edits go into that object.
						form = cast(viewApi.createView(ReflectionFormView.class));
						form.bind(preferencesApi.get(type));
					}
					show(form);
				}
			});
		}
		addButton(buttons, skin, "close").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dialog.hide();
			}
		});
		Table table = dialog.getContentTable();
		// row() ends the button row, so the content gets a row of its own below it, where expand
		// and fill give it the remaining space.
		table.add(buttons).row();
		table.add(content).expand().fill();
		setView(table);
	}

	TextButton addButton(Table buttons, Skin skin, String text) {
		TextButton button = new TextButton(text, skin);
		buttons.add(button).pad(2);
		return button;
	}

	void show(ModelAwareGdxView<?> view) {
		// Scrolls by default; only a view implementing DebugViewConfig whose disableScroll returns
		// true is placed in the container directly.
		boolean scroll = !(view instanceof DebugViewConfig && ((DebugViewConfig) view).disableScroll());
		// A new ScrollPane is made on each show, wrapping the same view actor.
		content.setActor(scroll ? new ScrollPane(view.getView()) : view.getView());
		content.fill();
	}
}
