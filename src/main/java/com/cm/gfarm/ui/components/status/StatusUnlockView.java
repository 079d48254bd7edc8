/*
 * Tile for one thing a status unlocks. The building is drawn by the injected ObjView, and the
 * beauty group and points are bound to the model. onUpdate picks the extra markers from the unlock
 * type: UPGRADE shows the arrow and level, BEAUTY the beauty icon and points, and SALARY or
 * SALARY_GROW the salary group. The up icon appears only for SALARY_GROW. Binding also registers
 * the view for tooltips through the zoo controller manager.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.status.StatusUnlock;
import com.cm.gfarm.api.zoo.model.status.StatusUnlockType;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class StatusUnlockView extends ModelAwareGdxView<StatusUnlock> {

	public Image upgradeArrow = new Image();

	public Label level;

	public Image beautyIcon;

	@Bind(value = "beauty", bindVisible = true)
	public final Group beautyGroup = new Group();

	@Bind(value = "beautyPoints")
	public Label beautyPoints;

	public final Group salaryGroup = new Group();

	public Image salaryIconUp;

	@Autowired
	@Bind(value = "building")
	public ObjView objView;

	@Override
	public void onBind(StatusUnlock model) {
		super.onBind(model);

		context.getBean(ZooControllerManager.class).popupsItemsToastAdapter.registerTooltipOnBind(this);
	}

	@Override
	protected void onUpdate(StatusUnlock model) {
		super.onUpdate(model);

		if (model != null) {
			final boolean upgrade = model.type == StatusUnlockType.UPGRADE;
			upgradeArrow.setVisible(upgrade);
			level.setVisible(upgrade);
			if (upgrade) {
				// The text is filled only for upgrades; for other types the label is hidden and
				// keeps whatever text it had before.
				level.setText(String.valueOf(model.upgrade.level));
			}

			final boolean beauty = model.type == StatusUnlockType.BEAUTY;
			beautyIcon.setVisible(beauty);
			beautyPoints.setVisible(beauty);

			// Both salary types show the group, and salaryIconUp below separates a growing salary
			// from a plain one.
			salaryGroup.setVisible(model.type == StatusUnlockType.SALARY || model.type == StatusUnlockType.SALARY_GROW);

			salaryIconUp.setVisible(model.type == StatusUnlockType.SALARY_GROW);
		}
	}
}
