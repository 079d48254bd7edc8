/*
 * Holds the tutorial's persisted state and, on start, moves tutorial progress from old saves into
 * zoo unlocks. load reads the legacy step lists and keeps only the hashes of pending steps; from
 * version 9 on it also reads the migration flag. start then marks every unlock whose id hash is
 * not pending as unlocked, clears the pending list, sets the flag and saves. save writes only the
 * current format, so the migration does not repeat once a save has gone through it.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.unlocks.UnlockInfo;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;

public class Tutorial extends ZooAdapter {

	/**
	 * Hashes of pending tutorial steps loaded from old saves; unlocks whose id hash
	 * is listed here are not marked as unlocked when steps are moved to zoo.unlocks.
	 */
	public int pendingSteps[];

	private boolean /**
					 * zoo.tutorial.steps are moved to zoo.unlocks.unlocks
					 */
			tutorialStepsMovedToUnlocks = true;

	@Override
	public void clear() {
		super.clear();
		pendingSteps = null;
		tutorialStepsMovedToUnlocks = true;
	}

	@Override
	public void start() {
		super.start();
		moveTutorialStepsToUnlocks();
	}

	private void moveTutorialStepsToUnlocks() {
		// The flag is false only after loading data older than version 9, so new zoos never
		// migrate.
		if (!tutorialStepsMovedToUnlocks) {
			for (UnlockInfo unlockInfo : zoo.unlocks.unlocks) {
				// Pending entries are matched by the String hashCode of the unlock id.
				int typeHash = unlockInfo.getId().hashCode();
				boolean pending = pendingSteps != null
						&& LangHelper.contains(pendingSteps, typeHash);
				if (!pending) {
					zoo.unlocks.addUnlocked(unlockInfo.type);
				}
			}
			pendingSteps = null;
			tutorialStepsMovedToUnlocks = true;
			save();
		}
	}

	@Override
	public byte getVersion() {
		return 9;
	}

	@Override
	public void save(DataIO io) {
		// Writes true as the leading marker, so later loads skip the legacy lists entirely.
		io.writeBoolean(true);
		io.writeBoolean(tutorialStepsMovedToUnlocks);
	}

	@Override
	public void load(DataIO io) {
		boolean compl = io.readBoolean();
		if (!compl) {
			// The first legacy list is read only to advance the stream past it.
			int n = io.readSize();
			for (int i = 0; i < n; i++) {
				io.readInt();
			}

			n = io.readSize();
			if (n > 0) {
				pendingSteps = new int[n];
				TriggerState<TriggerInfo> ts = new TriggerState<TriggerInfo>();
				for (int i = 0; i < n; i++) {
					pendingSteps[i] = io.readInt();
					// Each pending hash is followed by a trigger state, loaded into a throwaway
					// object just to consume its bytes.
					ts.load(io);
				}
			}
		}

		if (version >= 9) {
			tutorialStepsMovedToUnlocks = io.readBoolean();
		} else {
			// Data older than version 9 has no flag, so it is marked for migration on the next
			// start.
			tutorialStepsMovedToUnlocks = false;
		}
	}

}
