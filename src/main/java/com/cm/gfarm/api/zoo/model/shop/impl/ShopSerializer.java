/*
 * Persists which shop articles are still unviewed, as an array of article ids. load marks every
 * article viewed unless its id is in that array, so the articles must already exist in the
 * sections when load runs. Any article missing from the saved array counts as viewed.
 */
package com.cm.gfarm.api.zoo.model.shop.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;

import java.io.IOException;

public class ShopSerializer extends ZooAdapterSerializer<ShopImpl> {

	//--------------------------------------------------------------
	// fields
	//--------------------------------------------------------------

	final Array<String> newArticles = new Array<String>();

	//--------------------------------------------------------------
	// methods
	//--------------------------------------------------------------

	@Override
	public void save() throws IOException {
		// store non-viewed product ids
		for (ShopSectionImpl section : model.sections) {
			// The newArticles buffer is reused between calls and cleared after each write or read.
			for (ShopArticle<?> article : section.articles) {
				if (!article.viewed.getBoolean()) {
					newArticles.add(article.getId());
				}
			}
		}
		writeArray(newArticles);
		// clear
		newArticles.clear();
	}

	@Override
	public void load() throws IOException {
		// restore 'not viewed' product status.
		// note: not viewed = id persists in array, viewed = not in array 
		readArray(newArticles);
		for (ShopSectionImpl section : model.sections) {
			for (ShopArticle<?> article : section.articles) {
				// With false as the second argument, libGDX Array.contains compares ids with
				// equals rather than by identity.
				boolean z = !newArticles.contains(article.getId(), false);
				article.viewed.setBoolean(z);
			}
		}
		// clear
		newArticles.clear();
	}
}
