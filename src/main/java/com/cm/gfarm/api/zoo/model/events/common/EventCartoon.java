/*
 * Tracks which event cartoon is showing and which cartoons have ever been shown. activate sets the
 * current cartoon and frame visibility and records the cartoon's id hash. It saves the model only
 * when that hash is new, then fires eventCartoonActivated. passivate fires eventCartoonPassivated
 * before clearing the current cartoon. Only the set of activated hashes is written by save; the
 * current cartoon and frame flag are not.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;

import lorvario.util.html.HtmlWriter;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

@SuppressWarnings("all")
public class EventCartoon extends BindableImpl<RegularEvents> implements VersionedDataSerializer, HttpProcessor {

    public Holder<String> cartoon = Holder.Impl.create();
    public MBooleanHolder frameVisible = new MBooleanHolder();
    /**
     * Holds String.hashCode of each cartoon id ever activated, not the ids themselves, so two ids
     * with the same hash count as one.
     */
    public final IntArray activatedCartoons = new IntArray();

	/** 
 	 * @see lorvario.util.io.VersionedDataSerializer#getVersion() 
 	 */ 
	@Override 
	public byte getVersion() {
		return 0;
	}
	/**
	 * @see lorvario.util.io.VersionedDataSerializer#save(lorvario.util.io.dataio.DataIO)
	 */
	@Override
	public void save(DataIO out) {
		out.writeArray(activatedCartoons);
	}

	/**
	 * @see lorvario.util.io.VersionedDataSerializer#load(lorvario.util.io.dataio.DataIO, byte)
	 */
	@Override
	public void load(DataIO in, byte version) {
		in.readArray(activatedCartoons);
	}


	public void activate(String cartoonId, boolean frameVisible) {
		setFrameVisible(frameVisible);
		cartoon.set(cartoonId);
		// Saving only on first activation avoids writing the model each time a known cartoon plays
		// again.
		if (LangHelper.addIfMissing(cartoonId.hashCode(), activatedCartoons)) {
			model.save();
		}

		// Fired on every activation, whether the cartoon is new or repeated.
		model.fireEvent(ZooEventType.eventCartoonActivated, this);
	}

	public void activate(String cartoonId) {
		activate(cartoonId, false);
	}

	public void clear() {
		cartoon.setNull();
	}

	public void passivate() {
		// Fired before clear, so listeners still see the cartoon that is closing.
		this.model.fireEvent(ZooEventType.eventCartoonPassivated, this);
		clear();
	}

	/**
	 * True while a cartoon id is held; clear and passivate end it.
	 */
	public boolean isActive() {
		return cartoon.isNotNull();
	}

	/**
	 * @see lorvario.util.net.http.HttpProcessor#processRequest(lorvario.util.net.http.HttpRequest)
	 */
	@Override
	public void processRequest(HttpRequest request) {
	}

	/**
	 * @see lorvario.util.net.http.HttpProcessor#processResponse(lorvario.util.net.http.HttpResponse, lorvario.util.html.HtmlWriter)
	 */
	@Override
	public void processResponse(HttpResponse resp, HtmlWriter htmlWriter) {
		htmlWriter.propertyTable("name", getSimpleName(), 
				"cartoon", cartoon,
				"activatedCartoons", activatedCartoons);
	}

	public void setFrameVisible(boolean frameVisible) {
		this.frameVisible.setBoolean(frameVisible);
	}


}
