/*
 * Routes zoo trigger events to trigger states through one shared filter. Each onEvent pushes the
 * event type, a per-trigger filter and its parameter onto three stacks and makes the top entries
 * current. It then asks the subclass to apply triggerStateFilter to its states, and finally pops
 * back to the previous entries. A nested event raised while another is being handled is therefore
 * matched with its own data, and the outer event resumes with its own afterwards.
 */
package com.cm.gfarm.api.zoo.model.triggers;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;

public abstract class TriggerAdapter<T> extends BindableImpl<T>
{

	private ZooTriggerType currentEvent;

	private Callable.CRP2<Boolean, TriggerInfo, Object> currentFilter;

	private Object currentParam;

	private final Array<ZooTriggerType> events = new Array<ZooTriggerType>();

	private final Array<Callable.CRP2<Boolean, TriggerInfo, Object>> filters = new Array<Callable.CRP2<Boolean, TriggerInfo, Object>>();

	private final Array<Object> params = new Array<Object>();

	/**
	 * Returns true when a state changed in a way worth reporting. Non-condition events add one to
	 * completed and are skipped once fulfilled. Condition events set completed from getCount, so
	 * they can also become unfulfilled again. With amount 3 and completed 2, one more event makes
	 * 3 and fulfils the state.
	 */
	private final Callable.CRP<Boolean, TriggerState<?>> triggerStateFilter = new Callable.CRP<Boolean, TriggerState<?>>()
	{
		@Override
		public Boolean call(TriggerState<?> state)
		{
			boolean result = false;

			boolean fulfilled = state.fulfilled.getBoolean();
			TriggerInfo triggerInfo = state.info;
			if (triggerInfo.trigger == currentEvent)
			{
				if (fulfilled && !currentEvent.condition)
					return result;

				// A null parameter skips the filter entirely.
				if (currentParam == null || currentFilter.call(triggerInfo, currentParam))
				{
					if (currentEvent.condition)
					{
						int eventCount = getCount(state.info);
						state.setCompleted(eventCount);
					}
					else
					{
						state.addCompleted(1);
						result = true;
					}

					if (state.completed.getInt() >= state.info.amount)
					{
						state.setFulfilled(true);
						result = true;
					}
					else
						state.setFulfilled(false);

				}
			}
			return result;
		}
	};

	public void onConditionChange(ZooTriggerType eventType)
	{
		onEvent(eventType, nullFilter, null);
	}

	public final void onEvent(ZooTriggerType eventType)
	{
		onEvent(eventType, nullFilter, null);
	}

	public final void onEvent(ZooTriggerType eventType, IdAware<String> idAware)
	{
		onEvent(eventType, idFilter, idAware);
	}

	/**
	 * Must run on the zoo's thread; the stacks have no synchronisation of their own.
	 */
	@SuppressWarnings("unchecked")
	final <X> void onEvent(ZooTriggerType eventType, Callable.CRP2<Boolean, TriggerInfo, X> eventFilter, X param)
	{
		getZoo().validateThread();

		events.add(currentEvent = eventType);
		filters.add(currentFilter = (Callable.CRP2<Boolean, TriggerInfo, Object>) eventFilter);
		params.add(currentParam = param);

		onEvent(triggerStateFilter);

		currentEvent = popPeekSafe(events);
		currentFilter = popPeekSafe(filters);
		currentParam = popPeekSafe(params);
	}

	<X> X popPeekSafe(Array<X> array)
	{
		// Drops the top entry and returns the one below it, or null when the stack is now empty.
		array.pop();
		return array.size == 0 ? null : array.peek();
	}

	/**
	 * Default count of 0 for condition events; with amount above 0, such triggers stay
	 * unfulfilled.
	 */
	int getCount(TriggerInfo info)
	{
		return 0;
	}

	final Callable.CRP2<Boolean, TriggerInfo, Object> nullFilter = new Callable.CRP2<Boolean, TriggerInfo, Object>()
	{
		@Override
		public Boolean call(TriggerInfo triggerInfo, Object param)
		{
			return true;
		}
	};

	/**
	 * Rejects the event when unitId is set and differs from the id, or when unitIds is set and
	 * lacks it; with neither set, any id passes.
	 */
	final Callable.CRP2<Boolean, TriggerInfo, IdAware<String>> idFilter = new Callable.CRP2<Boolean, TriggerInfo, IdAware<String>>()
	{
		@Override
		public Boolean call(TriggerInfo triggerInfo, IdAware<String> idAware)
		{
			String id = idAware.getId();
			if (triggerInfo.unitId != null && !triggerInfo.unitId.equals(id))
				return false;

			if (triggerInfo.unitIds != null && !LangHelper.contains(triggerInfo.unitIds, id))
				return false;

			return true;
		}
	};

	public abstract void onEvent(Callable.CRP<Boolean, TriggerState<?>> filter);

	public abstract Zoo getZoo();

}
