/*
 * Runs a queue of two-sided dialogs. Each activate overload ends by queuing a GenericDialogData in
 * pending, and checkPending moves the first queued entry into data only when no dialog is current.
 * showNextBubble then walks data.bubbles one at a time, giving each bubble to its side's
 * participant and blanking the other side. When the bubbles run out, passivate only fires an
 * event: data stays current until the view reports HIDDEN through onViewStateChange, which clears
 * it and starts the next pending dialog. Listeners follow each step through the events manager and
 * the zoo's genericDialogShow event.
 */
package com.cm.gfarm.api.zoo.model.common.dialog;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.gdx.api.screen.DialogState;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpResponse;

public class GenericDialog extends GenericBean {

	public GenericDialogData data;

	/**
	 * Dialogs waiting behind the current one, served in the order they were added.
	 */
	public final Array<GenericDialogData> pending = LangHelper.array(2);

	public DialogState state = DialogState.HIDDEN;

	/**
	 * Starts at -1 because showNextBubble increments before reading, so the first call shows index
	 * 0.
	 */
	public int bubbleIndex = -1;

	public final Holder<GenericDialogInfo> bubble = LangHelper.holder();

	public final MBooleanHolder typing = LangHelper.booleanHolder();

	@Autowired
	public GenericPayloadEventManager<GenericDialogEvent> events;

	@Autowired
	public DialogParticipant left;

	@Autowired
	public DialogParticipant right;

	public Zoo zoo;

	private boolean disableBg;

	@Override
	public void init() {
		super.init();
		left.type = GenericDialogBubbleType.left;
		right.type = GenericDialogBubbleType.right;
	}

	/**
	 * Returns true after showing the next bubble, or calls passivate and returns false once the
	 * index passes the end. For example, with 2 bubbles the third call makes the index 2, and 2 >
	 * 2 fails. Requires data to be set.
	 */
	public boolean showNextBubble() {
		bubbleIndex++;
		if (data.bubbles.size > bubbleIndex) {
			GenericDialogInfo bubble = data.bubbles.get(bubbleIndex);
			GenericDialogBubbleType bubbleType = bubble.bubbleType;
			DialogParticipant p = getParticipant(bubbleType);
			p.setup(this, bubble);

			String bubbleText = bubble.getBubbleText();
			p.text.set(bubbleText);
			p.visible.setTrue();
			this.bubble.set(bubble);
			typing.setTrue();

			// clear other bubble text
			p = getAnotherParticipant(bubbleType);
			p.text.setNull();
			p.visible.setFalse();

			events.fireEvent(GenericDialogEvent.nextBubble, this);
			return true;
		} else {
			passivate();
			return false;
		}
	}

	/**
	 * Maps a side to the opposite participant; validate rejects a null type.
	 */
	DialogParticipant getAnotherParticipant(GenericDialogBubbleType type) {
		validate(type != null);

		switch (type) {
		case left:
			return right;
		case right:
			return left;
		}
		return null;
	}

	DialogParticipant getParticipant(GenericDialogBubbleType type) {
		validate(type != null);

		switch (type) {
		case left:
			return left;
		case right:
			return right;
		}
		return null;
	}

	/**
	 * Expands the side sequence into bubbles with ids setId.1, setId.2 and so on, each taking the
	 * actor and scale of its side; an empty sequence returns null and queues nothing. Overrides
	 * then replace actors by zero-based bubble index, pairing overrideIndices[j] with
	 * overrideActors[j].
	 */
	public GenericDialogData activate(Object userObject, GenericDialogSetInfo genericDialogSetId) {
		if (LangHelper.isEmpty(genericDialogSetId.dialogSequence)) {
			return null;
		}

		String setId = genericDialogSetId.id;
		log.debugMethod("id", setId);

		GenericDialogData dialogData = new GenericDialogData();
		dialogData.id = genericDialogSetId.id;
		dialogData.userObject = userObject;
		int i = 1;
		for (GenericDialogBubbleType bt : genericDialogSetId.dialogSequence) {
			GenericDialogInfo bi = new GenericDialogInfo();
			bi.id = setId + "." + i++;
			bi.bubbleType = bt;
			bi.actor = bt == GenericDialogBubbleType.left ? genericDialogSetId.leftActor : genericDialogSetId.rightActor;
			bi.scale = bt == GenericDialogBubbleType.left ? genericDialogSetId.leftScale : genericDialogSetId.rightScale;
			dialogData.bubbles.add(bi);
		}

		if (genericDialogSetId.overrideIndices != null) {
			for (int j = 0; j < genericDialogSetId.overrideIndices.length; j++) {
				dialogData.overrideBubble(genericDialogSetId.overrideIndices[j], genericDialogSetId.overrideActors[j]);
			}
		}

		return activate(dialogData);
	}

	/**
	 * Keeps only bubbles whose id starts with prefix (every bubble when prefix is null) and writes
	 * the side's actor into each passed-in bubble object itself. Returns null without queuing when
	 * no bubble is kept.
	 */
	public GenericDialogData activate(Object userObject, Iterable<? extends GenericDialogInfo> bubbles
			, String prefix, String leftActor, String rightActor) {
		if (bubbles == null) {
			return null;
		}

		GenericDialogData dialogData = new GenericDialogData();

		for (GenericDialogInfo bubble : bubbles) {
			if (prefix != null && !bubble.id.startsWith(prefix)) {
				continue;
			}
			String actor = bubble.bubbleType == GenericDialogBubbleType.left ? leftActor : rightActor;
			bubble.actor = actor;
			dialogData.bubbles.add(bubble);
		}

		if (dialogData.bubbles.size == 0) {
			return null;
		}

		dialogData.userObject = userObject;
		return activate(dialogData);
	}

