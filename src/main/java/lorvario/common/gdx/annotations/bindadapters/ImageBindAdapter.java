/*
 * Shows an enum model on an image as a drawable looked up through the graphics API.
 */
package lorvario.common.gdx.annotations.bindadapters;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.context.impl.annotations.Autowired;

public class ImageBindAdapter extends ActorBindAdapter<Image> {

	@Autowired
	GraphicsApi graphicsApi;

	@Override
	protected void model2view(Object model) {
		// Non-enum models, null included, leave the image unchanged; the bind parameter names the
		// atlas the enum's drawable comes from.
		if (model instanceof Enum) {
			String atlas = ctx.bind.param();
			assert atlas != null;

			Enum e = cast(model);
			Drawable drawable = graphicsApi.getEnumDrawable(e, atlas);
			view.setDrawable(drawable);
		}
	}

}
