/*
 * A HUD notification entity keyed by its type. It holds an optional timer task, a factory for the
 * script batch run on click, and a link back to its owning notifications collection, which handles
 * clicks.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.IdAware;

public class HudNotification extends AbstractEntity implements IdAware<HudNotificationType> {
		public HudNotificationType type;
		/**
		 * Transient, like parent.
		 */
		public transient Callable.CRP<ScriptBatch, HudNotification> goToScriptFactory;
		public SystemTimeTask task;

		public transient HudNotifications parent;

		@Override
		public void reset() {
			// Clears every field, the parent link included, so a reused instance keeps no old
			// references.
			super.reset();
			parent = null;
			type = null;
			goToScriptFactory = null;
			task = null;
		}

		public ScriptBatch click() {
			// Hands the click to the parent collection, so parent must be set; reset clears it.
			return parent.click(this);
		}

		@Override
		public HudNotificationType getId() {
			return type;
		}

		public CharSequence getText() {
			// Message looked up by the type's name and the key "text", so type must be non-null.
			return getComponentMessage(type.name(), "text");
		}
		
	}
