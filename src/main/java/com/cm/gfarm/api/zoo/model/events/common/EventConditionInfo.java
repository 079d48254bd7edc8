/*
 * Evaluates one comparison between two expressions to decide whether an event condition holds for
 * a zoo at a given time. setExpr splits the source at its operator into left and right Xpr
 * objects. Before each side is evaluated, prepareVars walks the expression tree. For each function
 * whose name matches a known prefix or name, it registers a pooled variable of that name, valued
 * from the zoo's event history, visitors or current day. One static XprContext is shared by all
 * instances and is cleared after each evaluation, together with the variable pool.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.quests.Operator;

import lorvario.common.api.pool.model.debug.DebugPool;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.xpr.Xpr;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprFunction;
import lorvario.util.xpr.XprMathOperation;
import lorvario.util.xpr.XprNodeType;
import lorvario.util.xpr.XprVal;
import lorvario.util.xpr.XprVar;

@SuppressWarnings("all")
public class EventConditionInfo extends AbstractEntity {

	static final String PREFIX_EVENT_FINISHED = "eventFinished_";
	static final String PREFIX_EVENT_FINISHED_LEVEL = "eventFinishedLevel_";
	static final String PREFIX_EVENT_ACTIVE = "activeEvent_";
	static final String PREFIX_UNLOCKED_VISITOR = "unlockedVisitor_";
	static final String PREFIX_EVENT_BEGUN_DAYS_BACK = "eventBegunDaysBack_";
	static final String PREFIX_EVENT_ENDED_DAYS_BACK = "eventEndedDaysBack_";
	static final String DAYS_SINCE_LAST_FINISHED_EVENT = "daysSinceLastFinishedEvent";
	static final String GAME_CURRENT_DAY = "gameCurrentDay";

	/**
	 * Created lazily and shared by every instance. eval registers the zoo's context and the
	 * prepared variables, then clears it, so one evaluation must finish before another starts.
	 */
	static private XprContext xprContext;

	/**
	 * Supplies the XprVar objects that registerVar hands to the context; eval returns them with
	 * putUsed after each evaluation.
	 */
	static final DebugPool<XprVar> varPool = new DebugPool<>(XprVar.class, new Callable.CR<XprVar>() {
		@Override
		public XprVar call() {
			return new XprVar();
		}
	});

	static XprContext getXprContext() {
		if (xprContext == null) {
			xprContext = new XprContext();
		}
		return xprContext;
	}

	public Operator operator;

	public Xpr left;

	public Xpr right;

	/**
	 * List of events, that has been finished. Needed for evaluated of daysSinceLastFinishedEvent
	 */
	private String[] previousKnowEvents = {"halloween", "xmas"};

	/**
	 * When vals is given, it receives the left value at index 0 and the right value at index 1, so
	 * it needs length of at least 2.
	 */
	public boolean accept(Zoo zoo, long time, EventInfo eventInfo, float[] vals) {
		float leftVal = eval(left, zoo, time, eventInfo);
		float rightValLocal = eval(right, zoo, time, eventInfo);
		if (vals != null) {
			vals[0] = leftVal;
			vals[1] = rightValLocal;
		}
		return operator.accept(leftVal, rightValLocal);
	}

	/**
	 * Each side runs its own register, prepare, evaluate and clear cycle, so variables prepared
	 * for the left side are not visible while the right side is evaluated.
	 */
	public float eval(Xpr expr, Zoo zoo, long zooTime, EventInfo eventInfo) {
		XprContext xprContext = getXprContext();
		xprContext.register(zoo.xprContext);
		prepareVars(expr.getVal(), zoo, zooTime, eventInfo);
		float res = xprContext.evalFloat(expr);
		xprContext.clear();
		varPool.putUsed();
		return res;
	}

	void prepareVars(XprVal expr, Zoo zoo, long zooTime, EventInfo eventInfo) {
		XprNodeType nodeType = expr.getNodeType();
		switch (nodeType) {
			case function:
				XprFunction f = (XprFunction) expr;
				String funcName = f.name;

				// Takes the smallest day gap over every event in finishedEventsAtLevel plus the
				// listed earlier events, skipping events with no recorded finish day. Finishes 3
				// and 10 days ago give 3. If none qualifies, the variable is Integer.MAX_VALUE.
				if (funcName.startsWith(DAYS_SINCE_LAST_FINISHED_EVENT)) {
					int minDays = Integer.MAX_VALUE;

					ObjectIntMap.Keys<EventInfo> keys = zoo.events.finishedEventsAtLevel.keys();
					for (EventInfo info : keys) {
						int days = daysAfterEventFinished(zoo, zooTime, info.id);
						if (days >= 0) {
							minDays = Math.min(days, minDays);
						}
					}

					// also check the events listed in previousKnowEvents
					for (String eventId : previousKnowEvents) {
						int days = daysAfterEventFinished(zoo, zooTime, eventId);
						if (days >= 0) {
							minDays = Math.min(days, minDays);
						}
					}

					registerVar(funcName, minDays);
				}

				if (funcName.startsWith(PREFIX_EVENT_FINISHED)) {
					// The variable is 1 if the id's hash is in finishedEvents, else 0, because
					// finishedEvents holds hashes of event ids.
					String eventId = funcName.substring(PREFIX_EVENT_FINISHED.length(), funcName.length()); // event_{id}
					int id = eventId.hashCode();
					float val = zoo.events.finishedEvents.contains(id) ? 1 : 0;
					registerVar(funcName, val);
				} else if (funcName.startsWith(PREFIX_EVENT_FINISHED_LEVEL)) {
					String eventId = funcName.substring(PREFIX_EVENT_FINISHED_LEVEL.length(), funcName.length()); // event_{id}
					EventInfo eventFinish = zoo.events.eventList.getById(eventId);
					// Gives the level the event was finished at, or -1 if none is recorded.
					int levelId = zoo.events.finishedEventsAtLevel.get(eventFinish, -1);
					registerVar(funcName, levelId);
				} else if (funcName.startsWith(PREFIX_UNLOCKED_VISITOR)) {
					String visitorId = funcName.substring(PREFIX_UNLOCKED_VISITOR.length(), funcName.length());
					int val = 0;
					if (zoo.visitors.isUnlockedVisitor(visitorId)) {
						val = 1;
					}
					registerVar(funcName, val);
				} else if (funcName.startsWith(PREFIX_EVENT_ACTIVE)) {
					String eventType = funcName.substring(PREFIX_EVENT_ACTIVE.length(), funcName.length());
					int val = 0;
					// Only xmas, valentine and easter2 map to an activity check; any other name
					// yields 0.
					if ("xmas".equals(eventType)) {
						val = zoo.xmas.isActive() ? 1 : 0;
					} else if ("valentine".equals(eventType)) {
						val = zoo.festiveEvent.isActive() ? 1 : 0;
					} else if ("easter2".equals(eventType)) {
						val = zoo.easter.isActive() ? 1 : 0;
					}
					registerVar(funcName, val);
				} else if (funcName.startsWith(PREFIX_EVENT_BEGUN_DAYS_BACK)) {
					String eventType = funcName.substring(PREFIX_EVENT_BEGUN_DAYS_BACK.length(), funcName.length());
					// Falls back in order: days since the event began, then days since it
					// finished. For a finished event with neither day recorded it uses the current
					// zoo day from getDay() without a time. Otherwise it is -1.
					int days = eventDaysSinceBegin(zoo, zooTime, eventType);
					if (days == -1) {
						days = daysAfterEventFinished(zoo, zooTime, eventType);
					}
					if (days == -1 && isEventFinished(zoo, eventType)) {
						days = zoo.metrics.getDay();
					}

					registerVar(funcName, days);
				} else if (funcName.startsWith(PREFIX_EVENT_ENDED_DAYS_BACK)) {
					String eventType = funcName.substring(PREFIX_EVENT_ENDED_DAYS_BACK.length(), funcName.length());
					// -1 when the event is unknown or has no recorded finish day.
					int days = daysAfterEventFinished(zoo, zooTime, eventType);
					registerVar(funcName, days);
				} else if (funcName.equals(GAME_CURRENT_DAY)) {
					registerVar(funcName, zoo.metrics.getDay(zooTime));
				}

				// Parameters are walked as well, so functions nested inside arguments also get
				// their variables.
				for (int i = 0; i < f.size(); i++) {
					prepareVars(f.params.get(i), zoo, zooTime, eventInfo);
				}
				break;
			// Any other node type registers nothing.
			case mathOperation:
				XprMathOperation mathOp = (XprMathOperation) expr;
				prepareVars(mathOp.left, zoo, zooTime, eventInfo);
				prepareVars(mathOp.right, zoo, zooTime, eventInfo);
		}
	}

	private boolean isEventFinished(Zoo zoo, String eventType) {
		// Checks by id hash, matching how finishedEvents is keyed.
		int eventTypeHashCode = eventType.hashCode();
		return zoo.events.finishedEvents.contains(eventTypeHashCode);
	}

	private int eventDaysSinceBegin(Zoo zoo, long zooTime, String eventType) {
		EventInfo eventInfo = zoo.events.eventList.findById(eventType);
		int eventBeginDay = eventInfo == null ? -1 : zoo.events.startedEventsAtZooDay.get(eventInfo, -1);
		if (eventBeginDay == -1) {
			return -1;
		}

		int currentDay = zoo.metrics.getDay(zooTime);
		// An event begun on zoo day 12 and evaluated on day 15 gives 3; evaluating on the same day
		// gives 0.
		return currentDay - eventBeginDay;
	}

	private int daysAfterEventFinished(Zoo zoo, long zooTime, String eventId) {
		EventInfo eventInfo = zoo.events.eventList.findById(eventId);
		int lastFinishedDay = (eventInfo == null ? -1 : zoo.events.finishedEventsAtZooDay.get(eventInfo, -1));
		if (lastFinishedDay == -1) {
			return -1;
		}

		int currentDay = zoo.metrics.getDay(zooTime);
		return currentDay - lastFinishedDay;
	}

	/**
	 * Each variable comes from varPool and stays registered until eval clears the context.
	 */
	void registerVar(String varName, float varVal) {
		XprVar var = varPool.get();
		var.name = varName;
		var.setFloat(varVal);
		getXprContext().register(var);
	}

	public boolean accept(Zoo zoo, long zooTime, EventInfo eventInfo) {
		return accept(zoo, zooTime, eventInfo, null);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Shows each side's value, read by reflection from a floatValue field and cut to int,
		// followed by the source text.
		XprVal val1 = left.getVal();
		if (val1 != null) {
			buf.append(" (");
			buf.append(ReflectHelper.getFieldValue("floatValue", val1, 0f).intValue());
		}
		buf.append(" ").append(operator.literal);
		XprVal val2 = right.getVal();
		if (val2 != null) {
			buf.append(" ").append(ReflectHelper.getFieldValue("floatValue", val2, 0f).intValue()).append(")");
		}
		buf.append(" ").append(left.src).append(" ").append(operator.literal).append(" ").append(right.src);
		return buf.toString();

	}

	public void setExpr(String src) {
		// Operator.find picks the operator from the source text; a source without one throws.
		operator = Operator.find(src, 0);
		if (operator == null) {
			LangHelper.throwRuntime("Logical operator not found: %s", src);
		}
		int pos = src.indexOf(operator.literal);
		{
			String leftSrc = src.substring(0, pos);
			left = new Xpr(leftSrc);
		}
		{
			String rightSrc = src.substring(pos + 1);
			right = new Xpr(rightSrc);
		}
	}

}
