/*
 * Holds an int array ids and float arrays xs, ys and as under one scene id.
 */
package lorvario.common.gdx.api.scene;

import lorvario.util.lang.AbstractIdEntity;

public class SceneInfo extends AbstractIdEntity {

	public float[] as;
	public int[] ids;
	public float[] xs;
	public float[] ys;
}
