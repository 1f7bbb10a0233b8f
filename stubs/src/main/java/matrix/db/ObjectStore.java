/*
 * Stand-in for the host platform's object database: one in-memory store per JVM of business objects
 * and relationships. When the system property matrix.store names a file, the store is loaded from it
 * at first use and written back to it at each commit. Attribute defaults come from every classpath
 * resource named matrix-schema.properties, as lines "<type>.<attribute>=<default>". There are no
 * policy lifecycles here: an object's state stays the empty one it is created with.
 */
package matrix.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class ObjectStore implements Serializable {
    private static final long serialVersionUID = 1L;
    private static ObjectStore instance;
    private static Properties schema;

    /** A business object. */
    public static final class Obj implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id, type, name, revision, policy, vault, owner, description = "", state;
        public long created, modified;
        public final Map<String, List<String>> attributes = new LinkedHashMap<>();

        /** First value of an attribute, "" when it has none. */
        public String attribute(String name) {
            List<String> values = attributes.get(name);
            return values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0);
        }
    }

    /** A relationship from an object to an object or to a relationship. */
    public static final class Rel implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id, type, from, to;
        public final Map<String, List<String>> attributes = new LinkedHashMap<>();
    }

    private long counter;
    private final Map<String, Obj> objects = new LinkedHashMap<>();
    private final Map<String, Rel> relationships = new LinkedHashMap<>();

    /** The store of this JVM, loaded from the matrix.store file at first use. */
    public static synchronized ObjectStore get() {
        if (instance == null) {
            instance = new ObjectStore();
            File file = file();
            if (file != null && file.length() > 0) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    instance = (ObjectStore) in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    throw new IllegalStateException("cannot read the store " + file + ": " + e, e);
                }
            }
        }
        return instance;
    }

    /**
     * Drops the store of this JVM: the next get() starts it again, empty, or from the matrix.store
     * file when one is named (the file is left as it is).
     */
    public static synchronized void reset() {
        instance = null;
    }

    private static File file() {
        String name = System.getProperty("matrix.store");
        return name == null || name.trim().isEmpty() ? null : new File(name.trim());
    }

    /** Writes the store to the matrix.store file, when one is named. */
    public synchronized void commit() {
        File file = file();
        if (file == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the store " + file + ": " + e, e);
        }
    }

    private static synchronized Properties schema() {
        if (schema == null) {
            schema = new Properties();
            try {
                Enumeration<URL> urls = ObjectStore.class.getClassLoader().getResources("matrix-schema.properties");
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        schema.load(in);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read matrix-schema.properties: " + e, e);
            }
        }
        return schema;
    }

    private String nextId() {
        return String.format("%012d", ++counter);
    }

    /** Creates an object; a null name gets a unique one. Attributes start at their schema defaults. */
    public synchronized Obj create(String type, String name, String revision, String policy, String vault, String owner) {
        Obj o = new Obj();
        o.id = nextId();
        o.type = type;
        o.name = name == null ? type + "-" + o.id : name;
        o.revision = revision;
        o.policy = policy;
        o.vault = vault;
        o.owner = owner;
        o.state = "";
        o.created = o.modified = System.currentTimeMillis();
        String prefix = type + ".";
        for (String key : schema().stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                List<String> values = new ArrayList<>();
                values.add(schema().getProperty(key));
                o.attributes.put(key.substring(prefix.length()), values);
            }
        }
        objects.put(o.id, o);
        return o;
    }

    /** The object of that id, or null. */
    public synchronized Obj object(String id) {
        return id == null ? null : objects.get(id);
    }

    /** The relationship of that id, or null. */
    public synchronized Rel relationship(String id) {
        return id == null ? null : relationships.get(id);
    }

    /** All objects, oldest first. */
    public synchronized List<Obj> objects() {
        return new ArrayList<>(objects.values());
    }

    /** All relationships, oldest first. */
    private synchronized List<Rel> relationships() {
        return new ArrayList<>(relationships.values());
    }

    /** Connects an object to an object or a relationship. */
    public synchronized Rel connect(String type, String from, String to) {
        Rel r = new Rel();
        r.id = nextId();
        r.type = type;
        r.from = from;
        r.to = to;
        relationships.put(r.id, r);
        return r;
    }

    /** Relationships leaving that id, oldest first. */
    public synchronized List<Rel> from(String id) {
        List<Rel> list = new ArrayList<>();
        for (Rel r : relationships.values()) {
            if (r.from.equals(id)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Relationships arriving at that id (an object or a relationship), oldest first. */
    public synchronized List<Rel> to(String id) {
        List<Rel> list = new ArrayList<>();
        for (Rel r : relationships.values()) {
            if (r.to.equals(id)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Deletes an object or a relationship, with every relationship that leaves or reaches it. */
    public synchronized void delete(String id) {
        objects.remove(id);
        relationships.remove(id);
        for (Rel r : relationships()) {
            if (relationships.containsKey(r.id) && (r.from.equals(id) || r.to.equals(id))) {
                delete(r.id);
            }
        }
    }

    /**
     * Whether a value matches a pattern: null, "" and "*" match all; otherwise a comma list of
     * names where "*" stands for any text. A type "Modeler/Name" also matches by its Name alone.
     */
    public static boolean matches(String pattern, String value) {
        if (pattern == null || pattern.trim().isEmpty()) {
            return true;
        }
        if (value == null) {
            return false;
        }
        String simple = value.substring(value.lastIndexOf('/') + 1);
        for (String p : pattern.split(",")) {
            String regex = ("\\Q" + p.trim() + "\\E").replace("*", "\\E.*\\Q");
            if (value.matches(regex) || simple.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    /** Marks an object modified now. */
    public synchronized void touch(Obj o) {
        o.modified = Math.max(System.currentTimeMillis(), o.modified + 1);
    }
}
