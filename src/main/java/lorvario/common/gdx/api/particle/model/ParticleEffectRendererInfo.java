package lorvario.common.gdx.api.particle.model;

public class ParticleEffectRendererInfo extends lorvario.common.gdx.api.render.model.info.AbstractRendererInfo {}

