package com.cm.gfarm.api.zoo.model.scripts;

/**
 * Pauses until user see a Lab experiment result dialog.
 */
public class WaitForLabExperimentResultScript extends PausableScript
{
    /**
     * Only the reported type differs from the base PausableScript.
     */
    @Override
    public ScriptParser.ScriptType gettype() {
        return ScriptParser.ScriptType.waitForLabExperimentResult;
    }
}
