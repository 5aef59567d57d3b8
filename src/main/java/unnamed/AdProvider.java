/*
 * A mutable single-slot holder: getAd returns null until setAd is called.
 */
package unnamed;

/**
 * Holds one loaded ad, found through {@link AdRegistry} by the id it is registered under.
 */
public class AdProvider<T> {
    private T ad;

    public T getAd() {
        return ad;
    }

    public void setAd(T ad) {
        this.ad = ad;
    }
}
