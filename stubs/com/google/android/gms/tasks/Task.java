// Stand-in for the Play services task: complete when made, its listeners run at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
	final T result;
	final Exception exception;

	public Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public T getResult() {
		// A failed task throws IllegalStateException here, while Play services throws
		// RuntimeExecutionException wrapping the cause.
		if (exception != null) throw new IllegalStateException(exception);
		return result;
	}

	public <X extends Throwable> T getResult(Class<X> type) throws X {
		if (type.isInstance(exception)) throw type.cast(exception);
		return getResult();
	}

	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		if (isSuccessful()) listener.onSuccess(result);
		return this;
	}
}
