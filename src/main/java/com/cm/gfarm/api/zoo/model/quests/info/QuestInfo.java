/*
 * Describes a quest: its reward formulas, platform filters and a list of conditions that must all
 * hold. Each call to setExpr0, setExpr1, setExpr2 or the deprecated setStartAfterQuest parses one
 * condition text and appends it. accept then checks the conditions in order against a zoo.
 * getGroup derives and caches a group from the id for generic quests. acceptPlatform filters by
 * the current platform.
 */
package com.cm.gfarm.api.zoo.model.quests.info;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.species.model.CombineResult;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.quests.QuestTriggerType;
import com.cm.gfarm.api.zoo.model.quests.QuestType;
import com.cm.gfarm.api.zoo.model.status.monitor.MonitorType;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

import java.util.Arrays;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.xpr.Xpr;

public class QuestInfo extends TriggerInfo {

    public QuestType type;
    public boolean removable;
    public ZooPlatform[] platform;
    public ZooPlatform[] disabledPlatform;
    public int dailyOrder;
    public MonitorType monitorType;
    public boolean zooQuest;
    public boolean disabled;
    public QuestTriggerType triggerType;

    public QuestConditionInfo[] conditions;
	public Xpr rewardXp;
	public Xpr rewardMoney;
	public Xpr rewardToken;
	public Xpr rewardRubies;
    public int[] amountRange;
    public Xpr amountFormula;

    static final CombineResult combineResult = new CombineResult();

    public boolean fulfillIndicationDuringVisit;

    /**
     * Stops at the first failing condition, so later conditions are not evaluated. A null
     * condition array accepts.
     */
    public boolean accept(Zoo zoo) {
		boolean result = true;
		if (conditions != null) {
			for (QuestConditionInfo condition : conditions) {
				if (!condition.accept(zoo, this)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

    /**
     * All three setters append, so position depends on call order, not on the digit in the name.
     */
    public void setExpr0(String expr) {
		addExpr(expr);
	}
	
	public void setExpr1(String expr) {
		addExpr(expr);
	}
	
	public void setExpr2(String expr) {
		addExpr(expr);
	}
	
	void addExpr(String expr) {
		// The array is rebuilt one slot longer on each call; the first call allocates a single
		// slot.
		int len = conditions == null ? 1 : conditions.length + 1;
		conditions = len == 1 ? new QuestConditionInfo[len] : Arrays.copyOf(conditions, len);
		conditions[len - 1] = new QuestConditionInfo();
		conditions[len - 1].setExpr(expr);
	}

    @Deprecated
    public void setStartAfterQuest(String value) {
		if (!StringHelper.isEmpty(value)) {
	        // Appends a condition whose left side is the startAfterQuest function, which evaluates
	        // to 1.
	        addExpr("startAfterQuest = " + value);
		}
	}

    /**
     * Cached group; it stays null for non-generic types and is recomputed on each call while null.
     */
    private transient String group;

    public String getGroup() {
		if (group == null && type == QuestType.GENERIC) {
	        int idx = id.indexOf('_');
	        // For example, "feed_lion" gives "feed". An id with no '_' or a leading '_' gives the
	        // whole id.
	        group = idx > 0 ? id.substring(0, idx) : id;
		}
		return group;
	}


	public boolean acceptPlatform(ZooApi zooApi) {
		// The disabled list wins over the allowed list, and a null allowed list means every
		// platform.
		if (disabledPlatform != null) {
			if (LangHelper.contains(disabledPlatform, ZooPlatform.current)) {
				return false;
	        }
        }
		if (platform != null) {
			if (LangHelper.contains(platform, ZooPlatform.current)) {
				return true;
	        }
	        return false;
        }
		return true;
	}
}
