package lorvario.common.gdx.api.screen.impl.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.model.ScreenApiDebugSettings;
import lorvario.common.gdx.api.view.model.GdxView;
import lorvario.context.annotations.Autowired;

/**
 * Lies over every screen: a button that opens the debug dialog and the frame rate, each shown as
 * the screen debug settings say, in one row at the right end of the debug strip.
 */
public class DebugOverlayView extends GdxView {

	@Autowired
	public GraphicsApi graphicsApi;

	@Autowired
	public ScreenApi screenApi;

	public TextButton debugButton;

	public Label fps;

	@Override
	public void init() {
		super.init();
		Skin skin = graphicsApi.getSystemSkin();
		debugButton = new TextButton("debug", skin);
		debugButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				screenApi.showDebugDialog();
			}
		});
		fps = new Label("", skin);
		Table table = new Table() {
			@Override
			public void act(float delta) {
				super.act(delta);
				ScreenApiDebugSettings settings = screenApi.debugSettings;
				debugButton.setVisible(settings.showDebugButton.get());
				fps.setVisible(settings.showFps.get());
				fps.setText(Gdx.graphics.getFramesPerSecond());
			}
		};
		table.setTouchable(Touchable.childrenOnly);
		// one row at the right end of the debug strip that the game keeps 40..80 above the bottom
		table.bottom().right().padBottom(40);
		table.add(debugButton).height(40);
		table.add(fps).height(40).padLeft(4).padRight(4);
		setView(table);
	}
}
