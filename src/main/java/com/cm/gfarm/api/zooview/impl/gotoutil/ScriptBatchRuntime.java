/*
 * Runs one ScriptBatch by handing out its scripts one at a time and tracking their executors.
 * executeNextScript removes the first script from the batch model, obtains an executor tied to
 * this runtime and makes it current. finishRunningScriptExecutor moves the current executor to the
 * finished list and, when the batch is empty, reports the result through the batch's callback.
 * Finished executors and their scripts stay alive until cleanUpFinishedScriptExecutors or cleanUp
 * disposes them. The runtime also registers with the debug API and renders its state as HTML.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.scenes.scene2d.InputInterceptorGroup.ActorHitFilter;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.scripts.Script;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.common.api.debug.DebugApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.net.http.HttpResponse;

public class ScriptBatchRuntime extends BindableImpl<ScriptBatch> {

	public ScriptsExecutor scriptsExecutor;

	public ScriptExecutor currentScriptExecutor;
	public final Array<ScriptExecutor> finishedScriptExecutors = new Array<ScriptExecutor>();
	@Autowired
	public DebugApi debugApi;

	@Autowired
	@Bind(".")
	public ScriptBatchInputProcessor inputProcessor;

	@Override
	public void init() {
		super.init();

		// Registers this runtime as a debug processor; processResponse below renders its page.
		debugApi.addProcessor(this);

	}

	public ScriptExecutor obtainScriptExecutor(Script script) {
		ScriptExecutor scriptExecutor = scriptsExecutor.scriptExecutorFactory.obtainScriptExecutor(script);
		// The back reference lets the executor reach its batch.
		scriptExecutor.myBatch = this;
		return scriptExecutor;
	}

	public ScriptExecutor getCurrentScriptExecutor() {
		return currentScriptExecutor;
	}

	public String getLocalizedMessage(String key) {
		return scriptsExecutor.localApi.getMessage(this.getModel().getId(), key);
	}

	public ScriptExecutor executeNextScript() {
		Array<Script> scripts = model.scripts;
		if (scripts.size > 0) {
			// Scripts are consumed from the model itself, so the batch shrinks by one per call and
			// model.scripts.size tells how many remain; the returned executor is only made current
			// here, not started.
			Script script = model.scripts.removeIndex(0);
			ScriptExecutor scriptExecutor = obtainScriptExecutor(script);
			if (log.isDebugEnabled()) {
				log.debugMethod("script", script);
			}
			currentScriptExecutor = scriptExecutor;
			return scriptExecutor;
		}
		// Empty batch: currentScriptExecutor is left as it was.
		return null;
	}

	public void finishRunningScriptExecutor(boolean success) {
		ScriptExecutor scriptExecutor = currentScriptExecutor;
		if (scriptExecutor == null) {
			return;
		}
		finishedScriptExecutors.add(scriptExecutor);
		currentScriptExecutor = null;
		// Only an executor that is still running is stopped and can fire the callback; one already
		// stopped is just archived.
		if (scriptExecutor.running) {
			scriptExecutor.stop();
			if (model.scripts.size == 0) {
				Callable.CP<Boolean> callback = model.scriptExecutionFinishedCallback;
				if (callback != null) {
					callback.call(success);
					// Cleared after the call so the batch callback fires at most once.
					model.scriptExecutionFinishedCallback = null;
				}
			}
		}
	}

	public void cleanUpFinishedScriptExecutors(Array<ScriptType> typesToRemove) {
		// Walks backward so removeIndex(i) never shifts an entry not yet visited. A null
		// typesToRemove removes everything; e.g. with finished [A of type X, B of type Y] and
		// typesToRemove [Y], B is disposed and A is kept.
		for (int i = finishedScriptExecutors.size; --i >= 0;) {
			ScriptExecutor<?> scriptExecutor = finishedScriptExecutors.get(i);
			boolean remove = typesToRemove == null;
			if (!remove) {
				for (ScriptType scriptType : typesToRemove) {
					if (scriptExecutor.getModel().getType() == scriptType) {
						remove = true;
						break;
					}
				}
			}
			if (remove) {
				Script script = scriptExecutor.getModel();
				// The executor goes back to the factory before its script is disposed.
				scriptsExecutor.scriptExecutorFactory.disposeScriptExecutor(scriptExecutor);
				finishedScriptExecutors.removeIndex(i);
				script.dispose();
			}
		}
	}

	public void cleanUp() {
		if (currentScriptExecutor != null) {
			// An executor that is still current counts as a success, so the callback receives
			// true.
			finishRunningScriptExecutor(true);
		}
		cleanUpFinishedScriptExecutors(null);
	}

	public <T extends ScriptExecutor> T findLastFinishedScriptExecutor(Class<T> type) {
		// Newest first: returns the most recently finished executor whose class is type or a
		// subclass of it.
		for (int i = finishedScriptExecutors.size; --i >= 0;) {
			ScriptExecutor scriptExecutor = finishedScriptExecutors.get(i);
			if (type.isAssignableFrom(scriptExecutor.getClass())) {
				return LangHelper.cast(type, scriptExecutor);
			}
		}
		return null;
	}

	public void addActorHitFilter(ActorHitFilter v) {
		inputProcessor.addActorHitFilter(v);
	}

	public void removeActorHitFilter(ActorHitFilter v) {
		inputProcessor.removeActorHitFilter(v);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ScriptBatchRuntime ");
		if (!isBound()) {
			builder.append("unbound");
		} else {
			builder.append(model.logicalBlock);

			builder.append("\n    current executor: ");
			if (currentScriptExecutor == null) {
				builder.append("none");
			} else {
				builder.append(currentScriptExecutor);
			}
			builder.append("\n    scripts: \n");
			if (model.scripts.size > 0) {
				for (int i = 0; i < model.scripts.size; i++) {
					builder.append(model.scripts.get(i));
					builder.append("\n");
				}
			} else {
				builder.append("  none");
			}
		}
		return builder.toString();
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter w) {
		super.processResponse(response, w);

		w.commandsForm("refresh");

		// The tutorial step is shown only when the batch model is a TutorScriptBatch; otherwise
		// that row shows null.
		TutorScriptBatch tutorScriptBatch = model instanceof TutorScriptBatch ? (TutorScriptBatch) model : null;
		TutorStep tutorStep = tutorScriptBatch != null ? tutorScriptBatch.step : null;
		w.propertyTable("currentScriptExecutor", currentScriptExecutor
				, "tutorStep", tutorStep
		);

		w.h3("finished");
		w.tableHeader("#", "type");
		for (ScriptExecutor e : finishedScriptExecutors) {
			w.tr()
					.tdRowNum()
					.td(e.getSimpleName())
					.endTr();
		}
		w.endTable();

		if (model != null) {
			w.h3("scripts");
			w.tableHeader("#", "type", "value");
			for (Script a : model.scripts) {
				w.tr()
						.tdRowNum()
						.td(a.getClass().getSimpleName())
						.td(a)
						.endTr();
			}
			w.endTable();
		}

	}

}
