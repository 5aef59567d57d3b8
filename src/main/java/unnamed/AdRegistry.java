/*
 * One eagerly built instance keeps a synchronized map from id to provider, so registration and
 * lookup may come from different threads. register replaces any provider already under the same
 * id. get returns null for an unknown id. The providers are raw AdProvider, so a caller must check
 * the holder's type itself.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide table of loaded ads, by id, that the ad views bind.
 */
public final class AdRegistry {
    private static final AdRegistry INSTANCE = new AdRegistry();

    private final Map<String, AdProvider> providers = Collections.synchronizedMap(new HashMap<String, AdProvider>());

    private AdRegistry() {}

    public static AdRegistry getInstance() {
        return INSTANCE;
    }

    public AdProvider get(String id) {
        return providers.get(id);
    }

    public void register(String id, AdProvider provider) {
        providers.put(id, provider);
    }
}
