// Stand-in for the ads SDK's RequestConfiguration and its Builder: the test devices given to MobileAds.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class RequestConfiguration {
    private final List<String> mDispositivosPrueba;

    private RequestConfiguration(List<String> dispositivosPrueba) {
        // Nothing reads the list back, while the library's class offers getTestDeviceIds.
        mDispositivosPrueba = dispositivosPrueba;
    }

    public static final class Builder {
        private final List<String> mDispositivosPrueba = new ArrayList<>();

        public Builder() {
        }

        public Builder setTestDeviceIds(List<String> ids) {
            mDispositivosPrueba.clear();
            if (ids != null) {
                mDispositivosPrueba.addAll(ids);
            }
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(new ArrayList<>(mDispositivosPrueba));
        }
    }
}
