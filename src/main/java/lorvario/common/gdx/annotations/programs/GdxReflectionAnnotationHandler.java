/*
 * Extends the context's reflection handler with programs for the gdx field annotations.
 * registerPrograms keeps every program the superclass registers. It then adds the programs from
 * the field factory package, followed by those from the field targ package, and ends with
 * ActorVisibleProgram.
 */
package lorvario.common.gdx.annotations.programs;

import lorvario.common.gdx.annotations.programs.field.factory.GdxButtonProgram;
import lorvario.common.gdx.annotations.programs.field.factory.GdxCheckBoxProgram;
import lorvario.common.gdx.annotations.programs.field.factory.GdxLabelProgram;
import lorvario.common.gdx.annotations.programs.field.factory.GdxProgressProgram;
import lorvario.common.gdx.annotations.programs.field.factory.GdxSliderProgram;
import lorvario.common.gdx.annotations.programs.field.factory.GdxTextFieldProgram;
import lorvario.common.gdx.annotations.programs.field.factory.RendererProgram;
import lorvario.common.gdx.annotations.programs.field.targ.ActorVisibleProgram;
import lorvario.common.gdx.annotations.programs.field.targ.ButtonStateProgram;
import lorvario.common.gdx.annotations.programs.field.targ.ClickProgram;
import lorvario.common.gdx.annotations.programs.field.targ.GdxAutowiredProgram;
import lorvario.common.gdx.annotations.programs.field.targ.ImageDrawableProgram;
import lorvario.common.gdx.annotations.programs.field.targ.LabelTextProgram;
import lorvario.common.gdx.annotations.programs.field.targ.SliderProgram;
import lorvario.common.gdx.annotations.programs.field.targ.TextFieldTextProgram;
import lorvario.context.reflect.annot.ReflectionAnnotationHandler;

/**
 * The context's programs and those of the gdx annotations; it takes the place of the context's
 * handler, whose definition it overrides.
 */
public class GdxReflectionAnnotationHandler extends ReflectionAnnotationHandler {

	/**
	 * ActorVisibleProgram takes a Bind only when none of the programs before it did.
	 */
	@Override
	public void registerPrograms() {
		// Called first so that the context's own programs stay registered and come ahead of the
		// gdx ones.
		super.registerPrograms();
		// Seven programs from the factory package, all registered before any program from the targ
		// package.
		registerProgram(new GdxButtonProgram());
		registerProgram(new GdxCheckBoxProgram());
		registerProgram(new GdxLabelProgram());
		registerProgram(new GdxProgressProgram());
		registerProgram(new GdxSliderProgram());
		registerProgram(new GdxTextFieldProgram());
		registerProgram(new RendererProgram());
		// From here on come programs from the targ package; their order among themselves decides
		// which one takes a field first.
		registerProgram(new GdxAutowiredProgram());
		registerProgram(new ClickProgram());
		registerProgram(new LabelTextProgram());
		registerProgram(new ButtonStateProgram());
		registerProgram(new ImageDrawableProgram());
		registerProgram(new SliderProgram());
		registerProgram(new TextFieldTextProgram());
		// Kept last. Moving it earlier would let it take Binds meant for the programs listed after
		// it.
		registerProgram(new ActorVisibleProgram());
	}
}
