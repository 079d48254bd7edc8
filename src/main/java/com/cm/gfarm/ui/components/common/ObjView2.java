/*
 * Draws a preview of one zoo object, scaled to fit this view's actor; only buildings are handled.
 * Binding an ObjInfo gets a renderer for it at buildingLevel and binds that renderer to the inner
 * actor. Each draw rebuilds the renderer's transform so the object's bounding box fits inside the
 * actor's bounds. Unbinding disposes that renderer. reset restores babySpecies and buildingLevel
 * to false and 1.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.persistence.ZooDebugSettings;
import com.cm.gfarm.api.zooview.impl.ZooViewApiImpl;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.model.SpineClipRenderer;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Configured;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.Preferences;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;

public class ObjView2 extends ModelAwareGdxView<ObjInfo> {

	@Autowired
	BuildingApi buildingApi;

	@Configured
	public boolean babySpecies;

	@Configured
	public int buildingLevel = 1;

	@Preferences(create = true)
	ZooDebugSettings debugSettings;

	@Autowired
	RenderApi renderApi;

	@Autowired
	SpeciesApi speciesApi;

	@Autowired
	VisitorApi visitorApi;

	@Autowired
	ZooApi zooApi;

	@Autowired
	ZooViewApiImpl zooViewApi;

	@Info
	ZooViewInfo zooViewInfo;

	public final RenderableActor actor = new RenderableActor() {

		// dx, dy and s keep the offset and scale from the latest draw, so drawDebug places its
		// outlines in the same space.
		float dx;

		float dy;

		float s;

		final RectFloat actorBounds = new RectFloat();

		public void draw(Batch batch, float parentAlpha) {
			applyTransform = false;
			if (ObjView2.this.model != null) {
				AbstractGdxRenderer renderer = getModel();

				RectFloat box = zooViewApi.getBoundingBox(ObjView2.this.model, buildingLevel);
				ActorHelper.getBounds(this, actorBounds);

				// The scale is uniform, and the smaller ratio keeps the whole box visible: a
				// 200x100 actor with a 50x50 box gives sx 4 and sy 2, so s is 2.
				float sx = actorBounds.w / box.w;
				float sy = actorBounds.h / box.h;
				s = Math.min(sx, sy);

				// Centres the box horizontally and sets its bottom on the actor's bottom edge:
				// with an actor centre x of 100, a box centre x of 10 and s of 2, dx is 80.
				dx = actorBounds.getCenterX() - box.getCenterX() * s;
				dy = actorBounds.y - box.y * s;

				GdxAffineTransform tx = renderer.transform;
				// The transform starts from identity each frame so it never builds up; translate
				// then scale maps a point p to p * s + d, the same formula drawDebug uses.
				tx.setToIdentity();
				tx.translate(dx, dy);
				tx.scale(s, s);

				super.draw(batch, parentAlpha);
			}
		}
		
		@Override
		public void drawDebug(ShapeRenderer shapes) {
			super.drawDebug(shapes);
			
			if (ObjView2.this.model != null) {
				{
					RectFloat box = zooViewApi.getBoundingBox(ObjView2.this.model, buildingLevel);
					shapes.set(ShapeRenderer.ShapeType.Line);
					
					shapes.setColor(Color.RED);
					// The red rectangle is the bounding box after the same scale and offset as the
					// drawn object.
					shapes.rect(dx + box.x * s, dy + box.y * s, box.w * s, box.h * s);
					
					shapes.setColor(Color.YELLOW);
					Polygon p = zooViewApi.getBoundingPolygon(ObjView2.this.model, buildingLevel);
					float x0, y0, x1, y1;
					// Walks the polygon's vertices from offset to offset + length; the last vertex
					// is joined back to the first to close the outline.
					for (int i = p.offset, n = p.offset + p.length; i < n; i++) {
						x0 = p.vx[i] * s + dx;
						y0 = p.vy[i] * s + dy;

						if (i == n - 1) {
							x1 = p.vx[p.offset] * s + dx;
							y1 = p.vy[p.offset] * s + dy;
						} else {
							x1 = p.vx[i + 1] * s + dx;
							y1 = p.vy[i + 1] * s + dy;
						}

						shapes.line(x0, y0, x1, y1);
					}
				}
			}
		}

	};

	@Override
	public void init() {
		super.init();

		setView(actor);
	}

	@Override
	protected void onBind(ObjInfo model) {
		super.onBind(model);

		if (debugSettings.objViewDebug) {
			ActorHelper.setDebug(actor, debugSettings.objViewDebug);
		}

		ObjType objType = model.getObjType();
		AbstractGdxRenderer renderer = null;
		switch (objType) {
		case BUILDING:
			BuildingInfo buildingInfo = cast(model);
			renderer = zooViewApi.getBuildingRenderer(buildingInfo, buildingLevel);
			// For Spine clip renderers the post transform is reset to identity, leaving only the
			// fitting transform set in draw.
			if (renderer instanceof SpineClipRenderer) {
				renderer.postTransform.setToIdentity();
			}
			break;
		// Object types other than buildings get no renderer and go to throwNotImplemented.
		default:
			LangHelper.throwNotImplemented();
		}

		actor.bind(renderer);
	}

	@Override
	protected void onUnbind(ObjInfo model) {
		// The renderer was obtained in onBind for this view, so it is disposed here before the
		// actor is unbound.
		AbstractGdxRenderer renderer = actor.getModel();
		renderer.dispose();
		actor.unbind();

		super.onUnbind(model);
	}

	public void reset() {
		// Returns the configured values to their field defaults so that a reused view starts again
		// at building level 1.
		super.reset();
		babySpecies = false;
		buildingLevel = 1;
	}

}
