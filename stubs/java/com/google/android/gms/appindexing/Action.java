// Stand-in for com.google.android.gms.appindexing.Action (Google Play services app indexing, not
// served on Maven Central): a schema.org action on a Thing, its properties kept in a Bundle.
package com.google.android.gms.appindexing;

import android.os.Bundle;

public final class Action extends Thing {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private Action(Bundle properties) {
        super(properties);
    }

    public static final class Builder {
        private final Bundle properties = new Bundle();

        public Builder(String actionType) {
            properties.putString("type", actionType);
        }

        public Builder setObject(Thing object) {
            properties.putBundle("object", object.getProperties());
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            properties.putString("actionStatus", actionStatus);
            return this;
        }

        public Action build() {
            return new Action(new Bundle(properties));
        }
    }
}
