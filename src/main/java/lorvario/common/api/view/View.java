package lorvario.common.api.view;

/**
 * A view over its render root C.
 */
public interface View<C> {

	C getView();

	void setView(C view);

	void update();

	void handle(Throwable t);
}
