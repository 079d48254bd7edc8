/*
 * Data for one atlas page: its image format, pixel size, min and mag filters, and regions.
 */
package lorvario.common.gdx.api.graphics.atlas;

import com.badlogic.gdx.graphics.Texture.TextureFilter;

import lorvario.util.lang.AbstractIdEntity;

public class AtlasPageInfo extends AbstractIdEntity {

	public String format;

	public int w, h;

	public TextureFilter filterMin, filterMag;

	public AtlasRegionInfo[] regions;
}
