/*
 * An immutable holder handed to AdListener callbacks, so a listener can compare the key with the
 * slot it cares about.
 */
package app.battery;

/**
 * The ad slot that an ad callback is about, named by its key (for example "page_ad_result").
 */
public final class AdConfig {

    private final String adKey;

    public AdConfig(String adKey) {
        this.adKey = adKey;
    }

    public String getAdKey() {
        return adKey;
    }
}
