/*
 * Plain values for a polygon outline: vertex coordinates and a flag for closing it.
 */
package lorvario.common.gdx.api.render.model.info;

public class PolygonRendererInfo extends AbstractRendererInfo{
	
	public boolean close;
	
	public float[] vertices;
}
