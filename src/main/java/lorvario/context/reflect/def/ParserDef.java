/*
 * Names a parser by the id of a bean definition, by class, or by both, which registers two
 * parsers.
 */
package lorvario.context.reflect.def;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.text.TextParser;

public class ParserDef extends AbstractEntity
{
    public String ref;
    public Class<? extends TextParser> type;
}
