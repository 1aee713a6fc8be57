/*
 * Helpers for support and framework fragments. One pair checks whether a fragment, its activity or
 * any ancestor fragment is going away. The rest check that a fragment's host implements the types
 * named by ParentRequires and ActivityRequires. The host is the parent fragment for a nested
 * fragment and the activity otherwise. A failed check throws IllegalStateException naming the host
 * class and the missing type.
 */
package au.com.tq.connect.common.android.util.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;

public final class Fragments {

    /**
     * Recurses up through getParentFragment until it reaches null, which ends the chain as false.
     * For example, a child whose parent is being removed returns true through the parent's
     * isRemoving.
     */
    public static boolean isRemovingOrAncestorRemoving(Fragment fragment) {
        return fragment != null && (fragment.getActivity().isFinishing()
                || fragment.isRemoving() || isRemovingOrAncestorRemoving(
                fragment.getParentFragment()));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRemovingOrAncestorRemoving(android.app.Fragment fragment) {
        // Starts as true and is set to false only when the fragment is null or none of the
        // conditions hold.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (fragment == null || (!fragment.getActivity().isFinishing()
                    && !fragment.isRemoving() && !isRemovingOrAncestorRemoving(
                    fragment.getParentFragment()))) {
                result = false;
            }
        } else {
            // Below API 17 getParentFragment is not available, so only this fragment and its
            // activity are checked.
            if (fragment == null || (!fragment.getActivity().isFinishing()
                    && !fragment.isRemoving())) {
                result = false;
            }
        }
        return result;
    }

    /**
     * ParentRequires types are checked against the host, while ActivityRequires types are checked
     * against the activity even when the fragment is nested.
     */
    public static void assertForAnnotations(Fragment fragment) {
        Class fragmentClass = fragment.getClass();
        if (fragmentClass.isAnnotationPresent(ParentRequires.class)) {
            ParentRequires annotation =
                    (ParentRequires) fragmentClass.getAnnotation(ParentRequires.class);
            for (int idx = 0; idx < annotation.value().length; idx++) {
                assertHostImplements(fragment, annotation.value()[idx]);
            }
        }
        if (fragmentClass.isAnnotationPresent(ActivityRequires.class)) {
            ActivityRequires annotation =
                    (ActivityRequires) fragmentClass.getAnnotation(ActivityRequires.class);
            for (int idx = 0; idx < annotation.value().length; idx++) {
                assertActivityImplements(fragment, annotation.value()[idx]);
            }
        }
    }

    public static <T> void assertHostImplements(Fragment fragment, Class<T> type) {
        if (!hostImplements(fragment, type)) {
            throw new IllegalStateException("Fragment host " + getParent(fragment).getClass()
                    .getName() + " must implement " + type.getName());
        }
    }

    private static <T> void assertActivityImplements(Fragment fragment, Class<T> type) {
        if (!type.isAssignableFrom(fragment.getActivity().getClass())) {
            throw new IllegalStateException("Activity " + fragment.getActivity().getClass()
                    .getName() + " must implement " + type.getName());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T castHost(Fragment fragment, Class<T> type) {
        return (T) getParent(fragment);
    }

    public static <T> boolean hostImplements(Fragment fragment, Class<T> type) {
        return type.isAssignableFrom(getParent(fragment).getClass());
    }

    private static Object getParent(Fragment fragment) {
        return fragment.getParentFragment() == null ? fragment.getActivity()
                : fragment.getParentFragment();
    }

    private Fragments() {
        throw new IllegalStateException("No instances");
    }
}
