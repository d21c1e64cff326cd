package sorting;

import com.ixsavo.models.TvDevice;

import java.util.Comparator;

/**
 * Orders TVs by name, ignoring case; a missing name sorts as empty.
 */
public final class TvDeviceComparator implements Comparator<TvDevice> {
    @Override
    public final int compare(TvDevice first, TvDevice second) {
        String firstName = first.getName() == null ? "" : first.getName();
        String secondName = second.getName() == null ? "" : second.getName();
        return firstName.compareToIgnoreCase(secondName);
    }
}
