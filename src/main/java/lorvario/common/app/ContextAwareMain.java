/*
 * Boots an application by working out the main class from a system property, the launcher command
 * or a jar manifest, and instantiating it reflectively. It stores the instance and the
 * command-line arguments in static fields before calling init(). init() parses the arguments into
 * properties and builds a ReflectionContext from the subclass's bean factory and the resource
 * named by the "context" property. It then runs the contextCreateAfter() hook and has the
 * annotation manager process the application object itself.
 */
package lorvario.common.app;

import java.util.Properties;

import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.AbstractAnnotationManager;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.ReflectHelper;

/**
 * Application entry point and configurator
 */
public abstract class ContextAwareMain extends GenericBean {

	public static final String PARAM_CONTEXT_RESOURCE = "context";
	public static final String PARAM_PREFERENCES_PATH = "preferences";

	protected static ContextAwareMain app;
	public static String[] args;
	public long initTime;

	public static void main(String[] args) {
		// A "Main-Class" system property takes precedence; otherwise the launcher command is used,
		// cut at its first space so only the class or jar name remains.
		String mainClass = System.getProperty("Main-Class");
		if (mainClass == null) {
			mainClass = System.getProperty("sun.java.command");
			int ind = mainClass.indexOf(' ');
			if (ind != -1) {
				mainClass = mainClass.substring(0, ind);
			}
		}

		// When launched from a jar, the first manifest that defines Main-Class supplies the class
		// name.
		if (mainClass.endsWith(".jar")) {
			for (Properties props : IOHelper.loadManifests()) {
				mainClass = props.getProperty("Main-Class");
				if (mainClass != null) {
					break;
				}
			}
		}

		createApp(ReflectHelper.<ContextAwareMain> getClass(mainClass), args);
	}

	protected static void createApp(Class<? extends ContextAwareMain> appClass, String... args) {
		try {
			app = appClass.newInstance();
			// The arguments must be stored before init(), because init() reads them to build the
			// properties.
			ContextAwareMain.args = args;
			app.init();
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
		}
	}

	public String getContextResource() {
		return properties.getProperty(PARAM_CONTEXT_RESOURCE);
	}

	protected Properties properties = new Properties();

	@Override
	public void init() {
		super.init();

		initTime = systime();
		if (args != null) {
			// Parsed arguments replace the empty default, so getContextResource() can return the
			// "context" argument when the context is created on the next line.
			properties = StringHelper.parseCommandLineArgs(args);
		}
		context = ReflectionContext.create(getConextBeanFactory(), getContextResource());
		contextCreateAfter();

		context.getBean(AbstractAnnotationManager.class).process(this);
	}

	public long getProcessTime() {
		return systime() - initTime;
	}

	protected void contextCreateAfter() {}

	protected abstract BeanFactory getConextBeanFactory();

}
