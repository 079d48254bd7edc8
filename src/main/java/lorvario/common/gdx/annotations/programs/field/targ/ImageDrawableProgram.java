/*
 * Binds a value to an Image's drawable through the ImageDrawable action; the field must hold an
 * Image and uniqueKey returns true.
 */
package lorvario.common.gdx.annotations.programs.field.targ;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.gdx.annotations.gen.GdxBindUpdateAction;
import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionProgramList;

public class ImageDrawableProgram extends GdxBindFieldAbstractProgram {

	@Override
	public boolean accept(AnnotationContext<Bind> ac, ReflectionProgramList list) {
		// Bindings marked bindVisible are refused here, and the && means super.accept is not
		// called for them.
		return !ac.annot.bindVisible() && super.accept(ac, list);
	}

	@Override
	public Class<?> getRequiredFieldType() {
		return Image.class;
	}

	@Override
	public boolean uniqueKey() {
		return true;
	}

	@Override
	public GdxBindUpdateAction getBindUpdateAction() {
		return GdxBindUpdateAction.ImageDrawable;
	}
}
