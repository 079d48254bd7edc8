package lorvario.context.reflect.annot.code;

import com.sun.codemodel.JBlock;
import com.sun.codemodel.JClass;
import com.sun.codemodel.JCodeModel;
import com.sun.codemodel.JDefinedClass;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JExpression;
import com.sun.codemodel.JInvocation;

import java.util.HashMap;
import java.util.Map;

import lorvario.context.reflect.annot.ReflectionProgramList;
import lorvario.util.reflect.ReflectHelper;

/**
 * State of the code generation of a generated annotation manager: generatedClass extends
 * managerType, and block is the code that processes one bean (a local "obj").
 */
public class AnnotationCodeContext
{
	public JCodeModel model;

	public JDefinedClass generatedClass;

	public Class<?> managerType;

	public JBlock block;

	public ReflectionProgramList programList;

	final Map<Class<?>, AbstractProgramCodeContext> contexts = new HashMap<Class<?>, AbstractProgramCodeContext>();

	final Map<Class<?>, AnnotatedTypeInfo> bindTypeInfos = new HashMap<Class<?>, AnnotatedTypeInfo>();

	/**
	 * A call of a manager method; Class arguments become class literals, null the null literal.
	 */
	public JInvocation exprInvoke(String method, Object... args)
	{
		JInvocation invocation = JExpr.invoke(method);
		for (Object arg : args)
		{
			invocation.arg(expr(arg));
		}
		return invocation;
	}

	JExpression expr(Object arg)
	{
		if (arg == null)
		{
			return JExpr._null();
		}
		if (arg instanceof Class)
		{
			return JExpr.dotclass(model.ref((Class<?>) arg));
		}
		if (arg instanceof Boolean)
		{
			return JExpr.lit((Boolean) arg);
		}
		if (arg instanceof Integer)
		{
			return JExpr.lit((Integer) arg);
		}
		if (arg instanceof Float)
		{
			return JExpr.lit((Float) arg);
		}
		return JExpr.lit(arg.toString());
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractProgramCodeContext> T getContext(Class<T> type)
	{
		T result = (T) contexts.get(type);
		if (result == null)
		{
			result = ReflectHelper.newInstance(type);
			result.codeContext = this;
			result.init();
			contexts.put(type, result);
		}
		return result;
	}

	/**
	 * The case of the type in the generated onBindUnbind, with locals "obj" (the bindable) and
	 * "model"; the bean registers for it in block.
	 */
	public AnnotatedTypeInfo getBindTypeInfo(Class<?> type)
	{
		AnnotatedTypeInfo info = bindTypeInfos.get(type);
		if (info == null)
		{
			BindCodeContext bindContext = getContext(BindCodeContext.class);
			int id = bindContext.nextId();
			JBlock body = new JBlock();
			bindContext.jCase.body().add(body);
			JClass typeRef = model.ref(type);
			body.decl(typeRef, "obj", JExpr.cast(typeRef, JExpr.ref("bindable")));
			JClass modelRef = model.ref(ReflectHelper.getGenericType(type));
			body.decl(modelRef, "model", JExpr.cast(modelRef, JExpr.ref("value")));
			info = new AnnotatedTypeInfo();
			info.caseBlock = body.block();
			body._break();
			block.invoke("addBindListener").arg(JExpr.ref("obj")).arg(JExpr.lit(id));
			bindTypeInfos.put(type, info);
		}
		return info;
	}

	public static class BindCodeContext extends AbstractProgramCodeContext
	{
		@Override
		public void init()
		{
			overrideMethod = "onBindUnbind";
			overrideMethodParams = new String[] { "bindable", "bindId", "value", "bind" };
			super.init();
		}
	}
}
