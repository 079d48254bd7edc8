/*
 * An actor def naming a skeleton, animation and skin, with flip flags and a once flag.
 */
package lorvario.common.gdx.api.gdxlayout.model;

public class SpineActorDef extends ActorDef {
	public String name, anim;
	public boolean flipH, flipV;
	public String skin;
	public boolean once;
}
