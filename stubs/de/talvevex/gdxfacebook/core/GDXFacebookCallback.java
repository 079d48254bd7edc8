// Stand-in for the gdx-facebook core's request callback.
package de.talvevex.gdxfacebook.core;

public interface GDXFacebookCallback<T> {
	void onSuccess(T result);

	void onError(GDXFacebookError error);

	void onCancel();

	void onFail(Throwable t);
}
