/*
 * Moves and zooms the unit view window in response to gesture events, with pan, pinch and scroll
 * each handled on its own path. Pinch keeps the starting pointers, viewport and zoom centre in
 * fields and reuses them for every later event of the same pinch. Panning converts the drag into
 * model coordinates, clamps it to the zoo's cell bounds and then converts it back. Other event
 * types are reported as not handled.
 */
package com.cm.gfarm.input.handlers;

import com.badlogic.gdx.math.Vector2;
import com.cm.gfarm.input.ZooGestureEvent;

import lorvario.common.gdx.api.unitview.model.ViewWindow;
import lorvario.common.gdx.util.actor.GestureEvent;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public class ZooPanZoomHandler extends AbstractZooInputHandler
{
	/**
	 * Initial pinch pointers from the previous event; a change here marks the start of a new
	 * pinch.
	 */
	final Vector2 lastInitialPointer1 = new Vector2();
	final Vector2 lastInitialPointer2 = new Vector2();
	/**
	 * Viewport snapshot taken when a pinch starts, so each event scales from the same base instead
	 * of compounding.
	 */
	final RectFloat initialWindow = new RectFloat();
	/**
	 * Zoom centre as a fraction of actor size, e.g. a midpoint x of 300 on a 600-wide actor gives
	 * 0.5.
	 */
	float scalingCenterPercentX, scalingCenterPercentY;

	@Override
	public boolean handle(ZooGestureEvent event)
	{
		switch(event.type)
		{
			case PAN:
			{
				return onPan(event);
			}
			case PINCH:
			{
				return onPinch(event);
			}
			case SCROLLED:
			{
				int scrollAmount = event.event.scrollAmount;
				// A positive scroll amount passes 1.1 to mul and any other amount, zero included,
				// passes 0.9, with the centre at the middle fractions.
				unitViewManager.window.mul(scrollAmount > 0 ? 1.1f : 0.9f, 0.5f, 0.5f);
				return true;
			}
		}
		return false;
	}

	boolean onPinch(ZooGestureEvent event)
	{
		GestureEvent gestureEvent = event.event;

		ViewWindow window = unitViewManager.window;

		Vector2 pinchInitialPointer1 = gestureEvent.pinchInitialPointer1;
		Vector2 pinchInitialPointer2 = gestureEvent.pinchInitialPointer2;

		Vector2 pinchPointer1 = gestureEvent.pinchPointer1;
		Vector2 pinchPointer2 = gestureEvent.pinchPointer2;

		if(!lastInitialPointer1.equals(pinchInitialPointer1) || !lastInitialPointer2.equals(pinchInitialPointer2))
		{
			lastInitialPointer1.set(pinchInitialPointer1);
			lastInitialPointer2.set(pinchInitialPointer2);

			initialWindow.set(window.viewport);
			scalingCenterPercentX = (pinchInitialPointer1.x + pinchInitialPointer2.x) / 2.0f / unitViewManager.getActor().getWidth();
			scalingCenterPercentY = (pinchInitialPointer1.y + pinchInitialPointer2.y) / 2.0f / unitViewManager.getActor().getHeight();
		}

		// Ratio of initial to current finger distance, e.g. 200 / 400 = 0.5 when the fingers
		// spread to twice the distance.
		float coef = pinchInitialPointer1.dst(pinchInitialPointer2) / pinchPointer1.dst(pinchPointer2);

		window.viewport.set(initialWindow);
		window.mul(coef, scalingCenterPercentX, scalingCenterPercentY);

		// Half the difference of the pointer sums equals the initial midpoint minus the current
		// midpoint, so the view follows the midpoint's drift.
		window.moveBy(
				(pinchInitialPointer1.x + pinchInitialPointer2.x - pinchPointer1.x - pinchPointer2.x) / 2,
				(pinchInitialPointer1.y + pinchInitialPointer2.y - pinchPointer1.y - pinchPointer2.y) / 2
		);

		return true;
	}

	boolean onPan(ZooGestureEvent event)
	{
		GestureEvent gestureEvent = event.event;

		float kx = unitViewManager.getScaleX();
		float ky = unitViewManager.getScaleY();
		// The drag is negated and multiplied by the manager's scale before being added to the
		// viewport centre.
		float screenDx = -kx * gestureEvent.panDelta.x;
		float screenDy = -ky * gestureEvent.panDelta.y;

		float v0x = viewport.getCenterX();
		float v0y = viewport.getCenterY();
		float vnx = v0x + screenDx;
		float vny = v0y + screenDy;

		float gx = projector.v2mx(vnx, vny);
		float gy = projector.v2my(vnx, vny);

		RectInt zooBounds = zoo.cells.getBounds();

		// Clamps the model point into 0..w and 0..h of the cell bounds and then projects it back
		// to view space.
		if(gx < 0)
		{
			gx = 0;
		}
		else if(gx > zooBounds.w)
		{
			gx = zooBounds.w;
		}

		if(gy < 0)
		{
			gy = 0;
		}
		else if(gy > zooBounds.h)
		{
			gy = zooBounds.h;
		}

		vnx = projector.m2vx(gx, gy);
		vny = projector.m2vy(gx, gy);

		float dvx = vnx - v0x;
		float dvy = vny - v0y;

		float fvx;

		// The move never exceeds the requested delta and never reverses it. With screenDx 10, a
		// clamped dvx of 4 moves 4 and a dvx of -3 moves 0.
		if(screenDx > 0)
		{
			if(dvx < screenDx)
			{
				if(dvx < 0)
				{
					fvx = 0;
				}
				else
				{
					fvx = dvx;
				}
			}
			else
			{
				fvx = screenDx;
			}
		}
		else
		{
			if(dvx > screenDx)
			{
				if(dvx > 0)
				{
					fvx = 0;
				}
				else
				{
					fvx = dvx;
				}
			}
			else
			{
				fvx = screenDx;
			}
		}

		float fvy;

		if(screenDy > 0)
		{
			if(dvy < screenDy)
			{
				if(dvy < 0)
				{
					fvy = 0;
				}
				else
				{
					fvy = dvy;
				}
			}
			else
			{
				fvy = screenDy;
			}
		}
		else
		{
			if(dvy > screenDy)
			{
				if(dvy > 0)
				{
					fvy = 0;
				}
				else
				{
					fvy = dvy;
				}
			}
			else
			{
				fvy = screenDy;
			}
		}

		unitViewManager.window.moveBy(fvx, fvy);
		return true;
	}
}
