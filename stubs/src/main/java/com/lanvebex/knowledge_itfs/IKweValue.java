/*
 * Stand-in for the knowledge engine's value interface: a value given to or written back by a
 * signature.
 */
package com.lanvebex.knowledge_itfs;

public interface IKweValue {
    boolean booleanValue();
}
