/*
 * Fills fields marked Autowired, either directly at runtime or as generated assignment code. At
 * runtime the value comes from a named value, a bean, a pool, or a new pooled registry, registry
 * map or array. A LazyProxy field receives an adapter that resolves the value on first use. Each
 * resolution pushes the program onto a per-thread stack, and nested Pool fields read that stack to
 * borrow a generic type from the programs enclosing them. On bean destruction the field value is
 * destroyed when it is an Initializing that is not a singleton, and the field is then cleared.
 */
package lorvario.context.reflect.annot.program.field.factory;

import com.sun.codemodel.JExpression;

import java.util.Stack;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.StackThreadLocal;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.context.reflect.annot.program.field.ReflectionFieldAnnotationProgram;
import lorvario.util.lang.Initializing;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.array.PooledArray;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.lang.registry.impl.PooledRegistryMap;

/**
 * Annotation program for {@link lorvario.context.annotations.Autowired}
 */
public class AutowiredProgram extends ReflectionFieldAnnotationProgram<Autowired> {

	
	/* programs currently resolving values in this thread, used for generic type lookup and error reports */
	final static StackThreadLocal<AutowiredProgram> STACK = StackThreadLocal.create();

    @Override
    public void process(final Object target) throws Exception{
        boolean proxy = isFieldLazyProxy();
        Object fieldValue;
        if (proxy) {
            // The adapter captures target, so the lookup and any failure are deferred until the
            // proxy first creates its value.
            LazyProxy lazyProxy = new LazyProxy.Adapter(){
                @Override
                protected Object create() {
                    return getAutowiredValue(target);
                }
            };
            fieldValue = lazyProxy;
        } else {
            fieldValue = getAutowiredValue(target);
        }
        setFieldValue(target, fieldValue);

    }

    @Override
    public void onBeanDestroy(Object target) {
        Object value = getFieldValue(target);
        // Singletons are shared by the context, so only values that are not singletons are
        // destroyed along with the bean.
        if ( value instanceof Initializing && !context.isSingleton(value)){
            Initializing initializing = (Initializing) value;
            initializing.destroy();
        }
        // The field is cleared even when the value was not destroyed, so the bean no longer holds
        // a reference to it.
        setFieldValue(target, null);
    }

