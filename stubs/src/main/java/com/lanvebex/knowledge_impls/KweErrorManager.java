/*
 * Stand-in for the knowledge engine's error manager: one per thread; kweTry opens a frame that
 * collects the errors reported until the matching kweEndTry (errors reported outside any frame are
 * dropped); search lists the errors of the open frame of a kind.
 */
package com.lanvebex.knowledge_impls;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class KweErrorManager {
    private static final ThreadLocal<KweErrorManager> managers = ThreadLocal.withInitial(KweErrorManager::new);
    private final Deque<List<Object>> frames = new ArrayDeque<>();

    public static KweErrorManager getManager() {
        return managers.get();
    }

    public void kweTry() {
        frames.push(new ArrayList<>());
    }

    public void kweEndTry() {
        frames.poll();
    }

    void report(Object error) {
        List<Object> frame = frames.peek();
        if (frame != null) {
            frame.add(error);
        }
    }

    public <T> List<T> search(Class<T> kind) {
        List<T> found = new ArrayList<>();
        List<Object> frame = frames.peek();
        if (frame != null) {
            for (Object e : frame) {
                if (kind.isInstance(e)) {
                    found.add(kind.cast(e));
                }
            }
        }
        return found;
    }
}
