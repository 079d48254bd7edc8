package lorvario.common.api.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.cm.gfarm.api.zoo.model.common.SystemTimeTaskTimer;

import lorvario.common.api.pool.model.FastPool;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.util.lang.Callable;

public class TimeTaskManagerTest {

	final TimeImpl time = new TimeImpl();

	final TimeTaskManager manager = new TimeTaskManager();

	final StringBuilder runs = new StringBuilder();

	Runnable run(final String name) {
		return new Runnable() {
			@Override
			public void run() {
				runs.append(name);
			}
		};
	}

	@Test
	public void tasksRunAtTheirTimeInTimeOrder() {
		manager.bind(time);
		manager.addAfter(run("b"), 2);
		manager.addAfter(run("a"), 1);
		time.update(0.9f);
		assertEquals("", runs.toString());
		time.update(0.2f);
		assertEquals("a", runs.toString());
		time.update(1);
		assertEquals("ab", runs.toString());
	}

	@Test
	public void pausedTaskKeepsItsRemainingTime() {
		manager.bind(time);
		TimeTask task = manager.addAfter(run("a"), 1);
		time.update(0.5f);
		task.pause();
		time.update(5);
		assertEquals("", runs.toString());
		task.resume();
		time.update(0.4f);
		assertEquals("", runs.toString());
		time.update(0.2f);
		assertEquals("a", runs.toString());
	}

	/** a timer shown for a paused task (a sleeping pet's) shows the time the task has left */
	@Test
	public void timerOfAPausedTaskShowsItsRemainingTime() {
		SystemTimeTaskManager systemTasks = new SystemTimeTaskManager();
		systemTasks.taskPool = FastPool.create(SystemTimeTask.class, new Callable.CR<SystemTimeTask>() {
			@Override
			public SystemTimeTask call() {
				return new SystemTimeTask();
			}
		});
		SystemTimeTask task = systemTasks.addAfter(run("a"), 60000L);
		task.pause();
		SystemTimeTaskTimer timer = new SystemTimeTaskTimer();
		timer.bind(task);
		assertEquals(60, timer.timeLeft.getFloat(), 1);
	}

	@Test
	public void cancelledTaskDoesNotRun() {
		manager.bind(time);
		manager.addAfter(run("a"), 1).cancel();
		time.update(2);
		assertEquals("", runs.toString());
	}

	/** a task that throws leaves the queue: it does not run again, and clearing the queue ends */
	@Test
	public void failedTaskLeavesTheQueue() {
		manager.bind(time);
		manager.addAfter(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("task failed");
			}
		}, 1);
		try {
			time.update(2);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("task failed", e.getMessage());
		}
		assertTrue(manager.tasks().isEmpty());
	}

	/** a task that clears the queue while it runs (a zoo cleared from a task) ends, and the rest does not run */
	@Test(timeout = 10000)
	public void runningTaskClearsTheQueue() {
		manager.bind(time);
		manager.addAfter(new Runnable() {
			@Override
			public void run() {
				manager.clearTasks();
			}
		}, 1);
		manager.addAfter(run("b"), 1.5f);
		time.update(2);
		assertEquals("", runs.toString());
		assertTrue(manager.tasks().isEmpty());
	}

	/** a forced task (a speed-up) runs once, at once, and leaves the queue, so clearing the queue ends */
	@Test
	public void forcedTaskRunsOnceAndLeavesTheQueue() {
		manager.bind(time);
		manager.addAfter(run("a"), 1).force();
		assertEquals("a", runs.toString());
		assertTrue(manager.tasks().isEmpty());
		time.update(2);
		assertEquals("a", runs.toString());
	}
}
