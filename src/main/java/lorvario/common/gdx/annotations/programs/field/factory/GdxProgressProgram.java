/*
 * Creates a ProgressBarEx from the skin, style and vertical flag of a GdxProgress annotation and
 * assigns it to the annotated field. The runtime path in process and the createProgressBar call
 * emitted by generateCode take the same three values, so reflective and generated setup ask for
 * the same bar.
 */
package lorvario.common.gdx.annotations.programs.field.factory;

import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;

import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.annotations.gen.GdxGeneratedAnnotationManager;
import lorvario.common.gdx.annotations.programs.field.AbtractGdxFieldAnnotationProgram;
import lorvario.context.reflect.annot.ReflectionLayer;

public class GdxProgressProgram extends AbtractGdxFieldAnnotationProgram<GdxProgress> {

	@Override
	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_FACTORY;
	}

	public void process(Object target) throws Exception {
		ProgressBarEx c = GdxGeneratedAnnotationManager.createProgressBar(getGraphicsApi(), annot.skin(), annot.style(),
		        annot.vertical());

		annotContext.setFieldValue(target, c);
	}

	@Override
	protected void generateCode() {
		addFieldAssign("createProgressBar", annot.skin(), annot.style(), annot.vertical());
	}

	public Class<GdxProgress> getAnnotType() {
		return GdxProgress.class;
	}
}
