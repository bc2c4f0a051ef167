// Stand-in for the Cocos2d-x script bridge: the game's script engine is not here, so each script string
// that Java evaluates is handed to whoever listens (the launcher prints it, tests read it).
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public interface ScriptListener {
        void onEval(String script);
    }

    private static final List<ScriptListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(ScriptListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ScriptListener listener) {
        listeners.remove(listener);
    }

    public static int evalString(String script) {
        for (ScriptListener listener : listeners) {
            listener.onEval(script);
        }
        return 0;
    }
}
