/*
 * Lists three asset categories: bean, run and texture.
 */
package lorvario.common.gdx.assets;

public enum AssetType {
	bean,
	run,
	texture
}
