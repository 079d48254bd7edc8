/*
 * Renders the zoo shop's articles as an HTML table for debugging. processResponse gathers the
 * articles section by section and hands them to a renderer whose getValue turns each article and
 * column into a cell value.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zoo.model.shop.info.ShopSectionInfo;

import java.io.IOException;

import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.ModelAwareHtmlAdapter;

public class ShopHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {

    /**
     * Columns.class from getColumnsType tells the renderer which columns exist. Every current
     * constant has a case, so no constant reaches the default null.
     */
    AbstractHtmlTableRenderer<ShopArticle, Columns> renderer = new AbstractHtmlTableRenderer<ShopArticle, Columns>() {

        @Override
        public Object getValue(Columns col, ShopArticle row) {
            Object value;
            switch (col) {
                case id:
                    value = row.getId();
                    break;

                case section:
                    value = row.section.id;
                    break;

                case available:
                    value = row.isAvailable();
                    break;

                case levelLock:
                    value = row.levelLock;
                    break;

                default:
                    value = null;
            }
            return value;
        }

        @Override
        public Class<Columns> getColumnsType() {
            return Columns.class;
        }
    };

    enum Columns {
        id, section, available, levelLock
    }

    @Override
    public void processResponse() throws IOException {

        Shop shop = model.shop;

        Array<ShopArticle> articles = new Array<ShopArticle>();

        // Sections follow the order of shopSectionInfos. An info with no matching section is
        // skipped rather than failing, and articles keep their order within each section.
        for (ShopSectionInfo ssi : shop.shopSectionInfos.getList()) {
            ShopSection shopSection = shop.findSection(ssi);
            if (shopSection == null) {
                continue;
            }
            for (ShopArticle article : shopSection.articles) {
                articles.add(article);
            }
        }

        renderer.render(html, articles);

    }
}
