/*
 * Binds each TvDevice in devices to an inflated item_tv_device row. Both fields are public and
 * start null, since the class has no constructor.
 */
package app.frames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavo.R;
import com.ixsavo.SelectTVActivity;
import com.ixsavo.models.TvDevice;

import java.util.ArrayList;

/**
 * One row per discovered TV, showing its name; a tap selects that TV.
 */
public final class TvDeviceAdapter extends RecyclerView.Adapter {
    public ArrayList<TvDevice> devices;
    public SelectTVActivity activity;

    @Override
    public final int getItemCount() {
        // devices starts null, so it has to be assigned before the RecyclerView asks for the
        // count.
        return this.devices.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TvDevice device = this.devices.get(position);
        ((TextView) viewHolder.itemView.findViewById(R.id.tv_name)).setText(device.getName());
        // Each bind sets a fresh listener, so a recycled row never keeps the previous device's
        // listener.
        viewHolder.itemView.setOnClickListener(new ItemClickListener(this, device, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tv_device, viewGroup, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
