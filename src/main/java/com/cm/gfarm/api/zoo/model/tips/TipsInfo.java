package com.cm.gfarm.api.zoo.model.tips;

import lorvario.common.api.math.MathHelper;
import lorvario.util.lang.AbstractEntity;

public class TipsInfo extends AbstractEntity
{

    public int tippingMinLevel;

    /**
     * Indexed against the five tip drop values of a TipInfo.
     */
    public float[] tipDropValueWeights;

    private transient float[] tipDropValueWeightsNormalized;

    public float intervalMin;

    public float intervalMax;

    /**
     * Seconds from creation until the tip is destroyed; also the base for the notification time.
     */
    public float tipLifeTime;

    /**
     * If set to value larger than 0, the notification of tip disappearing shall
     * be thrown out before destroying it.
     */
    public float tipDestroyNotificationDelay;

    /**
     * Computed once on first call; later changes to tipDropValueWeights are not reflected.
     */
    public float[] getTipDropValueWeightsNormalized()
    {
        if (tipDropValueWeightsNormalized == null)
        {
            tipDropValueWeightsNormalized = MathHelper.normalizeWeights(tipDropValueWeights);
        }
        return tipDropValueWeightsNormalized;
    }

}
