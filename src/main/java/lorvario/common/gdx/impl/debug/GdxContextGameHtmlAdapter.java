/*
 * Debug HTML page for the running game. A request with command=pause or command=resume calls the
 * matching method on the injected game. A form with two submit buttons is then written, and each
 * button sends its value back as the command parameter.
 */
package lorvario.common.gdx.impl.debug;

import java.io.IOException;

import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.HttpQuery;
import lorvario.util.html.ModelAwareHtmlAdapter;

public class GdxContextGameHtmlAdapter extends ModelAwareHtmlAdapter<GdxContextGame>
{
    @Autowired
    GdxContextGame game;

    @Override
    public void processResponse(HttpQuery query, GdxContextGame model) throws IOException
    {
        String command = query.request.getParameter("command");
        // Any other command value, or none, changes nothing and only redraws the form.
        if (command != null)
        {
            if ("pause".equals(command))
            {
                // The injected game field is used here, not the model argument.
                game.pause();
            }
            else if ("resume".equals(command))
            {
                game.resume();
            }
        }
        HtmlWriter w = query.htmlWriter;
        w.write("<form method='get'>");
        w.write("<input type='submit' name='command' value='pause'>");
        w.write("<input type='submit' name='command' value='resume'>");
        w.write("</form>");
    }
}
