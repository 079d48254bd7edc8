/*
 * Help view for visits whose three shine groups spin forever, started once at init.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.visits.Visits;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;

@Layout
public class VisitManagementHelpView extends ClosableView<Visits> {

	public Group shine1 = new Group();
	public Group shine2 = new Group();
	public Group shine3 = new Group();

	@Override
	public void init() {
		super.init();

		// Each shine turns once per period, so shine1 spins at 48 degrees a second, shine2 the
		// other way at scale 0.8, and shine3 at 40 degrees a second at scale 1.3.
		shine1.addAction(Actions.forever(Actions.rotateBy(360f, 7.5f)));
		shine2.setScale(0.8f);
		shine2.addAction(Actions.forever(Actions.rotateBy(-360f, 8.25f)));
		shine3.setScale(1.3f);
		shine3.addAction(Actions.forever(Actions.rotateBy(360f, 9.0f)));
	}

}
