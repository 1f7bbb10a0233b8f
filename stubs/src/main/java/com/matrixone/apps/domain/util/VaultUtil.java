/* Stand-in for the host framework's vault helper: the object store has one vault. */
package com.matrixone.apps.domain.util;

public class VaultUtil {
    public static boolean isMultiValutEnabled() {
        return false;
    }
}
