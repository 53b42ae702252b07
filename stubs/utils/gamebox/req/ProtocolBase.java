package utils.gamebox.req;

import android.app.Activity;

/** Stand-in for the game-box host's request server, which can't be reached here: it sends nothing. */
public class ProtocolBase {
    public static void postRequest(Activity activity) {
    }
}
