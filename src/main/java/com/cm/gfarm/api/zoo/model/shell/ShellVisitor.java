/*
 * Zoo unit component that ties a visitor info to a shell; reset runs the base reset and then
 * clears the shell link.
 */
package com.cm.gfarm.api.zoo.model.shell;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

public class ShellVisitor extends ZooUnitComponent {
	
	public VisitorInfo info;
	
	public transient Shell 			shell;

	@Override
	public void reset() {
		super.reset();
		
		shell = null;
	}

}
