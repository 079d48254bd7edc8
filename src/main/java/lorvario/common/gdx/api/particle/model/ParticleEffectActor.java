package lorvario.common.gdx.api.particle.model;

public class ParticleEffectActor extends com.badlogic.gdx.scenes.scene2d.Actor {}

