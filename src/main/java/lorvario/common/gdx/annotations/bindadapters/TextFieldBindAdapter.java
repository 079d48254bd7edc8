/*
 * Shows any model as text-field content: null becomes an empty string, and anything else becomes
 * its String.valueOf form.
 */
package lorvario.common.gdx.annotations.bindadapters;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class TextFieldBindAdapter extends AbstractGdxBindAdapter<TextField> {

	@Override
	protected void model2view(Object model) {
		if (model == null) {
			view.setText("");

		} else {
			String s = String.valueOf(model);
			view.setText(s);
		}

	}

}
