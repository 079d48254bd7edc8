/*
 * For each bound target, registers a bind adapter whose onBind fetches the target's HolderView
 * property and attaches a listener, and whose onUnbind detaches it. The listener copies the
 * holder, new value and old value into an argument array and invokes the annotated method on the
 * target. The binding itself comes from the Bind nested in the BindMethodHolder annotation, and
 * the annotation's invokeOnBind flag is passed along when the listener is added.
 */
package lorvario.context.reflect.annot.method.program;

import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.reflect.annot.bind.AbstractBindAdapter;
import lorvario.context.reflect.annot.bind.BindContext;
import lorvario.context.reflect.annot.bind.BindInfo;
import lorvario.context.reflect.annot.bind.BindPropertyAccessor;
import lorvario.context.reflect.annot.method.MethodAnnotationInfo;
import lorvario.context.reflect.annot.method.MethodInfo;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.ReflectHelper;

/**
 * Calls the annotated method each time the bound HolderView's value is set. The method takes up to
 * three leading parameters: the holder, the new value, and the old value.
 */
public class BindMethodHolderProgram extends BindMethodAbstractProgram<BindMethodHolder> {

    @Override
    public Class<BindMethodHolder> getAnnotType() {
        return BindMethodHolder.class;
    }

    @Override
    protected Bind getBind() {
        return annotInfo.annot.value();
    }

    @Override
    public Class<?> getRequiredPropertyType() {
        return HolderView.class;
    }

    @Override
    protected void process(final Object target, final BindInfo bindInfo, final BindContext bindContext) {

        // One array per process call, sized to the method's full parameter count, is reused by
        // every afterSet call; slots beyond the third stay null.
        final Object[] args = new Object[annotInfo.subjectInfo.methodParameterTypes.length];
        final HolderListener l = new HolderListener.Adapter() {

            @Override
            public void afterSet(HolderView holder, Object newValue, Object o) {
                set(0, holder);
                set(1, newValue);
                set(2, o);

                ReflectHelper.invokeQuiet(annotInfo.subjectInfo.method, target, args);
            }

            // Writes a slot only if the method has it, so a one-parameter method gets just the
            // holder, e.g. length 1 keeps args[0] = holder and drops both values.
            void set(int iParam, Object o) {
                if (args.length > iParam)
                    args[iParam] = o;
            }

        };

        bindContext.addAdapter(new AbstractBindAdapter() {
            HolderView holder;

            @Override
            public void onBind(Object model) {
                try {
                    BindPropertyAccessor propertyAccessor = bindInfo.propertyAccessor;

                    propertyAccessor.getTargetProperty(bindContext);

                    // The cast fails for a property that is not a HolderView, which
                    // getRequiredPropertyType declares as the needed property type.
                    holder = (HolderView)propertyAccessor.getTargetProperty(bindContext);
                    holder.addListener(l, getAnnot().invokeOnBind());
                } catch (Exception e) {
                    // Any failure while fetching the property or adding the listener is rethrown
                    // as a runtime exception carrying the model's short string.
                    LangHelper.throwRuntime(e, "onBind() failed, model=%s, target=%s",
                        StringHelper.toShortString(model), "?");
                }
            }

            @Override
            public void onUnbind() {
                // Relies on holder set by onBind; clearing it drops the adapter's reference to the
                // holder once unbound.
                holder.removeListener(l);
                holder = null;
            }
        });
    }

}
