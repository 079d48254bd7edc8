package lorvario.common.gdx.api.unitview.model;

import com.badlogic.gdx.graphics.Color;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.util.lang.BindableImpl;
import lorvario.util.math.PointFloat;

/**
 * A part of a unit view, pooled per type; while bound it has the view's unit, time and randomizer
 * at hand.
 */
public class UnitViewAdapter extends BindableImpl<UnitView> {

	public RenderApi renderApi;

	protected UnitView unitView;

	protected Unit unit;

	protected Time time;

	protected Randomizer randomizer;

	@Override
	protected void onBind(UnitView view) {
		super.onBind(view);
		unitView = view;
		unit = view.getModel();
		UnitViewManager manager = view.getManager();
		time = manager.getTime();
		randomizer = manager.randomizer;
	}

	@Override
	protected void onUnbind(UnitView view) {
		unitView = null;
		unit = null;
		time = null;
		randomizer = null;
		super.onUnbind(view);
	}

	public Time getTime() {
		return time;
	}

	public UnitViewRenderer addRenderer(AbstractGdxRenderer renderer, Enum<?> layer) {
		return unitView.addRenderer(renderer, layer);
	}

	/**
	 * Takes the renderer off the view without disposing it.
	 */
	public void removeRenderer(AbstractGdxRenderer renderer) {
		unitView.removeRenderer(renderer, false);
	}

	public void addColor(Color color, boolean add) {
		if (add) {
			unitView.addColor(color);
		} else {
			unitView.removeColor(color);
		}
	}

	public void addColor(Color color) {
		unitView.addColor(color);
	}

	public void removeColor(Color color) {
		unitView.removeColor(color);
	}

	/**
	 * Whether the point hits what this adapter shows; none by default.
	 */
	public boolean hitTest(PointFloat pos, PointFloat viewPos, PointFloat modelPos) {
		return false;
	}
}
