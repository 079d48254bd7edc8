/*
 * Records nested, timed spans per thread for profiling. begin opens an Event under the thread's
 * innermost open event, or under a per-thread root kept in rootEvents, and end closes the
 * innermost one, stamping its end time and heap use. Each thread's open spans sit on a
 * thread-local stack, so begin and end must pair in last-in, first-out order on the same thread.
 * While enabled is false, begin returns null and end ignores null, so call sites need no guard.
 * The collected spans can be flattened with asList or exposed as a Tree.
 */
package lorvario.common.api.time.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.tree.Tree;
import lorvario.util.lang.tree.TreeApi;
import lorvario.util.lang.tree.impl.TreeImpl;

public class TimeLog  {

	/**
	 * Times are System.nanoTime values and memory is used heap in bytes; endTime stays 0 until the
	 * event ends.
	 */
	public class Event extends AbstractIdEntity {
		public long endTime;
		public long beginTime;
		public long endMem;
		public long beginMem;
		public String data;
		public transient Event parent;

		public transient List<Event> events;
		
		public String threadName;

		Event() {
            beginTime = System.nanoTime();
            beginMem = getMemUsed();
		}
		
		public int depth() {
			return parent == null ? 0 : parent.depth() + 1;
		}

		/**
		 * Finds the next sibling under the same parent through indexOf, so the cost grows with the
		 * number of siblings; returns null for a root or a last child.
		 */
		public Event getNext() {
			if(parent == null){
				return null;
			}
			int index = parent.events.indexOf(this);
			if(index < parent.events.size() - 1) {
				return parent.events.get(index + 1);
			}
			return null;
		}
		
		/**
		 * Climbs the parents until one has a next sibling, giving the event that follows this
		 * whole subtree.
		 */
		public Event getAnyNext() {
            if(parent == null){
                return null;
            }
            Event next = getNext();
            if(next != null) {
                return next;
            }
            return parent.getAnyNext();
        }
		
		public Event getPrev() {
			int index = parent.events.indexOf(this);
			if(index > 0) {
				return parent.events.get(index - 1);
			}
			return null;
		}

		/**
		 * Gives the nanoseconds idle before this event: from the previous sibling's end, or from
		 * the parent's begin for a first child, and -1 for a root.
		 */
		public long getTimeGapBefore() {
			if(parent == null) {
				return -1;
			}
			
			if(getPrev() != null) {
				return beginTime - getPrev().endTime;
			} else {
				return beginTime - parent.beginTime;
			}
		}
		
		/**
		 * For a last child it uses the parent's next sibling, and gives -1 when there is none.
		 */
		public long getTimeGapAfter() {
            if (parent == null) {
                return -1;
            }

            if (getNext() != null) {
				return getNext().beginTime - endTime;
			} else {
				if (parent.getNext() == null) {
					return -1;
				}
				return parent.getNext().beginTime - endTime;
			}
		}

		/**
		 * Measured from the beginTime of the TimeLog instance, which clear does not reset.
		 */
		public long getRelativeBeginTime() {
			return beginTime - TimeLog.instance.beginTime;
		}

		public long getRelativeBeginTimeMs() {
			return ms(getRelativeBeginTime());
		}


		public long getRelativeEndTime() {
			return endTime - TimeLog.instance.beginTime;
		}

		public long getRelativeEndTimeMs() {
			return ms(getRelativeEndTime());
		}

		
		public long getDuration() {
			return endTime == 0 ? -1 : endTime - beginTime;
		}
		
		public long getDurationMs() {
			return ms(getDuration());
		}
		
		public long getDeltaMem() {
			return endMem - beginMem;
		}
		
		/**
		 * Truncates nanoseconds to whole milliseconds; for example, 2,700,000 ns gives 2.
		 */
		int ms(long nanoSec) {
			return (int) (nanoSec / 1E6f);
		}


	}

    static TimeLog instance;
	
	private TimeLog() {}

	public final static TimeLog getInstance() {
        if (TimeLog.instance == null) {
            TimeLog.instance = new TimeLog();
        }
        return TimeLog.instance;
    }

	public static Event begin(String id, String data) {
		return getInstance().begin0(id, data);
	}

