// Stand-in for Google Play services App Indexing (play-services-appindexing): Thing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    final String name;
    final Uri url;

    Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && equal(name, ((Thing) o).name) && equal(url, ((Thing) o).url);
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (url == null ? 0 : url.hashCode());
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Only name and URL can be set, while the library's builder also offers setId, setDescription
     * and put for other properties.
     */
    public static final class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
