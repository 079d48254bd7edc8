/*
 * Highlights a target with the injected tutorial shade view and then completes the step.
 * applyParameter turns text parameters into a size, offsets, shade bounds and a skip flag, but
 * only for names the superclass accepts. onStart turns a model-space size into widget pixels when
 * needed and passes the size and bounds to the view. It then picks the target: a named component's
 * actor, a fixed widget point, or the unit returned by findUnit. Each play path binds this step as
 * the view's model, adds a listener that also completes the step, starts the animation and reports
 * completion at once; onCleanUp resets the parsed values and unbinds the view.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.ui.components.tutorial.TutorialShadeView;
import com.cm.gfarm.ui.components.tutorial.TutorialShadeViewModel;

import java.util.StringTokenizer;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class LightenStep extends PositionableStep implements TutorialShadeViewModel {

    protected static final String PARAM_MODEL_SIZE = "modelSize";

    protected static final String PARAM_OFFSET_X = "offsetX";

    protected static final String PARAM_OFFSET_Y = "offsetY";

    protected static final String PARAM_SHADE_BOUNDS_PERCENT = "shadeBoundsPercent";

    protected static final String PARAM_SKIP_ANIMATION = "skipAnimation";

    protected static final String PARAM_WIDGET_SIZE = "widgetSize";

    private float offsetX;

    private float offsetY;

    @Autowired
    private TutorialShadeView tutorialShadeView; 

    /**
     * Width and height of the highlight, -1 until set; they are model units while sizeModelDefined
     * is true and widget pixels otherwise.
     */
    private float sizeX = -1;

    private float sizeY = -1;

    /**
     * Set by setSizeModel and cleared by setSizeWidget; onStart clears it after converting sizeX
     * and sizeY, so the conversion runs once per value.
     */
    private boolean sizeModelDefined = false;
    
    /**
     * Returned by skipAnimation() and read from the "skipAnimation" parameter.
     */
    public boolean skipAnimation = false;
    
    /**
     * Shade bounds taken from "shadeBoundsPercent", each -1 until given; onStart passes them to
     * shadeBounds.set unchanged, including any -1 left unset.
     */
    private float shadeBoundsX = -1;
    
    private float shadeBoundsY = -1;
    
    private float shadeBoundsWidth = -1;
    
    private float shadeBoundsHeight = -1;

    /**
     * Registered on the view's model holder while this step is bound. Any new value set on the
     * holder calls onAnimationEnd, which reports the step complete.
     */
    private HolderListener<TutorialShadeViewModel> pointerBindingListener = new HolderListener.Adapter<TutorialShadeViewModel>() {        
        
        @Override
        public void afterSet(HolderView<TutorialShadeViewModel> holder, TutorialShadeViewModel newValue,
                TutorialShadeViewModel oldValue) {
            onAnimationEnd();
        };

    };

    public LightenStep() {
    }

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.lighten;
    }

    /**
     * Returns true only when the superclass accepts the name, and then also for names this class
     * does not handle; otherwise nothing is parsed and false is returned.
     */
    @Override
    public boolean applyParameter(String paramName, String paramValue, Object model) {
        boolean result = false;
        if (super.applyParameter(paramName, paramValue, model)) {
            if (PARAM_MODEL_SIZE.equals(paramName)) {
                // Expects "x,y", so "2,3" gives setSizeModel(2, 3); with no comma, or a comma at
                // index 0, the value is ignored, and text that is not a number makes Float.valueOf
                // throw NumberFormatException.
                int comma = paramValue.indexOf(',');
                if (comma > 0) {
                    String modelSizeX = paramValue.substring(0, comma);
                    String modelSizeY = paramValue.substring(comma + 1, paramValue.length());
                    setSizeModel(Float.valueOf(modelSizeX), Float.valueOf(modelSizeY));
                }
            } else if (PARAM_WIDGET_SIZE.equals(paramName)) {
                int comma = paramValue.indexOf(',');
                if (comma > 0) {
                    String widgetSizeX = paramValue.substring(0, comma);
                    String widgetSizeY = paramValue.substring(comma + 1, paramValue.length());
                    setSizeWidget(Float.valueOf(widgetSizeX), Float.valueOf(widgetSizeY));
                }
            } else if (PARAM_OFFSET_X.equals(paramName)) {
                this.offsetX = Float.valueOf(paramValue);
            } else if (PARAM_OFFSET_Y.equals(paramName)) {
                this.offsetY = Float.valueOf(paramValue);
            }
            else if(PARAM_SHADE_BOUNDS_PERCENT.equals(paramName)) {
                // Reads up to four comma-separated numbers in the order x, y, width, height. Extra
                // tokens are ignored and fields with no token keep their old value: "10,20,50"
                // sets x=10, y=20, width=50 and leaves height at -1. StringTokenizer skips empty
                // tokens, so "10,,20" sets x=10 and y=20.
                StringTokenizer stoken = new StringTokenizer(paramValue, ",");
                
                    int i = 0;
                    while (i < 4 && stoken.hasMoreTokens()) {
                        switch (i++)
                        {
                            case 0:
                                shadeBoundsX = Float.valueOf(stoken.nextToken());
                                break;
                            case 1:
                                shadeBoundsY = Float.valueOf(stoken.nextToken());
                                break;
                            case 2:
                                shadeBoundsWidth = Float.valueOf(stoken.nextToken());
                                break;
                            case 3:
                                shadeBoundsHeight = Float.valueOf(stoken.nextToken());
                                break;
                        }
                    }
            }
            else if(PARAM_SKIP_ANIMATION.equals(paramName)) {
                skipAnimation = getBooleanValue(paramValue); 
            }

            result = true;
        }
        return result;
    }

    /**
     * Whichever of setSizeWidget and setSizeModel runs last decides how onStart reads sizeX and
     * sizeY.
     */
    public void setSizeWidget(float sizeWidgetX, float sizeWidgetY) {
        this.sizeX = sizeWidgetX;
        this.sizeY = sizeWidgetY;
        this.sizeModelDefined = false;
    }

    public void setSizeModel(float sizeModelX, float sizeModelY) {
        this.sizeX = sizeModelX;
        this.sizeY = sizeModelY;
        this.sizeModelDefined = true;
    }

    @Override
    public boolean onStart() {      
        boolean result;
        // If the superclass start fails, nothing is shown or bound and false is returned.
        if (!super.onStart()) {
            result = false;
        } else {
                UnitViewManager uvm = mySequence.goToUtil.getModel().getUnitViewManager();

                if (sizeModelDefined) {
                    sizeModelDefined = false;
                    // Projects the model-space size and the model origin into view space, then
                    // maps both into widget coordinates; the differences become the width and
                    // height in pixels.
                    float xViewMax = uvm.projector.m2vx(sizeX, -sizeX);
                    float yViewMax = uvm.projector.m2vy(sizeY, sizeY);
                    float xViewMin = uvm.projector.m2vx(0, 0);
                    float yViewMin = uvm.projector.m2vy(0, 0);
                    sizeX = uvm.viewToWidgetX(xViewMax) - uvm.viewToWidgetX(xViewMin);
                    sizeY = uvm.viewToWidgetY(yViewMax) - uvm.viewToWidgetY(yViewMin);
                }
                
                tutorialShadeView.setWidgetSize(sizeX, sizeY);
                tutorialShadeView.shadeBounds.set(shadeBoundsX, shadeBoundsY, shadeBoundsWidth, shadeBoundsHeight);

                // For a named component the highlight is centred on the actor's bounds, so bounds
                // (100,50,40,20) give the point (120,60). With no actor found, the step completes
                // without showing anything.
                if (componentNameDefined) {
                    if (actor != null) {
                        Rectangle bounds = ActorHelper.calculateBounds(actor);
                        this.staticPositionX = bounds.getX() + bounds.width / 2;
                        this.staticPositionY = bounds.getY() + bounds.height / 2;
                        playAnimationStaticPos(this.staticPositionX, this.staticPositionY, actor);
                    }
                    else{
                        this.onAnimationEnd();
                    }
                } else {
                    // A fixed widget position is used when one was given; otherwise the target is
                    // the unit returned by findUnit.
                    if (staticPositionWidgetDefined) {
                        playAnimationStaticPos(this.staticPositionX, this.staticPositionY, null);
                    } else {
                        playAnimationUnit(findUnit(), sizeX, sizeY);
                    }
                }
            result = true;
        }
        return result;
    }

    /**
     * The view follows the actor only when an actor is given and actorTrackEnabled is set;
     * otherwise it animates at the fixed point.
     */
    private void playAnimationStaticPos(float widgetX, float widgetY, Actor actor) {
        tutorialShadeView.bind(this);
        tutorialShadeView.getModelHolder().addListener(pointerBindingListener);
        if(actor != null && actorTrackEnabled) {
            tutorialShadeView.playAnimation(actor);
        }
        else 
        {
            tutorialShadeView.playAnimation(widgetX, widgetY);
        }
        // Reports completion straight after starting the animation, so the sequence does not wait
        // for the animation to end.
        onAnimationEnd();
    }

    private void playAnimationUnit(Unit unit, float sizeWidgetX, float sizeWidgetY) {
        tutorialShadeView.bind(this);
        tutorialShadeView.getModelHolder().addListener(pointerBindingListener);
        tutorialShadeView.playAnimation(unit);
        onAnimationEnd();
    }

    

    /**
     * Offsets go back to 0 rather than -1, because toString treats 0 as no offset.
     */
    @Override
    public void onCleanUp() {
        super.onCleanUp();
        sizeX = -1;
        sizeY = -1;
        offsetX = 0;
        offsetY = 0;
        shadeBoundsX = -1;
        shadeBoundsY = -1;
        shadeBoundsWidth = -1;
        shadeBoundsHeight = -1;        
        skipAnimation = false;
        unbindAnimationPointer();
    }

    /**
     * Acts only on a bound view. The listener is removed before unbind, so a holder change made
     * while unbinding does not call onAnimationEnd.
     */
    private void unbindAnimationPointer() {
        if (tutorialShadeView.isBound()) {
            tutorialShadeView.getModelHolder().removeListener(pointerBindingListener);
            tutorialShadeView.unbind();
        }
    }

    protected void onAnimationEnd() {
        mySequence.goToUtil.stepComplete(this);
    }

    @Override
    public float getOffsetX() {
        return offsetX;
    }

    @Override
    public float getOffsetY() {
        return offsetY;
    }

    @Override
    public String toString() {
        String st = super.toString();
        if (sizeModelDefined) {
            st += ", sizeModel=" + sizeX + "|" + sizeY + ", ";
        } else {
            st += ", sizeWidget=" + sizeX + "|" + sizeY + ", ";
        }
        
        // Shade bounds are shown only when at least one of them has been set to a value of 0 or
        // more.
        if(shadeBoundsX >=0 || shadeBoundsY >=0 || shadeBoundsWidth >=0 || shadeBoundsHeight >=0) {
            st += ", shadeBounds=" + shadeBoundsX + "|" + shadeBoundsY + "|" + shadeBoundsWidth + "|" + shadeBoundsHeight + ", ";
        }
        
        if (offsetX != 0 || offsetY != 0) {
            st += ", offset=" + offsetX + "|" + offsetY;
        }

        return st;
    }          

    @Override
    public boolean skipAnimation() {
        return skipAnimation;
    }
    
    @Override
    public boolean moveToFront() {
        return true;
    }
}
