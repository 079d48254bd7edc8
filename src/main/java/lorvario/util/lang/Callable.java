package lorvario.util.lang;

/**
 * Callbacks: C = call, R = returns a result, P = takes parameters (P2, P3: two, three).
 */
public interface Callable {

	interface CP<P> {
		void call(P p);
	}

	interface CP2<P1, P2> {
		void call(P1 p1, P2 p2);
	}

	interface CP3<P1, P2, P3> {
		void call(P1 p1, P2 p2, P3 p3);
	}

	interface CR<R> {
		R call();
	}

	interface CRP<R, P> {
		R call(P p);
	}

	interface CRP2<R, P1, P2> {
		R call(P1 p1, P2 p2);
	}
}
