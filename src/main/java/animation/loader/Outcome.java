/*
 * Carries the result of one load, which is either a composition or an error, with the other field
 * left null.
 */
package animation.loader;

import java.util.Arrays;

public final class Outcome {
    public final Composition value;
    public final Throwable error;

    public Outcome(Composition composition) {
        this.value = composition;
        this.error = null;
    }

    public Outcome(Throwable error) {
        this.error = error;
        this.value = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Outcome)) {
            return false;
        }
        Outcome outcome = (Outcome) obj;
        Composition composition = this.value;
        // Composition does not override equals, so two outcomes whose values are the same instance
        // compare equal.
        if (composition != null && composition.equals(outcome.value)) {
            return true;
        }
        Throwable error = this.error;
        if (error == null || outcome.error == null) {
            return false;
        }
        // Errors compare by their text, so two distinct IOException objects with the same message
        // make equal outcomes.
        return error.toString().equals(outcome.error.toString());
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.value, this.error});
    }
}
