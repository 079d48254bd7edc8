/*
 * Builds an ordered, pooled sequence of scripts. Each builder method obtains a script of a given
 * type from scriptParser, appends it to scripts in call order, presets its fields and mostly
 * returns it for further tuning; append then hands the whole batch back to scriptParser.
 * scriptParser must be assigned before any builder call. reset disposes every held script and
 * clears all state so the pooled batch can be reused.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildings.LightweightBuilding;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;

@Bean
public class ScriptBatch extends GenericBean implements Poolable, IdAware<String> {

    public String id;

    public String logicalBlock;
    
    /**
     * Scripts in the order the builder methods were called; initial capacity four, grows as
     * needed.
     */
    public final Array<Script> scripts = new Array<Script>(4);

    public Callable.CP<Boolean> scriptExecutionFinishedCallback;

    public InputHandling defaultInputHandling;
    
    public boolean defaultSkipAnimation;
    
    public float defaultViewportScrollVelocity;
    
    public float defaultViewportScrollMaxDuration;
    
    public ScriptParser scriptParser;

    @Override
    public void reset() {
        // Every script gets dispose called before the list is cleared, so none misses its cleanup
        // when the batch returns to the pool.
        scriptParser = null;
        for (Script script : scripts) {
            script.dispose();
        }
        scripts.clear();
        scriptExecutionFinishedCallback = null;
        id = null;
        logicalBlock = null;
        defaultInputHandling = null;
        defaultSkipAnimation = false;
        defaultViewportScrollVelocity = 0;
        defaultViewportScrollMaxDuration = 0;
    }
    
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	// Scripts appear only by hash code, one per line, or as "none" when the batch is empty.
    	sb.append("ScriptBatch ").append(logicalBlock).append("\n    scripts:");
    	if (scripts.size > 0) {
    		for (int i = 0; i < scripts.size; i++) {
    			sb.append("\n    ").append(scripts.get(i).hashCode());	
    		}
    	} else {
    		sb.append("none");
    	}
    	return sb.toString();
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The cast is unchecked: T is whatever the caller assigns to, so a type that does not match
     * the ScriptType fails with ClassCastException at the call site.
     */
    public <T extends Script> T obtainScript(ScriptType type) {
        Script script = scriptParser.obtainScript(type);
        scripts.add(script);
        return (T)script;
    }

    public void append() {
        scriptParser.appendScriptBatch(this, false);
    }
    
    /**
     * One flag drives both the hard game-field block and the viewport pan block.
     */
    public void inputBlockButLastActor(boolean gameFieldHardBlock) {
    	inputBlockButLastActor(gameFieldHardBlock, gameFieldHardBlock);
    }
    
    public void blockInputScript(boolean gameFieldHardBlock, boolean blockViewportPan) {
    	// Blocks all actors and sets the one-unit-click flag; inputBlockButLastActor follows it
    	// with an unblock script.
    	BlockInputScript bis = obtainScript(ScriptType.blockInput);
    	bis.allActors = true;
    	bis.gameFieldHardBlock = gameFieldHardBlock;
    	bis.blockViewportPan = blockViewportPan;
    	bis.isOnlyOneUnitClick = true;
    }
    
    public void inputBlockButLastActor(boolean gameFieldHardBlock, boolean blockViewportPan) {
    	// Adds two scripts in this order: a block over all actors, then an unblock flagged
    	// lastFoundActor, both with the same blockViewportPan value.
    	blockInputScript(gameFieldHardBlock, blockViewportPan);
    	UnblockInputScript uis = inputUnblock();
    	uis.lastFoundActor = true;
    	uis.blockViewportPan = blockViewportPan;
    }

    public UnblockInputScript inputUnblock() {
        return (UnblockInputScript) obtainScript(ScriptType.unblockInput);
    }

    public void inputBlockButLastActor() {
        // With no argument both the hard block and the viewport pan block are on.
        inputBlockButLastActor(true);
    }

    public enum InputHandling {
        ALLOW,
        DENY,
        STOP,
        STOP_AND_PASS
    }

    public WaitScript delay(float timeToWait) {
        // delay(1.5f) appends one wait script with timeToWait set to 1.5.
        WaitScript script = obtainScript(ScriptType.wait);
        script.setTimeToWait(timeToWait);
        return script;
    }

    public WaitForPopupScript popupWaitForOpen(PopupType popup) {
        // Only popupToOpen is set; popupToClose keeps whatever value the obtained script carries.
        WaitForPopupScript script = popupWaitFor();
        script.popupToOpen = popup;
        return script;
    }

    public WaitForPopupScript popupWaitForClose(PopupType popup) {
        WaitForPopupScript script = popupWaitFor();
        script.popupToClose = popup;
        return script;
    }

    public WaitForPopupScript popupWaitFor() {
        WaitForPopupScript script = obtainScript(ScriptType.waitForPopup);
        // Input is allowed while waiting, replacing the null default from Script.
        script.inputHandling = InputHandling.ALLOW;
        return script;
    }

    public WaitForBroadcastEventScript eventWait(ZooEventType eventType) {
        WaitForBroadcastEventScript script = obtainScript(ScriptType.waitForEvent);
        // As with popup waits, input is allowed while waiting for the event.
        script.inputHandling = InputHandling.ALLOW;
        script.event = eventType;
        return script;
    }

    public <T> WaitForHolderValueScript<T> holderValueWait(Holder<T> holder, T value) {
        WaitForHolderValueScript<T> script = obtainScript(ScriptType.waitForHolderValue);
        script.holder = holder;
        script.value = value;
        return script;
    }

    public WaitScript waitForNextFrame() {
        WaitScript script = obtainScript(ScriptType.wait);
        // Only the next-frame flag is set; timeToWait is left as obtained.
        script.waitForNextFrame = true;
        return script;
    }

    public CleanUpScript cleanUp() {
        return obtainScript(ScriptType.cleanUp);
    }
    
    public void lightenCleanUp(){
    	CleanUpScript cleanup = obtainScript(ScriptType.cleanUp);
    	// Same as cleanUp but with the shade flag set, and nothing is returned for further tuning.
    	cleanup.cleanUpShade = true;
    }

    public LightenScript lighten(String actor, float radius) {
        // A single radius is passed as both diameters, so lighten("x", 3) equals lighten("x", 3,
        // 3).
        return lighten(actor, radius, radius);
    }
    
    public LightenScript lighten(ZooViewComponent viewComponent, float radius) {
    	// Wraps the view component in a fresh ref and goes through the ref overload, which in turn
    	// uses the actor-name overload with a null name.
    	ViewComponentRef ref = new ViewComponentRef();
    	ref.viewComponent = viewComponent;
        return lighten(ref, radius, radius);
    }

    public LightenScript lighten(String actor, float diameterX, float diameterY) {
        LightenScript script = obtainScript(ScriptType.lighten);
        script.setComponentName(actor);
        // setup default initial values
        script.shadeOverPopups = true;
        // Tracking is switched on only in this overload and the ones built on it; the unit,
        // static-position and obstacle overloads leave it untouched.
        script.actorTrackEnabled = true;
        script.setSizeToBoundingBounds(diameterX, diameterY);
        return script;
    }

    public LightenScript lighten(AbstractUnitComponent target) {
    	// Uses 2 for both size values passed to setSizeToBoundingBounds.
    	return lighten(target, 2, 2);
    }
    
    public LightenScript lighten(float x, float y, float diameterX, float diameterY) {
    	LightenScript script = obtainScript(ScriptType.lighten);
    	// Position is fixed in model coordinates and sized with setSizeModel instead of bounding
    	// bounds; no actor name is set.
    	script.setStaticPositionModel(x, y);
    	script.setSizeModel(diameterX, diameterY);
    	script.shadeOverPopups = true;
    	return script;
	}
    
    public LightenScript lighten(AbstractUnitComponent target, float radius, float diameter) {
        LightenScript script = obtainScript(ScriptType.lighten);
        // Targets the unit through its ref instead of a component name.
        script.ref = target.getUnitRef();
        // setup default initial values
        script.shadeOverPopups = true;
        script.setSizeToBoundingBounds(radius, diameter);
        return script; 
    }
    
    public LightenScript lighten(ViewComponentRef viewComponentRef, float radius, float diameter) {
        // The cast selects the String overload among the three-argument ones, which a bare null
        // could not; the ref is set afterwards.
        LightenScript script = lighten((String)null, radius, diameter);
        script.viewComponentRef = viewComponentRef;
        return script; 
    }
    
    public LightenScript lighten(Obstacle target, float diameterX, float diameterY) {
        // Unlike the other overloads, shadeOverPopups is not set here.
        LightenScript script = obtainScript(ScriptType.lighten);
        script.target = target;
        script.setSizeModel(diameterX, diameterY);
        return script; 
    }

    public RunnableScript run(Runnable runnable) {
        RunnableScript script = obtainScript(ScriptType.runnable);
        script.setRunnable(runnable);
        return script;
    }

    public CenterViewportScript viewportCenter() {
        CenterViewportScript script = obtainScript(ScriptType.centerViewport);
        
        // Every viewportCenter overload starts here: strict centering at a scroll velocity of 900.
        script.centeringType = CenterViewportScript.CenteringType.STRICT;
        script.viewportScrollVelocity = 900f;
        
        return script;
    }

    public CenterViewportScript viewportCenter(ZooUnitComponent component) {
    	CenterViewportScript script = viewportCenter();
        script.ref = component.getUnitRef();
        return script; 
    }

    public CenterViewportScript viewportCenter(float posX, float posY) {
    	CenterViewportScript script = viewportCenter();
        script.staticPositionModelX = posX;
        script.staticPositionModelY = posY;
        script.staticPositionDefined = true;
        return script; 
    }
    
    public CenterViewportScript viewportCenter(LightweightBuilding building) {
    	CenterViewportScript script = viewportCenter();
        script.target = building;
        return script; 
    }

    public SetZooModeScript setZooMode(ZooMode mode) {
        SetZooModeScript script = obtainScript(ScriptType.setZooMode);
        script.zooMode = mode;
        return script;
    }
    
    public WaitForTapScript waitForTap() {
    	return obtainScript(ScriptType.waitForTap);
    }
    
    public ShowPointerScript pointerShow(ZooViewComponent viewComponent, float angle, Object key){
    	ShowPointerScript script = obtainScript(ScriptType.showPointer);
    	// A new ref pairs the view component with the key as its model; the pointer is persistent
    	// and uses the given angle.
    	ViewComponentRef ref = new ViewComponentRef();
    	script.viewComponentRef = ref;
    	ref.viewComponent = viewComponent;
    	ref.model = key;
		script.persistent = true;
		script.angle = angle;
    	return script;
    }
    
    @Deprecated
    public void pointerShow(String componentName) {
        ShowPointerScript script = obtainScript(ScriptType.showPointer);
        script.setComponentName(componentName);
        script.persistent = true;
    }
    
    public ShowPointerScript pointerShow(ZooViewComponent viewComponent, float angle) {
    	return pointerShow(viewComponent, angle, null);
    }
    
    public ShowPointerScript pointerShow(ZooViewComponent viewComponent, Object model) {
    	// A model argument without an angle uses 270.
    	return pointerShow(viewComponent, 270, model);
    }

    @Deprecated
    public ShowPointerScript pointerShow(ViewComponentRef viewComponentRef) {
        ShowPointerScript script = obtainScript(ScriptType.showPointer);
        script.persistent = true;
        script.viewComponentRef = viewComponentRef;
        return script;
    }

    public ShowPointerScript pointerShow(ZooViewComponent viewComponent) {
        // A null model resolves to the Object overload, since null cannot be a float, so the angle
        // is 270.
        return pointerShow(viewComponent, null);
    }
	
    public void pointerShow(PopupType popupType) {
    	ViewComponentRef ref = new ViewComponentRef();
    	// Points at a popup by type through the ref overload and returns nothing.
    	ref.popupType = popupType;
    	pointerShow(ref);
    }

	public ShowPointerScript pointerShow(float angle) {
		ShowPointerScript script = obtainScript(ScriptType.showPointer);
		// No target is given: the pointer uses the last found actor at the given angle.
		script.lastFoundActor = true;
		script.persistent = true;
		script.angle = angle;
    	return script;
	}
    
	public ShowPointerScript pointerShow() {
		// Last found actor at the default angle of 270.
		return pointerShow(270);
    }
    

}
