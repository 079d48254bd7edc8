/*
 * Fills in the viewType of a RegistryScrollAdapter field from the field's second generic type
 * argument, either on the live adapter or as a generated assignment.
 */
package lorvario.common.gdx.annotations.programs.field.targ;

import com.sun.codemodel.JExpr;

import lorvario.common.gdx.annotations.programs.field.AbtractGdxFieldAnnotationProgram;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.context.reflect.annot.ReflectionProgramList;

public class GdxAutowiredProgram extends AbtractGdxFieldAnnotationProgram<Autowired> {

	Class<?> viewType;

	@Override
	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_TARGET;
	}

	@Override
	public boolean accept(AnnotationContext ac, ReflectionProgramList list) {
		// Only RegistryScrollAdapter fields are accepted; the program list is not consulted.
		return ac.isFieldOfType(RegistryScrollAdapter.class);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		assert annotContext.isFieldOfType(RegistryScrollAdapter.class);
		// Index 1 is the second type argument, so for RegistryScrollAdapter<A, B> the view type is
		// B; a null result makes both process and generateCode do nothing.
		viewType = annotContext.getFieldGenericType(1);
	}

	@Override
	public void process(Object target) throws Exception {
		if (viewType != null) {
			RegistryScrollAdapter registryScrollAdapter = (RegistryScrollAdapter) annotContext.getFieldValue(target);
			assert registryScrollAdapter != null;
			registryScrollAdapter.viewType = viewType;
		}
	}

	@Override
	protected void generateCode() {
		if (viewType != null) {
			block.assign(exprFieldRef().ref("viewType"), JExpr.invoke("cast").arg(exprDotClass(viewType)));
		}
	}

	public Class<Autowired> getAnnotType() {
		return Autowired.class;
	}
}
