/*
 * Registers Bean-annotated objects in the TYPE_PRE layer: process registers directly on the
 * context, while generateCode emits a registerBean call on the object reference.
 */
package lorvario.context.reflect.annot.program.type;

import lorvario.context.annotations.Bean;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.context.reflect.annot.ReflectionProgramList;

public class BeanProgram extends ReflectionTypeAnnotationProgram<Bean>
{

	@Override
	public ReflectionLayer getLayer()
	{
		return ReflectionLayer.TYPE_PRE;
	}

	@Override
	public void process(Object target) throws Exception
	{
		assert annot.singleton();
		//for now register it as single

		handler.context.registerBean(target);
	}

	@Override
	public void generateCode()
	{
		assert annot.singleton();
		//for now register it as single

		block.invoke("registerBean").arg(exprObjRef());
	}

	@Override
	public boolean accept(AnnotationContext<Bean> ac, ReflectionProgramList list)
	{
		Bean bean = ac.annot;
		// Only singleton beans are accepted, which is why process and generateCode can assert the
		// flag.
		return bean.singleton();
	}

	@Override
	public Class<Bean> getAnnotType()
	{
		return Bean.class;
	}

}
