/*
 * Loads a renderer description named by the screen's "value" parameter and builds a renderer from
 * it. The renderer is bound to a displayed actor. Three transform control views are tied to the
 * renderer's pre, main and post transforms, so each has its own controls.
 */
package lorvario.common.gdx.api.screen.impl.debug;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.attributes.Attributes;

@Layout
public class RendererTestScreen extends GenericTestScreen{
	
	@Autowired 
	public InfoApi infoApi;
	@Autowired
	public RenderApi renderApi;
	
	@Autowired
	public AffineTransformControlsView transformView;
	@Autowired
	public AffineTransformControlsView preTransformView;
	@Autowired
	public AffineTransformControlsView postTransformView;
	

	public final RenderableActor actor = new RenderableActor();

	
	@Override
	protected void onShow(Attributes params) {
		// Example: value "ring" loads renderers/ring.renderer; a missing value becomes
		// renderers/null.renderer, and a value that is not a String throws ClassCastException.
		String id = (String) params.get("value");
		String resource = "renderers/" + id + ".renderer";
		AbstractRendererInfo info = infoApi.loadInfo(AbstractRendererInfo.class, resource);
		AbstractGdxRenderer renderer = renderApi.createRenderer(info);
		
		// Each show rebinds the same actor and the same three views to the newly created renderer.
		actor.bind(renderer);	
		preTransformView.bind(renderer.preTransform);
		transformView.bind(renderer.transform);	
		postTransformView.bind(renderer.postTransform);	
	}
}
