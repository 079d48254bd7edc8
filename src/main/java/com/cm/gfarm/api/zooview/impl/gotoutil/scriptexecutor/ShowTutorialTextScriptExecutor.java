/*
 * Shows a pooled tutorial view on the stage root, bound to this executor, and reports completion
 * right away. The view therefore stays on screen after the step finishes, until onCleanUp fades it
 * out and unbinds it.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.scripts.ShowTutorialTextScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;
import com.cm.gfarm.ui.components.tutorial.TutorialMainView;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;

public class ShowTutorialTextScriptExecutor extends ScriptExecutor<ShowTutorialTextScript> {

	public TutorialMainView tutorialMainView;
	
	@Autowired
	public Pool<TutorialMainView> tutorialMainViewPool;
	
	@Override
	public boolean onStart() {
		tutorialMainView = tutorialMainViewPool.get();
		Group stageRoot = getStage().getRoot();
		stageRoot.addActor(tutorialMainView.getView());
		tutorialMainView.bind(this);
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}

	@Override
	public void onStop() {
	}
	
	/**
	 * Valid only between onStart and onCleanUp, since the view field is null outside that span.
	 */
	protected void registerCloseButtonListener(Callable.CP<ShowTutorialTextScriptExecutor> callback) {
		tutorialMainView.registerCloseButtonListener(callback);
	}

	@Override
	public void onCleanUp() {
		tutorialMainView.fadeOut(tutorialMainViewPool);
		tutorialMainView.unbind();
		tutorialMainView = null;
	}

}
