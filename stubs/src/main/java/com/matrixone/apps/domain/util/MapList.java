/* Stand-in for the host framework's list of result rows (each row a Map keyed by select expression). */
package com.matrixone.apps.domain.util;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class MapList extends ArrayList {
    private static final long serialVersionUID = 1L;
}
