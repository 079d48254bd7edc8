/*
 * Lays out the bound shop's articles as a scrolling list of ShopArticleView and marks articles as
 * viewed once they come into view. buildLayout restores the scroll position the shop remembers,
 * user scrolling writes it back, and a section change scrolls to a requested article on a later
 * frame and then clears that request.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;

import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

public class ShopArticlesScrollAdapter extends RegistryScrollAdapter<ShopArticle, ShopArticleView> {

	public Shop shop;
	
	/**
	 * Reused for each visibility query instead of allocating a new array per scroll event.
	 */
	Array<ShopArticle> visibleArticles = new Array<ShopArticle>();
	
	//---------------------------
	// Lifecycle
	//---------------------------
	
	@Override
	public void init() {
		// The view type must be set before super.init.
		viewType = ShopArticleView.class;
		super.init();
	}

	@Override
	public ShopArticleView createView(ShopArticle model) {
		return viewApi.createView(ShopArticleView.class);
	}

	@Override
	public void buildLayout() {
		super.buildLayout();

		float scrollX = 0;
		if (shop != null) {
			scrollX = shop.getSelectedScrollPos();
		}
		
		// Scrolls to the shop's saved position, or to 0 when no shop is bound; updateVisualScroll
		// makes the jump take effect at once instead of easing towards it.
		scroll.setScrollX(scrollX);
		scroll.updateVisualScroll();
		
		setViewedArticles();
	}

	/** marks articles as viewed when they get into view */
	void setViewedArticles() {
		getVisibleElements(visibleArticles, 0.8f, 0);
		if (shop != null) {
			shop.setArticlesViewed(visibleArticles);
		}
	}
	
	@BindMethodHolder({
		@Bind(".shop.selected")
	})
	public void onSectionChange() {
		if (shop != null && shop.articleToSelect != null) {
			GdxHelper.post(new Runnable() {
				@Override
				public void run() {

					// The shop may have been unbound before the posted task runs, so it is checked
					// again here.
					if (shop == null) {
						return;
					}
					if (shop.articleToSelect != null) {
						scrollX(shop.articleToSelect);
						shop.clearArticleToSelect();
					}
					

				}
			});
		}
	}

	@Override
	public void scrollPositionChanged() {
		// The position is stored only while the scroll reports scrolling, but visible articles are
		// marked viewed on every position change.
		if (shop != null && scroll.isScrolling()) {
			shop.setSelectedScrollPos(scroll.getScrollX());
		}
		setViewedArticles();
	}
}
