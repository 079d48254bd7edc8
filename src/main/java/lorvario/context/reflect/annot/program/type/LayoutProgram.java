/*
 * Builds the layout for a Layout-annotated type in the TYPE_POST layer. process calls LayoutApi at
 * runtime, while generateCode emits a createLayout call whose layout resource is resolved while
 * the code is being generated.
 */
package lorvario.context.reflect.annot.program.type;

import com.sun.codemodel.JExpr;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.layout.LayoutApi;
import lorvario.context.reflect.annot.ReflectionLayer;

public class LayoutProgram extends ReflectionTypeAnnotationProgram<Layout>
{

	@Override
	public ReflectionLayer getLayer()
	{
		return ReflectionLayer.TYPE_POST;
	}

	@Override
	public void process(Object target) throws Exception
	{
		Class layoutType = annot.type();

		// Void as the annotation's type means the annotated class itself selects the layout.
		if (Void.class == layoutType)
		{
			layoutType = annotContext.type;
		}

		final LayoutApi api = getBean(LayoutApi.class);
		api.createLayout(target, layoutType);
	}

	@Override
	public void generateCode()
	{
		Class layoutType = annot.type();

		if (Void.class == layoutType)
		{
			layoutType = annotContext.type;
		}
		String resource = LayoutApi.getLayoutResource(layoutType);

		block.invoke("createLayout").arg(exprObjRef()).arg(JExpr.lit(resource));
	}

	@Override
	public Class<Layout> getAnnotType()
	{
		return Layout.class;
	}
}
