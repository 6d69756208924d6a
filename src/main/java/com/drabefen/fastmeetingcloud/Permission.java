/*
 * Immutable result of a permission request: a name, a granted flag and a rationale flag. The list
 * constructor merges several results into one. It joins the names with ", ", sets granted only
 * when every entry is granted, and sets rationale when any entry asks for it. The merging uses
 * blocking RxJava calls, so it finishes synchronously on the caller's thread. equals and hashCode
 * compare all three fields.
 */
package com.drabefen.fastmeetingcloud;

import java.util.List;

import io.reactivex.Observable;

public class Permission {

    /** Name of the requested permission. */
    public final String name;

    /** True if the permission is granted, false otherwise. */
    public final boolean granted;

    /** True if a rationale for this permission should be shown to the user. */
    public final boolean shouldShowRequestPermissionRationale;


    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * Example: [CAMERA granted, RECORD_AUDIO denied with rationale] gives name "CAMERA,
     * RECORD_AUDIO", granted false, rationale true. An empty list gives an empty name, granted
     * true (all of nothing) and rationale false.
     */
    public Permission(List<Permission> permissions) {
        name = joinNames(permissions);
        granted = isAllGranted(permissions);
        shouldShowRequestPermissionRationale = anyShouldShowRationale(permissions);
    }

    /**
     * The Boolean result is unboxed into the primitive field by the list constructor.
     */
    private Boolean isAllGranted(List<Permission> permissions) {
        return Observable.fromIterable(permissions)
                .all(permission -> permission.granted)
                .blockingGet();
    }

    private String joinNames(List<Permission> permissions) {
        StringBuilder joiner = Observable
                .fromIterable(permissions)
                .map(permission -> permission.name)
                .collectInto(
                new StringBuilder(),
                (stringJoiner, string) -> {
                    // The separator goes only between names, so there is no leading or trailing ",
                    // ".
                    if (stringJoiner.length() == 0) {
                        stringJoiner.append(string);
                    } else {
                        stringJoiner.append(", ");
                        stringJoiner.append(string);
                    }
                })
                .blockingGet();

        return joiner.toString();
    }

    private Boolean anyShouldShowRationale(final List<Permission> permissions) {
        return Observable.fromIterable(permissions)
                .any(permission -> permission.shouldShowRequestPermissionRationale)
                .blockingGet();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Permission that = (Permission) o;

        if (granted != that.granted) {
            return false;
        }
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale) {
            return false;
        }
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination of the same three fields equals compares, so equal
        // objects hash alike.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
