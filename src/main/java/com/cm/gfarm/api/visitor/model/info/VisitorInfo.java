/*
 * Static definition of one visitor kind: type, voice, animations, bubble and guidance offsets, and
 * flags that switch off requests, quizzes, dialogs or guidance. It reports itself as a spine-based
 * VISITOR object. Its request text is fetched as an id-aware message under the requestText key.
 */
package com.cm.gfarm.api.visitor.model.info;

import com.cm.gfarm.api.visitor.model.VisitorType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

public class VisitorInfo extends ObjInfo {

	public static final String KEY_REQUEST_TEXT = "requestText";
	
	public String idleAnimation;
	
	/**
	 * VisitorApi.random compares this field by identity when choosing a visitor of a given type.
	 */
	public VisitorType visitorType;
	
	public VisitorVoiceType voice;
	
	public boolean infiniteLifetime;
	
	public boolean maxVisitorsIgnored;
	
	public boolean noFace;
	
	public boolean hflip;
	
	public boolean requestsDisabled;
	
	public boolean quizDisabled;
	
	public boolean dialogDisabled;
	
	public int watchRadius;
	
	public String speechAnimation;
	
	public String[] moveBackAnimations;
	
	public float guidanceOffsetY;
	
	public float bubbleOffsetX;	
	public float bubbleOffsetY;
	
	public boolean guideDisabled;
	
	public boolean requiredOnStart;
	
	public boolean unique;
	
	public String humanType;
	
	public boolean active;
	

	@Override
	public ObjType getObjType() {
		return ObjType.VISITOR;
	}
	
	public String getRequestText() {
		return getIdAwareMessage(KEY_REQUEST_TEXT);
	}
	
	@Override
	public boolean isSpine() {
		return true;
	}
	
	@Override
	public String[] getMoveBackAnimations() {
		return moveBackAnimations;
	}	

}