	/**
	 * Queues the dialog and starts it at once if none is current; the same object is returned even
	 * when it has to wait.
	 */
	public GenericDialogData activate(GenericDialogData dialogData) {
		pending.add(dialogData);
		checkPending();
		return dialogData;
	}

	/**
	 * The early return keeps a queued dialog from displacing the current one.
	 */
	void checkPending() {
		if (data != null) {
			return;
		}

		if (pending.size > 0) {
			data = pending.removeIndex(0);
			activate();
		}
	}

	/**
	 * Sets up both participants from the first bubble of each side before the first bubble is
	 * shown, so a side that speaks later already has its actor; a side with no bubbles gets a null
	 * actor.
	 */
	void activate() {
		bubbleIndex = -1;

		GenericDialogInfo firstLeft = data.findFirst(GenericDialogBubbleType.left);
		left.setup(this, firstLeft);

		GenericDialogInfo firstRight = data.findFirst(GenericDialogBubbleType.right);
		right.setup(this, firstRight);

		events.fireEvent(GenericDialogEvent.activate, this);
		showNextBubble();

		// Before the zoo has started, the show event is handed to runNextTime instead of being
		// fired at once.
		if (!zoo.isStarted()) {
			zoo.runNextTime(new Runnable() {
				@Override
				public void run() {
					zoo.fireEvent(ZooEventType.genericDialogShow, GenericDialog.this);
				}
			});
		} else {
			zoo.fireEvent(ZooEventType.genericDialogShow, this);
		}
	}

	/**
	 * Leaves data in place; the dialog stays current until the view reports HIDDEN.
	 */
	public void passivate() {
		log.debugMethod();
		events.fireEvent(GenericDialogEvent.passivated, this);
	}

	/**
	 * True only while at least one side still has text.
	 */
	public boolean isActive() {
		return data != null && data.bubbles.size > 0 && (left.isActive() || right.isActive());
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		html.h2("dialog");
		html.propertyTable("dialogSetInfo", getUserObject(), "state", state, "bubbleIndex", bubbleIndex
				, "typing", typing, "lookEnabled", isLookEnabled()
				, "userObject", getUserObject()
				, "pending", pending.size);

		html.table().tr().td().attrValign("top");
		html.h3("left");
		left.processResponse(response, html);

		html.endTd().td().attrValign("top");
		html.h3("right");
		right.processResponse(response, html);

		html.endTd().td().attrValign("top");
		if (data != null) {
			html.h3("bubbles");
			html.tableHeader("#", "id", "type", "actor", "text");
			for (GenericDialogInfo bubble : data.bubbles) {
				html.tr().tdRowNum().td(bubble.id).td(bubble.bubbleType).td(bubble.actor).td(bubble.getBubbleText()).endTr();
			}
			html.endTable();
		}
		html.endTd().endTr().endTable();
	}

	/**
	 * On HIDDEN, clears the current dialog but keeps the queue, then starts the next pending
	 * dialog.
	 */
	public void onViewStateChange(DialogState state) {
		this.state = state;
		events.fireEvent(GenericDialogEvent.viewStateChanged, this);
		if (state == DialogState.HIDDEN) {
			clear(false);
			checkPending();
		}
	}

	/**
	 * Passing true also drops every queued dialog.
	 */
	public void clear(boolean clearPending) {
		log.debugMethod();
		this.data = null;
		left.clear();
		right.clear();
		bubbleIndex = -1;
		bubble.setNull();
		typing.setFalse();
		if (clearPending) {
			pending.clear();
		}
	}

	public boolean isLookEnabled() {
		return getLookActionHandler() != null;
	}

	/**
	 * Next is blocked whenever a look action handler is set or the current data has nextDisabled.
	 */
	public boolean isNextEnabled() {
		boolean nextIsDisabled = data != null && data.nextDisabled;
		return !isLookEnabled() && !nextIsDisabled;
	}

	/**
	 * Requires isLookEnabled() to be true, since the handler is run without a check.
	 */
	public void onLookAction() {
		Runnable lookActionHandler = getLookActionHandler();
		lookActionHandler.run();
	}

	public void endTyping() {
		typing.setFalse();
	}

	public Object getUserObject() {
		return data == null ? null : data.userObject;
	}

	public Runnable getLookActionHandler() {
		return data == null ? null : data.lookActionHandler;
	}

	public boolean isDisableBg() {
		return data == null ? false : data.disableBg;
	}

	/**
	 * Compares by reference, checking the current dialog first and then each pending one.
	 */
	public boolean hasDialogsWithUserObject(Object obj) {
		if (data != null && data.userObject == obj) {
			return true;
		}
		for (int i = 0; i < pending.size; i++) {
			GenericDialogData dd = pending.get(i);
			if (dd.userObject == obj) {
				return true;
			}
		}
		return false;
	}
}
