/*
 * Turns each RequestMethod-annotated method of a ModelAwareHtmlAdapter bean into an HTTP handler
 * registered under the method's name. process collects the RequestParam-annotated parameters once.
 * Each request then runs handleBy, which sets the content type, builds one argument per collected
 * parameter from the adapter's current request, and invokes the method on the adapter.
 */
package lorvario.context.reflect.annot.program.method;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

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
import lorvario.util.text.TextParser;

public class RequestMethodProgram extends ReflectionMethodAnnotationProgram<RequestMethod>
{

	@Override
	public Class<RequestMethod> getAnnotType()
	{
		return RequestMethod.class;
	}

	@Override
	public void process(Object bean) throws Exception
	{
		final ModelAwareHtmlAdapter adapter = (ModelAwareHtmlAdapter) bean;

		String methodName = annotContext.methodName;
		final Method method = ReflectHelper.findMethod(bean, methodName, -1);
		LangHelper.validate(method != null, "method %s not found for type %s", methodName,
				bean.getClass().getName());

		//
		// parameters
		Array<AnnotatedParam> params = LangHelper.array();
		Class<?>[] paramTypes = method.getParameterTypes();
		int paramCount = paramTypes.length;
		Annotation[][] annots = method.getParameterAnnotations();
		if (annots != null)
		{
			for (int i = 0; i < paramCount; i++)
			{
				Class requestParamType = RequestParam.class;
				Annotation[] paramAnnots = annots[i];
				RequestParam rp = (RequestParam) ReflectHelper.findAnnotation(requestParamType, paramAnnots);
				// Parameters without RequestParam add no entry, so params holds only annotated
				// parameters, in declaration order.
				if (rp == null)
					continue;

				AnnotatedParam annotatedParam = new AnnotatedParam();
				String paramName = rp.value();

				annotatedParam.type = paramTypes[i];
				annotatedParam.name = paramName;
				annotatedParam.annot = rp;

				params.add(annotatedParam);
			}
		}

		HttpHandler httpHandler = new HttpHandler()
		{
			@Override
			public void handle(HttpRequest request, HttpResponse response) throws IOException
			{
				// The request and response given to handle are not read; handleBy takes them from
				// the adapter's fields.
				handleBy(adapter, params);
			}
		};
		adapter.addHandler(methodName, httpHandler);
	}

	void handleBy(ModelAwareHtmlAdapter adapter, Array<AnnotatedParam> params)
	{
		HttpResponse response = adapter.response;
		HttpRequest request = adapter.request;

		String contentType = annot.contentType();
		// An empty contentType in the annotation leaves the response content type unchanged.
		if (!StringHelper.isEmpty(contentType))
		{
			response.setContentType(contentType);
		}

		Object[] args = new Object[params.size];
		int i = 0;
		for (AnnotatedParam param : params)
		{
			Object value;
			String paramName = param.name;
			Class paramType = param.type;

			// A RangeInt is filled from two request integers with suffixed names. For example,
			// parameter price reads price.min and price.max.
			if (paramType == RangeInt.class)
			{
				RangeInt range = new RangeInt();
				range.min = request.getInteger(paramName + ".min");
				range.max = request.getInteger(paramName + ".max");
				value = range;
			}
			else if (paramType == ArrayFilter.class)
			{
				// An ArrayFilter collects every value of the parameter, converted using the enum
				// type given by the annotation's elementType.
				List<String> values = request.getParameterValues(paramName);
				int valueCount = values.size();
				ArrayFilter array = new ArrayFilter(valueCount);

				Class<? extends Enum> elementType = param.annot.elementType();
				array.addValues(values, elementType);

				value = array;
			}
			else
			{
				// Any other type is parsed from the single request value by the context's parser
				// for that type.
				TextParser parser = context.getValueParser(paramType);
				String text = request.get(paramName);
				value = parser.getValue(text, paramType);
			}

			// A missing value for a primitive parameter is replaced by LangHelper's default for
			// that type, since reflection cannot pass null to a primitive.
			if (paramType.isPrimitive() && value == null)
			{
				value = LangHelper.getDefaultValue(paramType);
			}

			args[i++] = value;
		}

		final Method method = annotContext.method;

		try
		{
			ReflectHelper.invokeQuiet(method, adapter, args);
		}
		catch (Exception ex)
		{
			// A failure is rethrown through throwRuntime, with the target, method and arguments in
			// the message.
			LangHelper.throwRuntime(ex, "Failed to invoke, target=%s, method=%s, args=%s", adapter, method, args);
		}
	}

	class AnnotatedParam
	{
		/**
		 * The annotation is kept so its elementType can be read when the parameter is an
		 * ArrayFilter.
		 */
		RequestParam annot;
		String name;
		Class<?> type;
	}

}
