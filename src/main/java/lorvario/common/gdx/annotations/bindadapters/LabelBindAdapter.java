/*
 * Shows any model as label text.
 */
package lorvario.common.gdx.annotations.bindadapters;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.api.local.LocalApi;
import lorvario.context.annotations.Autowired;

public class LabelBindAdapter extends AbstractGdxBindAdapter<Label> {

	@Autowired
	LocalApi localApi;

	@Override
	protected void model2view(Object model) {
		// Null clears the label; character sequences pass through unchanged, and anything else
		// goes through String.valueOf, so 42 shows as "42".
		if (model == null) {
			view.setText("");

		} else {
			CharSequence c;
			if (model instanceof CharSequence) {
				c = (CharSequence) model;
			} else {
				c = String.valueOf(model);
			}
			view.setText(c);
		}
	}

}
