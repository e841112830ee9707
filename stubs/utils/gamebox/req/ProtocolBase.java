// Stand-in for the game box's request hook (outside code that talks to its own server). It sends
// nothing here.
package utils.gamebox.req;

import android.content.Context;

public class ProtocolBase {
    public static void postRequest(Context context) {
    }
}
