/*
 * Binds a slider both ways: an MFloat model sets the slider position, and slider changes are
 * written back into the property holder. A null model leaves the slider where it is.
 */
package lorvario.common.gdx.annotations.bindadapters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MFloatHolder;

public class SliderBindAdapter extends AbstractGdxBindAdapter<Slider> {

	@Override
	public void onBind() {
		// The base binding runs first. The listener then writes every change into propertyHolder,
		// which must be an MFloatHolder, and skips the write while no holder is set.
		super.onBind();

		view.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				float fval = view.getValue();

				if (propertyHolder != null) {
					assert propertyHolder instanceof MFloatHolder;
					@SuppressWarnings(
					{ "unchecked", "rawtypes" })
					MFloatHolder mfh = (MFloatHolder) propertyHolder;
					mfh.setFloat(fval);
				}
			}
		});
	}

	@Override
	protected void model2view(Object model) {
		if (model != null) {
			assert model instanceof MFloat : "SliderBindAdapter requires model of type MFloat";
			MFloat f = cast(model);
			view.setValue(f.getValue());
		}
	}

}
