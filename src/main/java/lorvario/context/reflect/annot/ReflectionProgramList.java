package lorvario.context.reflect.annot;

import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

/**
 * The programs for the annotations of one type, run in layer order.
 */
public class ReflectionProgramList extends AbstractAnnotationProgram
{
	static final Comparator<ReflectionAnnotationProgram> LAYER_ORDER = new Comparator<ReflectionAnnotationProgram>()
	{
		@Override
		public int compare(ReflectionAnnotationProgram p1, ReflectionAnnotationProgram p2)
		{
			return p1.getLayer().ordinal() - p2.getLayer().ordinal();
		}
	};

	public Class type;

	public final Array<ReflectionAnnotationProgram> programs = new Array<ReflectionAnnotationProgram>();

	/**
	 * Whether a program was created for the annotation context with this key.
	 */
	public boolean contains(int key)
	{
		for (ReflectionAnnotationProgram program : programs)
		{
			if (program.annotContext.key() == key)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void process(Object o) throws Exception
	{
		for (int i = 0; i < programs.size; i++)
		{
			programs.get(i).process(o);
		}
	}

	@Override
	public void onBeanDestroy(Object o)
	{
		for (int i = 0; i < programs.size; i++)
		{
			programs.get(i).onBeanDestroy(o);
		}
	}

	@Override
	public String toString()
	{
		return type.getSimpleName() + programs;
	}
}
