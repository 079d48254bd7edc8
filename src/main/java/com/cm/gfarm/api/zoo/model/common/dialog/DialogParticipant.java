/*
 * Holds one side of a two-sided dialog: the speaking visitor, its bubble text, its visibility and
 * its scale. GenericDialog fills these through setup and text, and the debug response shows them
 * as an HTML property table. A participant counts as active only while its text is set.
 */
package com.cm.gfarm.api.zoo.model.common.dialog;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.ZooApi;

import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpResponse;

public class DialogParticipant extends GenericBean {

	public GenericDialog parentDialog;

	public GenericDialogBubbleType type;
	public final Holder<VisitorInfo> actor = LangHelper.holder();
	public MBooleanHolder visible = LangHelper.booleanHolder();
	public Holder<String> text = LangHelper.holder();

	public float scale = 1;

	@Autowired
	public ZooApi zooApi;

	/**
	 * Drops the dialog link, actor, text and visibility, but leaves type and scale unchanged.
	 */
	public void clear() {
		parentDialog = null;
		actor.setNull();
		text.setNull();
		visible.setFalse();
	}

	public boolean isActive() {
		return text.isNotNull();
	}

	/**
	 * Looks up the visitor by the bubble's actor id. A null bubble or null actor leaves the actor
	 * empty, and a null bubble scale falls back to 1.
	 */
	public void setup(GenericDialog parentDialog, GenericDialogInfo bubble) {
		this.parentDialog = parentDialog;

		VisitorInfo v = null;
		scale = 1f;
		if (bubble != null) {
			if (bubble.actor != null) {
				v = zooApi.visitorApi.visitors.getById(bubble.actor);
			}
			scale = bubble.scale != null ? bubble.scale : 1f;
		}
		actor.set(v);
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		super.processResponse(response, html);
		VisitorInfo v = actor.get();
		html.propertyTable("actor", v == null ? null : v.id
				, "visible", visible
				, "text", text
				, "type", type
				, "scale", scale
				);
	}

	public String getActorName() {
		VisitorInfo v = actor.get();
		return v == null ? null : v.getName();
	}

}
