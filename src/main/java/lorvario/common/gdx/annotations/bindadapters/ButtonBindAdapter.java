/*
 * Drives a button's disabled state from a boolean model, flipped when the binding is inverse;
 * visibility bindings are skipped here.
 */
package lorvario.common.gdx.annotations.bindadapters;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class ButtonBindAdapter extends ActorBindAdapter<Button> {
	@Override
	protected void model2view(Object model) {
		if (!ctx.bind.bindVisible()) {
			// enabling
			boolean bval = getBoolean(model);
			if (ctx.bind.inverse()) {
				bval = !bval;
			}
			view.setDisabled(!bval);
		}
	}
}
