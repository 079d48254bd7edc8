/*
 * Exception for an expression evaluator that holds a numeric error code, an optional row and
 * column, and a message built from the code's template. Constructors taking an arg substitute it
 * into the template's %s. get then prefixes "Error:" and appends whatever position is known.
 */
package lorvario.util.expr;

class Error extends Exception {

    private static final long serialVersionUID = -7714329387253926685L;

    /**
     * Both stay -1, meaning no position, unless a positional constructor sets them.
     */
    private int row_ = -1;
    private int col_ = -1;
    private int id_;
    private String msg_;

    /**
     * The arg fills the template's %s; for example, id 102 with "sin" gives "Unknown function
     * sin".
     */
    Error(int id, String arg) {
        id_ = id;
        msg_ = String.format(errorMsg(id_), arg);
    }

    /**
     * The template is stored without formatting, so this constructor fits codes whose template has
     * no %s.
     */
    Error(int id) {
        id_ = id;
        msg_ = errorMsg(id_);
    }

    Error(int row, int col, int id, String arg) {
        row_ = row;
        col_ = col;
        id_ = id;
        msg_ = String.format(errorMsg(id_), arg);
    }

    Error(int row, int col, int id) {
        row_ = row;
        col_ = col;
        id_ = id;
        msg_ = errorMsg(id_);
    }

    /**
     * Chooses the format by which coordinates are set: row 2 and col 5 give "Error: Syntax error
     * (ln 2, col 5)", while row -1 and col 5 give "Error: Syntax error (col 5)".
     */
    final String get() {
        String res;
        if (row_ == -1) {
            if (col_ == -1)
                res = String.format("Error: %s", msg_);
            else
                res = String.format("Error: %s (col %d)", msg_, col_);
        } else
            res = String.format("Error: %s (ln %d, col %d)", msg_, row_, col_);
        return res;
    }

    int get_id() {
        return id_;
    }

    /**
     * Codes 1-7 are syntax errors, 101-104 unknown names, 400 a non-integer argument, and 500
     * passes the arg through unchanged; any code not listed yields "Unknown error".
     */
    private String errorMsg(int id) {
        String s;
        switch (id) {
            case 1:
                s = "Syntax error in part \"%s\"";
                break;
            case 2:
                s = "Syntax error";
                break;
            case 3:
                s = "Parentesis ) missing";
                break;
            case 4:
                s = "Empty expression";
                break;
            case 5:
                s = "Unexpected part \"%s\"";
                break;
            case 6:
                s = "Unexpected end of expression";
                break;
            case 7:
                s = "Value expected";
                break;
            case 101:
                s = "Unknown operator %s";
                break;
            case 102:
                s = "Unknown function %s";
                break;
            case 103:
                s = "Unknown variable %s";
                break;
            case 104:
                s = "Unknown operator";
                break;
            case 200:
                s = "Too long expression, maximum number of characters exceeded";
                break;
            case 300:
                s = "Defining variable failed";
                break;
            case 400:
                s = "Integer value expected in function %s";
                break;
            case 500:
                s = "%s";
                break;
            default:
                s = "Unknown error";
        }

        return s;

    }
}
