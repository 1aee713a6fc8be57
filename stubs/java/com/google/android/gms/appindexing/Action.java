// Stand-in for Google Play services App Indexing (play-services-appindexing): Action.
package com.google.android.gms.appindexing;

public final class Action extends Thing {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String actionStatus;

    private Action(String type, Thing object, String actionStatus) {
        super(null, null);
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Action && equal(type, ((Action) o).type) && equal(object, ((Action) o).object)
                && equal(actionStatus, ((Action) o).actionStatus);
    }

    @Override
    public int hashCode() {
        return (type.hashCode() * 31 + (object == null ? 0 : object.hashCode())) * 31
                + (actionStatus == null ? 0 : actionStatus.hashCode());
    }

    @Override
    public String toString() {
        return "Action{" + type + " " + (object == null ? null : object.url) + " " + actionStatus + "}";
    }

    /**
     * There is no static newAction factory here, unlike the library's Action, so an action comes
     * only from this Builder with its object set.
     */
    public static final class Builder {
        private final String type;
        private Thing object;
        private String actionStatus;

        public Builder(String actionType) {
            if (actionType == null) {
                throw new NullPointerException("action type");
            }
            this.type = actionType;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        public Action build() {
            if (object == null) {
                throw new IllegalStateException("setObject is required before calling build().");
            }
            return new Action(type, object, actionStatus);
        }
    }
}
