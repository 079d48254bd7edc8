package lorvario.common.api.time.model;

import lorvario.common.api.pool.model.Poolable;
import lorvario.util.lang.GenericBean;

/**
 * A step of work that the CommandManager starts and then updates on each tick until it is
 * finished.
 */
public interface Command extends Poolable {

	void start(Time time);

	void update(Time time);

	boolean isFinished();

	class Default extends GenericBean implements Command {

		public boolean finished;

		@Override
		public void start(Time time) {
			finished = false;
		}

		@Override
		public void update(Time time) {
		}

		@Override
		public boolean isFinished() {
			return finished;
		}

		@Override
		public void reset() {
			finished = false;
		}
	}
}
