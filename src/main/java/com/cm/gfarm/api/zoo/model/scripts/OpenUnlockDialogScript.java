/*
 * A popup-waiting script of type openUnlockDialog that resolves its "id" parameter against the
 * unlock info set. An unknown id rejects the parameter. Any other parameter, and any id that
 * resolves, passes on to the parent's handling.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.zoo.model.unlocks.UnlockInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;

public class OpenUnlockDialogScript extends WaitForPopupScript {

	public static final String UNLOCK_ID = "id";

	@Info
	public InfoSet<UnlockInfo> unlocks;

	public UnlockInfo unlockInfo;

	@Override
	public ScriptParser.ScriptType gettype() {
		return ScriptParser.ScriptType.openUnlockDialog;
	}

	@Override
	public boolean applyParameter(String pname, String pvalue) {
		if (UNLOCK_ID.equals(pname)) {
			// The lookup result is kept so the script holds the unlock itself rather than its id.
			unlockInfo = unlocks.findById(pvalue);
			if (unlockInfo == null) {
				return false;
			}
		}

		return super.applyParameter(pname, pvalue);
	}

}
