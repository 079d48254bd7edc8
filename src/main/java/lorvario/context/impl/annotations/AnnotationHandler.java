/*
 * Defines the callbacks ContextAnnotationsManager drives for each class level of a processed bean:
 * processType first, then for every annotated field the factory pass of all handlers before their
 * target pass, then postprocessType.
 */
package lorvario.context.impl.annotations;

import java.lang.reflect.Field;

import lorvario.common.api.bind.impl.AbstractBindAdapter;
import lorvario.common.api.bind.impl.BindContext;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.context.annotations.Autowired;

public interface AnnotationHandler {

	Object getAutowired(Field field, Object target, Autowired autowired);
	
	Object onAutowired(Field field, Object target, Autowired autowired, Object value);

	void processType(Object target, Class<?> clazz) throws Exception;

	void postprocessType(Object target, Class<?> clazz) throws Exception;
	
	void processFieldFactoryAnnotations(Field field, Object target, Class<?> clazz) throws Exception;
	
	void processFieldTargetAnnotations(Field field, Object target, Class<?> clazz) throws Exception;	

	
	/**
	 * During field binding the manager uses the first non-null adapter across handlers in
	 * registration order.
	 */
	AbstractBindAdapter<?> createBindAdapter(BindContext ctx);
	
	/**
	 * The manager takes the first non-null result, independently of which handler supplied the
	 * adapter.
	 */
	TimeTaskManager getTimeTaskManager();

}
