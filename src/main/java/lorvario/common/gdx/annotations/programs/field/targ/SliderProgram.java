/*
 * Connects a scene2d Slider field to a float or int value holder in both directions. process
 * registers a bind adapter whose onBind reads the holder from the bind context, applies its range
 * and step to the slider, subscribes a holder listener and then a slider change listener, and
 * onUnbind removes them again. Holder changes reach the slider through updateField, and slider
 * drags write back into whichever holder is bound, with the float holder taking precedence.
 */
package lorvario.common.gdx.annotations.programs.field.targ;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import lorvario.common.gdx.annotations.gen.GdxBindUpdateAction;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindUpdateReason;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionProgramList;
import lorvario.context.reflect.annot.bind.AbstractBindAdapter;
import lorvario.context.reflect.annot.bind.BindAnnotationContextExtension;
import lorvario.context.reflect.annot.bind.BindContext;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.Range;

/**
 * Binds GUI slider to float or int value holder
 */
public class SliderProgram extends GdxBindFieldAbstractProgram {

	@Override
	public boolean accept(AnnotationContext<Bind> ac, ReflectionProgramList list) {
		// Only fields whose Bind annotation leaves bindVisible off are handled here, and the
		// superclass checks still apply.
		return !ac.annot.bindVisible() && super.accept(ac, list);
	}

	@Override
	public Class<?> getRequiredFieldType() {
		return Slider.class;
	}

	@Override
	protected void process(final BindAnnotationContextExtension ext, final BindContext bc, final Object target) {
		super.process(ext, bc, target);
		// One adapter per processed field, holding the bound holder and the listeners that must be
		// removed again on unbind.
		AbstractBindAdapter adapter = new AbstractBindAdapter() {

			MFloatHolder floatHolder;

			HolderListener<MFloat> floatHolderListener;

			MIntHolder intHolder;

			HolderListener<MInt> intHolderListener;

			// Pushes the slider's value into the bound holder, and does nothing when no holder is
			// bound. The int path truncates, so a slider at 2.7 stores 2.
			final ChangeListener cl = new ChangeListener() {

				@Override
				public void changed(ChangeListener.ChangeEvent event, Actor actor) {
					Slider slider = (Slider) actor;
					float value = slider.getValue();
					if (floatHolder != null) floatHolder.setFloat(value);
					else if (intHolder != null) intHolder.setInt((int) value);
				}
			};

			@Override
			public void onBind(Object model) {
				Object value = ext.getValue(bc);
				if (value instanceof MFloatHolder) {
					floatHolder = (MFloatHolder) value;
					// The holder listeners are created on the first bind only and reused
					// afterwards, so the same instance can be removed in onUnbind.
					if (floatHolderListener == null) {
						floatHolderListener = new HolderListener.Adapter<MFloat>() {

							public void afterSet(HolderView<MFloat> holder, MFloat newValue, MFloat oldValue) {
								updateField(BindUpdateReason.holderValueSet, ext, bc, target, newValue);
							}
						};
					}
				} else if (value instanceof MIntHolder) {
					intHolder = (MIntHolder) value;
					if (intHolderListener == null) {
						intHolderListener = new HolderListener.Adapter<MInt>() {

							public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
								updateField(BindUpdateReason.holderValueSet, ext, bc, target, newValue);
							}
						};
					}
				}

				// The slider field must be set before binding.
				Slider view = (Slider) annotContext.getFieldValue(target);

				// set range and step, then the value, so the slider does not clamp it to its old range
				if (floatHolder != null) {
					Range<Float> range = floatHolder.range;
					if (range != null) {
						view.setRange(range.min, range.max);
						view.setStepSize(range.step);
					}
					floatHolder.addListener(floatHolderListener, true);
				} else if (intHolder != null) {
					Range<Integer> range = intHolder.range;
					if (range != null) {
						view.setRange(range.min, range.max);
						view.setStepSize(range.step);
					}
					intHolder.addListener(intHolderListener, true);
				}
				// The change listener is added on every bind, after the range and value are set, and
				// removed in onUnbind.
				view.addListener(cl);
			}

			@Override
			public void onUnbind() {
				Slider view = (Slider) annotContext.getFieldValue(target);
				view.removeListener(cl);

				// Holders are cleared so that a later bind of the other holder type does not fall
				// into the wrong branch of onBind or the change listener.
				if (floatHolder != null) {
					floatHolder.removeListener(floatHolderListener);
					floatHolder = null;
				}
				if (intHolder != null) {
					intHolder.removeListener(intHolderListener);
					intHolder = null;
				}
				// Reports the unbind with no value; the no-argument updateField below ignores a
				// null value.
				updateField(BindUpdateReason.unbind, ext, bc, target, null);
			}
		};
		bc.addAdapter(adapter);
	}

	@Override
	protected void updateField() {
		// With no value the slider is left unchanged. Slider.setValue clamps to the range and
		// snaps to the step, so with a 0 to 1 range and step 0.01 an incoming 1.5 shows as 1.
		if (value != null) {
			Slider view = (Slider) annotContext.getFieldValue(target);
			assert view != null;
			if (value instanceof MFloat) {
				MFloat mf = (MFloat) value;
				view.setValue(mf.getValue());
			} else if (value instanceof MInt) {
				MInt mf = (MInt) value;
				// The int value widens to float for setValue.
				view.setValue(mf.getValue());
			}
		}

	}

	@Override
	public GdxBindUpdateAction getBindUpdateAction() {
		return null;
	}

}
