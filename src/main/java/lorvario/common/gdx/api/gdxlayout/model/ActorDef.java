package lorvario.common.gdx.api.gdxlayout.model;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import lorvario.common.api.layout.LayoutDef;
import lorvario.util.math.Dir;

/**
 * One actor of a layout; x and y are added to the actor's position, the rest is set as given.
 */
public class ActorDef extends LayoutDef {
	public float x, y, width, height;
	public ActorTransformDef transform;
	public Boolean visible;
	public Touchable touchable;
	/** rgba8888 */
	public Integer color;
	/** side the actor slides in from when its view shows */
	public Dir slide;
	public Boolean slideNoAlpha;
	/** screen edges the actor keeps its distance to (GdxLayoutAdapter) */
	public Dir[] anchors;
	/** scaled to fit the screen (GdxLayoutAdapter) */
	public boolean fit;
}
