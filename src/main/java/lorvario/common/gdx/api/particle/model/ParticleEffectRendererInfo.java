/*
 * Info for a particle renderer: the atlas and effect names, and a width and height.
 */
package lorvario.common.gdx.api.particle.model;

import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;

public class ParticleEffectRendererInfo extends AbstractRendererInfo {

	public String atlas;

	public String effect;

	public float width;

	public float height;
}
