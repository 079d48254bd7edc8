/*
 * A Spine actor that serves as its own ProgressFloat and shows a medal bar whose displayed value,
 * progress, moves toward targetProgress. setup copies min, max and value from a model, installs
 * this object as the actor's progress source and clears old animations, so it must run before any
 * update. updateMedalBarProgress stores a new target and then defers, snaps or animates.
 * animateProgress tweens progress over 1.5 seconds while the bar color flashes. A decrease snaps
 * instead of animating unless the call is forced or deferred.
 */
package com.cm.gfarm.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.value.ProgressFloat;

@Bean
public class MedalProgress extends SpineActor implements ProgressFloat {
    
    /**
     * Resting bar color; the actor returns to it whenever animations are reset.
     */
    public static final Color BAR_COLOR = Color.valueOf("FFD731FF");
    /**
     * Flash color that alternates with BAR_COLOR during a fill-up animation.
     */
    public static final Color ADD_COLOR = Color.valueOf("c1fc14FF");
    
    public float 
        min, 
        max;
    public float progress;
    /**
     * Value the bar should end at; it differs from progress while an animation is pending or
     * running.
     */
    public float targetProgress;
    
    
    public void setup(ProgressFloat model) {
        min = model.getProgressMin();
        max = model.getProgressMax();
        progress = model.getProgressValue();
        // initialize "target progress" with current progress value 
        targetProgress = progress;
        // Assigns the superclass field, which is separate from this class's own progress float,
        // making this object the actor's progress source.
        super.progress = this;
        // Drops any tween left from an earlier model, so it cannot overwrite the freshly copied
        // value.
        resetProgressBarAnimations();
    }
    
    @Override
    public float getProgressValue() {
        return progress;
    }
    
    @Override
    public float getProgressNormal() {
        return Stub.getProgressNormal(this);
    }
    
    @Override
    public float getProgressMin() {
        return min;
    }
    
    @Override
    public float getProgressMax() {
        return max;
    }
    
    /**
     * Flags are checked in order: deferAnimation wins, then forceAnimate, then snapping. Example:
     * with progress 40 and no flags, a value of 60 animates from 40 to 60, a value of 30 snaps to
     * 30 because it is lower, and immediateFlag snaps even upward.
     */
    public void updateMedalBarProgress(float value, boolean immediateFlag, boolean deferAnimation, boolean forceAnimate) {
        
        targetProgress = value;
        
        // only the target is stored, the bar is animated later
        if (deferAnimation) {
            return;
        }
            
        if (forceAnimate) {
            animateProgress(true);
        } else if (immediateFlag || targetProgress < progress) {
            // Clearing first stops a running tween that would otherwise keep writing progress
            // after the snap.
            resetProgressBarAnimations();
            progress = targetProgress;
        } else {
            animateProgress(false);                
        }
    }
       
    public void animateProgress(boolean force) {
        // Without force, a target that is already reached is skipped; with force, equal values
        // still restart the action, and then only the color flash is visible.
        if(!force && Float.compare(progress, targetProgress) == 0) {
            // no need to animate - progress bar already showing target value 
            return;
        }
        
        resetProgressBarAnimations();
        
        // Starts from the currently displayed value, so an interrupted animation continues from
        // where it stopped instead of jumping back.
        FloatAction fillupBarAction = new FloatAction(progress, targetProgress) {
            @Override
            protected void update(float percent) {
                super.update(percent);
                // Writes each interpolated value back into the outer progress field, which
                // getProgressValue returns.
                MedalProgress.this.progress = getValue();
            }
        };
        
        fillupBarAction.setDuration(1.5f);
        
        SequenceAction barTweens = Actions.sequence(
                Actions.color(ADD_COLOR, 0.25f),
                Actions.color(BAR_COLOR, 0.25f) 
            );
        
        // Three flashes of 0.25 plus 0.25 seconds take 1.5 seconds, matching the fill-up duration,
        // so both end together in the parallel action.
        Action colorSequence = Actions.repeat(3, barTweens);
        Action progressAnimation = Actions.parallel(fillupBarAction, colorSequence);
    
        addAction(progressAnimation);
    }
    


    private void resetProgressBarAnimations() {
        // reset actions and remove any previously added fillup actions
        clearActions();
        
        // Restores the resting color in case a flash sequence was cut off partway through.
        setColor(BAR_COLOR);
    }
    
    
}
