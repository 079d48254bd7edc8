/*
 * Builds a fresh zoo before each test and checks its script parser. A quest's goto steps become
 * typed scripts, and arithmetic expressions come out as blocks in postfix order. setProfitAmount
 * parses with its amount and maps to its executor, and an unknown script name voids the whole
 * batch.
 */
package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.SetProfitAmountScript;
import com.cm.gfarm.api.zoo.model.scripts.SetZooModeScript;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;
import com.cm.gfarm.api.zoo.model.scripts.expression.Expression;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionBlock;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionParser;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutorFactory;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.SetProfitAmountScriptExecutor;

import org.junit.Before;
import org.junit.Test;

public class ScriptParserTest {

	Zoo zoo;

	@Before
	public void createZoo() {
		ZooTest zooTest = new ZooTest();
		zooTest.createZoo();
		zoo = zooTest.zoo;
	}

	@Test
	public void questGotoStepsAreParsedIntoScriptsWithTheirParameters() {
		// The money quest's steps: wait for a popup, switch to shop mode, then point at the bench
		// with input allowed.
		ScriptBatch batch = zoo.quests.getGotoSteps(zoo.quests.findQuest("money"));
		assertEquals(3, batch.scripts.size);
		assertSame(ScriptType.waitForPopup, batch.scripts.get(0).getType());
		assertSame(ZooMode.shop, ((SetZooModeScript) batch.scripts.get(1)).zooMode);
		ShowPointerScript pointer = (ShowPointerScript) batch.scripts.get(2);
		assertArrayEquals(new String[] { "bench" }, pointer.shop);
		assertSame(ScriptBatch.InputHandling.ALLOW, pointer.inputHandling);
	}

	@Test
	public void arithmeticChainsGroupFromTheLeft() {
		String postfix = "";
		for (String raw : new String[] { "8-4-2", "8-4+2", "8/4*2" }) {
			// Blocks come in postfix order, so joining their keywords shows the grouping: 8-4-2
			// gives 84-2-, that is (8-4)-2, and 8/4*2 gives 84/2*.
			Expression e = zoo.scriptParser.expressionParser.parseExpression(raw, ExpressionParser.ARITHMETIC_OPERATIONS);
			for (ExpressionBlock b : e.blocks) {
				postfix += b.getKeyword();
			}
			postfix += " ";
		}
		assertEquals("84-2- 84-2+ 84/2* ", postfix);
	}

	@Test
	public void setProfitAmountIsAScriptWithItsOwnExecutor() {
		ScriptBatch batch = zoo.scriptParser.parseScriptBatch("setProfitAmount(amount=5)");
		SetProfitAmountScript script = (SetProfitAmountScript) batch.scripts.get(0);
		assertEquals(5, script.profitAmount);
		assertSame(ScriptType.setProfitAmount, script.getType());
		// The factory maps the script type to its executor class.
		assertSame(SetProfitAmountScriptExecutor.class, new ScriptExecutorFactory().findScriptExecutorClass(script.getType()));
	}

	@Test
	public void unknownScriptGivesNoBatch() {
		// The first script is valid, yet the unknown one makes the whole parse return null.
		assertNull(zoo.scriptParser.parseScriptBatch("waitForPopup(allClosed),noSuchScript"));
	}
}
