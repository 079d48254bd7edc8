/*
 * Creates a TextField for a GdxTextField annotation and assigns it to the annotated field, either
 * at runtime or as a generated createTextField assignment.
 */
package lorvario.common.gdx.annotations.programs.field.factory;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import lorvario.common.gdx.annotations.GdxTextField;
import lorvario.common.gdx.annotations.gen.GdxGeneratedAnnotationManager;
import lorvario.common.gdx.annotations.programs.field.AbtractGdxFieldAnnotationProgram;
import lorvario.context.reflect.annot.ReflectionLayer;

public class GdxTextFieldProgram extends AbtractGdxFieldAnnotationProgram<GdxTextField> {

	@Override
	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_FACTORY;
	}

	public void process(Object target) throws Exception {
		// The local API is passed after the graphics API and neither appears among the generated
		// call's arguments; the field name, skin, style, text and key follow in the same order on
		// both paths.
		TextField c = GdxGeneratedAnnotationManager.createTextField(getGraphicsApi(), getLocalApi(), annotContext.fieldName,
		        annot.skin(), annot.style(), annot.text(), annot.key());

		annotContext.setFieldValue(target, c);
	}

	@Override
	protected void generateCode() {
		addFieldAssign("createTextField", annotContext.fieldName, annot.skin(), annot.style(), annot.text(), annot.key());
	}

	public Class<GdxTextField> getAnnotType() {
		return GdxTextField.class;
	}
}
