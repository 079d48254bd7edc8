/*
 * Checks one quest condition written as "left operator right". setExpr splits the text at the
 * operator into two expressions, and accept evaluates both against a zoo and compares them with
 * the operator. Before each evaluation, prepareVars walks the expression tree and registers a
 * variable for each function name it recognises: quest completion flags, unit counts and quest
 * vars. Variable objects come from a shared pool, and all conditions share one static context.
 * eval clears that context and returns the pooled variables when it finishes, so one evaluation
 * must end before the next begins.
 */
package com.cm.gfarm.api.zoo.model.quests.info;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.quests.Operator;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.QuestVar;
import com.cm.gfarm.api.zoo.model.sectors.Sectors;

import lorvario.common.api.pool.model.debug.DebugPool;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.xpr.Xpr;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprFunction;
import lorvario.util.xpr.XprMathOperation;
import lorvario.util.xpr.XprNodeType;
import lorvario.util.xpr.XprVal;
import lorvario.util.xpr.XprVar;

public class QuestConditionInfo extends AbstractEntity {

	/**
	 * Function names starting with this prefix count units and obstacles whose id hash matches the
	 * hash of the rest of the name.
	 */
	static final String PREFIX_COUNT = "count_";
	private static final String START_AFTER_QUEST = "startAfterQuest";
	/**
	 * Created lazily by getXprContext and shared by every condition instance.
	 */
	private static XprContext xprContext;
	/**
	 * eval hands back every variable taken from here with putUsed, so variables live for one
	 * evaluation only.
	 */
	static final DebugPool<XprVar> varPool = new DebugPool<XprVar>(XprVar.class, new Callable.CR<XprVar>() {

		@Override
		public XprVar call() {
			return new XprVar();
		}
	});

	public Xpr left;
	public Operator operator;
	public Xpr right;

	static XprContext getXprContext() {
		if (xprContext == null) {
			xprContext = new XprContext();
		}
		return xprContext;
	}

	/**
	 * When v is non-null it needs at least two slots; it receives the left and right values.
	 */
	public boolean accept(Zoo zoo, QuestInfo qInfo, float[] v) {
		float l = eval(left, zoo, qInfo);
		float r = eval(right, zoo, qInfo);
		if (v != null) {
			v[0] = l;
			v[1] = r;
		}
		return operator.accept(l, r);
	}

	public float eval(Xpr e, Zoo zoo, QuestInfo qInfo) {
		XprContext xc = getXprContext();
		// Registers the zoo's own context before the quest variables are added.
		xc.register(zoo.xprContext);
		prepareVars(e.getVal(), zoo, qInfo);
		float result;
		try {
			result = xc.evalFloat(e);
		} catch (Exception ex) {
			ex.printStackTrace();
			if (GdxHelper.isDesktop()) {
				LangHelper.throwRuntime("Quest missing name exception" + ex);
			}
			result = 0;
		}
		// Clearing the context and returning pooled variables keeps the next evaluation from
		// seeing stale names.
		xc.clear();
		varPool.putUsed();
		return result;
	}

	/**
	 * Function nodes get a variable and may recurse into their parameters, and math operations
	 * recurse into both sides. mathOperation falls through to default, which only breaks, and
	 * other node types need nothing.
	 */
	void prepareVars(XprVal e, Zoo zoo, QuestInfo qInfo) {
		XprNodeType type = e.getNodeType();
		switch (type) {
		case function:
			XprFunction f = (XprFunction) e;
			String name = f.name;
			// startAfterQuest is always 1; the break skips its parameters.
			if (START_AFTER_QUEST.equals(name)) {
				registerVar(START_AFTER_QUEST, 1f);
				break;
			}
			// A name matching a quest id yields 1 if the live quest is claimed or fulfilled. With
			// no live quest, it yields 1 if the name's hash is among the generated preset quests.
			QuestInfo qiInfo = zoo.quests.questInfoSet.findById(name);
			if (qiInfo != null) {
				Quest q = zoo.quests.findQuest(name);
				if (q != null) {
					registerVar(name, q.claimed || q.fulfilled.isTrue() ? 1 : 0);
				} else {
					registerVar(name, zoo.quests.generatedPresetQuests.contains(name.hashCode()) ? 1 : 0);
				}
				break;
			}
			if (name.startsWith(PREFIX_COUNT)) {
				// The part after the prefix is hashed so it can be matched against id hashCode
				// values in countUnits.
				registerVar(name, countUnits(zoo, StringHelper.hashSub(name, PREFIX_COUNT.length(), name.length())));
			} else {
				QuestVar qVar;
				// A name matching no QuestVar registers nothing here; its parameters are still
				// visited below.
				for (QuestVar qv : QuestVar.values()) {
					if (qv.name().equals(name)) {
						qVar = qv;
						float value = qVar.eval(zoo, qInfo);
						registerVar(name, value);
					}
				}
			}
			for (int i = 0; i < f.size(); i++) {
				XprVal a = f.params.get(i);
				prepareVars(a, zoo, qInfo);
			}
			break;
		case mathOperation:
			XprMathOperation mo = (XprMathOperation) e;
			prepareVars(mo.left, zoo, qInfo);
			prepareVars(mo.right, zoo, qInfo);
		default:
			break;
		}
	}

	void registerVar(String name, float value) {
		XprVar v = varPool.get();
		// flyweight name
		v.name = name;
		v.setFloat(value);
		getXprContext().register(v);
	}

	/**
	 * Counts non-removed units whose id hash matches. It also counts obstacles whose info id hash
	 * matches and whose bounds origin cell lies in an opened sector.
	 */
	int countUnits(Zoo zoo, int hash) {
		int count = 0;
		Registry<Unit> units = zoo.unitManager.getUnits();
		for (int i = units.size() - 1; i >= 0; i--) {
			Unit u = units.get(i);
			if (!u.isRemoved() && u.getId().hashCode() == hash) {
				count++;
			}
		}
		Sectors sectors = zoo.sectors;
		Registry<Obstacle> obstacles = zoo.obstacles.obstacles;
		for (int i = obstacles.size() - 1; i >= 0; i--) {
			Obstacle o = obstacles.get(i);
			if (o.info.id.hashCode() == hash) {
				if (sectors.isCellInOpenedSector(o.bounds.x, o.bounds.y)) {
					count++;
				}
			}
		}
		return count;
	}

	public boolean accept(Zoo zoo, QuestInfo qInfo) {
		return accept(zoo, qInfo, null);
	}

	public void setExpr(String expr) {
		operator = Operator.find(expr, 0);
		if (operator == null) {
			LangHelper.throwRuntime("Logical operator not found: %s", expr);
		}

		// Left is the text before the first occurrence of the operator literal, and right is
		// everything from one character past that index. For example, "a=b" gives "a" and "b".
		int idx = expr.indexOf(operator.literal);
		String l = expr.substring(0, idx);
		left = new Xpr(l);

		String r = expr.substring(idx + 1);
		right = new Xpr(r);
	}

}
