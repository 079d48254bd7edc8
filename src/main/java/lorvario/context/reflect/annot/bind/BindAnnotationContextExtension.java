/*
 * Handles the Bind annotation on a type. onBind checks that the annotated type implements Bindable
 * and takes the model type from the type's generic argument, optionally replaced by a static
 * resolver. It then builds one accessor for the bound path and, when a transform path is given, a
 * second one. getValue reads through the transform accessor if present, otherwise through the
 * property accessor, so onBind must run before getValue.
 */
package lorvario.context.reflect.annot.bind;

import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.AnnotationContextExtension;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.PropertyAccessor;

/**
 * Annotation handler for {@link lorvario.context.annotations.Bind} annotation.
 */
public class BindAnnotationContextExtension extends AnnotationContextExtension<Bind> {
    /**
     * Optional hook; when non-null, onBind passes it the annotated type and the generic model type
     * and uses its result as the model type.
     */
    public static Callable.CRP2<Class, Class, Class> GENERIC_TYPE_RESOLVER;
	

    public Class<?> modelType;

    /* accessor of the bound property */
    public BindPropertyAccessor propertyAccessor;

    /* optional transform accessor, takes precedence over propertyAccessor */
    public BindPropertyAccessor transformAccessor;

    /**
     * The transform accessor wins whenever it was built; both are null until onBind has run.
     */
    public BindPropertyAccessor getAccessor(){
        return transformAccessor == null ? propertyAccessor : transformAccessor;
    }

    /*
     *  Main processing methods
     */

    @Override
	protected void onBind(AnnotationContext<Bind> ac) {
		super.onBind(model);
		
		validate(Bindable.class.isAssignableFrom(ac.type), 
			"%s must implement %s in order to be annotated with %s",
			ac.type.getName(),
			Bindable.class.getName(),
			Bind.class.getName());

		try {
			modelType = ac.getTypeGenericType();
            if (GENERIC_TYPE_RESOLVER != null){
                modelType = GENERIC_TYPE_RESOLVER.call(ac.type, modelType);
            }

            assert (modelType != null);

			// Only the first element of the value array is bound; an empty array throws here and
			// the exception goes to handle.
			String value = ac.annot.value()[0];
            propertyAccessor = createBindPropertyAccessor(value);

            String transform = ac.annot.transform();
            if (!StringHelper.isEmpty(transform)){
                transformAccessor = createBindPropertyAccessor(transform);
            }

		}catch(Exception ex){
			handle(ex, "onBind() failed for '%s' ", ac);
		}
	}

    BindPropertyAccessor createBindPropertyAccessor(String path){
        BindPropertyAccessor bpa = new BindPropertyAccessor();
        Class<?> propertyOwnerType = modelType;
        // A leading dot resolves the rest of the path against model.type instead of modelType, so
        // ".title" looks up "title" there.
        bpa.useBindableProperty = path.length() > 0 && path.charAt(0) == '.';
        if (bpa.useBindableProperty){
            path = path.substring(1);
            propertyOwnerType = model.type;
        }
        try {
            bpa.accessor = PropertyAccessor.$(propertyOwnerType, path);
            // A property without a getter is rejected, because getValue only ever reads through
            // this accessor.
            if (!bpa.accessor.canGetProperty()){
                throwNPE("Property getter for '%s' not provided by '%s'", path, propertyOwnerType.getName());
            }
        } catch (Exception ex) {
            handle(ex, "Unable to resolve property '%s' for type '%s'", path, propertyOwnerType.getName());
        }

        // The accessor is marked observable when the property's declared class is a HolderView or
        // a subtype of it.
        bpa.observable = HolderView.class.isAssignableFrom(bpa.accessor.propertyClass);
        return bpa;
    }

    public <T> T getValue(BindContext ctx){
        BindPropertyAccessor accessor = getAccessor();
        return (T) accessor.getTargetProperty(ctx);
    }

}
