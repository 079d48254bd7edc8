/*
 * Holder whose setValue stores directly only when GdxHelper reports the libGDX thread. Otherwise
 * it posts a runnable through Gdx.app, so a read made right after such a set can still see the old
 * value.
 */
package lorvario.common.gdx.util;

import com.badlogic.gdx.Gdx;

import lorvario.util.lang.Holder;

@Deprecated
public class GdxHolder<T> extends Holder.Impl<T> {

	public GdxHolder() {
		
	}
	
	public GdxHolder(T value) {
		super(value);
	}

	@Override
	public void setValue(final T value) {
		if (GdxHelper.isGdxThread()) {
			super.setValue(value);
		} else {
			// values set off the render thread are applied on it later
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					// This calls this.setValue, not super, so the thread check runs again when the
					// runnable executes.
					GdxHolder.this.setValue(value);
				}
			});
		}
	}
	
	public static <X> GdxHolder<X> create() {
		return new GdxHolder<X>();
	}
	
	public static <T> GdxHolder<T> create(T value) {
		return new GdxHolder<T>(value);
	}	
	
}
