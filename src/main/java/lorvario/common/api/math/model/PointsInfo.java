package lorvario.common.api.math.model;

import com.badlogic.gdx.utils.IntIntMap;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Named points: map takes a name hash to the index of the point in vx, vy.
 */
public class PointsInfo extends AbstractIdEntity {

	public IntIntMap map;

	public float[] vx, vy;
}
