/*
 * Tracks which keyboard keys are held and runs registered key-combination callbacks, and also
 * offers static helpers that dump or walk a scene2d actor tree. init adds an input adapter to the
 * injected input API's listeners. On each accepted key down, the adapter sets a flag in a 256-slot
 * array and asks every registered task to check it. On key up, it clears that flag, and releasing
 * backspace clears all flags. Combos are registered only on desktop.
 */
package com.cm.gfarm.input.handlers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.EachElementAction;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.StringBuildHelper;

@Bean(singleton = true)
public class DebugKeyCaptureRun extends GenericBean {

	@Autowired
	public InputApi inputApi;

	boolean[] keyPressed = new boolean[256];

	Array<KeyPressedTask> registered = new Array<KeyPressedTask>(); 
	
	@Override
	public void init() {
		super.init();
		// Nothing is tracked until init has run, because the adapter only receives events after
		// this registration.
		inputApi.listeners.add(inputProcessor);
	}

	public boolean isKeyDown(int keyCode) {
		boolean ret;
		if (keyCode == Integer.MAX_VALUE) {
			// true when no key is pressed
			ret = !ArrayUtils.isAny(true, keyPressed);
		} else if (keyCode == -1) {
			// true when any key is pressed
			ret = ArrayUtils.isAny(true, keyPressed);
		} else {
			// Codes outside 0..255 read as not pressed instead of throwing.
			ret = ArrayUtils.isValidIndex(keyPressed, keyCode) ? keyPressed[keyCode] : false;
		}
		return ret;
	}

	InputProcessor inputProcessor = new InputAdapter() { 
		@Override
		public boolean keyDown(int keycode) {
			// Out-of-range codes are ignored and trigger no task checks.
			if (ArrayUtils.isValidIndex(keyPressed, keycode)) {
				keyPressed[keycode] = true;
				// For example, with keys {A, B}, pressing A and then B runs the task at the moment
				// B goes down.
				for(KeyPressedTask k : registered){
					k.check(keyPressed);
				}
			}
			// Returning false leaves the event unconsumed for other listeners.
			return false;
		}
		
		@Override
		public boolean keyUp(int keycode) {
			// releasing backspace resets all pressed keys
			if (keycode == Input.Keys.BACKSPACE){
				// This clears every flag, so a stuck combination can be reset.
				ArrayUtils.set(false, keyPressed);
			}
			if (ArrayUtils.isValidIndex(keyPressed, keycode)) {
				keyPressed[keycode] = false;
			}
			return super.keyUp(keycode);
		}
		
	};

	private class KeyPressedTask {
		int keySequence;
		Runnable click;
		int[] keys;

		public KeyPressedTask(Runnable runnable, int... keys) {
			this.click = runnable;
			this.keys = keys;
		}
		
		/**
		 * Every code in keys must be 0..255, or indexing keyPressed throws.
		 */
		void check(boolean[] keyPressed){
			// For example, with keys {A, B}: if A, B and C are down, this loop passes, but the
			// next loop finds C outside keys and returns without running.
			for (int i : keys) {
				if (keyPressed[i] == false)
					return;
			}
			// any other pressed key (except right shift) cancels the run
			for (int keyId = 0; keyId < keyPressed.length; keyId++) {
				if (keyId == Input.Keys.SHIFT_RIGHT)
					continue;
				if (keyPressed[keyId]
				&& ArrayUtils.contains(keyId, keys) == false)
					return;
			}
			click.run();
		}
	}
	
	public void addKeyPressRun(Runnable runnable, int... keys) {
		if (GdxHelper.isDesktop()){
			// A user name containing the marker registers any combo; otherwise a combo is kept
			// only if one of its first three entries is an F-key code, and non-desktop platforms
			// register nothing.
			if (System.getProperty("user.name").contains("DEVELOPER")){
				registered.add(new KeyPressedTask(runnable, keys));
			}else if(isFKey(ArrayUtils.safeGet(0, keys, 0)) 
					|| isFKey(ArrayUtils.safeGet(1, keys, 0)) 
					|| isFKey(ArrayUtils.safeGet(2, keys, 0))
					){
				registered.add(new KeyPressedTask(runnable, keys));
			}
		}
	}

