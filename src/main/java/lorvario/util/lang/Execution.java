/*
 * Defines a cooperative, pausable task. The callback runs on the thread that calls start, while
 * pause, resume and stop only record a requested state and wake the task. The callback must call
 * check at its own checkpoints. check applies the request, blocks while paused, and ends the run
 * by throwing StopException, which start absorbs before marking the state FINISHED.
 */
package lorvario.util.lang;

import java.util.concurrent.Executor;

public interface Execution {

	public enum State {
		READY, RUNNING, PAUSED, FINISHED
	}

	static class StopException extends RuntimeException {
		private static final long serialVersionUID = 7896748063899848428L;
	}

	static class Impl implements Runnable, Execution {

		State requestedState;
		/**
		 * state() hands out the second holder, which is built over this one.
		 */
		Holder<State> stateHolder = new Holder.Impl(State.READY);
		Holder<State> stateHolderReadOnly = new Holder.ImmutableImpl(stateHolder);
		public Callable.CP<Execution> callback;

		public Impl() {
		}

		public Impl(Callable.CP<Execution> callback) {
			this.callback = callback;
		}

		void assertState(boolean assertion) {
			if (!assertion) {
				throw new IllegalStateException(stateHolder.get().toString());
			}
		}

		void updateState(State value) {
			stateHolder.set(value);
		}

		void updateRequestedState(State value) {
			requestedState = value;
			// Notifying wakes a task that is waiting in check while paused.
			synchronized (this) {
				this.notify();
			}
		}

		public static Execution execute(final Callable.CP<Execution> callback) {
			Impl execution = new Impl(callback);
			execution.start();
			return execution;
		}

		@Override
		public Holder<State> state() {
			return stateHolderReadOnly;
		}

		@Override
		public void check() throws StopException {
			// Example: while RUNNING, pause() requests PAUSED, and the next check marks the state
			// PAUSED and waits. resume() then requests RUNNING and notifies, and the recursive
			// check applies it and returns. A stop() during the pause applies FINISHED instead and
			// throws.
			synchronized (this) {
				if (requestedState != null) {
					State tmp = requestedState;
					requestedState = null;
					updateState(tmp);

					switch (tmp) {
					case PAUSED:
						synchronized (this) {
							boolean interrupted = false;
							while (requestedState == null) {
								try {
									this.wait();
								} catch (InterruptedException e) {
									interrupted = true;
								}
							}
							// An interrupt does not abandon the wait; the flag is restored once a
							// request has arrived.
							if (interrupted) {
								Thread.currentThread().interrupt();
							}
						}
						check();
						break;
					case RUNNING:
						break;
					case FINISHED:
						throw new Execution.StopException();
					default:
						throw new RuntimeException("Unexpected requested state:" + requestedState);
					}
				}
			}
		}

		@Override
		public void start() {
			// Restarting is allowed from FINISHED as well as from READY.
			assertState(canStart());
			updateState(State.RUNNING);
			try {
				// Runs synchronously; a StopException thrown from check ends the run without
				// propagating.
				callback.call(this);
			} catch (Execution.StopException e) {
			} finally {
				if (stateHolder.get() != State.FINISHED) {
					updateState(State.FINISHED);
				}
			}
		}

		@Override
		public void start(Executor executor) {
			// The executor calls run, which calls start on the executor's thread.
			executor.execute(this);
		}

		@Override
		public void pause() {
			assertState(canPause());
			updateRequestedState(State.PAUSED);
		}

		@Override
		public void resume() {
			assertState(canResume());
			updateRequestedState(State.RUNNING);
		}

		@Override
		public void stop() {
			assertState(canStop());
			updateRequestedState(State.FINISHED);
		}

		@Override
		public boolean canStart() {
			State current = stateHolder.get();
			return current == State.READY || current == State.FINISHED;
		}

		@Override
		public boolean canStop() {
			return stateHolder.get() == State.RUNNING || stateHolder.get() == State.PAUSED;
		}

		@Override
		public boolean canPause() {
			return stateHolder.get() == State.RUNNING;
		}

		@Override
		public boolean canResume() {
			return stateHolder.get() == State.PAUSED;
		}

		@Override
		public void run() {
			start();
		}
	}

	void start();

	void start(Executor executor);

	Holder<State> state();

	void pause();

	void resume();

	void stop();

	boolean canStart();

	boolean canStop();

	boolean canPause();

	boolean canResume();

	void check() throws StopException;
}
