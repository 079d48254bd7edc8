/*
 * Holds one side of a dialog: the visitor acting as speaker, the bubble side, and observable
 * visibility and text. setup looks the actor up in the zoo's visitor registry and hides the
 * participant, and clear also drops the actor and text. A participant counts as active only while
 * its text is non-null, whatever its visibility.
 */
package com.cm.gfarm.api.zoo.model.events.common.dialog;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.ZooApi;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpResponse;

public class DialogParticipant extends GenericBean {

	public VisitorInfo actor;
	public GenericDialogBubbleType type;

	public MBooleanHolder visible = LangHelper.booleanHolder();
	public Holder<String> text = LangHelper.holder();

	@Configured
	public float scale = 1f;
	public String actionAnimtionId;

	@Autowired
	public ZooApi zooApi;

	public DialogParticipant() {
	}

	public void clear() {
		actor = null;
		text.setNull();
		visible.setFalse();
	}

	public boolean isActive() {
		return text.isNotNull();
	}

	public void setup(String actorInfoId) {
		// A null or empty id keeps the previous actor rather than clearing it.
		if (!StringHelper.isEmpty(actorInfoId)) {
			actor = zooApi.visitorApi.visitors.getById(actorInfoId);
		}
		visible.setFalse();
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		super.processResponse(response, html);
		html.propertyTable("actor", actor == null ? null : actor.id, "visible", visible, "text", text, "type", type, "actionAnimtionId", actionAnimtionId);
	}

}
