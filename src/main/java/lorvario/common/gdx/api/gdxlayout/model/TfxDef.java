/*
 * An actor def naming an effect and its library, with a delay value.
 */
package lorvario.common.gdx.api.gdxlayout.model;

public class TfxDef extends ActorDef {
	public String lib, effect;
	public float delay;
}
