/*
 * State of one straight move: its start and end times, from and to points, velocity, and finished
 * and paused flags with the time spent paused. reset leaves beginTime and endTime unchanged.
 */
package com.cm.gfarm.api.zoo.model.creatures;

import com.badlogic.gdx.math.Vector2;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

public class Move extends ZooUnitComponent {

	public float beginTime;
	public float endTime;
	public final Vector2 from = new Vector2();
	public final Vector2 to = new Vector2();
	public final Vector2 velocity = new Vector2();
	public boolean finished;

	public boolean paused;
	public float pausedTime;
	
	@Override
	public void reset() {
		super.reset();
		from.set(0, 0);
		to.set(0, 0);
		velocity.set(0, 0);
		finished = false;
		paused = false;
		pausedTime = 0;
	}

}