	// F1..F12 key codes
	private boolean isFKey(int keyCode){
		// The range is inclusive, so both 244 and 255 count.
		return keyCode >= 244 && keyCode <= 255;
	}
	
	/**
	 * Prints the group with its depth and ancestor path, then each descendant indented by seven
	 * spaces per ancestor, with its depth, its index among its siblings, its name, its class, and
	 * the model id when its bound model is IdAware; it does nothing on WebGL.
	 */
	public static void debugHierarhy(final Group t) {
		if(Gdx.app.getType() != Application.ApplicationType.WebGL) {
			
			final StringBuildHelper sb = new StringBuildHelper();
			String x = repeateString("       ", getParentsCount(t)) + getParentsCount(t) + " " + t;
			x += " " + getAddressName(t);
			
			sb.appendLine(x);
			
			processRecursive(t, new EachElementAction<Actor>() {
	
				@Override
				public boolean run(Actor t, int id) {
					String x = repeateString("       ", getParentsCount(t))
							+ getParentsCount(t) + " "
							+ id + " "
							+ t.getName()
							+ " <" + t.getClass().getSimpleName() + ">";
	
					if (t instanceof Bindable) {
						Object model = ((Bindable) t).getModel();
						if (model instanceof IdAware) {
							x += " ID: " + ((IdAware) model).getId();
						}
					}
	
					sb.append(x);
					sb.appendLine("");
					// Returning false keeps the traversal going through the whole tree.
					return false;
				}
			});
			
			System.out.println(sb.toString());
		}
	}

	/**
	 * A count of 0 or less gives an empty string, 1 returns the input itself, and ("ab", 3) gives
	 * "ababab".
	 */
	public static String repeateString(String string, int count) {
		if (count <= 0) {
			string = "";
		} else if (count != 1) {
			com.badlogic.gdx.utils.StringBuilder sb = StringBuildHelper.get().resetSb();
			for (int i = 0; i < count; i++) {
				sb.append(string);
			}
			string = sb.toString();
		}
		return string;
	}
	
	/**
	 * Walks depth-first in pre-order, with each group numbering its own children from 0, and
	 * returns the first actor for which process returns true, otherwise null.
	 */
	public static Actor processRecursive(Group group, EachElementAction<Actor> process) {
		int id = 0;

		SnapshotArray<Actor> actors = group.getChildren();
		// begin/end lets children change during the walk, so every return path below calls end.
		Actor[] items = actors.begin();
		for (int i = 0, n = actors.size; i < n; i++) {
			Actor child = items[i];
			if (process.run(child, id++)) {
				actors.end();
				return child;
			}
			if (child instanceof Group) {
				child = processRecursive((Group) child, process);
				if (child != null) {
					actors.end();
					return child;
				}
			}
		}
		actors.end();
		
		return null;
	}

	/**
	 * A root actor gives 0.
	 */
	private static int getParentsCount(Actor actor) {
		Actor parent = actor;
		int count = 0;
		while (parent.getParent() != null) {
			parent = parent.getParent();
			count++;
		}
		return count;
	}

	/**
	 * Names are appended from the actor up to the root, leaf first: actor "b" inside root "a"
	 * gives "b/a/".
	 */
	public static String getAddressName(Actor parent) {
		final StringBuildHelper sb = StringBuildHelper.get();
		tillRoot(parent, new EachElementAction<Actor>() {

			@Override
			public boolean run(Actor t, int id) {
				sb.append(t.getName()).append('/');
				return false;
			}
		});
		return sb.toString();
	}

	/**
	 * The starting actor itself is passed first, with id 0.
	 */
	public static Actor tillRoot(Actor t, EachElementAction<Actor> process) {
		int id = 0;
		while (t != null) {
			if (process.run(t, id++))
				return t;
			t = t.getParent();
		}
		return null;
	}

}
