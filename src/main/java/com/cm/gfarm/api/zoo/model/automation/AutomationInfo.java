/*
 * Plain holder of seven public float delay settings; Automation.init assigns all of them.
 */
package com.cm.gfarm.api.zoo.model.automation;

public class AutomationInfo {

    public float touchDownDelay;
    public float touchUpDelay;
    public float touchDownDelayLongPress;
    public float touchUpDelayLongPress;
    public float backKeyDownDelay;
	public float keyDownDelay;
	public float keyUpDelay;

}
