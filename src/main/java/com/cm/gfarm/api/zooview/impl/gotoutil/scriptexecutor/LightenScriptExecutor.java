/*
 * Drives a tutorial shade view that lights up one target, with this executor bound as the view's
 * model. onStart picks the shade's parent layer and binds the view. It then starts either a static
 * animation, given a fixed rectangle, or a dynamic one, which gets no rectangle here. It reports
 * the script complete at once, and the view stays bound until onCleanUp unbinds it.
 * getBoundsWidget finds the target in one of three ways: a resolved UI actor, a static position,
 * or a unit, static building or obstacle found in the zoo. It maps that target into the
 * coordinates of the actor the caller passes in.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.buildings.LightweightBuilding;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.scripts.LightenScript;
import com.cm.gfarm.api.zoo.model.scripts.PositioningType;
import com.cm.gfarm.ui.components.tutorial.TutorialShadeView;
import com.cm.gfarm.ui.components.tutorial.TutorialShadeViewModel;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

public class LightenScriptExecutor extends PositionableScriptExecutor<LightenScript> implements
		TutorialShadeViewModel {
	
	// -----------------------------------------------------------
	// Vars
	// ----------------------------------------------------------
	
	private static final RectFloat tmpRect = new RectFloat();
	/**
	 * Shared scratch point; calculateBoundsFromModel overwrites it while converting, which leaves
	 * the origin untouched because the origin arrives as float arguments.
	 */
	private static final PointFloat tmpPoint = new PointFloat();

	@Autowired
	public TutorialShadeView tutorialShadeView;
	
	/**
	 * View-space box of the found unit or building, cached by the first getBoundsWidget lookup and
	 * cleared in onCleanUp so a reused executor looks it up again.
	 */
	private RectFloat predefinedBoundingBox = null;
	
	// -----------------------------------------------------------
	// Overriden methods
	// ----------------------------------------------------------
	
	@Override
	public boolean onStart() {
		if (!super.onStart()) {
			return false;
		}
		
		// Shading placed under or over popups is attached to the actor named dialogsGroup; if that
		// actor is missing or is not a Group, the parent keeps the value it already had.
		if (model.shadeUnderPopups || model.shadeOverPopups) {
			Actor group = myBatch.scriptsExecutor.actorPathParser.findActorByName(myBatch.scriptsExecutor.getZoo(), "dialogsGroup");
			if (group instanceof Group) {
				tutorialShadeView.parent = (Group) group;
			}
		} else {
			tutorialShadeView.parent = null;
		}
		
		if (model.shadeOverPopups) tutorialShadeView.addBeforeAll = true;
		
		// Bound before any animation starts; the failure branch below unbinds again, so no shade
		// stays up for a script that reports it did not start.
		tutorialShadeView.bind(this);
		
		// With no UI component named, the target is either a fixed point or an object found in the
		// zoo.
		if (model.componentName == null && model.viewComponentRef == null) {
			
			if (model.staticPositionWidgetDefined) {
				// Rectangle centred on the static point: for staticPositionX 200 and sizeX 50, x
				// becomes 175 and the width 50.
				tmpRect.set(model.staticPositionX - model.sizeX / 2, model.staticPositionY - model.sizeY / 2, model.sizeX, model.sizeY);
				tutorialShadeView.playAnimationStatic(tmpRect);			
			} else 
			if (model.staticPositionModelDefined) {
				tutorialShadeView.playAnimationStaticModel();			
			} else {
				
				// If no unit, static building or obstacle is found, there is nothing to light, so
				// the script returns false.
				if (findUnit() != null || findStatik() != null || findObstacle() != null) {
					tutorialShadeView.playAnimationDynamic();
				} else {
					tutorialShadeView.unbind();
					return false;
				}
			}
		} else if (actor != null ) {
			if (model.actorTrackEnabled) {
				tutorialShadeView.playAnimationDynamic();
			} else {
				tutorialShadeView.playAnimationStatic(calculateBounds(actor));
			}
		}
		// Completion is reported right away; the shade itself remains until onCleanUp.
		onAnimationEnd();
		return true;
	}

	@Override
	public void onCleanUp() {
		super.onCleanUp();
		unbindAnimation();
		predefinedBoundingBox = null;
	}
	
	private void unbindAnimation() {
		tutorialShadeView.unbindSafe();
	}
	
	// -----------------------------------------------------------
	// Logic
	// ----------------------------------------------------------

	protected void onAnimationEnd() {
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
	}

	/**
	 * An actor target wins and uses its own bounds. Otherwise the origin comes from the static
	 * model position or from the found unit, static building or obstacle. A zero rectangle is
	 * returned when nothing is found or the positioning is positionWidget.
	 */
	@Override
	public RectFloat getBoundsWidget(Actor contextForCalculation) {
		if (actor != null) {
			return calculateBounds(actor);
		}
		RectFloat rect = null;
		UnitViewManager unitViewManager = myBatch.scriptsExecutor.getModel().unitViewManager;
		Vector2 vector;
		float scaleZoo = 1;
		// positionModel and positionView find the origin in the same way; they differ only in
		// which bounds calculation runs after the switch.
		switch (model.positioningType) {
		case positionModel: {
			if (model.staticPositionModelDefined) {
				tmpPoint.set(model.staticPositionX, model.staticPositionY);
			} else {
				Unit unit = findUnit();
				if (unit != null) {
					Obj obj = unit.get(Obj.class);
					obj.getOrigin(tmpPoint);
					// Only units supply a scaleZoo; buildings and static positions keep the factor
					// 1.
					scaleZoo = obj.info.scaleZoo;
					if (predefinedBoundingBox == null) {
						predefinedBoundingBox = getBoundingBoxForObj(obj);
					}
				} else {
					LightweightBuilding building = findStatik();
					if (building == null) {
						// search for obstacles if static is not found
						building = findObstacle();
					}
					if (building != null) {
						building.getOrigin(tmpPoint);
					} else {
						// The zero rectangle is returned without the widget translation applied
						// below.
						tmpRect.set(0, 0, 0, 0);
						return tmpRect;
					}
					if (predefinedBoundingBox == null) {
						predefinedBoundingBox = building.viewBounds;
					}
				}
			}

			break;
		}
		case positionView:
			if (model.staticPositionModelDefined) {
				tmpPoint.set(model.staticPositionX, model.staticPositionY);
			} else {
				Unit unit = findUnit();
				if (unit != null) {
					Obj obj = unit.get(Obj.class);
					obj.getOrigin(tmpPoint);
					scaleZoo = obj.info.scaleZoo;
					
					if (predefinedBoundingBox == null) {
						predefinedBoundingBox = getBoundingBoxForObj(obj);
					}
				} else {
					LightweightBuilding building = findStatik();
					if (building == null) {
						// search for obstacles if static is not found
						building = findObstacle();
					}
					if (building != null) {
						building.getOrigin(tmpPoint);
					} else {
						tmpRect.set(0, 0, 0, 0);
						return tmpRect;
					}
					if (predefinedBoundingBox == null) {
						predefinedBoundingBox = building.viewBounds;
					}
				}
			}

			break;
		case positionWidget:
			tmpRect.set(0, 0, 0, 0);
			return tmpRect;
		}

		if (model.positioningType == PositioningType.positionModel) {
			rect = calculateBoundsFromModel(tmpPoint.x, tmpPoint.y, scaleZoo);
		} else {
			rect = calculateBoundsFromViewBounds(tmpPoint.x, tmpPoint.y, scaleZoo);
		}
		
		if (rect != null) {
			// Shift from the unit view widget's coordinates into those of the requested context
			// actor.
			vector = ActorHelper.translate(unitViewManager.widget, contextForCalculation);
			rect.x += vector.x;
			rect.y += vector.y;
		}
		
		return rect;
	}

	// -----------------------------------------------------------
	// Details
	// ----------------------------------------------------------
	
	private RectFloat calculateBounds(Actor actor) {
		Rectangle bounds = ActorHelper.calculateBounds(actor, true);
		tmpRect.set(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		if (model.sizeX > 0 && model.sizeY > 0) {
			tmpRect.scale(model.sizeX, model.sizeY, tmpRect.getCenterX(), tmpRect.getCenterY());
		}
		return tmpRect;
	}
	
	/**
	 * sizeX by sizeY is treated as a footprint in model units, and the point at origin plus offset
	 * becomes its centre in widget coordinates.
	 */
	private RectFloat calculateBoundsFromModel(float originX, float originY, float scaleZoo) {
		UnitViewManager unitViewManager = myBatch.scriptsExecutor.getModel().unitViewManager;
		unitViewManager.modelToWidget(originX + model.offsetX, originY + model.offsetY, tmpPoint);
		float xRightBorder, yRightBorder;
		float xLeftBorder, yLeftBorder;
		tmpRect.x = tmpPoint.x;
		tmpRect.y = tmpPoint.y;
		
		// Width spans the projected corners (sizeX, 0) and (0, sizeY); height spans (sizeX, sizeY)
		// and (0, 0).
		xRightBorder = unitViewManager.projector.m2vx(model.sizeX, 0);
		yRightBorder = unitViewManager.projector.m2vy(model.sizeX, model.sizeY);
		
		xLeftBorder = unitViewManager.projector.m2vx(0, model.sizeY);
		yLeftBorder = unitViewManager.projector.m2vy(0, 0);
		
		unitViewManager.viewToWidget(xRightBorder, yRightBorder, tmpPoint);
		xRightBorder = tmpPoint.x;
		yRightBorder = tmpPoint.y;
		
		unitViewManager.viewToWidget(xLeftBorder, yLeftBorder, tmpPoint);
		xLeftBorder = tmpPoint.x;
		yLeftBorder = tmpPoint.y;
		
		tmpRect.w = xRightBorder - xLeftBorder;
		tmpRect.h = yRightBorder - yLeftBorder;
		// Halving centres the rectangle: a centre at 100,50 with width 40 and height 20 gives x 80
		// and y 40.
		tmpRect.x -= tmpRect.w / 2;
		tmpRect.y -= tmpRect.h / 2;
		
		return tmpRect;
	}
	
	/**
	 * The origin goes to view coordinates first, because the cached box and the offsets are
	 * view-space amounts multiplied by scaleZoo. For scaleZoo 2, a box x of -10 and width 20 at
	 * view x 100 give x 80 and width 40.
	 */
	private RectFloat calculateBoundsFromViewBounds(float originX, float originY, float scaleZoo) {
		UnitViewManager unitViewManager = myBatch.scriptsExecutor.getModel().unitViewManager;
		unitViewManager.projector.m2v(originX, originY, tmpPoint);

		// 1) map visual boundingbox into view coordinates
		// 2) add offset
		// 3) scale rect according to script size params
		// 4) map and transform into widget coordinates
		
		tmpRect.set(
				tmpPoint.x + predefinedBoundingBox.x * scaleZoo,
				tmpPoint.y + predefinedBoundingBox.y * scaleZoo,
				predefinedBoundingBox.w * scaleZoo, 
				predefinedBoundingBox.h * scaleZoo);
		
		tmpRect.x += model.offsetX * scaleZoo;
		tmpRect.y += model.offsetY * scaleZoo;
		
		tmpRect.scale(model.sizeX, model.sizeY, tmpRect.getCenterX(), tmpRect.getCenterY());
		
		// Only the two corners are converted, and width and height are rebuilt from their
		// difference, so any scale between view and widget space also applies to the size.
		unitViewManager.viewToWidget(tmpRect.x, tmpRect.y, tmpPoint);
		float xLeftBottomBound = tmpPoint.x;
		float yLeftBottomBound = tmpPoint.y;

		unitViewManager.viewToWidget(tmpRect.getMaxX(), tmpRect.getMaxY(), tmpPoint);
		float xRightTopBound = tmpPoint.x;
		float yRightTopBound = tmpPoint.y;
		
		tmpRect.w = xRightTopBound - xLeftBottomBound;
		tmpRect.h = yRightTopBound - yLeftBottomBound;		
		tmpRect.x = xLeftBottomBound;
		tmpRect.y = yLeftBottomBound;		
		return tmpRect;
	}
	
	// -----------------------------------------------------------
	// TutorialShadeViewModel
	// ----------------------------------------------------------
	
	@Override
	public float getOffsetX() {
		return model.offsetX;
	}

	@Override
	public float getOffsetY() {
		return model.offsetY;
	}

	@Override
	public boolean skipAnimation() {
		return model.skipAnimation;
	}

	/**
	 * True only when the shade is not placed in the dialogs layer, matching the parent choice made
	 * in onStart.
	 */
	@Override
	public boolean moveToFront() {
		return !model.shadeUnderPopups && !model.shadeOverPopups;
	}

	/**
	 * Null when the target is not a resolved UI actor.
	 */
	@Override
	public Actor getActorToTrackEnabled() {
		return actor;
	}

}
