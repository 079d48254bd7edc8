/*
 * A pooled, non-singleton carrier of api, entity and task: run hands itself to api.execute, and
 * reset nulls all three before reuse.
 */
package lorvario.common.api.preferences.impl;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.model.TimeTask;
import lorvario.context.annotations.Bean;

@Bean(singleton = false)
public class SaveEntityTask implements Runnable, Poolable {
	public PreferencesApi api;
	public Object entity;
	public TimeTask task;

	@Override
	public void run() {
		api.execute(this);
	}

	@Override
	public void reset() {
		entity = null;
		task = null;
		api = null;
	}

}
