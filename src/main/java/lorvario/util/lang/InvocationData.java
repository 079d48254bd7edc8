/*
 * Keeps a log of listener operations, adding an Allocation whenever the calling method name or
 * thread differs from the previous call, and prints that log newest first. Entries live in a map
 * keyed by each Allocation's thread field, so a later entry with the same key replaces the earlier
 * one.
 */
package lorvario.util.lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class InvocationData {

	private static final Comparator<Allocation> comparator = new Comparator<Allocation>() {
		@Override
		public final int compare(Allocation o1, Allocation o2) {
			// orders by timestamp, newest first
			long thisVal = o1.timestamp;
			long anotherVal = o2.timestamp;
			// Negating the ascending result puts larger timestamps first: timestamps 5 and 9 give
			// -1, which flips to 1, so 9 sorts ahead.
			return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1)) * -1;

		}
	};

	String lastName;
	String lastThread;

	HashMap<String, Allocation> testData = new HashMap<String, Allocation>();

	public synchronized void invoked(String name) {
		String thread = Thread.currentThread().getName();
		// Consecutive calls with the same name on the same thread add only one entry.
		if (!name.equals(lastName) || !thread.equals(lastThread)) {
			Allocation all = new Allocation();
			testData.put(all.thread, all);
			lastName = name;
			lastThread = thread;
		}

	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		int id = 1;
		// Sorting a copy leaves the map untouched.
		ArrayList<Allocation> copy = new ArrayList<Allocation>(testData.values());
		Collections.sort(copy, comparator);

		for (Allocation a : copy) {
			sb.append("===========================================");
			sb.append("\n");
			sb.append(id).append("/").append(testData.size());
			sb.append(" ThreadName ");
			sb.append(a.thread);
			sb.append("\n");
			sb.append("Date: ");
			sb.append(StringHelper.formatDate(a.timestamp));
			sb.append("\n");
			sb.append(a);
			sb.append("\n");
			sb.append("===========================================");
			sb.append("\n");
			id++;
		}

		return sb.toString();
	}
}
