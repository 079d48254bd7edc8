/*
 * Wraps a Resources balance with ResourceStats for each resource type, and fires zoo events before
 * and after each accepted income or expense. add sends XP to the zoo instead of the balance and
 * records paid income. sub first calls checkEnough and then draws on paid credit before unpaid
 * balance. The single Income, Expense and Resource objects are reused, so each call fills them,
 * passes them to listeners and resets them; zoo must be set before add, sub or checkEnough are
 * called.
 */
package com.cm.gfarm.api.zoo.model.metrics;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Expense;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.SecuredInt;

public class ZooResources {

	/**
	 * Counts every balance change: a rise of 5 adds 5 to debit, a fall of 5 adds 5 to credit.
	 * Nothing is counted while zoo is null or isLoading returns true.
	 */
	public final Resources resources = new Resources() {
		@Override
		protected void afterResourceSet(Resource resource, long amount, long amountPrev) {
			super.afterResourceSet(resource, amount, amountPrev);
			if (ZooResources.this.zoo != null && !ZooResources.this.zoo.isLoading()) {
				ResourceStats s = ZooResources.this.getStats(resource.getType());
				int d = (int) (amount - amountPrev);
				if (d > 0) {
					s.debit += d;
				} else {
					s.credit -= d;
				}
			}
		}
	};
	
	/**
	 * One entry per ResourceType, in ordinal order as the constructor builds it; getStats,
	 * createArray and applyArray all rely on this order.
	 */
	public Array<ResourceStats> stats;
	
	public transient Zoo zoo;
	
	public final Income income = new Income();
	
	/**
	 * intermediate expense object, reused for each expense
	 */
	final Expense expense = new Expense();
	
	/**
	 * intermediate object for optimization
	 */
	final Resource insufficientResouce = new Resource();

	public ZooResources() {
		stats = LangHelper.array();
		for (ResourceType type : ResourceType.values()) {
			ResourceStats s = new ResourceStats();
			s.type = type;
			stats.add(s);
		}
	}
	
	public void clearCreditDebit() {
		for (ResourceStats s : stats) {
			s.clearCreditDebit();
		}
	}
	
	ResourceStats getStats(ResourceType type) {
		int idx = type.ordinal();
		return stats.get(idx);
	}
	
	public void clear() {
		for (ResourceStats s : stats) {
			s.clear();
		}
		resources.clear();
	}
	
	public int getDebit(ResourceType type) {
		return getStats(type).debit;
	}
	
	public int getCredit(ResourceType type) {
		return getStats(type).credit;
	}

	/**
	 * Returns true only when a positive amount went into the balance. XP is always passed to
	 * zoo.addXp, whatever its sign, and returns false. For the three paid income types, paidCredit
	 * grows, purchaseCount rises and expenseCount restarts at 0, so later expenses are numbered
	 * from the last purchase.
	 */
	public boolean add(IncomeType incomeType, Object payload, ResourceType type, long amount) {
		LangHelper.validate(incomeType != null);
		LangHelper.validate(incomeType == IncomeType.debug || payload != null);
		LangHelper.validate(type != null);

		boolean result = amount > 0;
		if (type == ResourceType.XP) {
			zoo.addXp(amount);
			result = false;
		}
		
		if (result) {
			income.incomeType = incomeType;
			income.payload = payload;
			income.resourceType = type;
			income.amount = amount;
			// Read before resources.add, so resourceIncome listeners see the balance before the
			// income; resourceIncomeAfter fires once the change is made.
			income.amountBefore = resources.getAmount(type);
			zoo.fireEvent(ZooEventType.resourceIncome, income);
			
			if (incomeType == IncomeType.skuPurchase 
					|| incomeType == IncomeType.subscriptionReward
						|| incomeType == IncomeType.energyBoosterPurchased) {
				ResourceStats stats = getStats(type);
				stats.paidCredit += amount;
				stats.expenseCount = 0;
				stats.purchaseCount++;
			}
			
			resources.add(type, amount);
			zoo.fireEvent(ZooEventType.resourceIncomeAfter, income);
			income.reset();
		}
		
		return result;
	}

	public boolean add(IncomeType incomeType, Object payload, ResourceType type, SecuredInt amount) {
		// A null SecuredInt counts as 0, which add rejects except for XP.
		return add(incomeType, payload, type, amount == null ? 0 : amount.get());
	}
	
