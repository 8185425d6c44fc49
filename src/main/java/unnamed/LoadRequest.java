/*
 * Base holder for one image load: the request data, cache and network policies, error fallback and
 * the key and tag the loader uses. Subclasses decide what happens on success through deliver and
 * on failure through onError. The target is held weakly, so a pending load does not keep a view or
 * callback alive. The canceled and done flags are plain mutable fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class LoadRequest<T> {

    final ImageLoader imageLoader;
    final ImageRequest requestData;
    final WeakReference<T> target;
    final boolean noFade;
    final int memoryPolicy;
    final int networkPolicy;
    final Drawable errorDrawable;
    final String key;
    final Object tag;

    final int errorResId;

    boolean canceled;
    boolean done;

    /**
     * errorResId and errorDrawable are both kept; subclasses choose which to use in onError.
     */
    LoadRequest(ImageLoader imageLoader, T target, ImageRequest requestData, int memoryPolicy,
                int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag,
                boolean noFade) {

        this.imageLoader = imageLoader;
        this.requestData = requestData;
        // the target is held weakly and enqueued on the loader's queue once collected
        this.target =
                target == null ? null : new RequestReference<T>(this, target, imageLoader.referenceQueue);
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.noFade = noFade;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // Without a caller tag the request tags itself, so getTag never returns null.
        this.tag = (tag != null ? tag : this);
    }

    abstract void onError();

    abstract void deliver(Bitmap result, ImageLoader.LoadedFrom from);

    void markDone() {
        done = true;
    }

    ImageRequest getRequestData() {
        return requestData;
    }

    T getTarget() {
        // Returns null when no target was given or the target has already been collected.
        return target == null ? null : target.get();
    }

    String getKey() {
        return key;
    }

    boolean isDone() {
        return done;
    }

    boolean isCanceled() {
        return canceled;
    }

    int getMemoryPolicy() {
        return memoryPolicy;
    }

    int getNetworkPolicy() {
        return networkPolicy;
    }

    ImageLoader getImageLoader() {
        return imageLoader;
    }

    ImageLoader.Priority getPriority() {
        return requestData.priority;
    }

    Object getTag() {
        return tag;
    }

    /**
     * A weak reference that also points back to its request. Whatever drains the reference queue
     * can then find which request lost its target.
     */
    static class RequestReference<M> extends WeakReference<M> {
        final LoadRequest request;

        public RequestReference(LoadRequest r, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            request = r;
        }
    }
}
