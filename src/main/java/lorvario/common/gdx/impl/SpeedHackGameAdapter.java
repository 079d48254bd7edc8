/*
 * During updates, compares wall-clock time with System.nanoTime over windows of just over one
 * second, and calls game.scheduleRandomQuit when the wall clock ran more than 10% fast. A game
 * state change zeroes the start, so the next update opens a fresh window.
 */
package lorvario.common.gdx.impl;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.GdxContextGame;

public class SpeedHackGameAdapter extends GameAdapter {

	long nanotimeCounterStart;

	long systimeCounterStart;

	@Override
	protected void onGameStateChange(GdxContextGame.State state) {
		super.onGameStateChange(state);
		systimeCounterStart = 0;
	}

	@Override
	public void update(Time time) {
		super.update(time);
		if (systimeCounterStart == 0) {
			// start or reset
			systimeCounterStart = System.currentTimeMillis();
			nanotimeCounterStart = System.nanoTime();
		} else {
			long systimeElapsed = System.currentTimeMillis() - systimeCounterStart;
			// compute each second
			if (systimeElapsed > 1000) {
				// Converted to milliseconds. For example, 1500 ms of wall clock against 1200 ms of
				// nanotime gives 1.25, which is above 1.1.
				long nanotimeElapsed = (System.nanoTime() - nanotimeCounterStart) / (1000 * 1000);
				if ((float) systimeElapsed / nanotimeElapsed > 1.1F) {
					game.scheduleRandomQuit();
				}
				systimeCounterStart = 0;
			}
		}
	}
}
