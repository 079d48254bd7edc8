package lorvario.util.html.easyui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * A grid column's path (as /zoo-event's "info.type" of an event task) is read step by step on the values it
 * reaches, whose classes may hold more than the declared types.
 */
public class EasyUIDataGridTest {

	public static class TaskInfo {
	}

	public static class CatsTaskInfo extends TaskInfo {
		public String type = "collectCats";
	}

	public static class Task {
		public TaskInfo info = new CatsTaskInfo();
	}

	@Test
	public void eachStepOfAPathIsReadOnTheClassOfItsValue() {
		assertEquals("collectCats", EasyUIDataGrid.getProperty(new Task(), "info.type"));
		Task task = new Task();
		task.info = null;
		assertNull(EasyUIDataGrid.getProperty(task, "info.type"));
	}
}
