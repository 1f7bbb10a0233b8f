/*
 * Stand-in for the knowledge engine's parse error: a message at a line and column of a rule body
 * (line 0 for the program header, which is not part of the body).
 */
package com.lanvebex.knowledge_impls;

public class KweParseError {
    private final int line;
    private final int column;
    private final String message;

    KweParseError(int line, int column, String message) {
        this.line = line;
        this.column = column;
        this.message = message;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public String getKweMessage() {
        return message;
    }
}
