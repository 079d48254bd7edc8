/*
 * Debug HTML page for the Beauty model. It writes a refresh form and a property table of the
 * model's lock, current threshold and point totals, then two tables: one row per beauty item and
 * one row per threshold. Each table's columns come from an enum, and an anonymous renderer maps
 * each column constant to a cell value.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.api.zoo.model.beauty.BeautyItem;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;

import java.io.IOException;

import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.ModelAwareHtmlAdapter;

public class BeautyHtmlAdapter extends ModelAwareHtmlAdapter<Beauty>  {

    enum BeautyItemColumns {
        id, premium, count, points
        ;
    }

    AbstractHtmlTableRenderer<BeautyItem, BeautyItemColumns> beautyItemRenderer = new AbstractHtmlTableRenderer<BeautyItem, BeautyItemColumns>() {
        @Override
        public Object getValue(BeautyItemColumns col, BeautyItem item) {
            switch (col) {
            case id: return item.info.id;
            case premium: return item.isPremium();
            case count: return item.count.getInt();
            case points: return item.points.getInt();
            }
            return null; 
        }

        @Override
        public Class<BeautyItemColumns> getColumnsType() {
            return BeautyItemColumns.class;
        };
    };

    enum BeautyThresholdColumns {
        threshold, effect, value, visitorId, fulfilled, status 
        ;
    }

    AbstractHtmlTableRenderer<BeautyThreshold, BeautyThresholdColumns> beautyThresholdRenderer = new AbstractHtmlTableRenderer<BeautyThreshold, BeautyThresholdColumns>() {
        @Override
        public Object getValue(BeautyThresholdColumns col, BeautyThreshold threshold) {
            switch (col) {
            case threshold: return threshold.info.threshold;
            case effect: return threshold.info.effect;
            case value: return threshold.info.value;
            case visitorId: return threshold.info.visitorId;
            case fulfilled: return threshold.fulfilled.getBoolean();
            // Shows null when the threshold has no statusInfo, instead of dereferencing it.
            case status: return threshold.statusInfo != null ? threshold.statusInfo.id : null;
            }
            return null; 
        }

        @Override
        public Class<BeautyThresholdColumns> getColumnsType() {
            return BeautyThresholdColumns.class;
        };
    };
    
    @Override
    public void processResponse() throws IOException {
        html.commandsForm("refresh");
        // Value holders are unwrapped to plain ints and the current threshold through get(), while
        // statusLock is passed as the object itself.
        html.propertyTable(
                "statusLock", model.statusLock, 
                "currentThreshold", model.currentThreshold.get(),
                "points", model.points.getInt(),
                "pointsNormal", model.pointsNormal.getInt(),
                "pointsPremium", model.pointsPremium.getInt(),
                "limit", model.limit.getInt()
                );
        
        html.h3("Items");
        beautyItemRenderer.render(html, model.items);
        
        html.h3("Threasholds");
        beautyThresholdRenderer.render(html, model.thresholds);
        
    }

}
