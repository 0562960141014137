// Stand-in for the image loader's request builder: keeps what it was built with.
package unnamed;

import android.content.Context;

/**
 * Stores its six constructor arguments in public final fields; it has no methods, so it never
 * starts a request.
 */
public class GenericRequestBuilder<ModelType> {
    public final Context context;
    public final Class<ModelType> modelClass;
    public final FullLoadProvider<ModelType, ?, ?, ?> loadProvider;
    public final Registry registry;
    public final RequestTracker requestTracker;
    public final Lifecycle lifecycle;

    public GenericRequestBuilder(Context context, Class<ModelType> modelClass,
                                 FullLoadProvider<ModelType, ?, ?, ?> loadProvider, Registry registry,
                                 RequestTracker requestTracker, Lifecycle lifecycle) {
        this.context = context;
        this.modelClass = modelClass;
        this.loadProvider = loadProvider;
        this.registry = registry;
        this.requestTracker = requestTracker;
        this.lifecycle = lifecycle;
    }
}
