/*
 * Base for test screens with playback controls. It declares pause, play, resume and stop buttons
 * and timer and zoom labels through annotations. It also autowires the info and render services
 * and a transform control view. In init it builds a 0..1 slider, a -10..10 zoom slider and a
 * renderable actor.
 */
package lorvario.common.gdx.api.screen.impl.debug;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import java.text.DecimalFormat;

import lorvario.common.api.info.InfoApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.context.impl.annotations.Autowired;

public abstract class PlayableTestScreen extends GenericTestScreen {
	
	@Autowired 
	protected InfoApi infoApi;

	@Click
	@GdxButton(skin = "system", text = "pause")
	public Button pause;

	@Click
	@GdxButton(skin = "system", text = "play")
	public Button play;

	@Autowired
	public AffineTransformControlsView postTransformView;

	@Autowired
	RenderApi renderApi;

	public RenderableActor renderableActor;

	@Click
	@GdxButton(skin = "system", text = "resume")
	public Button resume;

	public Slider slider;

	@Click
	@GdxButton(skin = "system", text = "stop")
	public Button stop;

	@GdxLabel(text = "00:00.000", skin = "system")
	public Label timer;

	@GdxLabel(text = "x0.00", skin = "system")
	public Label zoomLabel;

	public Slider zoomSlider;

	/**
	 * Example: 1.5 formats as 1.500 with timeFormat and as x1.500 with zoomFormat.
	 */
	protected final DecimalFormat timeFormat = new DecimalFormat("0.000");
	protected final DecimalFormat zoomFormat = new DecimalFormat("x0.000");

	@Override
	public void init() {
		super.init();
		// A step of 0.01 gives 101 positions from 0 to 1; false makes the slider horizontal.
		slider = new Slider(0, 1, 0.01f, false, graphicsApi.getSystemSkin());
		// The range is symmetric around 0, and the slider starts at that midpoint.
		zoomSlider = new Slider(-10, 10, 0.01f, false, graphicsApi.getSystemSkin());
		zoomSlider.setValue(0);

		// This actor comes from the render service, while RendererTestScreen builds its own with
		// new.
		renderableActor = renderApi.createRenderableActor();
	}

}
