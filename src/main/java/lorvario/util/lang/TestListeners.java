/*
 * Listeners subclass that logs the name of every overridden operation into an InvocationData
 * before delegating to the inherited one, so a call is logged even if the inherited code then
 * fails; toString appends that log after the inherited text.
 */
package lorvario.util.lang;

public class TestListeners<E> extends Listeners<E> {
	InvocationData inv = new InvocationData();

	@Override
	public String toString() {
		return super.toString() + "\n" + inv.toString();
	}

	@Override
	public void add(E listener) {
		inv.invoked("add");
		super.add(listener);
	}

	@Override
	public void remove(E listener) {
		inv.invoked("remove");
		super.remove(listener);
	}

	@Override
	public void clear() {
		inv.invoked("clear");
		super.clear();
	}

	@Override
	public int begin() {
		inv.invoked("begin");
		return super.begin();
	}

	@Override
	public void end() {
		inv.invoked("end");
		super.end();
	}

	@Override
	public E getNext() {
		inv.invoked("getNext");
		return super.getNext();
	}

}
