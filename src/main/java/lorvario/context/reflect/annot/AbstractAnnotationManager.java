/*
 * Base manager that reacts to context events: after the context creates a bean it runs the program
 * getProgram returns for the bean's class, and before a bean is destroyed it forwards the bean to
 * that program's onBeanDestroy. Handlers are kept in a list; each is linked back to this manager
 * and asked to register its programs when added. The event listener is attached in setContext, so
 * beans are processed only after a context has been set.
 */
package lorvario.context.reflect.annot;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;

import lorvario.context.ContextEvent;
import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.util.html.HtmlReportWriter;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.event.PayloadEvent;

public abstract class AbstractAnnotationManager<T extends AbstractAnnotationHandler>
		extends GenericBean implements IContextAware, HtmlReportWriter {
	public final Array<T> handlers = new Array<T>();

	/**
	 * Processes each bean after its creation and notifies its program before
	 * the bean is destroyed.
	 */
	final Callable.CP<PayloadEvent> contextEventListener = new Callable.CP<PayloadEvent>() {
		@Override
		public void call(PayloadEvent /* ContextEvent */event) {
			// Only afterCreateBean and beforeDestroyBean act; other event types fall to default
			// and are ignored.
			ContextEvent contextEvent = (ContextEvent) event.getType();
			switch (contextEvent) {
			case afterCreateBean:
				Object o = event.getPayload();
				process(o);
				break;
			case beforeDestroyBean:
				o = event.getPayload();
				onBeanDestroy(o);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void setContext(IContext context) {
		this.context = context;
		context.getEvents().addListener(contextEventListener);
	}

	public void addHandler(T aph) {
		handlers.add(aph);
		// The back-reference is set before registerPrograms, so the manager is already attached
		// when the handler registers its programs.
		aph.manager = this;
		aph.registerPrograms();
	}

	public void removeHandler(T aph) {
		handlers.removeValue(aph, true);
		// Clears the back-reference only; nothing here undoes the programs the handler registered.
		aph.manager = null;
	}

	public abstract AbstractAnnotationProgram getProgram(Class<?> annot);

	/**
	 * Runs the program for the class of the given bean.
	 */
	public void process(Object o) {
		AbstractAnnotationProgram program = getProgram(o.getClass());
		if (program != null) {
			// A program failure is reported through handle rather than thrown out of this method.
			try {
				program.process(o);
			} catch (Exception e) {
				handle(e, "program %s failed processing %s", program.getClass()
						.getSimpleName(), o.getClass().getName());
			}
		}
	}

	void onBeanDestroy(Object o) {
		AbstractAnnotationProgram program = getProgram(o.getClass());
		if (program != null) {
			program.onBeanDestroy(o);
		}
	}

	@Override
	public void htmlReport(HtmlWriter w) throws IOException {
		w.h2(getSimpleName());
		if (handlers.size > 0) {
			int i = 0;
			w.h3("Handlers");
			w.tableHeader("#", "type");
			for (T h : handlers) {
				// Rows are numbered from 1 by the pre-increment.
				w.tr().td(++i).td(h.getSimpleName()).endTr();
			}
		}
	}

	public void registerBean(Object o) {
		context.registerBean(o);
	}
}
