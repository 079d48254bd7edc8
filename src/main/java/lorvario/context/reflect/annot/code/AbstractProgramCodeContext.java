/*
 * Generates a public override of a manager method, found by name and parameter count. Its body is
 * a switch on the second parameter, followed by a null return unless the method is void. A
 * subclass sets overrideMethod and overrideMethodParams and then calls super.init. Each nextId
 * adds a case for the next id, starting at 1, and leaves it in jCase to be filled.
 */
package lorvario.context.reflect.annot.code;

import com.sun.codemodel.JCase;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JMethod;
import com.sun.codemodel.JMod;
import com.sun.codemodel.JSwitch;

import java.lang.reflect.Method;

import lorvario.util.reflect.ReflectHelper;

/**
 * Overrides a manager method that dispatches by an id (its second parameter): each nextId opens
 * the case for a new id.
 */
public abstract class AbstractProgramCodeContext
{
	public AnnotationCodeContext codeContext;

	public String overrideMethod;

	public String[] overrideMethodParams;

	public JSwitch jSwitch;

	public JCase jCase;

	int id;

	public void init()
	{
		Method override = ReflectHelper.findMethod(codeContext.managerType, overrideMethod, overrideMethodParams.length);
		Class<?> returnType = override.getReturnType();
		JMethod method = codeContext.generatedClass.method(JMod.PUBLIC, codeContext.model._ref(returnType), overrideMethod);
		Class<?>[] paramTypes = override.getParameterTypes();
		for (int i = 0; i < paramTypes.length; i++)
		{
			method.param(paramTypes[i], overrideMethodParams[i]);
		}
		jSwitch = method.body()._switch(JExpr.ref(overrideMethodParams[1]));
		if (returnType != void.class)
		{
			method.body()._return(JExpr._null());
		}
	}

	public int nextId()
	{
		jCase = jSwitch._case(JExpr.lit(++id));
		return id;
	}
}
