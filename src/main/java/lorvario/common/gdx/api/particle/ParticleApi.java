package lorvario.common.gdx.api.particle;

public interface ParticleApi {}

