/*
 * One purchasable entry in the event shop, linking its config record and object info to the
 * section that holds it. A click fills price with TOKEN currency from the config and hands the
 * article to the shop, and purchases are also passed to the shop through the section
 * back-reference. reset clears every link and the locked flag so the object can be reused. It also
 * builds a progress counter for attractions and species.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday.shop;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.lang.value.MBooleanHolder;

public class BlackFridayArticle extends AbstractEntity implements IdAware<String> {

    public BlackFridayArticleInfo articleInfo;
    public ObjInfo objInfo;
    public transient BlackFridaySection section;
    public final MBooleanHolder locked = LangHelper.booleanHolder();
    public final Price price = new Price();

    @Override
    public void reset() {
        section = null;
        articleInfo = null;
        objInfo = null;

        locked.setFalse();
        super.reset();
    }

    @Override
    public String getId() {
        return articleInfo.id;
    }

    /**
     * The price is refilled from articleInfo on each click, so section and articleInfo must be set
     * before this is called.
     */
    public void onClick() {
        price.set(ResourceType.TOKEN, articleInfo.price);
        section.shop.onArticleClick(this);
    }

    public void onPurchase() {
        section.shop.onArticlePurchase(this);
    }

    public boolean isLast() {
        PooledRegistryMap<BlackFridayArticle, String> articles = section.articles;
        int size = articles.size();
        // True only for the final entry, e.g. index 2 in a 3-article section; the size check makes
        // an empty section answer false.
        return size > 0 && size == articles.indexOf(this) + 1;
    }

    /**
     * Returns the current count, or the maximum when max is true: attractions compare their total
     * with the capacity limit, species compare the species count with a fixed 2, and anything else
     * or missing stats gives -1.
     */
    public int getStatsCounter(boolean max) {
        if (objInfo != null && objInfo.getObjType() != null && section != null) {
            Zoo zoo = section.shop.getZoo();
            switch (objInfo.getObjType()) {
                case BUILDING:
                    BuildingInfo objInfo1 = (BuildingInfo) objInfo;
                    if (objInfo1.type == BuildingType.ATTRACTION) {
                        BuildingStats buildingStats = zoo.stats.getBuildingStats(objInfo1.id);
                        if (buildingStats != null) {
                            return max ? buildingStats.capacity.limit.getInt() : buildingStats.getTotal();
                        }
                    }
                    break;
                case SPECIES:
                    SpeciesStats2 speciesStats = zoo.stats.getSpeciesStats(objInfo.id);
                    if (speciesStats != null) {
                        return max ? 2 : speciesStats.getSpeciesCount();
                    }
                    break;
            }
        }
        return -1;
    }

    public String getStatsCounterAsString() {
        int max = getStatsCounter(true);
        // Shown only when a positive maximum exists, e.g. one species out of two gives "1/2";
        // otherwise the result is empty.
        if (max > 0) {
            return StringHelper.clearSB().append(getStatsCounter(false)).append('/').append(max).toString();
        }
        return "";
    }

}
