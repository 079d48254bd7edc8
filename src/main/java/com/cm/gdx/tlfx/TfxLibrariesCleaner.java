package com.cm.gdx.tlfx;

import lorvario.common.gdx.api.tfx.TfxApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.system.AbstractMemoryCleanup;

/**
 * Drops the loaded effect libraries; they load again when next asked for.
 */
public class TfxLibrariesCleaner extends AbstractMemoryCleanup {

	@Autowired
	public TfxApi tfxApi;

	@Override
	public void cleanMemory() {
		tfxApi.clearLibraries();
	}
}
