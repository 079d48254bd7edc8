/*
 * Entry point for building the render tree: it creates renderable actors, builds renderers from
 * info objects, and loads info by id. It also has getters for composite, text, texture and
 * transform clip renderers.
 */
package lorvario.common.gdx.api.render;

import lorvario.common.api.Api;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.render.model.TextRenderer;
import lorvario.common.gdx.api.render.model.TextureRenderer;
import lorvario.common.gdx.api.render.model.clip.transform.TransformClipRenderer;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextureRendererInfo;

public interface RenderApi extends Api {

	RenderableActor createRenderableActor();

	<T extends AbstractGdxRenderer> T createRenderer(AbstractRendererInfo info);

	/**
	 * The info resource renderers/id.renderer.
	 */
	<T extends AbstractRendererInfo> T getRendererInfo(String id);

	/**
	 * Typed counterparts of the generic createRenderer, one for text info and one for texture
	 * info.
	 */
	TextRenderer createTextRenderer(TextRendererInfo info);

	TextureRenderer createTextureRenderer(TextureRendererInfo info);

	CompositeRenderer getCompositeRenderer();

	TextRenderer getTextRenderer();

	TextureRenderer getTextureRenderer();

	TransformClipRenderer getTransformClipRenderer();
}
