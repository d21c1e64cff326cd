/*
 * Re-exports one view ID from the generated R class under this package.
 */
package androidx.lifecycle.runtime;

public final class R_2 {
    private R_2() {
    }

    public static final class id {
        public static int view_tree_lifecycle_owner = R.id.view_tree_lifecycle_owner;

        private id() {
        }
    }
}
