/*
 * Binding to a sector prepares its purchase: the price is tied to the zoo's resources and set in
 * the configured price type, and buy() charges that price before handing the sector to Sectors.
 */
package com.cm.gfarm.api.zoo.model.sectors;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;

public class SectorSelection extends BindableImpl<Sector> {

	public Sectors sectors;

	@Autowired
	public Price price;

	@Override
	public void onBind(Sector model) {
		super.onBind(model);
		price.bind(model.sectors.getZoo().getResources());

		// The calculated price is rounded up, so 12.1 becomes 13.
		int money = (int)Math.ceil(model.calculateBuyPrice());
		price.set(model.sectors.info.priceType, money);
	}

	@Override
	public void onUnbind(Sector model) {
		// Unbinding also unselects the sector through sectors, which is not autowired and has to
		// be set separately.
		price.unbind();
		sectors.unselect(model);
		super.onUnbind(model);
	}

	public void buy() {
		price.sub(ExpenseType.sectorBuy, model);
		sectors.buySector(model);
	}
}
