/*
 * Stand-in for the knowledge engine's business-rule setup data (KweInterfacesServices.getBRServices()):
 * read once from an XML resource of the classpath holding <OpeningSet id> elements of <BROpening id>
 * elements, and <Library id> elements of the <Type name> elements a library adds to the dictionary.
 */
package com.lanvebex.knowledge_impls;

import com.lanvebex.knowledge_itfs.IKweBROpening;
import com.lanvebex.knowledge_itfs.IKweOpeningSet;
import com.lanvebex.knowledge_itfs.IKweSetupDataXMLParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import matrix.db.Context;

public class KweSetupData implements IKweSetupDataXMLParser {
    private final String resource;
    private List<IKweOpeningSet> sets;
    private Map<String, List<String>> libraries;

    public KweSetupData(String resource) {
        this.resource = resource;
    }

    public List getOpeningSets(Context c) {
        load();
        return new ArrayList<>(sets);
    }

    /** The names of the types the library adds, none for a library the setup data does not name. */
    List<String> getLibraryTypes(String library) {
        load();
        return libraries.getOrDefault(library, Collections.emptyList());
    }

    private synchronized void load() {
        if (sets != null) {
            return;
        }
        try (InputStream in = KweSetupData.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("missing setup data " + resource);
            }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            List<IKweOpeningSet> readSets = new ArrayList<>();
            for (Element set : children(root, "OpeningSet")) {
                List<IKweBROpening> openings = new ArrayList<>();
                for (Element opening : children(set, "BROpening")) {
                    openings.add(new Opening(opening.getAttribute("id")));
                }
                readSets.add(new OpeningSet(set.getAttribute("id"), openings));
            }
            libraries = new HashMap<>();
            for (Element library : children(root, "Library")) {
                List<String> types = new ArrayList<>();
                for (Element type : children(library, "Type")) {
                    types.add(type.getAttribute("name"));
                }
                libraries.put(library.getAttribute("id"), types);
            }
            sets = readSets;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the setup data " + resource + ": " + e, e);
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static final class OpeningSet implements IKweOpeningSet {
        private final String id;
        private final List<IKweBROpening> openings;

        OpeningSet(String id, List<IKweBROpening> openings) {
            this.id = id;
            this.openings = openings;
        }

        public String getId() {
            return id;
        }

        public List getBusinessRuleOpenings() {
            return new ArrayList<>(openings);
        }
    }

    private static final class Opening implements IKweBROpening {
        private final String id;

        Opening(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
