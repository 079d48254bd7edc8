/*
 * Builds the Button for a field annotated with GdxButton and stores it in that field, either at
 * runtime through process or by emitting an equivalent createButton assignment in generated code.
 * Both paths read the same skin, style, text, image, disabled and dialogDefault values, and
 * process also hands the field's declared type to the factory.
 */
package lorvario.common.gdx.annotations.programs.field.factory;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;

import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.gen.GdxGeneratedAnnotationManager;
import lorvario.common.gdx.annotations.programs.field.AbtractGdxFieldAnnotationProgram;
import lorvario.context.reflect.annot.ReflectionLayer;

public class GdxButtonProgram extends AbtractGdxFieldAnnotationProgram<GdxButton> {

	@Override
	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_FACTORY;
	}

	public void process(Object target) throws Exception {
		Button c = GdxGeneratedAnnotationManager.createButton(getGraphicsApi(), annot.skin(), annot.style(), annot.text(),
		        annot.image(), annot.disabled(), annot.dialogDefault(), annotContext.fieldType);

		assert c != null;
		// checkedUntouchable exists only on ButtonEx, so a plain Button result is stored without
		// it.
		if (c instanceof ButtonEx) {
			((ButtonEx) c).checkedUntouchable = annot.checkedUntouchable();
		}

		annotContext.setFieldValue(target, c);
	}

	@Override
	protected void generateCode() {
		addFieldAssign("createButton", annot.skin(), annot.style(), annot.text(), annot.image(), annot.disabled(),
		        annot.dialogDefault());
	}

	public Class<GdxButton> getAnnotType() {
		return GdxButton.class;
	}
}
