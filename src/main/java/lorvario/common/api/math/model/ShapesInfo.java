package lorvario.common.api.math.model;

import com.badlogic.gdx.utils.IntIntMap;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Named polygons in shared vertex arrays: map takes a name hash to the shape's index; vx at that
 * index holds the vertex count, and the vertices follow it.
 */
public class ShapesInfo extends AbstractIdEntity {

	public IntIntMap map;

	public float[] vx, vy;

	public int getLength(int shape) {
		return (int) vx[shape];
	}

	public int getOffset(int shape) {
		return shape + 1;
	}
}
