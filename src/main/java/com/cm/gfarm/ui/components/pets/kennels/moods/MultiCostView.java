/*
 * Displays a purchase cost made of a token or money amount plus an optional gene amount, and
 * tracks in available whether all of it can be paid. Both Price values are bound to the zoo's
 * resources and share one listener, which recomputes available from both prices and the gene
 * amount. setup fills the prices and gene, chooses which of the four cost widgets to show, and
 * recomputes available.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.PetGeneAmount;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.shop.KennelShopGeneView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

@Layout
public class MultiCostView extends ModelAwareGdxView<Zoo> {
	
	@GdxLabel
	public Label cost;

	@Autowired
	@Bind(".resBottom")
	public PriceAdapter price;

	@Autowired
	@Bind(".resCenter")
	public PriceAdapter price2;

	@Autowired
	public KennelShopGeneView genePrice;
	@Autowired
	public KennelShopGeneView genePriceCenter;

	/**
	 * Both prices always hold the same resource and amount; they differ only in which adapter
	 * displays them.
	 */
	public Price resCenter = new Price();
	public Price resBottom = new Price();
	public PetGeneAmount petGeneAmmunt = new PetGeneAmount();

	public final MBooleanHolder available = new MBooleanHolder();

	@Override
	protected void onBind(Zoo model) {
		super.onBind(model);

		resCenter.bind(model.getResources());
		resBottom.bind(model.getResources());

		// The gene amount checks its availability against the zoo's gene farm, so the farm is
		// attached here on bind.
		petGeneAmmunt.geneFarm = model.geneFarm;

		resCenter.available.addListener(availableListener);
		resBottom.available.addListener(availableListener);

		// Runs the listener by hand so available is correct right after binding, not only after
		// the next price change.
		availableListener.afterSet(null, null, null);
	}

	HolderListener.Adapter<MBoolean> availableListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
			super.afterSet(view, newValue, oldValue);
			// The listener's arguments are ignored, which is why calling it with nulls is a valid
			// way to recompute.
			boolean resCenterAvailable = resCenter.available.isTrue(); 
			boolean resBottomAvailable = resBottom.available.isTrue();
			boolean geneAvailable = petGeneAmmunt.isGeneAvailable();
			available.setBoolean(resCenterAvailable && resBottomAvailable && geneAvailable);
		}
	};

	@Override
	protected void onUnbind(Zoo model) {
		resCenter.available.removeListener(availableListener);
		resBottom.available.removeListener(availableListener);

		super.onUnbind(model);
	}

	/**
	 * Tokens take priority: a positive tokenCost makes both prices tokens and ignores moneyCost,
	 * so setup(5, 100, 0, null) prices 5 tokens. moneyCost still counts when choosing the layout,
	 * and setup(0, 0, 0, null) sets a money price of 0 and shows no widget.
	 */
	public void setup(int tokenCost, int moneyCost, int amount, PetGeneInfo geneType) {
		if (tokenCost > 0) {
			resCenter.set(ResourceType.TOKEN, tokenCost);
			resBottom.set(ResourceType.TOKEN, tokenCost);
		} else {
			resCenter.set(ResourceType.MONEY, moneyCost);
			resBottom.set(ResourceType.MONEY, moneyCost);
		}

		// Both gene views are unbound before the shared gene amount changes and are rebound only
		// when a gene type is given, so a null type leaves them unbound.
		genePriceCenter.unbindSafe();
		genePrice.unbindSafe();
		petGeneAmmunt.amount = amount;
		petGeneAmmunt.geneType = geneType;

		if (geneType != null) {
			genePriceCenter.bind(petGeneAmmunt);
			genePrice.bind(petGeneAmmunt);
		}

		setVisible(false, this.genePrice, this.genePriceCenter, this.price, price2);

		// gene alone is shown centered; gene with a resource cost uses the bottom pair
		if (amount > 0 && geneType != null) {
			if (tokenCost > 0 || moneyCost > 0) {
				setVisible(true, genePrice, this.price);
			} else {
				setVisible(true, genePriceCenter);
			}
		} else {
			if (tokenCost > 0 || moneyCost > 0) {
				setVisible(true, price2);
			}
		}
		// Recomputes available for the new costs and gene, since setting them does not pass
		// through the gene check.
		availableListener.afterSet(null, null, null);
	}
}
