package com.cm.gfarm.ui.components.islands.hud;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.ui.components.hud.AbstractHUD;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * HUD of an island zoo: xp, money and tokens of the base HUD, energy and magic dust.
 */
@Layout
public class IslandHUD extends AbstractHUD {

	@Autowired
	@Bind("energy")
	public IslandEnergyIndicator energy;

	@Autowired
	public MagicDustAsyncResourceIndicator magicDust;

	@Override
	public void init() {
		super.init();
		// bound only on an island, so it stays hidden in the home zoo
		setVisible(false);
	}

	@Override
	protected void updateVisible() {
		if (controller == null) {
			return;
		}
		setVisible(isBound() && !isUnbinding() && model.isIsland() && controller.zooMode.get() == ZooMode.DEFAULT);
	}

	@Override
	public void addButtonClick() {
		model.islands.showDustInapps();
	}
}
