/*
 * Turns comma-separated script text into pooled Script objects and keeps a queue of pending
 * ScriptBatch objects. parseScriptBatch splits the text into keyword blocks and obtains a Script
 * bean for each keyword through ScriptType. It then re-parses each block's argument range and
 * passes every key/value pair to that script's applyParameter. Batches come from PoolApi and go
 * back to it, and each obtained script or batch is given this parser so that nested parameters can
 * call back into it.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.scripts.comparator.UnitComparatorParser;
import com.cm.gfarm.api.zoo.model.scripts.expression.EqualsOperation;
import com.cm.gfarm.api.zoo.model.scripts.expression.Expression;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionBlock;
import com.cm.gfarm.api.zoo.model.scripts.expression.ExpressionParser;
import com.cm.gfarm.api.zoo.model.scripts.filter.FilterParser;

import lorvario.common.api.pool.PoolApi;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

@Bean
public class ScriptParser {
	
	@Autowired
	public PoolApi poolApi;

	@Autowired
	public ExpressionParser expressionParser;

	@Autowired
	public UnitComparatorParser comparatorParser;

	@Autowired
	public FilterParser filterParser;
	
	@Autowired
	public IContext context;
	

	public ScriptBatch runningScriptBatch;

	/**
	 * Batches waiting to run, in order; appendScriptBatch with toFirst set puts a batch at the
	 * front instead of the end.
	 */
	public final Registry<ScriptBatch> pendingScriptBatches = new RegistryImpl<ScriptBatch>();

	public void clearAllScripts() {
		// Every pending batch goes back to the pool before the registry is emptied.
		for (ScriptBatch s : pendingScriptBatches) {
			poolApi.put(s);
		}
		pendingScriptBatches.removeAll();
	}

	public void appendScriptBatch(ScriptBatch scriptBatch) {
		appendScriptBatch(scriptBatch, false);
	}
	
	public void appendScriptBatch(ScriptBatch scriptBatch, boolean toFirst) {
		if (toFirst) {
			pendingScriptBatches.addFirst(scriptBatch);
		} else {
			pendingScriptBatches.add(scriptBatch);
		}
	}

	public void disposeScriptBatch(ScriptBatch scriptBatch) {
		// While the context is being destroyed, the batch is not returned to the pool.
		if (context.isDestroying()) {
			return;
		}
		
		poolApi.put(scriptBatch);
	}

	@SuppressWarnings("unchecked")
	public <T extends Script> T obtainScript(ScriptType type) {
		// A bean of the class bound to the type comes from the context; the cast to T is
		// unchecked, so the caller must ask for a matching type.
		T script = (T) context.getBean(type.clazz);
		script.scriptParser = this;
		return script;
	}

	public Script obtainScript(String name) {
		// Matching against the enum constant names is exact and case-sensitive; an unknown name
		// yields null, which makes parseScriptBatch fail.
		for (ScriptType type : ScriptType.values()) {
			if (name.equals(type.name())) {
				return obtainScript(type);
			}
		}
		return null;
	}

	public ScriptBatch obtainScriptBatch() {
		ScriptBatch scriptBatch = poolApi.get(ScriptBatch.class);
		scriptBatch.scriptParser = this;
		return scriptBatch;
	}

	/**
	 * Parses the script batch.
	 * 
	 * @param expressionStr
	 *            the expression
	 * @return the script batch, or null if the expression could not be parsed
	 */
	public ScriptBatch parseScriptBatch(String expressionStr) {
		ScriptBatch scriptBatch = poolApi.get(ScriptBatch.class);

		// On failure the batch goes back to the pool and null is returned, so the caller gets
		// either a filled batch or nothing.
		boolean ok = parseScriptBatch(expressionStr, scriptBatch.scripts);
		if (!ok) {
			poolApi.put(scriptBatch);
			return null;
		}

		return scriptBatch;
	}

	public boolean parseScriptBatch(String expressionStr, Array<Script> result) {
		// The list is cleared only at the start, so on failure it may still hold scripts parsed
		// before the failing block.
		result.clear();
		Expression expr = expressionParser.parseExpression(expressionStr, ExpressionParser.CSV);
		if (expr == null) {
			return false;
		}

		try {
			for (ExpressionBlock block : expr.blocks) {
				// Blocks that carry an operation are skipped; only keyword blocks become scripts.
				if (block.operation != null) {
					continue;
				}

				Script script = obtainScript(block.getKeyword());
				if (script == null) {
					return false;
				}

				if (block.arguments != null) {

					// The arguments are parsed again from the same source string, limited to the
					// argument block's start and end indices.
					Expression args = expressionParser.parseExpression(expressionStr, block.arguments.startIndex,
							block.arguments.endIndex, ExpressionParser.CSV);
					if (args == null) {
						throw new RuntimeException("unparsable arguments '" + block.arguments + "' for script '"
								+ script.getType() + "' of expression " + expr.raw);
					}

					try {
						// combine "key = value" blocks to one
						for (int i = 0; i < args.blocks.size; ) {
							ExpressionBlock arg = args.blocks.get(i);
							if (arg.operation instanceof EqualsOperation) {
								args.blocks.removeIndex(i--);

								ExpressionBlock argValue = args.blocks.removeIndex(i--);
								args.blocks.get(i).arguments = argValue;

								arg.dispose();
							}
							i++;
						}

						for (ExpressionBlock arg : args.blocks) {
							if (arg.operation != null) {
								continue;
							}
							// A bare keyword is applied with a null value; any rejected parameter
							// aborts the whole parse with an exception.
							if (!script.applyParameter(arg.getKeyword(),
									arg.arguments == null ? null : arg.arguments.getKeyword())) {
								throw new RuntimeException("cannot apply parameter '" + arg.getKeyword() + "' for script '"
										+ script.getType() + "' of expression " + args);
							}
						}
					} finally {
						args.dispose();
					}
				}
				result.add(script);
			}
		} finally {
			// The parsed expression is disposed on every path, including early returns and
			// exceptions.
			expr.dispose();
		}

		// Text that holds only operation blocks yields no scripts and counts as a failure.
		if (result.size == 0) {
			return false;
		}

		return true;
	}

}
