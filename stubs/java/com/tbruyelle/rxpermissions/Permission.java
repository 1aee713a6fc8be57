// Stand-in for RxPermissions (RxJava 1): Permission.
package com.tbruyelle.rxpermissions;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Permission && ((Permission) o).granted == granted && ((Permission) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + (granted ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + "}";
    }
}
