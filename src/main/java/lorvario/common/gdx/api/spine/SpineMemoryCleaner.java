/*
 * Drops each entry of spineApi.clipSets whose weak reference no longer points to a clip set, that
 * is, whose clip set was garbage collected; entries still in use stay.
 */
package lorvario.common.gdx.api.spine;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import lorvario.context.annotations.Autowired;
import lorvario.util.system.AbstractMemoryCleanup;

/**
 * Forgets the clip sets that were collected.
 */
public class SpineMemoryCleaner extends AbstractMemoryCleanup {

	@Autowired
	public SpineApi spineApi;

	@Override
	public void cleanMemory() {
		for (Iterator<WeakReference<SpineClipSet>> i = spineApi.clipSets.values().iterator(); i.hasNext();) {
			if (i.next().get() == null) {
				// Removal goes through the iterator so the walk over the values can go on.
				i.remove();
			}
		}
	}
}