	public void add(IncomeType incomeType, Object payload, Resources resources) {
		for (int i = 0; i < resources.values.size(); i++) {
			Resource resourcce = resources.values.get(i);
			add(incomeType, payload, resourcce);
		}
	}

	public void add(IncomeType incomeType, Object payload, Resource resource) {
		add(incomeType, payload, resource.getType(), resource.getAmount());
	}
	
	/**
	 * When checkEnough fails, this returns false and leaves the balance and stats untouched;
	 * checkEnough has already fired resourceInsufficient.
	 */
	public boolean sub(ExpenseType expenseType, Object payload, ResourceType type, long amount) {
		LangHelper.validate(expenseType != null);
		LangHelper.validate(expenseType == ExpenseType.debug || payload != null);
		LangHelper.validate(type != null);
		
		boolean result = checkEnough(type, amount);
		
		if (result) {
			expense.expenseType = expenseType;
			expense.payload = payload;
			expense.resourceType = type;
			expense.amount = amount;
			expense.amountBefore = resources.getAmount(type);
			ResourceStats s = getStats(type);
			// Paid credit is spent first: with paidCredit 30 and amount 50, paidAmount is 30 and
			// paidCredit drops to 0; with paidCredit 80, paidAmount is 50 and 30 remains.
			if (s.paidCredit > 0) {
				expense.paidAmount = Math.min(s.paidCredit, (int) amount);
				s.paidCredit -= expense.paidAmount;
			}
			// expenseIndex counts the expenses since the last paid income, starting at 0.
			expense.expenseIndex = s.expenseCount++;
			expense.lastPurchaseIndex = s.purchaseCount;
			zoo.fireEvent(ZooEventType.resourceExpense, expense);
			resources.subtract(type, amount);
			zoo.fireEvent(ZooEventType.resourceExpenseAfter, expense);
			expense.reset();
		}
		
		return result;
	}

	public boolean sub(ExpenseType expenseType, Object payload, ResourceType type, SecuredInt amount) {
		return sub(expenseType, payload, type, amount.get());
	}

	public boolean checkEnough(ResourceType type, long amount) {
		boolean result = resources.isEnough(type, amount);
		if (!result) {
			// Missing amount: holding 20 and asking for 50 reports a Resource of 30.
			long neededAmount = amount - resources.getAmount(type);
			insufficientResouce.set(type, neededAmount);
			zoo.fireEvent(ZooEventType.resourceInsufficient, insufficientResouce);
			expense.reset();
		}
		return result;
	}
	
	public boolean checkEnough(Price price) {
		return checkEnough(price.getTypeValue(), price.getAmountValue());
	}
	
	public boolean sub(ExpenseType expenseType, Object payload, Price price) {
		return sub(expenseType, payload, price.getTypeValue(), price.getAmountValue());
	}

	public boolean sub(ExpenseType expenseType, Object payload, ObjInfo info) {
		return sub(expenseType, payload, info.priceType, info.price.get());
	}

	public void addListener(Callable.CP2<Resources, ResourceType> listener) {
		resources.listeners.add(listener);
	}

	public void removeListener(Callable.CP2<Resources, ResourceType> listener) {
		resources.listeners.remove(listener);
	}

	/**
	 * Copies one counter of each stats entry into an array in ResourceType ordinal order;
	 * applyArray performs the reverse.
	 */
	public int[] createArray(ResourceStatsField field) {
		int size = stats.size;
		int[] array = new int[size];
		for (int i = 0; i < size; i++) {
			ResourceStats s = stats.get(i);
			array[i] = s.get(field);
		}
		return array;
	}
	
	/**
	 * array needs at least stats.size elements, in the same order that createArray produces.
	 */
	public void applyArray(ResourceStatsField field, int[] array) {
		int size = stats.size;
		for (int i = 0; i < size; i++) {
			ResourceStats s = stats.get(i);
			field.set(s, array[i]);
		}
	}

	public int getInsufficientAmount(Resource resource) {
		ResourceType type = resource.getType();
		long amount = resources.getAmount(type);
		// A negative result means the balance already covers the resource.
		return (int) (resource.getAmount() - amount);
	}
	
}
