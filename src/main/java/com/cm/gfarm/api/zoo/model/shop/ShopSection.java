/*
 * Groups shop articles under one section type, with child sections and a parent link. The viewed
 * flag turns false when an article that is not viewed is added, and reset sets it back to true
 * while emptying articles and subsections. Later changes to an article's own viewed flag are not
 * propagated here.
 */
package com.cm.gfarm.api.zoo.model.shop;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.shop.info.ShopSectionInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * @goal section
 */
public class ShopSection extends AbstractEntity implements
        IdAware<ShopSectionType> {

    public final Registry<ShopArticle> articles = RegistryImpl.create();
    public final Array<ShopSection> sections = LangHelper.array();
    public final MBooleanHolder viewed = new MBooleanHolder();

    public transient Shop shop;
    public ShopSectionInfo info;
    
    public ShopSection parentSection;
    
    public float scrollPos;

    public void addArticle(ShopArticle article) {
        // The back-reference is set before the article is registered; this method never sets
        // viewed back to true.
        article.section = this;

        articles.add(article);

        if (!article.viewed.getBoolean()) {
            viewed.setFalse();
        }
    }

    @Override
    public void reset() {
        super.reset();
        
        shop = null;
        
        articles.clear();
        viewed.setTrue();
        
        sections.clear();
        
        scrollPos = 0; 
    };
    
    /**
     * The id comes from info, so info must be set before calling this or is.
     */
    @Override
    public ShopSectionType getId() {
        return info.type;
    }

    public boolean is(ShopSectionType type) {
        return getId() == type;
    }
    
    /**
     * Returns the first article that temporalUnlock found locked and that is now unlimited, or
     * null if there is none.
     */
    public ShopArticle findArticleWithTemporalUnlock() {
    	for (ShopArticle a : articles) {
    		if (!a.isLimitedByAnyReason() && a.originallyLocked) {
    				return a;
    		}
    	}
    
    	return null;
    }

}
