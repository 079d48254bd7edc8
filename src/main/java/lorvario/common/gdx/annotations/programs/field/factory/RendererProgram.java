/*
 * Creates a renderer for a Renderer-annotated field from a resource path built out of the
 * annotation value, through the info and render APIs at runtime or through a generated
 * createRenderer assignment.
 */
package lorvario.common.gdx.annotations.programs.field.factory;

import lorvario.common.gdx.annotations.Renderer;
import lorvario.common.gdx.annotations.gen.GdxGeneratedAnnotationManager;
import lorvario.common.gdx.annotations.programs.field.AbtractGdxFieldAnnotationProgram;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.context.reflect.annot.ReflectionLayer;

public class RendererProgram extends AbtractGdxFieldAnnotationProgram<Renderer> {

	@Override
	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_FACTORY;
	}

	public void process(Object target) throws Exception {
		String resource = getInfoResource();
		AbstractGdxRenderer c = GdxGeneratedAnnotationManager.createRenderer(getInfoApi(), getRenderApi(), resource);
		annotContext.setFieldValue(target, c);
	}

	@Override
	protected void generateCode() {
		String resource = getInfoResource();
		addFieldAssign("createRenderer", resource);
	}

	/**
	 * Maps the annotation value to a path, so a value of hero gives renderers/hero.renderer; both
	 * paths call this, so they name the same resource.
	 */
	String getInfoResource() {
		return "renderers/" + annot.value() + ".renderer";
	}

	public Class<Renderer> getAnnotType() {
		return Renderer.class;
	}
}
