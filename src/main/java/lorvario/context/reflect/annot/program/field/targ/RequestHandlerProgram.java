/*
 * Registers the ModelAwareHtmlAdapter held in a RequestHandler-annotated field as a handler on the
 * target adapter, keyed by the field name.
 */
package lorvario.context.reflect.annot.program.field.targ;

import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.context.reflect.annot.program.field.ReflectionFieldAnnotationProgram;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.net.http.RequestHandler;

public class RequestHandlerProgram extends ReflectionFieldAnnotationProgram<RequestHandler> {

	@Override
	public Class<RequestHandler> getAnnotType() {
		return RequestHandler.class;
	}

	@Override
	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_TARGET;
	}

	public final void process(final Object target) throws Exception {
		// The path is the field name; for example, a field "login" is registered under "login".
		// Both the target and the field value are cast to ModelAwareHtmlAdapter.
		String path = annotContext.fieldName;
		ModelAwareHtmlAdapter adapter = (ModelAwareHtmlAdapter) target;
		ModelAwareHtmlAdapter targetAdapter = (ModelAwareHtmlAdapter) annotContext.getFieldValue(target);
		adapter.addHandler(path, targetAdapter);
	}
}
