/*
 * A single shop section, identified by its SectionType, that keeps its articles in a registry map.
 * ShopImpl fills and walks this map, and ShopSerializer reads it.
 */
package com.cm.gfarm.api.zoo.model.shop.impl;

import com.cm.gfarm.api.zoo.model.shop.SectionType;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

public class ShopSectionImpl extends IdAware.Impl<SectionType>
	implements ShopSection {

	final RegistryMap<ShopArticle<?>, String> articles = RegistryMapImpl.createMap();

	@Override
	public RegistryMapView<ShopArticle<?>, String> getArticles() {
		return LangHelper.cast(articles);
	}

	public void addArticle(ShopArticle<?> article) {
		assert article != null;
		// Stamps the article with this section's id, which updateArticles checks for the SPECIAL
		// rule. The id must therefore be set before any article is added.
		article.section = id;
		// The same article must not be added twice.
		assert !articles.contains(article);
		articles.add(article);
	}
}
