/*
 * Builds a ReflectionContext with the annotation manager and handler as eager beans, takes a
 * UnitManager from it, and binds the manager to a TimeImpl that the tests advance by hand. The
 * tests cover components, tasks scheduled through UnitTimeTaskWrapper, unit removal and
 * controllers that drop out during a tick.
 */
package lorvario.common.api.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;

import lorvario.common.api.time.impl.TimeImpl;
import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.ReflectionAnnotationHandler;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.util.lang.Callable;

public class UnitTest {

	public static class Health extends AbstractUnitComponent {
		int hp;

		/**
		 * Besides the base reset, this sets hp back to 0. The test uses that to see that a removed
		 * unit's component has been reset.
		 */
		@Override
		public void reset() {
			super.reset();
			hp = 0;
		}
	}

	static BeanDef beanDef(Class<?> type) {
		BeanDef def = new BeanDef();
		def.className = type.getName();
		// With lazy set to false, the bean is created as soon as the context is created.
		def.lazy = false;
		return def;
	}

	static UnitManager createManager(TimeImpl time) {
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		def.beans.add(beanDef(ReflectionAnnotationManager.class));
		def.beans.add(beanDef(ReflectionAnnotationHandler.class));
		ReflectionContext context = new ReflectionContext();
		context.create(def);
		// UnitManager is not among the declared beans, so the test relies on getBean supplying it
		// on request.
		UnitManager manager = context.getBean(UnitManager.class);
		manager.bind(time);
		return manager;
	}

	@Test
	public void unitHoldsComponentAndRunsItsTask() {
		TimeImpl time = new TimeImpl();
		UnitManager manager = createManager(time);
		Unit unit = manager.addUnit("visitor");
		Health health = unit.addComponent(Health.class);
		assertSame(health, unit.get(Health.class));
		assertSame(health, manager.getComponents(Health.class).first());

		Callable.CP<Unit> healing = new Callable.CP<Unit>() {
			@Override
			public void call(Unit u) {
				u.get(Health.class).hp += 10;
			}
		};
		UnitTimeTaskWrapper heal = new UnitTimeTaskWrapper(health);
		// The heal task is due after 2 seconds. After 1.5 seconds it has 0.5 left; one more second
		// reaches 2.5, so it runs once, hp becomes 10, and the wrapper drops its task.
		heal.scheduleAfter(healing, 2);
		time.update(1.5f);
		assertEquals(0, health.hp);
		assertEquals(0.5f, heal.getTimeLeftSec(), 0.0001f);
		time.update(1);
		assertEquals(10, health.hp);
		assertNull(heal.getTask());

		// removing the unit cancels its pending tasks and pools its components
		heal.scheduleAfter(healing, 1);
		unit.remove();
		time.update(2);
		// hp is 0, not 10 or 20, which shows the pending heal never ran and the component was
		// reset by the removal.
		assertEquals(0, health.hp);
		assertEquals(0, manager.getComponents(Health.class).size);
		assertEquals(0, manager.getUnits().size());
	}
	/** a controller that finds no component of its type leaves the unit, and the next controller still runs that tick */
	@Test
	public void controllerLeavingTheUnitDoesNotSkipTheNext() {
		TimeImpl time = new TimeImpl();
		Unit unit = createManager(time).addUnit("visitor");
		final int[] updates = new int[1];
		// This unit has no Health component, so during the tick this controller leaves the unit.
		// That leaves 1 controller, and the controller after it still runs once in the same tick.
		unit.addController(new ComponentAwareUnitController<Health>() {
			@Override
			public Class<Health> getComponentType() {
				return Health.class;
			}

			@Override
			public void update(float t) {
			}
		});
		unit.addController(new UnitController() {
			@Override
			public void update(Unit u, float t) {
				updates[0]++;
			}
		});
		time.update(1);
		assertEquals(1, unit.getControllers().size);
		assertEquals(1, updates[0]);
	}
}
