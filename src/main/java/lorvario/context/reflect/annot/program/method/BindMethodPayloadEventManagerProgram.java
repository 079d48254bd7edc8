/*
 * Connects a Bind-annotated method to a GenericPayloadEventManager property, so each PayloadEvent
 * the manager dispatches calls the method with that event as its only argument. The listener is
 * added to the manager read at bind time and removed from that same stored manager at unbind.
 */
package lorvario.context.reflect.annot.program.method;

import lorvario.context.reflect.annot.bind.AbstractBindAdapter;
import lorvario.context.reflect.annot.bind.BindAnnotationContextExtension;
import lorvario.context.reflect.annot.bind.BindContext;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.reflect.ReflectHelper;

public class BindMethodPayloadEventManagerProgram extends BindMethodAbstractProgram
{

	@Override
	public Class<?> getRequiredPropertyClass()
	{
		return GenericPayloadEventManager.class;
	}

	@Override
	public void process(final Object target) throws Exception
	{
		final BindAnnotationContextExtension ext = annotContext.getExtension(BindAnnotationContextExtension.class);
		BindContext bc = handler.manager.getBindContext(target);

		// A single argument slot is reused and overwritten before every invocation.
		final Object[] args = new Object[1];

		final Callable.CP<PayloadEvent> eventListener = new Callable.CP<PayloadEvent>()
		{
			@Override
			public void call(PayloadEvent e)
			{
				args[0] = e;
				ReflectHelper.invokeQuiet(annotContext.method, target, args);
			}
		};

		AbstractBindAdapter bindAdapter = new AbstractBindAdapter()
		{
			GenericPayloadEventManager events;

			@Override
			public void onBind(Object bean)
			{
				events = (GenericPayloadEventManager) ext.propertyAccessor.getTargetProperty(bc);
				assert events != null;
				events.addListener(eventListener);
			}

			@Override
			public void onUnbind()
			{
				// The manager stored in onBind is used, not a fresh read of the property.
				events.removeListener(eventListener);
				events = null;
			}
		};

		bc.addAdapter(bindAdapter);
	}

	@Override
	protected void generateCode()
	{
	}

}
