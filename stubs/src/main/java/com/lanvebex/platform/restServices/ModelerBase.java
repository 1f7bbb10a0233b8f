// Stand-in for the host platform's REST application base (used by 003 and 005): a JAX-RS Application
// whose resource classes are the ones its subclass lists in getServices().
package com.lanvebex.platform.restServices;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public abstract class ModelerBase extends Application {

    public abstract Class<?>[] getServices();

    @Override
    public Set<Class<?>> getClasses() {
        return new LinkedHashSet<Class<?>>(java.util.Arrays.asList(getServices()));
    }
}
