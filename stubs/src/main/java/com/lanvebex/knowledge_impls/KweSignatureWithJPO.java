/*
 * Stand-in for a knowledge engine signature whose body runs on the server: invokeMethod evaluates
 * the body that its subclass gives (getBody()) with Nashorn.
 */
package com.lanvebex.knowledge_impls;

import com.lanvebex.KnowledgeBOIntegration.KweInstanceBO;
import com.lanvebex.knowledge_itfs.IKweSignatureArg;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;

import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;

import matrix.db.Context;

public abstract class KweSignatureWithJPO {
    private final String name;
    private final IKweSignatureArg[] args;
    private final IKweType resolutionType;
    private String compiledBody;
    private CompiledScript compiled;

    public KweSignatureWithJPO(String name, IKweSignatureArg[] args, IKweType resolutionType) {
        this.name = name;
        this.args = args;
        this.resolutionType = resolutionType;
    }

    public String getName() {
        return name;
    }

    public IKweSignatureArg[] getArgs() {
        return args;
    }

    public abstract String getBody();

    /**
     * Binds each argument by name to the value given at its position (an instance over a business
     * object as the map of the object's properties, see KweInstanceBO.getProperties; any other value
     * as itself), runs the body, then writes the value each Out argument has at the end into the
     * value given for it. Gives the body's result, or null when the signature resolves to VoidType.
     */
    public IKweValue invokeMethod(Context c, IKweValue[] parameters) throws Exception {
        synchronized (KweExpression.ENGINE) {
            String source = getBody();
            if (compiled == null || !source.equals(compiledBody)) {
                compiled = ((Compilable) KweExpression.ENGINE).compile(source);
                compiledBody = source;
            }
            Bindings bindings = KweExpression.ENGINE.createBindings();
            for (int i = 0; i < args.length && i < parameters.length; i++) {
                Object value = parameters[i] instanceof KweValue ? ((KweValue) parameters[i]).getValue() : parameters[i];
                bindings.put(((KweSignatureArg) args[i]).getName(),
                        value instanceof KweInstanceBO ? ((KweInstanceBO) value).getProperties() : value);
            }
            Object result = compiled.eval(bindings);
            for (int i = 0; i < args.length && i < parameters.length; i++) {
                if (((KweSignatureArg) args[i]).isOut() && parameters[i] instanceof KweValue) {
                    ((KweValue) parameters[i]).setValue(bindings.get(((KweSignatureArg) args[i]).getName()));
                }
            }
            boolean isVoid = resolutionType == null || resolutionType.getName().equals("VoidType");
            return isVoid ? null : new KweValue(result);
        }
    }
}
