/*
 * Binds to an IslandBuilding and keeps a list of resource prices for its next upgrade, plus a flag
 * saying whether all of them are affordable. The list is rebuilt on bind, after each resource
 * income or expense event from the zoo event manager, on the "buildRequirements" debug command,
 * and after an upgrade. upgrade() pays every price, upgrades the model, fires
 * islandBuildingUpgrade, then rebuilds. Prices call back into call(), which asks the islands to
 * find the missing resource.
 */
package com.cm.gfarm.api.zoo.model.islands.buildings;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class IslandBuildingAdapter extends BindableImpl<IslandBuilding> implements Callable.CP<Price> {

	public Islands islands;

	@Autowired
	public PooledRegistry<Price> requirements;

	/**
	 * True only while upgrade() runs. While it is set, resource events skip the rebuild, so the
	 * requirements list is not cleared while it is being paid through.
	 */
	boolean upgrading;

	public final MBooleanHolder upgradeEnabled = LangHelper.booleanHolder();

	@Override
	protected void onBind(IslandBuilding model) {
		super.onBind(model);
		buildRequirements();
	}

	@Override
	protected void onUnbind(IslandBuilding model) {
		// Drops every price and disables upgrading before the model is released.
		requirements.removeAll();
		upgradeEnabled.setFalse();
		super.onUnbind(model);
	}

	@BindMethodEvents( {@Bind("zoo.eventManager")})
	public void onZooEvent(PayloadEvent event) {
		// Only resource income and expense completion events trigger a rebuild; other types match
		// no case.
		ZooEventType type = (ZooEventType) event.getType();
		switch (type) {
			case resourceExpenseAfter:
			case resourceIncomeAfter:
				if (!upgrading) {
					buildRequirements();
				}
				break;
		}
	}

	@Override
	public void processRequest(HttpRequest r) {
		super.processRequest(r);
		if ("buildRequirements".equals(r.getCmd())) {
			buildRequirements();
		}
	}

	@Override
	public void processResponse(HttpResponse r, HtmlWriter w) {
		super.processResponse(r, w);

		// Debug HTML view: a refresh/rebuild form, the flag, and one row per price.
		w.h2(getSimpleName());
		w.commandsForm("refresh", "buildRequirements");
		w.propertyTable("upgradeEnabled", upgradeEnabled);

		w.h3("requirements");
		w.tableHeader("#", "type", "amount", "total");
		for (Price p : requirements) {
			w.tr().tdRowNum().td(p.getTypeValue()).td(p.getAmountValue()).td(p.getTotalValue()).endTr();
		}
		w.endTable();
	}

	/**
	 * The flag starts true. It becomes false when there is no model or no next upgrade info;
	 * otherwise it ends as the AND of isEnough over every price added. If resources is null, the
	 * list stays empty and the flag stays true. For example, resources {0, 50, 0, 3} yields two
	 * prices, for the types at ordinals 1 and 3.
	 */
	public void buildRequirements() {
		requirements.removeAll();

		boolean upgradeEnabled = true;
		if (model == null) {
			upgradeEnabled = false;
		}
		else {
			BuildingUpgradeInfo info = model.upgrade.nextInfo.get();
			if (info == null) {
				upgradeEnabled = false;
			}
			else {
				if (info.resources != null) {
					int[] resources = info.resources;
					int len = resources.length;
					ZooResources zooResources = model.getZoo().metrics.resources;
					for (int i = 0; i < len; i++) {
						int amount = resources[i];
						if (amount <= 0) {
							continue;
						}

						Price price = requirements.createElement();
						price.callback = this;
						// Position i maps to ResourceType.values()[i], so the array must follow
						// enum order and be no longer than the enum.
						price.set(ResourceType.values()[i], amount);
						price.bind(zooResources);
						requirements.add(price);
						upgradeEnabled &= price.isEnough();
					}
				}
			}
		}

		this.upgradeEnabled.setBoolean(upgradeEnabled);
	}

	public void upgrade() {
		// Upgrading requires the flag computed by the last buildRequirements to be true.
		validate(upgradeEnabled.getBoolean());

		upgrading = true;
		try {
			for (Price p : requirements) {
				p.sub(ExpenseType.islandBuildingUpgrade, this);
			}
			model.upgrade();
			model.getZoo().fireEvent(ZooEventType.islandBuildingUpgrade, model);
		}
		finally {
			// Cleared in finally even if a payment or the model upgrade throws; the rebuild after
			// it targets the new level.
			upgrading = false;
		}
		buildRequirements();
	}

	public int getUpgradeLevel() {
		return model.upgrade.level.getInt();
	}

	public BuildingInfo getBuildingInfo() {
		return model.info;
	}

	/**
	 * Called by a Price of this adapter; the islands handler then searches for that resource.
	 */
	@Override
	public void call(Price price) {
		model.buildings.zoo.islands.findResource(price);
	}

}
