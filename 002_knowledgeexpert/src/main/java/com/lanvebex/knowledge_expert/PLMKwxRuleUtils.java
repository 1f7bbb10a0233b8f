package com.lanvebex.knowledge_expert;

import com.lanvebex.knowledge_impls.KweDictionary;
import com.lanvebex.knowledge_itfs.IKweBROpening;
import com.lanvebex.knowledge_itfs.IKweOpeningSet;
import com.lanvebex.knowledge_itfs.IKweSetupDataXMLParser;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>PLMKwxRuleUtils</b> is a util class for the rule server.
 */
public class PLMKwxRuleUtils {

    /**
     * Retourne le type à partir d'un 'modeler/type'
     *
     * @param modelerType : chaine de type 'Modeler/MonType'
     * @return le type 'MonType'
     */
    public static String getType(String modelerType) {
        // Splits at the first slash only: "A/B/C" gives "B/C"; without a slash the whole string is
        // returned. A null argument throws.
        int index = modelerType.indexOf("/");
        return (index != -1) ? modelerType.substring(index + 1) : modelerType;
    }

    /**
     * Retourne le modeler à partir d'un 'modeler/type'
     *
     * @param modelerType : chaine de type 'Modeler/MonType'
     * @return le modeler 'Modeler'
     */
    public static String getModeler(String modelerType) {
        // Splits at the first slash only: "A/B/C" gives "A"; without a slash the whole string is
        // returned.
        int index = modelerType.indexOf("/");
        return (index != -1) ? modelerType.substring(0, index) : modelerType;
    }

    /**
     * Construction d'une map représentant une erreur pour la console
     *
     * @param erroInfo : information complémentaire
     * @param msg      : message de l'erreur
     * @return map contenant l'erreur
     */
    @SuppressWarnings("rawtypes")
    public static Map makeError(String msg, String erroInfo) {
        Map error = new HashMap();
        // Line and column 0 stand for an error with no position.
        error.put("line", 0);
        error.put("column", 0);
        error.put("msg", msg);
        error.put("info", erroInfo);
        return error;
    }

    /**
     * Construction d'une map représentant une erreur pour la console
     *
     * @param line     : ligne pour le numéro de ligne
     * @param column   : colonne pour le numéro de colonne
     * @param erroInfo : information complémentaire
     * @param msg      : message de l'erreur
     * @return map contenant l'erreur
     */
    @SuppressWarnings("rawtypes")
    public static Map makeError(String msg, int line, int column, String erroInfo) {
        Map error = new HashMap();
        error.put("line", line);
        error.put("column", column);
        error.put("msg", msg);
        error.put("info", erroInfo);
        return error;
    }

    @SuppressWarnings("unchecked")
    public static List<String> getTypeNames(Context context, String accessType, boolean forUserExpertMode) {
        Date debut = new Date();
        List<String> typesList;
        if (!forUserExpertMode) {
            typesList = KweInterfacesServices.getPublicTypenamesForManageBusinessRules(context, accessType);
        } else {
            typesList = KweDictionary.getPrivateTypenamesForExpert(context);
        }
        Date aDate = new Date();
        // Milliseconds converted to seconds, e.g. 1500 ms gives 1.5.
        double tpsRecuperations = (aDate.getTime() - debut.getTime()) / 1000.0;
        printTrace("BusinessRulesEditorTraces", "Temps recup liste type = " + tpsRecuperations + "s");
        printTrace("BusinessRulesEditorTraces", "Taille = " + typesList.size());
        // Sorts the service's list in place, so that list must be mutable.
        Collections.sort(typesList);

        return typesList;
    }

    public static void printTrace(String categorie, String msg) {
        // Any logging failure is printed and swallowed so that tracing never interrupts the
        // caller.
        try {
            Logger aLogger = LoggerFactory.getLogger(categorie);
            if (aLogger != null) {
                aLogger.trace(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Iteration sur tous les openings sets du fichier
     * @param setName     : noms de sets acceptés, vide pour tous
     * @param openingName : identifiant de l'opening cherché
     * @param context     : contexte de la session
     * @return l'opening trouvé, ou null
     */
    public static IKweBROpening getOpening(String setName, String openingName,Context context)
    {
        // The BR services object must implement IKweSetupDataXMLParser, otherwise this cast throws
        // ClassCastException.
        List setsList = ((IKweSetupDataXMLParser)KweInterfacesServices.getBRServices()).getOpeningSets(context);
        if(setsList!=null){
            for (Object oS : setsList) {
                IKweOpeningSet oSet = (IKweOpeningSet)oS;
                if(oSet!=null){
                    String sSetName = oSet.getId();
                    // A set is accepted when its id occurs anywhere inside setName, so setName can
                    // hold several ids; an empty setName accepts every set. A null setName throws.
                    if(setName.equals("")|| setName.contains(sSetName))
                    {
                        List oList = oSet.getBusinessRuleOpenings();
                        if(oList!=null)
                        {
                            for(Object o:oList)
                            {
                                IKweBROpening oBRO = (IKweBROpening)o;
                                // The first matching opening in set order wins; later sets with
                                // the same id are never reached. A null openingName throws.
                                if(openingName.equals(oBRO.getId()))
                                {
                                    return oBRO;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


}
