// Stand-in for the ads SDK's AdRequest and its Builder: a banner request with its network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    private final Map<Class<?>, Bundle> mExtras;

    private AdRequest(Map<Class<?>, Bundle> extras) {
        // The extras are kept, but nothing reads them back. The library's request exposes them
        // through getNetworkExtrasBundle.
        mExtras = extras;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> mExtras = new HashMap<>();

        public Builder() {
        }

        public Builder addNetworkExtrasBundle(Class<?> adaptador, Bundle extras) {
            mExtras.put(adaptador, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(mExtras));
        }
    }
}
