// Stand-in for the Cocos2d-x engine's JS bridge, which no registry serves: with no JS engine here, the
// script that would run in the game is logged under this class's tag.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
