/*
 * An actor def for a particle effect, naming its atlas and the PlayerAction to take.
 */
package lorvario.common.gdx.api.gdxlayout.model;

public class ParticleDef extends ActorDef {
	public String effect, atlas;
	public PlayerAction action;
}
