/*
 * One row of the per-level tip table: from zooLevelFrom upward, a tip pays one of five configured
 * drop values, chosen elsewhere by index.
 */
package com.cm.gfarm.api.zoo.model.tips;

import lorvario.util.lang.AbstractIdEntity;

public class TipInfo extends AbstractIdEntity
{

    public int zooLevelFrom;
    public int tipDropValue1;
    public int tipDropValue2;
    public int tipDropValue3;
    public int tipDropValue4;
    public int tipDropValue5;

    private transient int[] values;

    private transient float average = Float.NaN;

    /**
     * Builds the five-entry array on the first call and returns that same array afterwards.
     */
    public int[] getValues()
    {
        if (values == null)
        {
            values = new int[]
            { tipDropValue1, tipDropValue2, tipDropValue3, tipDropValue4, tipDropValue5 };
        }
        return values;
    }

    /**
     * Weighted sum of the five values, computed on the first call and returned unchanged
     * afterwards; weights needs at least five entries. Values 10, 20, 30, 40, 50 with every weight
     * 0.2 give 30.
     */
    public float getAverage(float[] weights)
    {
        if (Float.isNaN(average))
        {
            int[] values = getValues();
            average = 0;
            for (int i = values.length - 1; i >= 0; i--)
            {
                int value = values[i];
                float weight = weights[i];
                average += value * weight;
            }
        }

        return average;
    }
}
