package lorvario.common.gdx.annotations.programs.field.targ;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

import lorvario.common.gdx.annotations.gen.GdxBindUpdateAction;
import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionProgramList;

public class ButtonStateProgram extends GdxBindFieldAbstractProgram {

	@Override
	public boolean accept(AnnotationContext<Bind> ac, ReflectionProgramList list) {
		return !ac.annot.bindVisible() && super.accept(ac, list);
	}

	@Override
	public Class<?> getRequiredFieldType() {
		return Button.class;
	}

	@Override
	public GdxBindUpdateAction getBindUpdateAction() {
		return GdxBindUpdateAction.ButtonState;
	}
}
