/*
 * Base context that holds an event manager and a map from value class to text parser. init() runs
 * the superclass init, registers the context as its own IContext bean and the default parser, then
 * calls the initInternal hook. getValue picks a parser through getValueParser and hands parsing to
 * it. Bean storage is left to subclasses through registerBean and getBean.
 */
package lorvario.context.impl;

import java.util.HashMap;
import java.util.Map;

import lorvario.context.IContext;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.event.PayloadEventManager;
import lorvario.util.text.AbstractTextParser;
import lorvario.util.text.DefaultTextParser;
import lorvario.util.text.TextParser;

public abstract class AbstractContext extends GenericBean implements IContext
{
	protected String id;

	protected final PayloadEventManager events = new PayloadEventManager();

	protected final DefaultTextParser basicConverter = DefaultTextParser.getInstance();
	final Map<Class<?>, TextParser> textParsers = new HashMap<Class<?>, TextParser>();

	@Override
	public final void init()
	{
        super.init();

        if(log.isDebugEnabled()) {
            log.resetTimer();
            log.debug("Initializing context: " + this);
        }
		registerBean(IContext.class, this);
		registerValueParser(basicConverter);
		initInternal();

        if(log.isDebugEnabled()) {
            log.debug("Initialized context in %s ms", log.getTimer());
        }
	}
	
	protected void initInternal()
	{
	}

	//- PUBLIC METHODS ---------------------------------------------
	
	@Override
	public void registerValueParser(TextParser valueParser)
	{
		// Parsers derived from AbstractTextParser get a back-reference to this context.
		if (valueParser instanceof AbstractTextParser)
		{
			AbstractTextParser abstractTextParser = cast(valueParser);
			abstractTextParser.context = this;
		}
		// Each supported class maps to the last parser registered for it; an earlier one is
		// replaced.
		for (Class<?> supportedClass : valueParser.getSupportedClasses())
		{
			textParsers.put(supportedClass, valueParser);
		}
	}
	

	public String getId()
	{
		return id;
	}


	
	public <T> T getValue(Class<T> type, String source)
	{
		TextParser parser = getValueParser(type);
		return parser.getValue(source, type);
	}

	@Override
	public TextParser getValueParser(Class<?> type)
	{
		TextParser result;
		// Enums always use the default parser and skip the map.
		if (type.isEnum())
		{
			result = basicConverter;
		}
		else
		{
			result = textParsers.get(type);
			// A non-enum type with no registered parser fails validation.
			validate(result != null, "No value parser available for %s", type);
		}
		return result;
	}

	/**
	 * The lookup is deferred: every call of the returned callable asks getBean again, so a
	 * non-singleton type yields a new instance each time.
	 */
	public <T> Callable.CR<T> typeFactory(final Class<T> type)
	{
		return new Callable.CR<T>()
		{
			public T call()
			{
				return getBean(type);
			}
		};
	}

	public PayloadEventManager getEvents()
	{
		return events;
	}
}
