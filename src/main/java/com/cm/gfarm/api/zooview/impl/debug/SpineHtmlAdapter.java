/*
 * Serves an HTML debug page listing loaded Spine clip sets. processResponse collects the clip sets
 * held by spineApi whose id starts with "species", renders them as a table through the anonymous
 * renderer, and passes the html to zooViewApi to write the response. The renderer fills one column
 * per Columns constant, taking the id and clip list from the clip set and the width and height
 * from its skeleton data.
 */
package com.cm.gfarm.api.zooview.impl.debug;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.esotericsoftware.spine.SkeletonData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;

import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Cache;
import lorvario.util.lang.StringHelper;

public class SpineHtmlAdapter extends ModelAwareHtmlAdapter<ZooViewApi> {
    
    @Autowired 
    public SpineApi spineApi; 
    
    @Autowired
    ZooViewApi zooViewApi;
    
    AbstractHtmlTableRenderer<SpineClipSet, Columns> renderer = new AbstractHtmlTableRenderer<SpineClipSet, Columns>() {
        
        // A single builder is reused for every clips cell, so each returned value is overwritten
        // when the next row's clips cell is produced.
        final StringBuilder sb = new StringBuilder();

        @Override
        public Class<Columns> getColumnsType() {
            return Columns.class;
        }

        @Override
        public Object getValue(Columns columns, SpineClipSet spineClipSet) {
            SkeletonData skeletonData = spineClipSet.skeletonData;
            
            switch (columns) {
            case id:
                return spineClipSet.getId();
            case width:
                return skeletonData.getWidth();
            case height:
                return skeletonData.getHeight();
            case clips:
                // Clip ids are joined with ", ", so a set with clips "idle" and "walk" yields
                // "idle, walk".
                StringHelper.clear(sb);
                for(SpineClip clip : spineClipSet.getClips()) {
                    if(sb.length() > 0)
                        sb.append(", ");
                    sb.append(clip.getId());
                }
                return sb;
            }
            
            // Reached only if a Columns constant has no case above.
            return null;
        }
    };

    @Override
    public void processResponse() throws IOException {
        Array<SpineClipSet> all = new Array<SpineClipSet>();
        addSpeciesClipSets(all, spineApi.clipSets.values());
        
        renderer.render(html, all);
        zooViewApi.processResponse(response, html);
    }

    private void addSpeciesClipSets(Array<SpineClipSet> all, Collection<WeakReference<SpineClipSet>> values) {
        for(WeakReference<SpineClipSet> clipSetRef : values) {
            // The weak reference may already have been cleared, and such entries are skipped along
            // with non-species sets.
            SpineClipSet clipSet = clipSetRef.get();
            if(clipSet != null && clipSet.id.startsWith("species")) {
                all.add(clipSet);
            }
        }
        
    }

    private void add(Array<SpineClipSet> all, Collection<SpeciesClipSet> speciesSets) {
        for(SpeciesClipSet speciesClipSet : speciesSets) {
            all.add(speciesClipSet.spine);
        }
        
    }

    private void add(Array<SpineClipSet> all, Cache<SpineClipSet, String> cache) {
        for(SpineClipSet clipSet : cache.cache.values())
            all.add(clipSet);
    }

    private void add(Array<SpineClipSet> all, IntMap<SpineClipSet> map) {
        for(SpineClipSet clipSet : map.values())
            all.add(clipSet);
    }

    enum Columns {
        id,
        width,
        height,
        clips
    }

}
