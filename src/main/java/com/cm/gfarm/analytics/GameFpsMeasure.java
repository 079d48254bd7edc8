/*
 * Builds a histogram of frame durations for the bound game. Each time its rendering property
 * changes to true, Gdx's delta time is truncated to whole milliseconds, optionally capped, and
 * counted in a pooled bucket for that millisecond value. The first render after a state change is
 * skipped. getPercentilesFps sorts the buckets by duration and converts the bucket at each
 * requested percentile into frames per second. reset returns the buckets to the pool and zeroes
 * the totals.
 */
package com.cm.gfarm.analytics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import lorvario.common.api.math.MathHelper;
import lorvario.common.api.pool.model.FastPool;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class GameFpsMeasure extends BindableImpl<GdxContextGame> {

    /**
     * frame durations above this many ms are counted as this value (0 disables the cap)
     */
    @Configured
    public int dtMsMax;

    /**
     * Buckets are recycled through this pool rather than allocated for each measuring period.
     */
    public final Pool<FrameMeasure> pool = new FastPool<FrameMeasure>(FrameMeasure.class,
            new Callable.CR<FrameMeasure>() {

                @Override
                public FrameMeasure call() {
                    return new FrameMeasure();
                }
            });
    /**
     * map finds the bucket for a duration, and array holds the same buckets so they can be sorted.
     */
    public final IntMap<FrameMeasure> map = new IntMap<FrameMeasure>();
    final Array<FrameMeasure> array = LangHelper.array();

    public boolean stateChanged;
    
    public int framesMeasured;

    @BindMethodHolder(invokeOnBind = false, value = { @Bind("state") })
    public void onStateChange() {
        stateChanged = true;
    }

    @BindMethodHolder(invokeOnBind = false, value = { @Bind("rendering") })
    public void onRenderingChange() {
        if (model.rendering.getBoolean()) {
            if (stateChanged) {
                // The frame right after a state change is dropped and not counted.
                stateChanged = false;
                return;
            }
            float dt = Gdx.graphics.getDeltaTime();
            // Example: a delta of 0.0167 s gives 16 ms. With dtMsMax 50, a 0.2 s frame counts as
            // 50.
            int dtMs = (int) (dt * 1000);
            if (dtMsMax > 0 && dtMs > dtMsMax) {
                dtMs = dtMsMax;
            }
            FrameMeasure fm = map.get(dtMs);
            if (fm == null) {
                fm = pool.get();
                fm.dtMs = dtMs;
                map.put(dtMs, fm);
                array.add(fm);
            }
            fm.count++;
            ++framesMeasured;
        }
    }
    
    @Override
    public void reset() {
        super.reset();
        // Buckets go back to the pool before the map and array forget them.
        pool.putAll(map.values());
        map.clear();
        array.clear();
        framesMeasured = 0;
    }
    
    public float[] getPercentilesFps(float[] percentiles) {
        array.sort();
        int n = percentiles.length;
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            float p = percentiles[i];
            // pos is the frame rank for the percentile, limited to 0..framesMeasured-1. With 100
            // frames, p 0.5 gives 50 and p 1 gives 99.
            int pos = (int) (framesMeasured * p);
            pos = MathHelper.limit(pos, 0, framesMeasured - 1);
            // Walks the buckets from shortest duration, adding counts until the rank is reached.
            // With 16 ms ×60, 33 ms ×40 and pos 50, the 16 ms bucket reaches 60 and gives
            // 1/(16/1000) = 62.5 fps.
            for (int j = 0, count = 0; j < array.size; j++) {
                FrameMeasure fm = array.get(j);
                count += fm.count;
                if (count >= pos) {
                    values[i] = 1f / ((float) fm.dtMs / 1000f);
                    break;
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("getPercentiles: percentiles=%s, values=%s",
                    StringHelper.toString(percentiles, 3),
                    StringHelper.toString(values, 3));
        }
        return values;
    }

    public static class FrameMeasure extends AbstractEntity implements Comparable<FrameMeasure> {

        public int dtMs;
        public int count;

        @Override
        public int compareTo(FrameMeasure o) {
            // Orders buckets by ascending duration.
            return dtMs - o.dtMs;
        }

        @Override
        public void reset() {
            // Zeroes both fields so a recycled bucket starts empty.
            super.reset();
            dtMs = 0;
            count = 0;
        }
    }
}
