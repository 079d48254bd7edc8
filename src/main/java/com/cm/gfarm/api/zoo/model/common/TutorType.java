/*
 * Lists tutor characters and maps each one to its VisitorInfo entry. assistant looks up the
 * questgiver entry and scientist the tutorgirl entry. Every other constant, none included, looks
 * up the entry whose id equals its own name.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.common.api.info.model.InfoSet;

public enum TutorType {
	none,
	assistant,
	scientist,
	steward,
	mexicman,
	man,
	woman,
	boy,
	afroman,
	blonde,
	man2,
	girl,
	muscleman,
	asiangirl,
	policeman,
	afrowoman,
	boy2,
	girl2,
	manOld,
	womanOld,
	questgiver,
	tutorgirl,
	animator,
	witch,
	witchCat1,
	witchCat2,
	witchCat3,
	witchBeaver,
	filmmaker,
	diver,
	haloweenKing,
	xmasDeer,
	pirate,
	;

	public ObjInfo getObjInfo(InfoSet<VisitorInfo> infoSet) {
		switch (this) {
		case assistant:
			return infoSet.findById("questgiver");
		case scientist:
			return infoSet.findById("tutorgirl");
		default:
			return infoSet.findById(name());
		}
	}
}
