/*
 * Plays a queued two-sided dialog. activate queues the entries whose ids start with a prefix, sets
 * up both participants and shows the first bubble. Each showNextBubble call takes the queue head,
 * gives its text to the participant on its side and nulls the other side's text. The call after
 * the queue empties fires a passivated event whose payload is this dialog. The HTML output shows
 * both participants and the bubbles still queued.
 */
package com.cm.gfarm.api.zoo.model.events.common.dialog;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.events.common.GenericDialogInfo;

import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.net.http.HttpResponse;

public class GenericDialog extends GenericBean {

	@Autowired
	public GenericPayloadEventManager<GenericDialogEvent> events;

	@Autowired
	public DialogParticipant left;
	@Autowired
	public DialogParticipant right;

	/** not used by this API, can be utilized by clients to store data */
	public transient Object userObject;
	

	public final Array<GenericDialogInfo> bubbles = LangHelper.array();

	public GenericDialog() {
	}

	@Override
	public void init() {
		super.init();

		// Only the HTML view reads these types; getParticipant routes by comparing the entry's
		// type with the fields directly.
		left.type = GenericDialogBubbleType.left;
		right.type = GenericDialogBubbleType.right;
	}


	/**
	 * 
	 * @return true if displays bubble; false if completed
	 */
	public boolean showNextBubble() {
		if (bubbles.size > 0) {
			// Removing the head means a shown bubble no longer appears in the queue view.
			GenericDialogInfo info = bubbles.removeIndex(0);
			assert info != null;
			GenericDialogBubbleType type = info.bubbleType;
			DialogParticipant participant = getParticipant(type);
			String text = info.getBubbleText();
			participant.text.set(text);
			participant.visible.setTrue();
			// The other side keeps its visibility flag, but with null text its isActive reports
			// false.
			participant = getAnotherParticipant(type);
			participant.text.setNull();

			return true;
		} else {
			// Runs on the call after the last bubble; participants keep their text, so isActive
			// stays true until clear.
			passivate();
			return false;
		}
	}

	protected DialogParticipant getAnotherParticipant(GenericDialogBubbleType type) {
		validate(type != null);
		DialogParticipant participant = null;
		switch (type) {
			case left:
				participant = right;
			break;
			case right:
				participant = left;
			break;
			default:
				break;
		}
		return participant;
	}

	protected DialogParticipant getParticipant(GenericDialogBubbleType type) {
		validate(type != null);
		DialogParticipant participant = null;
		switch (type) {
			case left:
				participant = left;
			break;
			case right:
				participant = right;
			break;
			default:
				break;
		}
		return participant;
	}

	/**
	 * Matches are appended to anything already queued, so clear should come first for a fresh
	 * dialog. Example: ids intro_1, intro_2 and outro_1 with prefix intro_ queue two entries, and
	 * the first is shown at once, leaving one. Returns false for null input or an empty queue,
	 * without touching participants.
	 */
	public boolean activate(Iterable<GenericDialogInfo> eventDialogs, String prefix, String leftActor, String rightActor) {
		boolean active = false;
		if (eventDialogs != null) {
			for (GenericDialogInfo eventDialogInfo : eventDialogs) {
				if (eventDialogInfo.id.startsWith(prefix)) {
					bubbles.add(eventDialogInfo);
				}
			}
			if (bubbles.size != 0) {
				left.setup(leftActor);
				right.setup(rightActor);
				showNextBubble();
				active = true;
			}
		}
		return active;
	}

	public void clear() {
		left.clear();
		right.clear();
		bubbles.clear();
	}

	public void passivate() {
		events.fireEvent(GenericDialogEvent.passivated, this);
	}

	/**
	 * True while a participant shows a bubble's text, the last bubble included; a shown bubble has
	 * already left the queue.
	 */
	public boolean isActive() {
		return left.isActive() || right.isActive();
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		html.h2("dialog");
		html.table().tr().td().attrValign("top");

		// panel
		{
			html.h3("left");
			left.processResponse(response, html);
			html.endTd().td().attrValign("top");
			html.h3("right");
			right.processResponse(response, html);
			html.endTd().td().attrValign("top");
		}

		// queue
		{
			html.h3("bubbles");
			html.tableHeader("#", "id", "type", "text");
			for (GenericDialogInfo e : bubbles) {
				html.tr().tdRowNum().td(e.id).td(e.bubbleType).td(e.getBubbleText()).endTr();
			}
			html.endTable();
		}
		html.endTd().endTr().endTable();
	}
}
