package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context once the application has its base context.
 */
public class ContextHelper {

    private static Context context;

    public static void attach(Application application) {
        context = application;
    }
}
