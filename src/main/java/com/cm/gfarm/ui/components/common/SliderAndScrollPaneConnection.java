/*
 * Keeps a Slider and a scroll pane in step along one axis, both measured as a fraction from 0 to
 * 1. After connect, a helper actor copies the pane's scroll percent into the slider each frame.
 * Slider change events push the value back into the pane. Layout events from the registry adapter
 * resize, show or hide the knob.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class SliderAndScrollPaneConnection implements EventListener, Callable.CP<PayloadEvent> {
	
	@Configured
	public Slider			slider;
	
	@Configured
	public ScrollPaneEx		scrollPane;
	
	@Configured
	public RegistryScrollAdapter<?, ?> registryScrollAdapter;

	@Configured
	public boolean 			horizontal = true;
	
	@Configured
	public Actor			sliderBg;
	
	public boolean invertSliderPos = false;

	public float scrollPercent;
	public float minKnobSize;

	/**
	 * Must run once the slider has its final size, since the step equals one pixel of slider
	 * length; minKnobSize is read from the style's knob before setSliderKnobSize rewrites that
	 * same drawable.
	 */
	public void connect() {
		minKnobSize = horizontal ? slider.getStyle().knob.getMinWidth() : slider.getStyle().knob.getMinHeight();
		slider.setRange(0, 1);
		slider.setStepSize(1f / (horizontal ? slider.getWidth() : slider.getHeight()));
		// This invisible actor's act runs each frame in the slider's parent, so scrolling done on
		// the pane moves the slider too.
		slider.getParent().addActor(new Actor() {
			@Override
			public void act(float delta) {
				float scrollPercentX;
				if (horizontal) {
					scrollPercentX = getScrollPane().getScrollPercentX();
				} else {
					scrollPercentX = getScrollPane().getScrollPercentY();
				}
				// The range is 0 to 1, so inverting turns a percent of 0.25 into 0.75.
				if(invertSliderPos) {
					scrollPercentX = slider.getMaxValue() - scrollPercentX;
				}
				// A NaN percent is skipped, so neither the slider nor the cached scrollPercent
				// takes it.
				if (!Float.isNaN(scrollPercentX)) {
					slider.setValue(scrollPercentX);
					scrollPercent = scrollPercentX;
				}
			}
		});
		slider.addListener(this);
		if (registryScrollAdapter != null) {
			registryScrollAdapter.events.addListener(this);
		}
	}

	/**
	 * Reacts only to change events from the slider itself; returning false leaves the event
	 * unhandled for other listeners.
	 */
	@Override
	public boolean handle(Event event) {
		if (event.getTarget() == slider && event instanceof ChangeListener.ChangeEvent) {
			float scrollPercent;
			if(invertSliderPos) {
				scrollPercent = slider.getMaxValue() - slider.getPercent();
			} else {
				scrollPercent = slider.getPercent();
			}
			if (horizontal) {
				getScrollPane().setScrollPercentX(scrollPercent);
			} else {
				getScrollPane().setScrollPercentY(scrollPercent);
			}
		}
		return false;
	}
	
	@Override
	public void call(PayloadEvent event) {
		// Re-measures once the adapter has rebuilt its layout.
		if (event.getType() == RegistryScrollEvent.afterBuildLayout) {
			widgetSizeChanged();
		}
	}

	public void widgetSizeChanged() {
		ScrollPaneEx scroll = getScrollPane();
		Actor widget = scroll.getWidget();
		float scrollMaxSize, scrollPaneSize;
		if (horizontal) {
			scrollMaxSize = widget instanceof Widget ? ((Widget) widget).getPrefWidth()
					: widget.getWidth();
			scrollPaneSize = scroll.getWidth();
		} else {
			scrollMaxSize = widget instanceof Widget ? ((Widget) widget).getPrefHeight()
					: widget.getHeight();
			scrollPaneSize = scroll.getHeight();
		}
		
		// Content that fits inside the pane needs no scrolling, so the slider and its optional
		// background are hidden.
		if (scrollMaxSize <= scrollPaneSize) {
			slider.setVisible(false);
			if(sliderBg != null) {
				sliderBg.setVisible(false);
			}
		} else {
			// Knob length works out to the pane size squared over the content size: a 200-pixel
			// pane over 800 of content gives 200 / (1 + 600/200) = 50, raised to minKnobSize if
			// smaller.
			float knobSize = Math.max(minKnobSize, scrollPaneSize / (1 + (scrollMaxSize - scrollPaneSize) / scrollPaneSize));
			setSliderKnobSize(knobSize);
			slider.setVisible(true);
			if(sliderBg != null) {
				sliderBg.setVisible(true);
			}
		}
		
		// Reapplies the stored percent to both slider and pane, so a new content size keeps the
		// same relative position; subclasses may return another percent.
		scrollPercent = getScrollPercent();
		slider.setValue(scrollPercent);

		if (horizontal) {
			scroll.setScrollPercentX(scrollPercent);
			scroll.visualScrollX(scroll.getScrollX());
		} else {
			scroll.setScrollPercentY(scrollPercent);
			scroll.visualScrollY(scroll.getScrollY());
		}
	}
	
	
	
	protected void setSliderKnobSize(float knobSize) {
		if (horizontal) {
			slider.getStyle().knob.setMinWidth(knobSize);
		} else {
			slider.getStyle().knob.setMinHeight(knobSize);
		}
	}
	
	protected float getScrollPercent() {
		return scrollPercent;
	}
	
	private ScrollPaneEx getScrollPane() {
		// the registry adapter's scroll pane wins over the configured one
		return registryScrollAdapter == null ? scrollPane : registryScrollAdapter.scroll;
	}

}
