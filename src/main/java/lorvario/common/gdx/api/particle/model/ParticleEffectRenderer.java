package lorvario.common.gdx.api.particle.model;

public class ParticleEffectRenderer extends lorvario.common.gdx.api.render.model.AbstractGdxRenderer {}

