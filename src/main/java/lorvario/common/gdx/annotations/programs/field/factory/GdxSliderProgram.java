/*
 * Builds a Slider from a GdxSlider annotation's skin, style, min, max, step and vertical values
 * and stores it in the annotated field. process does so reflectively at runtime, and generateCode
 * emits a createSlider assignment with the same arguments in the same order, so the two paths stay
 * interchangeable.
 */
package lorvario.common.gdx.annotations.programs.field.factory;

import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import lorvario.common.gdx.annotations.GdxSlider;
import lorvario.common.gdx.annotations.gen.GdxGeneratedAnnotationManager;
import lorvario.common.gdx.annotations.programs.field.AbtractGdxFieldAnnotationProgram;
import lorvario.context.reflect.annot.ReflectionLayer;

public class GdxSliderProgram extends AbtractGdxFieldAnnotationProgram<GdxSlider> {

	@Override
	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_FACTORY;
	}

	public void process(Object target) throws Exception {
		Slider c = GdxGeneratedAnnotationManager.createSlider(getGraphicsApi(), annot.skin(), annot.style(), annot.min(),
		        annot.max(), annot.step(), annot.vertical());

		annotContext.setFieldValue(target, c);
	}

	@Override
	protected void generateCode() {
		addFieldAssign("createSlider", annot.skin(), annot.style(), annot.min(), annot.max(), annot.step(), annot.vertical());
	}

	public Class<GdxSlider> getAnnotType() {
		return GdxSlider.class;
	}
}
