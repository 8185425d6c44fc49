package unnamed;

import java.lang.ref.ReferenceQueue;

/**
 * The app's one image loader: Universal Image Loader's, with the queue and enums LoadRequest uses.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static volatile ImageLoader instance;

    /**
     * Collected load targets are enqueued here.
     */
    final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }
}
