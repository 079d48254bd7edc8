/*
 * Checks that ViewStateManager keeps one state per view type and leaves the model of the first
 * show in place on a repeat show. It also checks that hide reports how many states it removed and
 * that hideAll leaves nothing visible.
 */
package lorvario.common.gdx.api.view.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ViewStateManagerTest {

	enum Views {
		A, B, C
	}

	@Test
	public void showsEachViewOnceWithItsModelUntilHidden() {
		ViewStateManager<Views> views = new ViewStateManager<Views>();
		views.defaultModel = "player";
		Object social = new Object();

		// A is shown twice, yet only one state with the default model remains. B's exclusive show
		// makes the second state.
		views.show(Views.A);
		views.show(Views.A, social);
		views.showExclusive(Views.B, social);
		assertEquals(2, views.states.size());
		assertSame("player", views.states.get(0).model);
		assertTrue(views.states.get(1).exclusive);
		// True because B is visible, even though C is not.
		assertTrue(views.isAnyVisible(Views.C, Views.B));

		// The first hide removes A's one state. A second hide finds none.
		assertEquals(1, views.hide(Views.A));
		assertEquals(0, views.hide(Views.A));
		views.hideAll();
		assertFalse(views.isAnyVisible(Views.values()));
	}
}
