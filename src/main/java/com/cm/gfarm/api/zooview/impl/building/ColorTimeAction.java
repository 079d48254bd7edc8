/*
 * Blends a Color from a start color to an end color over a duration. On each update, the blend is
 * written into workingOnColor, and the action stops once the end is reached.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.badlogic.gdx.graphics.Color;

import lorvario.common.api.math.MathHelper;
import lorvario.common.api.time.model.Time;

public class ColorTimeAction extends TimeAction {

	private float endTime;
	private Color startColor;
	private Color endColor;
	private Color workingOnColor;

	
	public void start(Color startColor, Color endColor, Color workingOnColor, float duration, Time time) {
		 // Any running fade is stopped first. The start and end colors are copied, but
		 // workingOnColor is written in place, so the caller's Color object changes.
		 stop();
		 this.workingOnColor=workingOnColor;
		 this.startColor=new Color(startColor);
		 this.endColor=new Color(endColor);
		 setTime(time);
		 endTime = startTime + duration;
	}
	
	@Override
	protected void onUpdate(float dt) {
		super.onUpdate(dt);
		// With duration 2, one unit after start, t is 0.5 and each channel is halfway. t is capped
		// at 1, so a late frame lands exactly on endColor and stops.
		float t = Math.min(MathHelper.remap(time.getTime(), startTime, endTime, 0.0f, 1.0f), 1f);
		
		float r=startColor.r+(endColor.r-startColor.r)*t;
		float g=startColor.g+(endColor.g-startColor.g)*t;
		float b=startColor.b+(endColor.b-startColor.b)*t;
		float a=startColor.a+(endColor.a-startColor.a)*t;
		workingOnColor.set(r, g, b, a);
		if(t >= 1f){
			stop();
		}
	}
	
}