    Object getAutowiredValue(Object target) {
        Object result = null;
        // Pushed before any lookup so that nested autowiring in the same thread can see this
        // program; the finally block pops it again on both success and failure.
        STACK.push(this);
        try {
            boolean required = annot.required();
            String value = annot.value();
            Class fieldType = annotContext.fieldType;
            // A non-empty value takes precedence over every type-based branch below, including the
            // proxy and pool ones.
            if (!isEmpty(value)) {
                result = getValue(fieldType, value);
            } else if (isFieldLazyProxy()) {
                // A proxy field must declare its generic type, since the raw field type is the
                // proxy and not the bean.
                Class genericType = annotContext.getFieldGenericTypeMandatory();
                result = getBean(genericType);
            } else if ( Pool.class.isAssignableFrom(fieldType) ) {

                Class genericType = annotContext.getFieldGenericType();
                if (genericType == null) {
                    // fall back to the generic types of enclosing autowired fields
                    Stack<AutowiredProgram> stack = STACK.get();
                    int size = stack.size();
                    // With a stack of [A, B, this], the size is 3 and the index starts at 1, so B
                    // is checked before A.
                    int index = size - 2;

					// The top of the stack is this program, which was just pushed, so it is
					// excluded. The search starts at the nearest enclosing program, moves outward,
					// and stops at the first one with a generic type.
					for (; genericType == null && index >= 0; index--) {
						AutowiredProgram owner = stack.get(index);
						genericType = owner.annotContext.getFieldGenericType();
					}
                }

                // Fails when neither this field nor any enclosing autowired field supplied a
                // generic type.
                assert (genericType != null) : String.format("Unable to resolve generic type of context: %s", annotContext);

                PoolApi poolApi = handler.getPoolApi();
                result = poolApi.getPool(genericType);

            } else if ( PooledRegistry.class.isAssignableFrom(fieldType) ){

                PooledRegistry registry = new PooledRegistry();
                registry.pool = createPool();

                result = registry;

            } else if ( PooledRegistryMap.class.isAssignableFrom(fieldType) ){
                PooledRegistryMap registryMap = new PooledRegistryMap();
                registryMap.pool = createPool();
                result = registryMap;

            } else if ( PooledArray.class.isAssignableFrom(fieldType) ){
                PooledArray array = new PooledArray();
                array.pool = createPool();
                result = array;

            } else {
                // A required field fails when no bean exists, while an optional field may end up
                // null.
                if (required) {
                    result = getBean(fieldType);
                } else {
                    result = findBean(fieldType);
                }

                if (result instanceof GenericPayloadEventManager){
                    GenericPayloadEventManager eventManager = (GenericPayloadEventManager) result;
                    // A manager that is already named keeps its name; otherwise a field "events"
                    // on a type Screen names it "Screen.events".
                    if (eventManager.name == null){
                        eventManager.name = annotContext.type.getSimpleName() + "." + annotContext.fieldName;
                    }
                }
            }

            return result;
        } catch (Throwable t) {
            // The message includes the whole stack, which shows the chain of nested autowiring
            // that led to the failure.
            LangHelper.throwRuntime(t, "getAutowiredValue() failed, target=%s, ctx=%s, autowired=%s, stack=%s", target.getClass().getName(), annotContext, annot, STACK);
            return result;
        } finally {
            STACK.pop(this);
        }
    }

    /**
     * Unlike the Pool branch there is no stack fallback here, so the field's own generic type is
     * mandatory.
     */
    Pool createPool() {
        Class genericType = annotContext.getFieldGenericTypeMandatory();
        PoolApi poolApi = handler.getPoolApi();
        return poolApi.getPool(genericType);
    }

    @Override
    public ReflectionLayer getLayer() {
        return ReflectionLayer.FIELD_FACTORY;
    }

    /*
	 *  Coding stuff
	 */
    @Override
    public void generateCode() {
        JExpression rightExpr;
        String value = annot.value();
		
		boolean emptyValue = isEmpty(value);
		boolean proxy = isFieldLazyProxy();
		if (proxy) {
			if (!emptyValue){
				rightExpr = codeContext.exprInvoke("createValueProxy", annotContext.getFieldGenericType(), value);
			}else{
				rightExpr = codeContext.exprInvoke("createBeanProxy", annotContext.getFieldGenericType());
			}
		}else{
			if (!emptyValue){
				rightExpr = codeContext.exprInvoke("getValue", annotContext.fieldType, value);
			}else{
				if (Pool.class.isAssignableFrom(annotContext.fieldType)){
					rightExpr = codeContext.exprInvoke("getPool", annotContext.getFieldGenericType());
				}else if ( PooledRegistry.class.isAssignableFrom(annotContext.fieldType) ){
					rightExpr = codeContext.exprInvoke("getPooledRegistry", annotContext.getFieldGenericType());
				}else if ( PooledRegistryMap.class.isAssignableFrom(annotContext.fieldType) ){
					rightExpr = codeContext.exprInvoke("getPooledRegistryMap", annotContext.getFieldGenericType());
				}else if ( PooledArray.class.isAssignableFrom(annotContext.fieldType) ){
					rightExpr = codeContext.exprInvoke("getPooledArray", annotContext.getFieldGenericType());
				}else{
					rightExpr = codeContext.exprInvoke("getBean", annotContext.fieldType);
				}
			}
		}
		
		block.assign(exprFieldRef(), rightExpr);
	}

	@Override
	public Class<Autowired> getAnnotType() {
		return Autowired.class;
	}
}
