/*
 * Stand-in for the host framework's command runner. It runs, against the ObjectStore, the commands
 * this code sends ($1, $2, ... are the arguments, filled in after the text is split into words):
 *   temp[orary] query bus TYPE NAME REVISION [where "Owner EQ USER"] select id dump SEP
 *       one line per object: type SEP name SEP revision SEP id (patterns as in ObjectStore.matches)
 *   print bus ID select from[REL].torel.from.id dump SEP
 *       a path of from[REL] / to[REL] (relationships leaving / reaching), to / from (their ends),
 *       torel (the relationship they point at) and a last plain select; values joined by SEP
 *   add connection REL from ID to ID | torel RELID
 * Any other command is refused with a FrameworkException.
 */
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.matrixone.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.db.ObjectStore;

public class MqlUtil {
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private static final Pattern STEP = Pattern.compile("(from|to)\\[([^\\]]*)\\]|torel|fromrel|to|from");

    public static String mqlCommand(Context c, String command, boolean b) throws FrameworkException {
        return mqlCommand(c, command, new String[0]);
    }

    public static String mqlCommand(Context c, String command, String... args) throws FrameworkException {
        List<String> w = new ArrayList<>();
        Matcher m = WORD.matcher(command.trim().replaceAll(";$", ""));
        while (m.find()) {
            String word = m.group(1) != null ? m.group(1) : m.group(2);
            for (int i = args.length; i >= 1; i--) {
                word = word.replace("$" + i, args[i - 1] == null ? "" : args[i - 1]);
            }
            w.add(word);
        }
        String verb = w.size() > 2 ? w.get(0) + " " + w.get(1) + " " + w.get(2) : "";
        if ((verb.equals("temp query bus") || verb.equals("temporary query bus")) && w.size() >= 6) {
            return query(c, w);
        }
        if (verb.startsWith("print bus ") && w.size() >= 5 && w.get(3).equals("select")) {
            return print(c, w);
        }
        if (verb.startsWith("add connection ") && w.size() == 7 && w.get(3).equals("from")) {
            return connect(w);
        }
        throw new FrameworkException("Unknown command: " + command);
    }

    /** The word after the given keyword, or def. */
    private static String after(List<String> w, String keyword, String def) {
        int i = w.indexOf(keyword);
        return i >= 0 && i + 1 < w.size() ? w.get(i + 1) : def;
    }

    private static String query(Context c, List<String> w) throws FrameworkException {
        String owner = null;
        String where = after(w, "where", null);
        if (where != null) {
            String[] clause = where.trim().split("\\s+", 3);
            if (clause.length < 3 || !clause[0].equalsIgnoreCase("owner") || !clause[1].equalsIgnoreCase("EQ")) {
                throw new FrameworkException("Unknown where clause: " + where);
            }
            owner = clause[2];
        }
        if (!"id".equals(after(w, "select", "id"))) {
            throw new FrameworkException("Unknown select: " + after(w, "select", ""));
        }
        String sep = after(w, "dump", "\t");
        StringBuilder out = new StringBuilder();
        for (ObjectStore.Obj o : ObjectStore.get().objects()) {
            if (ObjectStore.matches(w.get(3), o.type) && ObjectStore.matches(w.get(4), o.name)
                    && ObjectStore.matches(w.get(5), o.revision) && (owner == null || owner.equals(o.owner))) {
                out.append(out.length() == 0 ? "" : "\n").append(o.type).append(sep).append(o.name).append(sep)
                        .append(o.revision).append(sep).append(o.id);
            }
        }
        return out.toString();
    }

    private static String print(Context c, List<String> w) throws FrameworkException {
        ObjectStore store = ObjectStore.get();
        if (store.object(w.get(2)) == null) {
            throw new FrameworkException("No business object " + w.get(2));
        }
        // ids reached so far: objects, then relationships after a from[]/to[]/torel step
        List<String> ids = new ArrayList<>();
        ids.add(w.get(2));
        String select = w.get(4);
        Matcher m = STEP.matcher(select);
        int at = 0;
        while (m.lookingAt()) {
            List<String> next = new ArrayList<>();
            for (String id : ids) {
                ObjectStore.Rel r = store.relationship(id);
                if (m.group(1) != null) {
                    for (ObjectStore.Rel x : m.group(1).equals("from") ? store.from(id) : store.to(id)) {
                        if (ObjectStore.matches(m.group(2), x.type)) {
                            next.add(x.id);
                        }
                    }
                } else if (r != null) {
                    String end = m.group().startsWith("to") ? r.to : r.from;
                    if (m.group().endsWith("rel") == (store.relationship(end) != null)) {
                        next.add(end);
                    }
                }
            }
            ids = next;
            at = m.end() + 1;
            if (at >= select.length() || select.charAt(at - 1) != '.') {
                throw new FrameworkException("Unknown select: " + select);
            }
            m.region(at, select.length());
        }
        String last = select.substring(at);
        List<String> values = new ArrayList<>();
        for (String id : ids) {
            values.add(last.equals("id") ? id : new DomainObject(id).getInfo(c, last));
        }
        return String.join(after(w, "dump", "\t"), values);
    }

    private static String connect(List<String> w) throws FrameworkException {
        ObjectStore store = ObjectStore.get();
        String from = w.get(4);
        String to = w.get(6);
        boolean toRel = w.get(5).equals("torel");
        if (store.object(from) == null || !(toRel ? store.relationship(to) != null
                : w.get(5).equals("to") && store.object(to) != null)) {
            throw new FrameworkException("Cannot connect " + from + " " + w.get(5) + " " + to);
        }
        store.connect(w.get(2), from, to);
        return "";
    }
}
