/*
 * Compares wall-clock time against System.nanoTime over windows of just over a second, checked on
 * each update. If wall time runs more than 10% faster, the game schedules a random quit. Game
 * state changes restart the window.
 */
package lorvario.common.gdx.util;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.GameAdapter;
import lorvario.common.gdx.GdxGameState;

public class SpeedHackGameAdapter extends GameAdapter {
	long systimeCounterStart;
	long nanotimeCounterStart;
	
	@Override
	protected void onGameStateChange(GdxGameState newState) {
		super.onGameStateChange(newState);
		// Zero tells the next update to open a new window.
		systimeCounterStart = 0;
	}

	@Override
	public void update(Time time) {
		super.update(time);
		if (systimeCounterStart == 0) {
			systimeCounterStart = System.currentTimeMillis();
			nanotimeCounterStart = System.nanoTime();
		} else {
			long elapsedTime = System.currentTimeMillis() - systimeCounterStart;
			if (elapsedTime > 1000) {
				long elapsedTime2 = (System.nanoTime() - nanotimeCounterStart) / (1000 * 1000);
				// For example, 1200 ms of wall time against 1000 ms of nanoTime gives 1.2, which
				// is above 1.1.
				float speedCoeff = (float) elapsedTime / elapsedTime2;
				if (speedCoeff > 1.1f) {
					game.scheduleRandomQuit();
				}
				systimeCounterStart = 0;
			}
		}
	}
}
