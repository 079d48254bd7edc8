/*
 * One shop entry, pooled in Island1Shop.articles and keyed by its info id. initShop binds the
 * price to the zoo's resources, using the type and amount from the info. Clicks delegate to the
 * shop, which also sets locked. getStatsCounter reads zoo stats for attraction buildings and
 * species to build a current/limit label.
 */
package com.cm.gfarm.api.zoo.model.events.island1.shop;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.lang.value.MBooleanHolder;

public class Island1Article extends AbstractEntity implements IdAware<String> {

	public Island1ArticleInfo articleInfo;

	public ObjInfo objInfo;

	public Island1Shop shop;

	/**
	 * Set by the shop from the zoo purchase check; while true, clicks are ignored.
	 */
	public final MBooleanHolder locked = LangHelper.booleanHolder();

	@Autowired
	public Price price;

	public void initShop(Island1Shop shop, Island1ArticleInfo articleInfo) {
		this.shop = shop;
		this.articleInfo = articleInfo;

		// Bound to resources before type and amount are set, so later price.sub charges the zoo's
		// resources.
		this.price.bind(shop.getZoo().getResources());
		this.price.setType(articleInfo.priceType);
		this.price.setAmount(articleInfo.price.get());
	}

	@Override
	public void reset() {
		// Clears info, lock and price before super.reset, so a pooled instance starts empty when
		// reused.
		articleInfo = null;
		objInfo = null;
		locked.setFalse();
		price.reset();
		super.reset();
	}

	@Override
	public String getId() {
		return articleInfo.id;
	}

	public void onClick() {
		shop.onArticleClick(this);
	}

	public boolean isLast() {
		PooledRegistryMap<Island1Article, String> articles = shop.articles;
		// True only at index size-1; for example, 3 articles with this at index 2 gives 3 == 3. An
		// empty list gives false.
		int size = articles.size();
		return size > 0 && size == articles.indexOf(this) + 1;
	}

	/**
	 * @param limit
	 *            false to get current, true - limit
	 * @return -1 if not used
	 */
	public int getStatsCounter(boolean limit) {
		if (objInfo == null //
				|| objInfo.getObjType() == null //
				|| shop == null) {
			// -1 means there is no counter; this happens when there is no object info, no type or
			// no shop.
			return -1;
		}

		Zoo zoo = shop.getZoo();

		switch (objInfo.getObjType()) {
		case BUILDING:
			BuildingInfo buildingInfo = (BuildingInfo) objInfo;
			// Only attraction buildings have a counter; other building types and missing stats
			// fall through to -1.
			if (buildingInfo.type == BuildingType.ATTRACTION) {
				BuildingStats buildingStats = zoo.stats.getBuildingStats(buildingInfo.id);
				if (buildingStats != null) {
					return limit ? buildingStats.capacity.limit.getInt() : buildingStats.getTotal();
				}
			}
			break;
		case SPECIES:
			SpeciesStats2 speciesStats = zoo.stats.getSpeciesStats(objInfo.id);
			if (speciesStats != null) {
				// The species limit is the constant 2, not read from stats.
				return limit ? //
						2 : speciesStats.getSpeciesCount();
			}
			break;
		}
		return -1;
	}

	public String getStatsCounterAsString() {
		int maxValue = getStatsCounter(true);
		// A non-positive limit yields ""; for example, current 1 and limit 2 give "1/2" via the
		// shared cleared builder.
		if (maxValue > 0) {
			return StringHelper.clearSB().append(getStatsCounter(false)).append('/').append(maxValue).toString();
		}

		return "";
	}
}
