// Stand-in for Google Play services (play-services-base): Api, the handle of one client API.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    private final String name;

    /**
     * Only a name is kept, unlike the library's Api, which is also built from a client builder and
     * a client key.
     */
    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }

        interface NotRequiredOptions extends ApiOptions {
        }

        interface Optional extends HasOptions, NotRequiredOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
