/*
 * Stand-in for the knowledge engine's dictionary: the basic types, a short list of data-model types,
 * the types of the libraries loaded (from the setup data, see KweSetupData) and the types of the
 * objects in the store. findType knows every type; the private ones are left out of the public
 * type names and refused by the parse check, except inside runWithPrivateTypes.
 */
package com.lanvebex.knowledge_impls;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;
import matrix.db.ObjectStore;

public class KweDictionary implements IKweDictionary {
    private static final String[] BASIC = {"Boolean", "Integer", "Real", "String", "List", "VoidType"};
    /** Data-model types: name, parent, kind. */
    private static final String[][] MODEL = {
        {"PLMEntity", null, "private"},
        {"PLMRuleBaseComponent", "PLMEntity", "private"},
        {"PLMRuleSet", "PLMRuleBaseComponent", "private"},
        {"PLMCheck", "PLMRuleBaseComponent", "private"},
        {"PLMRule", "PLMRuleBaseComponent", "private"},
        {"VPMReference", "PLMEntity", "public"},
        {"Hardware Product", "VPMReference", "public"},
        {"VPMRepReference", "PLMEntity", "public"},
        {"VPMPort", "PLMEntity", "public"},
        {"PlmParameter", null, "public"},
    };
    private static final Set<String> libraries = ConcurrentHashMap.newKeySet();
    private static final ThreadLocal<Boolean> privateTypes = ThreadLocal.withInitial(() -> false);

    /** Every type by name: basic, data model, loaded libraries, then stored objects' types. */
    static Map<String, KweType> types() {
        Map<String, KweType> types = new LinkedHashMap<>();
        for (String name : BASIC) {
            types.put(name, new KweType(name, null, "basic"));
        }
        for (String[] t : MODEL) {
            types.put(t[0], new KweType(t[0], types.get(t[1]), t[2]));
        }
        KweSetupData setup = (KweSetupData) KweInterfacesServices.getBRServices();
        for (String library : libraries) {
            for (String name : setup.getLibraryTypes(library)) {
                types.putIfAbsent(name, new KweType(name, null, "public"));
            }
        }
        for (ObjectStore.Obj o : ObjectStore.get().objects()) {
            types.putIfAbsent(o.type, new KweType(o.type, null, "public"));
        }
        return types;
    }

    /** The type of that name if the parse check may use it here, else null. */
    static KweType findVisibleType(String name) {
        KweType t = types().get(name);
        return t != null && (!t.kind.equals("private") || privateTypes.get()) ? t : null;
    }

    /** The names of all types but the basic ones, private ones included or not, in a new list. */
    public static List<String> typeNames(boolean withPrivate) {
        List<String> names = new ArrayList<>();
        for (KweType t : types().values()) {
            if (t.kind.equals("public") || (withPrivate && t.kind.equals("private"))) {
                names.add(t.getName());
            }
        }
        return names;
    }

    public IKweType findType(Context c, String typeName) {
        return types().get(typeName);
    }

    /** Adds the types the setup data gives the library (none for a library it does not name). */
    public void loadLibrary(Object context, String libraryName) {
        libraries.add(libraryName);
    }

    public static KweExpression createVolatileExpression(Object first, String source) {
        return new KweExpression(source);
    }

    public static List<String> getPrivateTypenamesForExpert(Context c) {
        return typeNames(true);
    }

    /** Runs r on this thread with the private types visible to the parse check. */
    public static void runWithPrivateTypes(Context c, Runnable r) {
        boolean before = privateTypes.get();
        privateTypes.set(true);
        try {
            r.run();
        } finally {
            privateTypes.set(before);
        }
    }
}
