/*
 * Draws a cell mask over a set of integer rectangles on the zoo cell map. For each rectangle it
 * draws every cell yielded by the bounds iterator with the inner renderer, then the perimeter
 * cells with a renderer picked by the subclass. Each cell is projected from model to view
 * coordinates with the offset dx, dy. A hidden actor carries the alpha: blink animates that alpha,
 * and _render copies it into every cell renderer. setEnvironment must run before rendering so that
 * projector and cells are set.
 */
package com.cm.gfarm.api.zooview.impl.common.mask;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.cells.CellIterator;
import com.cm.gfarm.api.zoo.model.cells.CellPerimeterIterator;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.util.math.Projector;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Map2D;

public abstract class BoundsSetMaskAbstractRenderer extends AbstractGdxRenderer {

	Cells cells;

	/**
	 * Model-space offset added to every cell position before projection.
	 */
	public float dx;
	public float dy;

	protected Projector projector;

	protected final Array<RectInt> maskBoundsSet = new Array<RectInt>();

	private final CellPerimeterIterator perimeterIterator = new CellPerimeterIterator();
	private final CellIterator boundsIterator = new CellIterator();

	/**
	 * Never drawn; it only holds the alpha that blink animates and _render reads.
	 */
	protected final Actor actor = new Actor();

	public void setEnvironment(Projector projector, Cells zooCells) {
		this.projector = projector;
		actor.setColor(Color.WHITE);
		cells = zooCells;
	}

	public boolean hasMask(RectInt bounds) {
		for (RectInt maskBounds : maskBoundsSet) {
			// A rectangle counts as masked if any stored rectangle contains it, so addBounds skips
			// (1,1,2,2) when (0,0,4,4) is already stored.
			if (maskBounds.contains(bounds) == true) {
				return true;
			}
		}
		return false;
	}

	public void addBounds(RectInt bounds) {
		if (!hasMask(bounds)) {
			maskBoundsSet.add(bounds);
		}
	}

	public void removeBounds(RectInt bounds) {
		// Removal is by identity, so callers must pass the same RectInt instance they added.
		maskBoundsSet.removeValue(bounds, true);
	}

	public void clear() {
		// Stops any blink and detaches the actor before dropping all rectangles.
		actor.clearActions();
		actor.remove();
		maskBoundsSet.clear();
	}

	@Override
	public void _render(GdxRenderContext context) {
		float alpha = actor.getColor().a;
		Map2D<ZooCell> map = cells.map;
		for (RectInt maskBounds : maskBoundsSet) {
			for (ZooCell maskCell : boundsIterator.iterate(map, maskBounds)) {
				AbstractGdxRenderer innerRenderer = getInnerCellRenderer(maskBounds, maskCell);
				innerRenderer.color.a = alpha;
				projector.m2v(maskCell.x + dx, maskCell.y + dy, innerRenderer.transform);
				innerRenderer.render(context);
			}

			// Perimeter cells are drawn after the inner pass, on top of it; a null renderer from
			// the subclass skips that cell.
			for (ZooCell maskCell : perimeterIterator.iterate(map, maskBounds)) {
				AbstractGdxRenderer cellRenderer = getPerimeterCellRenderer(maskBounds, maskCell);
				if (cellRenderer != null) {
					cellRenderer.color.a = alpha;
					projector.m2v(maskCell.x + dx, maskCell.y + dy, cellRenderer.transform);
					cellRenderer.render(context);
				}
			}
		}
	}

	public void blink(Group parent, float period) {
		actor.setTouchable(Touchable.disabled);
		parent.addActor(actor);
		// Each half of the period is one fade, so a period of 2 gives 1 second to full opacity and
		// 1 second back to zero, repeated forever.
		float t = period / 2;
		actor.clearActions();
		actor.addAction(Actions.forever(Actions.sequence(Actions.alpha(1f, t), Actions.alpha(0, t))));
	}

	protected abstract AbstractGdxRenderer getInnerCellRenderer(RectInt maskBounds, ZooCell maskCell);

	protected abstract AbstractGdxRenderer getPerimeterCellRenderer(RectInt maskBounds, ZooCell maskCell);
}
