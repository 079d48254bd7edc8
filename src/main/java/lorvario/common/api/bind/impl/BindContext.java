/*
 * Holds the per-binding state shared by an adapter and its accessors: the annotated field on the
 * bindable, its Bind annotation, the property and transform accessors, the parser factory, and the
 * timer, runnable and listener that AbstractBindAdapter uses. The fields are public and filled in
 * from outside.
 */
package lorvario.common.api.bind.impl;

import java.lang.reflect.Field;

import lorvario.context.annotations.Bind;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.text.TextParser;

public class BindContext {
    public Bindable<?> bindable;
    public AbstractBindAdapter<?> adapter;
    public Field field;
    public Class<Object> fieldGenericType;
    public Class<?> fieldType;
    public Bind bind;
    public Callable.CRP<TextParser, Class<?>> textParserFactory;
    public Class<?> modelType;
    @Configured
    public TimeTaskManager timeTaskManager;
    public BindPropertyAccessor propertyAccessor;
    /**
     * Null when no transform is used; when it is set, writeView takes its value instead.
     */
    public BindPropertyAccessor transformAccessor;
    public Runnable updateRunnable;
    public HolderListener<?> propertyHolderListener;

    public BindContext() {

    }

    @Override
    public String toString() {
        // Needs field to be set; for example, a String field name on class Panel gives "field:
        // Panel.name:String".
        return String.format("field: %s.%s:%s",
                field.getDeclaringClass().getSimpleName(),
                field.getName(),
                field.getType().getSimpleName()
        );
    }
}
