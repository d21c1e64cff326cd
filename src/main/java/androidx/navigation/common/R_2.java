/*
 * Re-exports navigation XML attribute IDs and styleable tables for action, argument, deep-link,
 * graph and navigator declarations. Each styleable array lists attribute IDs. Each matching
 * Name_attr int is the position of that attribute in its array, so code reading attributes through
 * an array can find a value by that index.
 */
package androidx.navigation.common;

public final class R_2 {
    private R_2() {
    }

    /**
     * Attribute IDs for the library's own XML attributes. The styleable arrays below repeat these
     * same literals; for example, destination's value is NavAction[1].
     */
    public static final class attr {
        public static int action = 2130903042;
        public static int argType = 2130903106;
        public static int destination = 2130903442;
        public static int enterAnim = 2130903499;
        public static int exitAnim = 2130903510;
        public static int launchSingleTop = 2130903710;
        public static int mimeType = 2130903909;
        public static int nullable = 2130903978;
        public static int popEnterAnim = 2130904022;
        public static int popExitAnim = 2130904023;
        public static int popUpTo = 2130904024;
        public static int popUpToInclusive = 2130904025;
        public static int popUpToSaveState = 2130904026;
        public static int restoreState = 2130904060;
        public static int route = 2130904066;
        public static int startDestination = 2130904142;
        public static int uri = 2130904365;

        private attr() {
        }
    }

    public static final class styleable {
        /**
         * A field with no initializer defaults to 0. This one is therefore index 0, which holds
         * android.R.attr.id in NavAction.
         */
        public static int NavAction_android_id;
        public static int NavAction_destination = 1;
        public static int NavAction_enterAnim = 2;
        public static int NavAction_exitAnim = 3;
        public static int NavAction_launchSingleTop = 4;
        public static int NavAction_popEnterAnim = 5;
        public static int NavAction_popExitAnim = 6;
        public static int NavAction_popUpTo = 7;
        public static int NavAction_popUpToInclusive = 8;
        public static int NavAction_popUpToSaveState = 9;
        public static int NavAction_restoreState = 10;
        /**
         * Index 1 picks android.R.attr.defaultValue, the second entry of NavArgument. The unset
         * NavArgument_android_name is 0, which is the name entry.
         */
        public static int NavArgument_android_defaultValue = 1;
        public static int NavArgument_android_name;
        public static int NavArgument_argType = 2;
        public static int NavArgument_nullable = 3;
        public static int NavDeepLink_action = 1;
        public static int NavDeepLink_android_autoVerify;
        public static int NavDeepLink_mimeType = 2;
        public static int NavDeepLink_uri = 3;
        public static int NavGraphNavigator_startDestination;
        public static int Navigator_android_id = 1;
        public static int Navigator_android_label;
        public static int Navigator_route = 2;
        /**
         * Entry order must match the NavAction_ indices above. For example, index 7 holds the same
         * literal as attr.popUpTo.
         */
        public static int[] NavAction = {
                android.R.attr.id,
                2130903442,
                2130903499,
                2130903510,
                2130903710,
                2130904022,
                2130904023,
                2130904024,
                2130904025,
                2130904026,
                2130904060
        };
        public static int[] NavArgument = {
                android.R.attr.name,
                android.R.attr.defaultValue,
                2130903106,
                2130903978
        };
        public static int[] NavDeepLink = {
                android.R.attr.autoVerify,
                2130903042,
                2130903909,
                2130904365
        };
        /**
         * This array has a single entry, so NavGraphNavigator_startDestination keeps the default
         * 0, its only valid index.
         */
        public static int[] NavGraphNavigator = {2130904142};
        /**
         * Label comes first here, so Navigator_android_label is 0 and Navigator_android_id is 1,
         * unlike NavAction where the id is at 0.
         */
        public static int[] Navigator = {
                android.R.attr.label,
                android.R.attr.id,
                2130904066
        };

        private styleable() {
        }
    }
}
