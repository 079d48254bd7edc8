package com.cm.gfarm.api.zoo.model.scripts;

/**
 * Finishes parent logic block
 * 
 */
public class FinishLogicalBlockScript extends Script {
	
}
