/*
 * Draws its label by swapping the batch transform matrix for one that adds this renderer's affine,
 * tinting the label with the batch color, and restoring the matrix afterwards; label must be set
 * before setText, rendering or reset.
 */
package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;

/**
 * Draws its label at the label bounds under the computed transform, in the batch color.
 */
public class TextRenderer extends AbstractGdxRenderer {

	static final Matrix4 savedMatrix = new Matrix4();

	static final Matrix4 matrix = new Matrix4();

	public LabelEx label;

	public void setText(CharSequence text) {
		label.setText(text);
	}

	@Override
	public void _render(GdxRenderContext context) {
		Batch batch = context.batch;
		savedMatrix.set(batch.getTransformMatrix());
		// mulLeft yields savedMatrix times the affine, so the affine acts inside the batch's
		// existing transform.
		batch.setTransformMatrix(matrix.set(getAffine()).mulLeft(savedMatrix));
		label.setColor(batch.getColor());
		label.draw(batch, 1);
		batch.setTransformMatrix(savedMatrix);
	}

	@Override
	public void reset() {
		super.reset();
		label.setText("");
	}
}
