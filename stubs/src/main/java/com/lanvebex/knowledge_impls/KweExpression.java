/*
 * Stand-in for the knowledge engine's expression: a program text
 * '#Prog "<name>"(<arg> : #In|#Out "<Type>",...) : <Type> {\n<body>}\n'. canBeEvaluated checks the
 * argument and result types against the dictionary and the body's syntax with Nashorn (compiled,
 * not run), and reports each error to the KweErrorManager; body errors carry the body's own line.
 */
package com.lanvebex.knowledge_impls;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.Compilable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class KweExpression {
    /** The engine that compiles and runs bodies; not thread-safe, so used under its own lock. */
    static final ScriptEngine ENGINE = new NashornScriptEngineFactory().getScriptEngine();
    private static final Pattern HEADER = Pattern.compile("#Prog \"(.*)\"\\((.*)\\) : (\\S+) \\{");
    private static final Pattern ARG = Pattern.compile("\\s*\\w+ : #(In|Out) \"([^\"]*)\"\\s*");
    private final String source;

    KweExpression(String source) {
        this.source = source;
    }

    public boolean canBeEvaluated(Object context) {
        List<KweParseError> errors = check();
        for (KweParseError e : errors) {
            KweErrorManager.getManager().report(e);
        }
        return errors.isEmpty();
    }

    private List<KweParseError> check() {
        List<KweParseError> errors = new ArrayList<>();
        int eol = source.indexOf('\n');
        Matcher h = HEADER.matcher(eol < 0 ? source : source.substring(0, eol));
        if (eol < 0 || !h.matches() || !source.endsWith("}\n")) {
            errors.add(new KweParseError(0, 1, "Syntax error in the program header"));
            return errors;
        }
        int at = h.start(2);
        for (String arg : h.group(2).isEmpty() ? new String[0] : h.group(2).split(",", -1)) {
            Matcher a = ARG.matcher(arg);
            if (!a.matches()) {
                errors.add(new KweParseError(0, at + 1, "Syntax error in the argument " + arg.trim()));
            } else {
                checkType(a.group(2), at + a.start(2) + 1, errors);
            }
            at += arg.length() + 1;
        }
        checkType(h.group(3), h.start(3) + 1, errors);
        try {
            synchronized (ENGINE) {
                ((Compilable) ENGINE).compile(source.substring(eol + 1, source.length() - 2));
            }
        } catch (ScriptException e) {
            // Nashorn's message reads "<source>:<line>:<column> <text>\n<source line>\n<caret>".
            String text = e.getMessage().split("\n")[0].replaceFirst("^\\S*:\\d+:\\d+ ", "");
            errors.add(new KweParseError(e.getLineNumber(), e.getColumnNumber() + 1, "Syntax error: " + text));
        }
        return errors;
    }

    private static void checkType(String name, int column, List<KweParseError> errors) {
        if (KweDictionary.findVisibleType(name) == null) {
            errors.add(new KweParseError(0, column, "Unknown type " + name));
        }
    }
}
