package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * A label, slider and text field over one int holder (GdxViewApi.createSliderTextInput).
 */
public class SliderTextInput {

	public Label label;

	public Slider slider;

	public TextField textField;
}
