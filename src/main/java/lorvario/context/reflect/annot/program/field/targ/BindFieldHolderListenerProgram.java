/*
 * Attaches the HolderListener stored in the annotated field to a HolderView model property, and
 * only when both types match. It overrides process, so no value is ever written through
 * updateField. The adapter adds the listener on bind and removes it on unbind.
 */
package lorvario.context.reflect.annot.program.field.targ;

import lorvario.context.reflect.annot.bind.AbstractBindAdapter;
import lorvario.context.reflect.annot.bind.BindAnnotationContextExtension;
import lorvario.context.reflect.annot.bind.BindContext;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class BindFieldHolderListenerProgram extends BindFieldAbstractProgram {

	@Override
	public Class<?> getRequiredFieldType() {
		return HolderListener.class;
	}

	@Override
	public Class<?> getRequiredPropertyType() {
		return HolderView.class;
	}

	@Override
	protected void process(final BindAnnotationContextExtension ext, final BindContext bc, final Object target) {
		// The listener is read once per target here, so replacing the field's value later has no
		// effect on what is attached.
		final HolderListener listener = (HolderListener) annotContext.getFieldValue(target);

		AbstractBindAdapter adapter = new AbstractBindAdapter() {

			HolderView holder;

			public void onBind(Object model) {
				assert holder == null;
				// The property may be null; then nothing is attached and onUnbind does nothing.
				holder = (HolderView) ext.getValue(bc);
				if (holder != null) {
					holder.addListener(listener, true);
				}
			}

			public void onUnbind() {
				if (holder != null) {
					holder.removeListener(listener);
					holder = null;
				}
			}
		};

		bc.addAdapter(adapter);
	}

	/**
	 * Left empty because the overridden process never calls updateField(...).
	 */
	@Override
	protected void updateField() {
	}

}