    public static Event begin(Object owner, String action, String data) {
        return getInstance().begin0(owner.getClass().getSimpleName() + "." + action, data);
    }

    public static Event begin(Object owner, String action) {
        return begin(owner, action, null);
    }

    public static Event begin(String id) {
        return begin(id, null);
    }
	
	static final StackThreadLocal<Event> threadEventStack = StackThreadLocal.create();

    public boolean enabled;
    
    public boolean gc;
    
    Event begin0(String event, String data) {
		if (!enabled) {
			return null;	
		}

		// With gc set, System.gc() is requested before the memory reading on both begin and end.
		if (gc) {
			System.gc();
		}

		Thread thread = Thread.currentThread();
		Stack<Event> threadEvents = threadEventStack.get();
		
		Event parent = null;
		if(!threadEvents.isEmpty()) {
			parent = threadEvents.peek();
		}
		
		// A thread's first top-level span creates that thread's root, named after the thread and
		// kept for its later spans.
		if(parent == null) {
			synchronized (rootEvents) {
				parent = rootEvents.get(thread);
				if(parent == null) {
					parent = new Event();
					parent.id = parent.threadName = thread.getName();
					parent.events = new ArrayList<Event>(4);
					rootEvents.put(thread, parent);
				}
			}
		}
		
		Event child = new Event();
		child.threadName = thread.getName();
		child.id = DataIO.getCachedString(event);
		child.data = DataIO.getCachedString(data);
		child.parent = parent;

		synchronized (rootEvents) {
			if(parent.events == null) {
				parent.events = new ArrayList<Event>(4);
			}

			parent.events.add(child);
		}
		
		threadEvents.push(child);

		return child;
	}
	
	public final Map<Thread, Event> rootEvents = LangHelper.createMap();

	public static void end(Event e) {
		getInstance().end0(e);
	}
	
	void end0(Event event) {
		if (event == null) {
			return;
		}

		if (gc) {
			System.gc();
		}
		
		Stack<Event> stack = threadEventStack.get();
		// Pops whatever is on top rather than searching for event, which is why ends must match
		// begins in reverse order.
		stack.pop();
		
		event.endTime = System.nanoTime();
		event.endMem = getMemUsed();

	}

	/**
	 * Walks depth first, parents before their children, and leaves out the starting event itself;
	 * for example, a root with A (child A1) and B gives A, A1, B.
	 */
	public static List<Event> asList(Event event, List<Event> list) {
		if (list == null) {
			list = new ArrayList<Event>();
		}
		if (event.events != null) {
			for (Iterator<Event> it = event.events.iterator(); it.hasNext();) {
				Event child =  it.next();
				list.add(child);
				if (!LangHelper.isEmpty(child.events)) {
					asList(child, list);
				}
			}
		}
		return list;
	} 
	
		
	public static boolean enabled() {
		return getInstance().enabled;
	}
	
	/**
	 * Roots survive and get a new beginTime, so later spans hang under the same per-thread roots.
	 */
	public void clear() {
		synchronized (rootEvents) {
			for (Event event : rootEvents.values()) {
				event.events.clear();
				event.beginTime = System.nanoTime();
			}
		}
	}
	
	public Tree<Event> createEventTree() {
		
		TreeApi<Event> api  = new TreeApi<Event>() {

			@Override
			public Event getParent(Event node) {
				return node.parent;
			}

			@Override
			public int getSize(Event node) {
				return node.events == null ? 0 : node.events.size();
			}

			@Override
			public Event getChild(Event node, int index) {
				return node.events.get(index);
			}

			@Override
			public boolean isClosed(Event node) {
				return false;
			}
		};

		Tree<Event> tree = new TreeImpl<Event>();
		synchronized (rootEvents) {
			for (Event event : rootEvents.values()) {
				tree.importTree(api, event, null);
			}
		}
		
		return tree;
		
	}
	
	public static Event createEvent() {
		return getInstance().newEvent();
	}
	
	Event newEvent() {
		return new Event();
	}
	
    final Runtime rt = Runtime.getRuntime();

    final long beginTime = System.nanoTime();

    long getMemUsed() {
        return rt.totalMemory() - rt.freeMemory();
    }

    
}
