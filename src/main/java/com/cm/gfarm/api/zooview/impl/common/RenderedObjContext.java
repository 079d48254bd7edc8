/*
 * Wraps the GdxRenderContext passed to rendered-object render callbacks.
 */
package com.cm.gfarm.api.zooview.impl.common;

import lorvario.common.gdx.api.render.model.GdxRenderContext;

public class RenderedObjContext {

	public GdxRenderContext context;

}
