/*
 * Shows DeviceData entries in a RecyclerView, one ca_row_list row each, with a title made from
 * colour, make and model, plus the device name and RSSI. The adapter keeps the caller's list
 * object, so delete changes that same list and then tells the view which row went away.
 */
package com.solvalin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;
import com.solvalin.model.DeviceData;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class CA_ListAdapter extends RecyclerView.Adapter<CA_ListAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * This empty list is replaced by the constructor's argument.
     */
    private ArrayList<DeviceData> deviceArrayList = new ArrayList<>();

    public CA_ListAdapter(Context context, ArrayList<DeviceData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.deviceArrayList = data;
    }

    /**
     * The position must be in range, or remove throws IndexOutOfBoundsException. Notifying after
     * the removal keeps the view consistent with getItemCount.
     */
    public void delete(int position) { //removes the row
        deviceArrayList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.ca_row_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Any exception while filling the row, such as a null Device, is only printed, and the
        // holder's views keep the text they already had.
        try {
            String colour = deviceArrayList.get(position).Colour;
            String make = deviceArrayList.get(position).Make;
            String model = deviceArrayList.get(position).Model;

            // Null fields are joined as the text "null".
            holder.title.setText(colour + " " + make + " " + model + " ");
            holder.name.setText(deviceArrayList.get(position).Device.getName());
            holder.rssi.setText("RSSI: " + deviceArrayList.get(position).RSSI);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return deviceArrayList.size();
    }

    /**
     * Caches the three TextViews so each row looks them up only once.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, name, rssi;

        public MyViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.deviceName);
            rssi = (TextView) itemView.findViewById(R.id.deviceRssi);

        }
    }

}
