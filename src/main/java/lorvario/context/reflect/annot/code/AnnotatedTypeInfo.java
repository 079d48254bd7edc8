package lorvario.context.reflect.annot.code;

import com.sun.codemodel.JBlock;

/**
 * Generated code of one annotated type: caseBlock runs when a model is bound ("bind" true) or
 * unbound.
 */
public class AnnotatedTypeInfo
{
	public JBlock caseBlock;
}
