/*
 * Turns a script model into a ready executor by pairing each script class with an executor class
 * in a static table. obtainScriptExecutor takes the class from the script's type, scans the table
 * for it, gets an instance of the matching executor class from the injected context and binds the
 * script to it. disposeScriptExecutor is the counterpart: it runs the executor's cleanUp, which
 * hands back any input handling it took over, and then unbinds it. allScriptTypesExist checks the
 * same table against every ScriptType value.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.scripts.BlockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.CleanUpScript;
import com.cm.gfarm.api.zoo.model.scripts.ClosePopupScript;
import com.cm.gfarm.api.zoo.model.scripts.FinishLogicalBlockScript;
import com.cm.gfarm.api.zoo.model.scripts.FireEventScript;
import com.cm.gfarm.api.zoo.model.scripts.IfUnitMatchScript;
import com.cm.gfarm.api.zoo.model.scripts.LightenScript;
import com.cm.gfarm.api.zoo.model.scripts.OpenCuriosityShopModeScript;
import com.cm.gfarm.api.zoo.model.scripts.OpenPopupScript;
import com.cm.gfarm.api.zoo.model.scripts.OpenPurchaseDialogScript;
import com.cm.gfarm.api.zoo.model.scripts.OpenShopTabScript;
import com.cm.gfarm.api.zoo.model.scripts.OpenUnitInfoScript;
import com.cm.gfarm.api.zoo.model.scripts.OpenWarehouseSlotScript;
import com.cm.gfarm.api.zoo.model.scripts.PlayPointerAnimationScript;
import com.cm.gfarm.api.zoo.model.scripts.RunnableScript;
import com.cm.gfarm.api.zoo.model.scripts.Script;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.SetProfitAmountScript;
import com.cm.gfarm.api.zoo.model.scripts.SetZooModeScript;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.UnitBubbleScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForBroadcastEventScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForHolderValueScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForPopupScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForTapScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForUnitExistsScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.BlockInputScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.CenterViewportScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.CleanUpScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.ClosePopupScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.FinishLogicalBlockScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.FireEventScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.IfUnitMatchScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.LightenScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.OpenCuriosityShopModeScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.OpenPopupScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.OpenPurchaseDialogScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.OpenShopTabScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.OpenUnitInfoControllerScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.OpenWarehouseSlotScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.PlayPointerAnimationScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.RunnableScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.SetProfitAmountScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.SetZooModeScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.ShowPointerScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.UnblockInputScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.UnitBubbleScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitForBroadcastEventScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitForHolderValueScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitForPopupScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitForTapScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitForUnitExistsScriptExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.WaitScriptExecutor;

import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.GenericBean;

@Bean(singleton = true)
public class ScriptExecutorFactory extends GenericBean {

    /**
     * Each row is {script class, executor class}. The table is scanned top to bottom, so if a
     * script class appeared twice the earlier row would win. A script class that has no row yields
     * no executor.
     */
    public static final Class<?>[][] map = 
        new Class<?>[][] {
        new Class<?>[] {OpenUnitInfoScript.class, OpenUnitInfoControllerScriptExecutor.class},
        new Class<?>[] {WaitForTapScript.class, WaitForTapScriptExecutor.class},
        new Class<?>[] {CleanUpScript.class, CleanUpScriptExecutor.class},
        new Class<?>[] {UnitBubbleScript.class, UnitBubbleScriptExecutor.class},
        new Class<?>[] {OpenCuriosityShopModeScript.class, OpenCuriosityShopModeScriptExecutor.class},
        new Class<?>[] {FinishLogicalBlockScript.class, FinishLogicalBlockScriptExecutor.class},
        new Class<?>[] {WaitForPopupScript.class, WaitForPopupScriptExecutor.class},
        new Class<?>[] {ClosePopupScript.class, ClosePopupScriptExecutor.class},
        new Class<?>[] {PlayPointerAnimationScript.class, PlayPointerAnimationScriptExecutor.class},
        new Class<?>[] {WaitForBroadcastEventScript.class, WaitForBroadcastEventScriptExecutor.class},
        new Class<?>[] {WaitForHolderValueScript.class, WaitForHolderValueScriptExecutor.class},
        new Class<?>[] {OpenShopTabScript.class, OpenShopTabScriptExecutor.class},
        new Class<?>[] {WaitForUnitExistsScript.class, WaitForUnitExistsScriptExecutor.class},
        new Class<?>[] {CenterViewportScript.class, CenterViewportScriptExecutor.class},
        new Class<?>[] {BlockInputScript.class, BlockInputScriptExecutor.class},
        new Class<?>[] {LightenScript.class, LightenScriptExecutor.class},
        new Class<?>[] {WaitScript.class, WaitScriptExecutor.class},
        new Class<?>[] {OpenWarehouseSlotScript.class, OpenWarehouseSlotScriptExecutor.class},
        new Class<?>[] {IfUnitMatchScript.class, IfUnitMatchScriptExecutor.class},
        new Class<?>[] {ShowPointerScript.class, ShowPointerScriptExecutor.class},
        new Class<?>[] {FireEventScript.class, FireEventScriptExecutor.class},
        new Class<?>[] {RunnableScript.class, RunnableScriptExecutor.class},
        new Class<?>[] {OpenPurchaseDialogScript.class, OpenPurchaseDialogScriptExecutor.class},
        new Class<?>[] {OpenPopupScript.class, OpenPopupScriptExecutor.class},
        new Class<?>[] {SetZooModeScript.class, SetZooModeScriptExecutor.class},
        new Class<?>[] {UnblockInputScript.class, UnblockInputScriptExecutor.class},
        new Class<?>[] {SetProfitAmountScript.class, SetProfitAmountScriptExecutor.class},
    };

    /**
     * Source of executor instances in obtainScriptExecutor; it has to be injected before that
     * method is called.
     */
    @Autowired
    public IContext context;
    
    @Override
    public void init() {
        super.init();
    } 
    
    /**
     * Goes through every ScriptType instead of stopping at the first gap, so each missing mapping
     * gets its own error line. It returns false if at least one type has no executor class.
     */
    private boolean allScriptTypesExist() {
        boolean result = true;
        for (ScriptType scriptType : ScriptType.values()) {
            if (findScriptExecutorClass(scriptType) == null) {
                log.error("No class for script %s", scriptType);
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Compares with == against the type's clazz, so only the exact class matches and a subclass of
     * a listed script class finds nothing. For example, a type whose clazz is WaitScript.class
     * returns WaitScriptExecutor.class, and a type with no row returns null.
     */
    public Class<?> findScriptExecutorClass(ScriptType scriptType) {
        for (int i = 0; i < map.length; i++) {
            if (map[i][0] == scriptType.clazz) {
                return map[i][1];
            }
        }
        return null;
    }
    
    /**
     * Returns null in two cases: the type has no row in the table, or the context gives back no
     * bean. Callers have to handle both.
     */
    public ScriptExecutor<? extends Script> obtainScriptExecutor(Script script) {
        // Raw type, so bind can take any Script here without a generic cast for each executor
        // subclass.
        ScriptExecutor result = null; 
        Class<?> clazz = findScriptExecutorClass(script.getType());
        if (clazz != null) {
            // The cast assumes every second column in the table names a ScriptExecutor subclass;
            // any other class there fails with a ClassCastException at this point.
            result = (ScriptExecutor)context.getBean(clazz);
            if (result != null) {
                // Binding sets the model that start() and stop() later read for inputHandling and
                // restorePreviousInputHandlingOnFinish.
                result.bind(script);
            }
        }
        return result;
    }

    /**
     * cleanUp runs before unbind, so restorePreviousInputHandling and onCleanUp still run with the
     * executor bound to its script and batch.
     */
    public void disposeScriptExecutor(ScriptExecutor<? extends Script> executor) {
        executor.cleanUp();
        executor.unbind();
    }
    
}
