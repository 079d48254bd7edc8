package lorvario.common.gdx.api.graphics.atlas;

import lorvario.util.lang.AbstractIdEntity;

public class AtlasRegionInfo extends AbstractIdEntity {

	public int regionHash;

	public int x, y, w, h;

	/**
	 * left, right, top, bottom; null when the region is not a nine patch.
	 */
	public int[] split;
}
