// Stand-in for com.google.android.gms.appindexing.Thing (Google Play services app indexing, not
// served on Maven Central): a schema.org thing whose properties are kept in a Bundle.
package com.google.android.gms.appindexing;

import android.net.Uri;
import android.os.Bundle;

public class Thing {

    final Bundle properties;

    Thing(Bundle properties) {
        this.properties = properties;
    }

    Bundle getProperties() {
        return new Bundle(properties);
    }

    public static class Builder {
        final Bundle properties = new Bundle();

        Builder put(String key, String value) {
            properties.putString(key, value);
            return this;
        }

        public Builder setName(String name) {
            return put("name", name);
        }

        public Builder setDescription(String description) {
            return put("description", description);
        }

        public Builder setUrl(Uri url) {
            return put("url", url != null ? url.toString() : null);
        }

        public Thing build() {
            return new Thing(new Bundle(properties));
        }
    }
}
