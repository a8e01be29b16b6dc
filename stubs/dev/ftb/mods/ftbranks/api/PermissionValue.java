// Stand-in for the FTB Ranks mod, which no registry serves: a node's value, empty when unset.
package dev.ftb.mods.ftbranks.api;

public final class PermissionValue {
    private final Boolean value;

    PermissionValue(Boolean value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public boolean asBooleanOrFalse() {
        return Boolean.TRUE.equals(value);
    }
}
