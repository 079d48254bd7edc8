/*
 * Plain settings for a progress display: bar entries, background and foreground patch names, size,
 * and a scale that defaults to 1.
 */
package lorvario.common.gdx.api.render.model.info;

public class ProgressRendererInfo extends AbstractRendererInfo {
	public BarInfo[] bars;
	
	public String bg;
	
	public String fg;

	public float height;

	public float scale = 1f;

	public float width;
}
