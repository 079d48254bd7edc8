/*
 * An actor def with two NameHash fields, region and tile.
 */
package lorvario.common.gdx.api.gdxlayout.model;

import lorvario.util.lang.NameHash;

public class ImageDef extends ActorDef {
	public NameHash region, tile;
}
