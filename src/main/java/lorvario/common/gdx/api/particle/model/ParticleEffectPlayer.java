package lorvario.common.gdx.api.particle.model;

public interface ParticleEffectPlayer { enum State { STOPPED, PLAYING } }

