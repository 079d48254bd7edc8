/*
 * Maps each script keyword used in script text to the Script class that implements it, and the
 * constant name is the keyword that ScriptParser.obtainScript matches. Several keywords differ
 * from their class names, and tap and waitForTap share one class.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public enum ScriptType {
	blockInput(BlockInputScript.class),
	unblockInput(UnblockInputScript.class),
	centerViewport(CenterViewportScript.class),
	cleanUp(CleanUpScript.class),
	closePopup(ClosePopupScript.class),
	finishLogicalSection(FinishLogicalBlockScript.class),
	unitBubble(UnitBubbleScript.class),
	ifUnitMatch(IfUnitMatchScript.class),
	lighten(LightenScript.class),
	openCuriosityShopMode(OpenCuriosityShopModeScript.class),
	openPopup(OpenPopupScript.class),
	openPurchaseDialog(OpenPurchaseDialogScript.class),
	openShopTab(OpenShopTabScript.class),
	openUnitInfo(OpenUnitInfoScript.class),
	openUpdatePopup(OpenUpdatePopupScript.class),
	openWarehouseSlot(OpenWarehouseSlotScript.class),
	setZooMode(SetZooModeScript.class),
	showTap(PlayPointerAnimationScript.class),
	tap(WaitForTapScript.class),
	wait(WaitScript.class),
	waitForUnitExists(WaitForUnitExistsScript.class),
	waitForEvent(WaitForBroadcastEventScript.class),
	waitForHolderValue(WaitForHolderValueScript.class),
	waitForPopup(WaitForPopupScript.class),
	/**
	 * This shares its class with tap, so get(WaitForTapScript.class) returns tap: get walks the
	 * constants in declaration order and stops at the first match.
	 */
	waitForTap(WaitForTapScript.class),
	showPointer(ShowPointerScript.class),
	fireEvent(FireEventScript.class),
	runnable(RunnableScript.class),
	setProfitAmount(SetProfitAmountScript.class);

	/**
	 * Linear search comparing class identity; a class with no constant yields null.
	 */
	public static ScriptType get(Class<? extends Script> script) {
		for (ScriptType value : values()) {
			if(value.clazz == script){
				return value;
			}
		}
		return null;
	}

	public Class<? extends Script> clazz;

	ScriptType(Class<? extends Script> clazz){
		this.clazz = clazz;
	}

}
