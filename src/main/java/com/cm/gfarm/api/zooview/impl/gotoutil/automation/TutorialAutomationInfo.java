/*
 * Plain data holder of float delays for simulated touch, key and back-key events, including
 * long-press touch delays, plus one override flag.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.automation;

public class TutorialAutomationInfo  {

		public float touchDownDelay;
		public float touchUpDelay;
		public float keyDownDelay;
		public float keyUpDelay;
		public float backKeyDownDelay;
		public float touchDownDelayLongPress;
		public float touchUpDelayLongPress;
		public boolean overrideDefaultTutorial;
	}
