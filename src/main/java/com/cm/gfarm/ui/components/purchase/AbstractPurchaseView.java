/*
 * Base dialog content for the in-app purchase screen: a vertically snapping scroll pane of tabs
 * whose cells come from views that subclasses build in buildViews. onBind lays those views into a
 * table and hands the subscription view's space to the scroll pane. For one-time offers it listens
 * to each offer's sold flag. When the last offer is sold, every offer cell fades out through
 * FadeOutCellAction, which removes the cell from both views and the table. onUnbind detaches the
 * listeners, disposes the offer views and clears the table, so a later bind rebuilds everything.
 * Dialog state changes notify discounts and the zoo.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.discounts.Discounts;
import com.cm.gfarm.api.zoo.model.inapps.Inapps;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionSuggestView;

import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBoolean;

public abstract class AbstractPurchaseView extends ClosableView<Inapps> {

	@Autowired
	public ViewApi viewApi;

	/**
	 * Purchase tab.
	 */
	public final Table purchaseTabsTable = new Table() {
		
		@Override
		public void layout() {
			super.layout();
			scrollToSelectedView();
		}
		
	};
	
	public final SnappingScrollPaneEx purchaseTabs = new SnappingScrollPaneEx(this);
	
	/**
	 * Kept in the same order as the table cells; getScrollPositionY indexes it, and
	 * FadeOutCellAction removes entries from it.
	 */
	protected final Array<ModelAwareGdxView<?>> views = LangHelper.array();
	
	@Autowired
	@Bind("zoo.subscriptions")
	public SubscriptionSuggestView subscription;
	
	private float initialTabsHeight;
	private float initialTabsY = 0;
	
	@Override
	public void init() {
		super.init();
		purchaseTabsTable.setWidth(purchaseTabs.getWidth());
		// Captured once so that every onBind grows the pane from the original height rather than
		// from a height an earlier bind already enlarged.
		initialTabsHeight =  purchaseTabs.getHeight();
		
		initialTabsY = purchaseTabs.getY();
	}
	
	@Override
	public void onBind(Inapps model) {
		super.onBind(model);
				
		// Clears the flag FadeOutCellAction sets while it removes a cell, so a new binding starts
		// with it off.
		purchaseTabs.removingCellInProgress = false;
		
		buildViews();
		
		// Each view gets a colspan and an optional row break; with the default hooks every view
		// takes one column on a row of its own.
		for (int i=0; i < views.size; i++) {
			ModelAwareGdxView<?> view = views.get(i);
			boolean isNewRowAfter = isNewRowAfter(view);
			int colspan = getColspan(view);
			purchaseTabsTable.add(view.getView()).colspan(colspan);
			if (isNewRowAfter) {
				purchaseTabsTable.row();
			}
		}

		subscription.setVisible(false);
		// The pane takes over the hidden subscription's space, for example a 500-high pane above a
		// 120-high subscription becomes 620 high and moves down to the subscription's y.
		purchaseTabs.setHeight(initialTabsHeight + subscription.getView().getHeight());
		purchaseTabs.setY(subscription.getView().getY());
		
		scrollToSelectedView();
		
		purchaseTabs.setScrollingDisabled(true, false);
	}
	
	abstract protected void scrollToSelectedView();

	protected abstract void buildViews();
	
	protected boolean isNewRowAfter(ModelAwareGdxView<?> view) {
		return true;
	}

	protected int getColspan(ModelAwareGdxView<?> view) {
		return 1;
	}

	public RegistryMap<OneTimeOffer, String> getOffers() {
		ZooType zooType = getZooType();
		// Which registry is used depends on the subclass's getZooType.
		return model.getModel().oneTimeOffers.getOffers(zooType);
	}

    protected void buildOfferwall() {
		OfferwallView view = viewApi.createView(OfferwallView.class);
		view.getView().setScale(1);
		view.getView().clearActions();
		view.bind(model.zoo.offerwall);
		views.add(view);
	}

	protected void buildOffers() {
		RegistryMap<OneTimeOffer, String> m = getOffers();
		// The listener is registered before the sold check, so sold tracking is set up even when
		// no offer cells are built; onUnbind removes it again.
		m.addListener(offersListener, true);

		boolean allOneTimeOffersSold = checkAllOneTimeOffersSold();
		// An empty registry also counts as all sold, so it adds no cells.
		if (allOneTimeOffersSold) {
			return;
		}

		for (OneTimeOffer offer : m) {
			AbstractOneTimeOfferView view = createOfferView(offer);
			// Scale and pending actions are reset, since a FadeOutCellAction shrinks the view and
			// its scale would otherwise persist into the new binding.
			view.getView().setScale(1);
			view.getView().clearActions();
			view.bind(offer);
			views.add(view);
		}
	}

	protected AbstractOneTimeOfferView createOfferView(OneTimeOffer offer) {
		return viewApi.createView(OneTimeOfferView.class);
	}

	/**
	 * Keeps soldListener attached to each offer while it is in the registry and detaches it when
	 * the offer is removed.
	 */
	private RegistryListener<OneTimeOffer> offersListener = new RegistryListener.Adapter<OneTimeOffer>() {
		@Override
		public void afterAdd(RegistryView<OneTimeOffer> registry, OneTimeOffer value, int index) {
			value.sold.addListener(soldListener);
		};
		
		@Override
		public void afterRemove(RegistryView<OneTimeOffer> registry, OneTimeOffer value, int index) {
			value.sold.removeListener(soldListener);
		}

	};

	boolean checkAllOneTimeOffersSold() {
		RegistryMap<OneTimeOffer,String> m = getOffers();
		for (int i=0; i < m.getSize(); i++) {
			OneTimeOffer offer = m.get(i);
			if ( ! offer.sold.getBoolean()) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Reacts only when a sold flag becomes true. When that makes all offers sold, each offer cell
	 * gets its own one-second exp5 fade, centered on its origin so it shrinks toward its middle.
	 * Each action removes its own view from views and the table when it ends.
	 */
	HolderListener<MBoolean> soldListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			if ( newValue != null && newValue.value) {
				boolean allOneTimeOffersSold = checkAllOneTimeOffersSold();
				
				// once every offer is sold, fade out the offer cells
				if (allOneTimeOffersSold) {
					for (int i=0; i < views.size; i++) {
						ModelAwareGdxView<?> view = views.get(i);
						if (view.getModel() instanceof OneTimeOffer) {
							view.getView().setOrigin(view.getView().getWidth()/2, view.getView().getHeight()/2);
							FadeOutCellAction action = Actions.action(FadeOutCellAction.class);
							action.setDuration(1f);
							action.setInterpolation(Interpolation.exp5);
							action.container = purchaseTabsTable;
							action.purchaseTabs = purchaseTabs;
							action.views = views;
							action.view = view;
							view.getView().addAction(action);
						}
					}
				}
			}
			
		}
	};



	@Override
	public void onUnbind(Inapps model) {
		// Listeners are removed before views are cleared so a late sold change cannot start fades
		// on views being discarded. Only OneTimeOfferView instances go to disposeView; the other
		// views are just dropped from the list and the table.
		stopDailyHint();
		
		RegistryMap<OneTimeOffer, String> m = getOffers();
		m.removeListener(offersListener);
		
		
		for (OneTimeOffer offer : m) {
			offer.sold.removeListener(soldListener);
		}
		
		for (ModelAwareGdxView<?> view : views) {
			if (view instanceof OneTimeOfferView) {
				viewApi.disposeView(view);
			}
		}
		
		views.clear();
		purchaseTabsTable.clearChildren();
		
		super.onUnbind(model);
	}
	
	/**
	 * The daily-hint and offerwall-scroller hooks do nothing here; subclasses may override them.
	 */
	public void startDailyHint() {
		
	};
	
	public void stopDailyHint() {
		
	};

	public void showOfferwallScroller() {
		
	}
	
	public void hideOfferwallScroller() {
		
	}

	/**
	 * Table y runs upward, so tableHeight - y - height is the distance from the table top to the
	 * view's top. Subtracting half the leftover pane height centers the view. For example, with
	 * table 2000, y 1200, view height 300 and pane height 600, 2000 - 1200 - 300 - 150 = 350. The
	 * result is clamped to 0..maxY.
	 */
	float getScrollPositionY(int i) {
		ModelAwareGdxView<?> view = views.get(i);
		float scrollY = purchaseTabsTable.getHeight() - view.getView().getY() - view.getView().getHeight() - (purchaseTabs.getHeight() - view.getView().getHeight()) / 2;
		if (scrollY < 0) {
			scrollY = 0;
		} else if (scrollY > purchaseTabs.getMaxY()) {
			scrollY = purchaseTabs.getMaxY();
		}
		return scrollY;
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<Inapps, ?> source, DialogState stateOld) {
		super.onParentDialogStateChange(source, stateOld);
		
		// When the dialog leaves SHOWN while bound and a discount is current, the discounts model
		// is told the dialog was shown.
		if (stateOld == DialogState.SHOWN) {
			if (isBound() && model.isBound()) {
				final Zoo zoo = model.getModel();
				final Discounts discounts = zoo.discounts;
				if (discounts.current.isNotNull()) {
					discounts.dialogShown();
				}
			}
		}
		// Leaving HIDING reports the close to the zoo.
		if (stateOld == DialogState.HIDING) {
			model.getModel().onPurchaseViewClose(this);
		}
	}

	abstract public ZooType getZooType();

}
