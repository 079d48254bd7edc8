/*
 * Registers a fixed set of annotation program prototypes and joins the ReflectionAnnotationManager
 * as a handler when the context initializes it. For each annotation found on a bean class, the
 * manager walks every handler's programs list by index. It creates a program from each prototype
 * whose annotation type and subject kind match and that accepts the annotation. registerProgram
 * gives each prototype this handler as its owner, and getPoolApi gives programs a PoolApi that is
 * looked up once.
 */
package lorvario.context.reflect.annot;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.PoolApi;
import lorvario.context.reflect.annot.program.field.factory.AutowiredProgram;
import lorvario.context.reflect.annot.program.field.factory.InfoProgram;
import lorvario.context.reflect.annot.program.field.factory.PreferencesProgram;
import lorvario.context.reflect.annot.program.field.targ.BindFieldBindableProgram;
import lorvario.context.reflect.annot.program.field.targ.BindFieldHolderListenerProgram;
import lorvario.context.reflect.annot.program.field.targ.BindFieldInjectProgram;
import lorvario.context.reflect.annot.program.field.targ.RequestHandlerProgram;
import lorvario.context.reflect.annot.program.method.BindMethodHolderViewProgram;
import lorvario.context.reflect.annot.program.method.BindMethodPayloadEventManagerProgram;
import lorvario.context.reflect.annot.program.method.RequestMethodProgram;
import lorvario.context.reflect.annot.program.type.BeanProgram;
import lorvario.context.reflect.annot.program.type.LayoutProgram;
import lorvario.context.reflect.annot.program.type.TypePropertyProgram;

/**
 * Joins its manager on init; the manager then creates a program for each annotation that one of
 * the registered prototypes accepts.
 */
public class ReflectionAnnotationHandler extends AbstractAnnotationHandler<ReflectionAnnotationManager>
{
	/**
	 * Prototypes in registration order, which is the order the manager tries them for each
	 * annotation.
	 */
	public final Array<ReflectionAnnotationProgram> programs = new Array<ReflectionAnnotationProgram>();

	PoolApi poolApi;

	@Override
	public void init()
	{
		super.init();
		// The manager's addHandler also clears its cached program lists, so lists built later
		// include these programs.
		context.getBean(ReflectionAnnotationManager.class).addHandler(this);
	}

	/**
	 * Order matters where programs take the same annotation with uniqueKey: the first accepted
	 * wins.
	 */
	@Override
	public void registerPrograms()
	{
		registerProgram(new BeanProgram());
		registerProgram(new TypePropertyProgram());
		registerProgram(new LayoutProgram());
		registerProgram(new AutowiredProgram());
		registerProgram(new InfoProgram());
		registerProgram(new PreferencesProgram());
		// inject first: the bindable program (uniqueKey) then leaves a field that takes the value
		registerProgram(new BindFieldInjectProgram());
		registerProgram(new BindFieldBindableProgram());
		registerProgram(new BindFieldHolderListenerProgram());
		registerProgram(new RequestHandlerProgram());
		registerProgram(new BindMethodHolderViewProgram());
		registerProgram(new BindMethodPayloadEventManagerProgram());
		registerProgram(new RequestMethodProgram());
	}

	public void registerProgram(ReflectionAnnotationProgram prototype)
	{
		// Set before listing, so the prototype already knows its handler when the manager first
		// uses it.
		prototype.handler = this;
		programs.add(prototype);
	}

	public PoolApi getPoolApi()
	{
		// The first call asks the context for the bean, and later calls reuse the stored one.
		return poolApi == null ? poolApi = context.getBean(PoolApi.class) : poolApi;
	}
}
