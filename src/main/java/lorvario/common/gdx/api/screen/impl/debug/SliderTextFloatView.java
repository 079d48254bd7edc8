package lorvario.common.gdx.api.screen.impl.debug;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import lorvario.common.gdx.annotations.GdxSlider;
import lorvario.common.gdx.annotations.GdxTextField;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MFloatHolder;

/**
 * Debug input of a float holder: a slider and a text field that follow the holder and set it. The
 * text is set with Enter.
 */
public class SliderTextFloatView extends ModelAwareGdxView<MFloatHolder> {

	@GdxSlider(skin = "system")
	public Slider slider;

	@GdxTextField(skin = "system")
	public TextField text;

	// set while the holder's value is shown, so the slider's step does not round the holder
	boolean showing;

	final HolderListener<MFloat> listener = new HolderListener.Adapter<MFloat>() {

		@Override
		public void afterSet(HolderView<MFloat> holder, MFloat newValue, MFloat oldValue) {
			showing = true;
			slider.setValue(newValue.getValue());
			text.setText(String.valueOf(newValue.getValue()));
			showing = false;
		}
	};

	@Override
	public void init() {
		super.init();
		slider.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (isBound() && !showing) {
					model.setFloat(slider.getValue());
				}
			}
		});
		text.setTextFieldListener(new TextField.TextFieldListener() {

			@Override
			public void keyTyped(TextField field, char key) {
				if (isBound() && (key == '\n' || key == '\r')) {
					try {
						model.setFloat(Float.parseFloat(field.getText().replace(',', '.')));
					} catch (NumberFormatException e) {
						// not a number: the holder keeps its value
					}
				}
			}
		});
	}

	@Override
	protected void onBind(MFloatHolder model) {
		super.onBind(model);
		model.addListener(listener, true);
	}

	@Override
	protected void onUnbind(MFloatHolder model) {
		model.removeListener(listener);
		super.onUnbind(model);
	}

	public void setDisabled(boolean disabled) {
		slider.setDisabled(disabled);
		text.setDisabled(disabled);
	}
}
