/*
 * Connects a Bind-annotated method to a HolderView property. On bind, a listener is added to the
 * holder read from the bound property. After each set, that listener calls the method with the
 * holder, the new value and the old value, cut to as many arguments as the method declares. Unbind
 * removes the listener.
 */
package lorvario.context.reflect.annot.program.method;

import lorvario.context.reflect.annot.bind.AbstractBindAdapter;
import lorvario.context.reflect.annot.bind.BindAnnotationContextExtension;
import lorvario.context.reflect.annot.bind.BindContext;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.reflect.ReflectHelper;

public class BindMethodHolderViewProgram extends BindMethodAbstractProgram
{
	@Override
	public Class<?> getRequiredPropertyClass()
	{
		return HolderView.class;
	}

	@Override
	public void process(final Object target) throws Exception
	{
		final BindAnnotationContextExtension ext = annotContext.getExtension(BindAnnotationContextExtension.class);
		BindContext bc = handler.manager.getBindContext(target);

		final int argCount = annotContext.methodParameterTypes.length;
		// One array, sized by the method's parameter count, is shared and overwritten by every
		// callback.
		final Object[] args = new Object[argCount];

		final HolderListener holderListener = new HolderListener.Adapter()
		{
			@Override
			public void afterSet(HolderView holder, Object newValue, Object oldValue)
			{
				set(0, holder);
				set(1, newValue);
				set(2, oldValue);

				ReflectHelper.invokeQuiet(annotContext.method, target, args);
			}

			void set(int index, Object arg)
			{
				// Slots beyond the method's arity are skipped. For example, a one-parameter method
				// receives only the holder.
				if (args.length > index)
				{
					args[index] = arg;
				}
			}
		};

		AbstractBindAdapter bindAdapter = new AbstractBindAdapter()
		{
			HolderView holder;

			@Override
			public void onBind(Object model)
			{
				ext.propertyAccessor.getTargetProperty(bc);
				Object val = ext.propertyAccessor.getTargetProperty(bc);
				assert val instanceof HolderView;

				holder = (HolderView) val;
				// The annotation's invokeOnBind flag is passed along with the listener.
				holder.addListener(holderListener, annot.invokeOnBind());
			}

			@Override
			public void onUnbind()
			{
				// The holder kept from onBind is used here, so the same listener is removed from
				// the object it was added to.
				holder.removeListener(holderListener);
				holder = null;
			}
		};

		bc.addAdapter(bindAdapter);
	}

	@Override
	protected void generateCode()
	{
	}

}
