/*
 * Creates a CheckBox from the skin, style and text of a GdxCheckBox annotation and assigns it to
 * the annotated field. process does this reflectively against a live target, while generateCode
 * emits a createCheckBox call with the same three values in the same order, so both paths ask the
 * factory for the same widget.
 */
package lorvario.common.gdx.annotations.programs.field.factory;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;

import lorvario.common.gdx.annotations.GdxCheckBox;
import lorvario.common.gdx.annotations.gen.GdxGeneratedAnnotationManager;
import lorvario.common.gdx.annotations.programs.field.AbtractGdxFieldAnnotationProgram;
import lorvario.context.reflect.annot.ReflectionLayer;

public class GdxCheckBoxProgram extends AbtractGdxFieldAnnotationProgram<GdxCheckBox> {

	@Override
	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_FACTORY;
	}

	public void process(Object target) throws Exception {
		CheckBox c = GdxGeneratedAnnotationManager.createCheckBox(getGraphicsApi(), annot.skin(), annot.style(), annot.text());

		assert c != null;

		annotContext.setFieldValue(target, c);
	}

	@Override
	protected void generateCode() {
		addFieldAssign("createCheckBox", annot.skin(), annot.style(), annot.text());
	}

	public Class<GdxCheckBox> getAnnotType() {
		return GdxCheckBox.class;
	}
}
