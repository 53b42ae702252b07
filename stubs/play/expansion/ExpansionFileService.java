package play.expansion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play's expansion-file service and its licence server, which can't be had
 * here. Like a server that turns the app down, it always refuses, on a later turn of the main
 * looper rather than inside the call.
 */
public class ExpansionFileService {
    public interface Answer {
        void refused(String reason);
    }

    public static void request(Context context, String key, final String fileName, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.refused("no licence for " + fileName);
            }
        });
    }
}
