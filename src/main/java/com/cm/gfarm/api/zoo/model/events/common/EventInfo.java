/*
 * Holds the static configuration of one regular event: its rewards, level, time, type and an
 * ordered list of conditions built from expression strings. Each setExprN call appends one
 * EventConditionInfo through addExpr. accept then checks those conditions in order against a zoo
 * and a time, and all of them share one scratch float array.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.cm.gfarm.api.zoo.model.Zoo;

import java.util.Arrays;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class EventInfo extends AbstractIdEntity {
    public static final String KEY_DESC = "desc";
    public static final String KEY_TIMEOUT = "timeout";
    public EventConditionInfo[] conditions;
    public String eventButtonSkin;

    public int level;

    public String[] rewardAvatars;
    public String[] rewardBuildings;
    public SecuredInt rewardMoney;
    public SecuredInt rewardPirateCoins;
    public SecuredInt rewardPearls;
    public SecuredInt rewardTokens;
    public SecuredInt rewardXp;
    public SecuredInt rewardZooEgg;
    public float time;
    public RegularEventType type;

    /**
     * temporary storage of condition params
     */
    float[] conditionValues = new float[2];

    public String getDesc() {
        return getIdAwareMessage(KEY_DESC);
    }

    public String getTimeout() {
        return getIdAwareMessage(KEY_TIMEOUT);
    }

    /**
     * Returns true when conditions is null or empty, and stops at the first condition that
     * rejects, so the later ones are not evaluated.
     */
    public boolean accept(Zoo zoo, long now) {
        if (conditions != null) {
            for (EventConditionInfo i : conditions) {
                if (!i.accept(zoo, now, this, conditionValues)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Grows the array by one on each call: the first call makes length 1, and a third call copies
     * the length-2 array to length 3 and puts the new condition at index 2. Order follows call
     * order, not the digit in the setter name.
     */
    void addExpr(String expr) {
        int n = conditions == null ? 1 : (conditions.length + 1);

        conditions = n == 1 ? new EventConditionInfo[n] : Arrays.copyOf(conditions, n);
        EventConditionInfo condition = new EventConditionInfo();
        conditions[n - 1] = condition;
        condition.setExpr(expr);
    }

    /**
     * setExpr0 through setExpr4 all append the same way, whatever their index.
     */
    public void setExpr0(String v) {
        addExpr(v);
    }

    public void setExpr1(String v) {
        addExpr(v);
    }

    public void setExpr2(String v) {
        addExpr(v);
    }

    public void setExpr3(String v) {
        addExpr(v);
    }

    public void setExpr4(String v) {
        addExpr(v);
    }

}
