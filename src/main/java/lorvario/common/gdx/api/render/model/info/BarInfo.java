/*
 * Describes one progress bar by the name of its patch.
 */
package lorvario.common.gdx.api.render.model.info;

public class BarInfo extends AbstractRendererInfo {
	
	public String patch;
}
