/*
 * Turns a RequestMethod-annotated method of a ModelAwareHtmlAdapter into an HTTP handler
 * registered on that adapter under the method's name. process scans the method's parameters once
 * and keeps those that carry RequestParam. Each handled request runs handleBy, which applies the
 * annotation's content type, builds one argument per kept parameter from the adapter's current
 * request, and invokes the method on the adapter.
 */
package lorvario.context.reflect.annot.method.program;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

import lorvario.context.reflect.annot.method.MethodAnnotationInfo;
import lorvario.context.reflect.annot.method.MethodInfo;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.ArrayFilter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.RangeInt;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.net.http.RequestMethod;
import lorvario.util.net.http.RequestParam;
import lorvario.util.reflect.ReflectHelper;

public class RequestMethodProgram extends AbstractMethodAnnotationProgram<RequestMethod> {

    /**
     * Metadata for one annotated parameter, gathered once in process; name is the RequestParam
     * value and serves as the request key.
     */
    class AnnotatedParam {
        RequestParam annot;

        String name;

        Class<?> type;
    }

    @Override
    public Class<RequestMethod> getAnnotType() {
        return RequestMethod.class;
    }

    @Override
    public void process(final Object target) throws Exception {
        // The target must be a ModelAwareHtmlAdapter, otherwise this cast throws before any
        // handler is added.
        final ModelAwareHtmlAdapter adapter = (ModelAwareHtmlAdapter)target;

        String methodName = annotInfo.subjectInfo.methodName;
        // The method is looked up again by name on the target's runtime class, and a missing
        // method fails validation with both names in the message.
        Method method = ReflectHelper.findMethod(target, methodName, -1);
        LangHelper.validate(method != null, "method %s not found for type %s",
            methodName, target.getClass().getName());

        final Array<AnnotatedParam> annotatedParamArray = LangHelper.array();

        final Class<?>[] paramTypes = method.getParameterTypes();
        int paramsCount = paramTypes.length;
        Annotation[][] paramsAnnotations =
            method.getParameterAnnotations();
        if (paramsAnnotations != null) {
            // Entries keep parameter order; handleBy passes exactly one argument per entry, so the
            // call matches the method's signature only when every parameter is annotated.
            for (int iParam = 0; iParam < paramsCount; iParam++) {
                RequestParam param = ReflectHelper.findAnnotation(
                    RequestParam.class, paramsAnnotations[iParam]);
                if (param != null) {
                    AnnotatedParam annotatedParam = new AnnotatedParam();
                    String name = param.value();

                    annotatedParam.type = paramTypes[iParam];
                    annotatedParam.name = name;
                    annotatedParam.annot = param;

                    annotatedParamArray.add(annotatedParam);
                }
            }
        }

        adapter.addHandler(methodName, new HttpHandler() {

            @Override
                public void handle(HttpRequest request, HttpResponse response)
                    throws IOException {
                // The handler's own request and response arguments are not read; handleBy takes
                // them from the adapter's fields.
                handleBy(adapter, annotatedParamArray);
            }

        });
    }

    void handleBy(
        final ModelAwareHtmlAdapter adapter,
        final Array<AnnotatedParam> annotatedParamArray) {
        // Request and response are read from the adapter, so they must be set there before the
        // handler runs.
        HttpResponse response = adapter.response;
        HttpRequest request = adapter.request;

        RequestMethod annot = getAnnot();
        String contentType = annot.contentType();
        // An empty content type leaves whatever the response already has.
        if (!StringHelper.isEmpty(contentType))
            response.setContentType(contentType);

        Object[] args = new Object[annotatedParamArray.size];
        int iParam = 0;
        for (AnnotatedParam annotatedParam : annotatedParamArray) {
            String name = annotatedParam.name;

            Object arg = null;
            Class<?> type = annotatedParam.type;

            // A RangeInt reads two keys derived from the name, e.g. parameter "price" reads
            // "price.min" and "price.max".
            if (type == RangeInt.class) {
                RangeInt range = new RangeInt();
                arg = range;

                range.min = request.getInteger(name + ".min");
                range.max = request.getInteger(name + ".max");
            } else
                if (type == ArrayFilter.class) {
                    // An ArrayFilter takes every value of the repeated parameter, each converted
                    // to the annotation's elementType.
                    List<String> these = request.getParameterValues(name);
                    int size = these.size();

                    ArrayFilter filter = new ArrayFilter<>(size);
                    filter.addValues(these, annotatedParam.annot.elementType());
                    arg = filter;
                } else {
                    // Any other type goes through the context's value parser for that type, given
                    // the single raw request value.
                    arg = getContext().getValueParser(type)
                        .getValue(request.get(name), type);
                }

            // A missing value for a primitive becomes its default, e.g. int gives 0, since a null
            // cannot be passed for a primitive parameter.
            if (type.isPrimitive() && arg == null)
                arg = LangHelper.getDefaultValue(type);

            args[iParam++] = arg;
        }

        Method method = annotInfo.subjectInfo.method;

        try {
            ReflectHelper.invokeQuiet(method, adapter, args);
        } catch (Exception e) {
            // An invocation failure is rethrown as a runtime exception naming the adapter, method
            // and arguments.
            LangHelper.throwRuntime(e, "Failed to invoke, target=%s, method=%s, args=%s",
                adapter, method, args);
        }
    }


}
