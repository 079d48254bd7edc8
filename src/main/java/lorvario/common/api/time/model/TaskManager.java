/*
 * Runs queued tasks in order of due time as the bound Time model reports updates. add marks a task
 * PENDING and inserts it into the sorted tasks registry, and update takes ready tasks from the
 * head, runs them and disposes them. Paused tasks sit in pausedTasks outside the queue until
 * resumed. Subclasses define the clock through isTimeToRun, compare, the pause hooks and
 * getTimeLeftSec. The tasks lock guards queue changes, while runs and state changes happen outside
 * it.
 */
package lorvario.common.api.time.model;

import com.badlogic.gdx.utils.Array;

import java.util.Collections;
import java.util.Comparator;

import lorvario.util.lang.Allocation;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

public abstract class TaskManager<T extends Task> extends BindableImpl<Time> implements Comparator<T>, Time.Listener {

	public boolean allocTrace;

    public TaskManager() {
    }

    @Override
    protected void onBind(Time model) {
        super.onBind(model);
        model.addListener(this);
    }

    @Override
    protected void onUnbind(Time model) {
        model.removeListener(this);
        super.onUnbind(model);
    }

    //events

	final Registry<Callable.CP<T>> errorListeners = new RegistryImpl();
	
	public Registry<Callable.CP<T>> errorListeners() {
		return errorListeners;
	}

	//	end events
	final Registry<T> tasks = new RegistryImpl();

	public RegistryView<T> tasks() {
		return tasks;
	}
	
	public void clearTasks() {
		while(!tasks.isEmpty()) {
			// Works from the tail, and each pass takes one task off the queue, either directly or
			// through cancel, so the loop ends.
			T task = tasks.getLast();
			if(task.state.get() == TaskState.RUNNING) {
				// A running task is only taken off the queue; its runner pools it when done.
				synchronized (tasks) {
					tasks.remove(task);
				}
			} else {
				task.cancel();
			}
		}
	}
	
	final Array<T> pausedTasks = new Array<T>(false, 8);

    /**
     * The task is removed from whichever collection holds it, then marked CANCELLED and returned
     * to the pool through dispose.
     */
    void cancel(T task) {
		if(task.isPending()) {
			synchronized (tasks) {
				tasks.remove(task);
			}
		} else if(task.isPaused()) {
			pausedTasks.removeValue(task, true);
			
		} 
		task.state.set(TaskState.CANCELLED);
		dispose(task);
	}

	void pause(T task) {
		// Only a PENDING task can be paused; it leaves the queue so update cannot run it while
		// paused.
		checkTask(task, TaskState.PENDING);
		
		synchronized (tasks) {
			tasks.remove(task);
		}
		
		onPause(task);
		task.state.set(TaskState.PAUSED);
		pausedTasks.add(task);
	}
	
	void resume(T task, boolean originalTime) {
		checkTask(task, TaskState.PAUSED);
		
		pausedTasks.removeValue(task, true);
		// onResume recomputes the due time before addTask, because addTask places the task by that
		// time.
		onResume(task, originalTime);
        task.state.set(TaskState.PENDING);
		addTask(task);
	}
	
	void checkTask(T task, TaskState status){
		validate(task.state.get() == status);
	}
	
	T add(T task, Runnable runnable) {

		if (allocTrace) {
			task.alloc = Allocation.$();
		}

        task.manager = LangHelper.cast(this);
		task.runnable = runnable;
		task.state.set(TaskState.PENDING);
		
		addTask(task);
		
		return task;
	}

    private void addTask(T task) {
        synchronized (tasks) {
            // binarySearch gives a matching index or -(insertion point) - 1, and the loop then
            // skips equal times so that tasks due together run in the order they were added. For
            // example, with due times [1, 3, 3, 5] and a new 3, the search may land on index 1 or
            // 2, the loop advances to 3, and the task goes before 5.
            int index = Collections.binarySearch(tasks.readOnlyList(), task, this);
            if (index < 0) {
                index = -index - 1;
            }
            // put after tasks with the same time
            int size = tasks.size();
            while(index < size) {
                if(compare(task, tasks.get(index)) == 0) {
                    index++;
                } else {
                    break;
                }
            }
            tasks.add(task, index);
        }
    }


    @Override
    public final void update(Time model) {
        while (true) {
            T task;
            task = getTaskToRun(model);
            if (task == null) {
                break;
            }
			// The task stays at the head of the queue while it runs. It is removed and pooled only
			// afterwards, also when it throws.
			try {
				run(task);
			} finally {
				removeTask(task);
			}
		}
    }

    void removeTask(T task) {
		synchronized (tasks) {
			// clearTasks may have taken a running task off the queue already.
			tasks.removeSafe(task);
		}
		dispose(task);
	}

	private T getTaskToRun(Time model) {
		T task;// get next task to execute
		synchronized (tasks) {
			if (tasks.isEmpty()) {
				task = null;
			} else {
				task = tasks.get(0);
			}

            // A null model skips the time check; this is how runAll drains every queued task
            // regardless of due time.
            if(task != null && model != null) { // check time
				if (!isTimeToRun(task, model)) { // time not ready, exit
                    task = null; // exit
                }
            }
		}
		return task;
	}

	/**
	 * An exception is logged, kept in error and passed to each error listener before
	 * LangHelper.handleRuntime, and the state ends FINISHED either way.
	 */
	public void run(T runnable) {
        runnable.state.set(TaskState.RUNNING);
		try {
			runnable.runnable.run();

			
		} catch(Exception e) {
			log.error("Failed to execute task: %s", e, runnable);
            runnable.error = e;
			
			if(!errorListeners.isEmpty()) {
				for (Callable.CP<T> listener : errorListeners) {
					listener.call(runnable);
				}
			}
			LangHelper.handleRuntime(e);
		} finally {
            runnable.state.set(TaskState.FINISHED);
		}
	}
	
	public void runAll() {
		while (true) {
			T task = getTaskToRun(null);
			if (task == null) {
				// exit
				break;
			}
			
			try {
				run(task);
			} finally {
				removeTask(task);
			}
		}
	}

    protected abstract boolean isTimeToRun(T task, Time model);


    public abstract void addTime(T task, float sec);


    protected abstract void dispose(T task);

    protected abstract void onPause(T task);

    protected abstract void onResume(T task, boolean originalTime);

    abstract float getTimeLeftSec(T task);
}
