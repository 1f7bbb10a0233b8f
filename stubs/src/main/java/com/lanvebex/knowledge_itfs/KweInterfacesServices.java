/*
 * Stand-in for the knowledge engine's service entry points: the dictionary, the value factory, the
 * business-rule setup data and the public type names.
 */
package com.lanvebex.knowledge_itfs;

import com.lanvebex.knowledge_impls.KweDictionary;
import com.lanvebex.knowledge_impls.KweSetupData;
import com.lanvebex.knowledge_impls.KweValueFactory;

import java.util.List;

import matrix.db.Context;

public class KweInterfacesServices {
    private static final KweDictionary dictionary = new KweDictionary();
    private static final KweValueFactory valueFactory = new KweValueFactory();
    private static final KweSetupData brServices = new KweSetupData("KweBusinessRulesSetup.xml");

    public static IKweDictionary getKweDictionary() {
        return dictionary;
    }

    public static KweValueFactory getKweValueFactory() {
        return valueFactory;
    }

    public static IKweSetupDataXMLParser getBRServices() {
        return brServices;
    }

    /**
     * The names of the public types a business rule may be written on (every type but the basic
     * ones), in a new list. Every public type may be read and written, so accessType selects none.
     */
    public static List<String> getPublicTypenamesForManageBusinessRules(Context c, String accessType) {
        return KweDictionary.typeNames(false);
    }
}
