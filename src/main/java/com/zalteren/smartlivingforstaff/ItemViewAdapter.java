/*
 * Shows a list of devices in a RecyclerView, one row per device, with its name, its device id and
 * an icon chosen by type. Rows are bound from the list given at construction or through
 * updateData. Tapping a row goes to the caller's OnItemClickListener. On wristband rows, the
 * overflow icon opens a popup to reassign or remove the device's owner. Owner removal posts an
 * update through the REST service; if the reply's name contains "Success", the bound device's
 * owner list is cleared in place and every row redraws.
 */
package com.zalteren.smartlivingforstaff;

import Infrastructure.AppCommon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteren.smartlivingforstaff.model.MyDevice;
import com.zalteren.smartlivingforstaff.model.Owner;
import com.zalteren.smartlivingforstaff.model.PostDevice;
import com.zalteren.smartlivingforstaff.model.ResponseChange;
import com.zalteren.smartlivingforstaff.service.MyRetrofit;
import com.zalteren.smartlivingforstaff.service.MyService;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemViewAdapter extends RecyclerView.Adapter<ItemViewAdapter.MyViewHolder> {

    /**
     * Looks up the row's child views once per inflated row, so binding only sets text, images and
     * listeners and never searches the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subTitle, status;
        public ImageView icon;
        public ImageView menuMore;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subTitle = (TextView) view.findViewById(R.id.subTitle);
            status = (TextView) view.findViewById(R.id.status);
            icon = (ImageView) view.findViewById(R.id.icon_device);
            menuMore = (ImageView) view.findViewById(R.id.menu_more);
        }

        /**
         * Replaces any click listener left from an earlier binding of this recycled row, so a tap
         * always reports the device bound last.
         */
        public void bind(final MyDevice item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * The same list object the caller passed in, with no copy made here, so the caller and the
     * adapter share the same MyDevice objects.
     */
    private List<MyDevice> myDevices;
    /**
     * Used for the popup, the toasts, the confirmation dialog and starting activities, so it must
     * be an Activity context for the dialog to show.
     */
    private Context mContext;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(MyDevice device);
    }

    public ItemViewAdapter(Context context, List<MyDevice> devices, OnItemClickListener listener) {
        mContext = context;
        myDevices = devices;
        this.listener = listener;
    }

    /**
     * Swaps in the new list reference and rebinds every row rather than diffing single items.
     */
    public void updateData(List<MyDevice> datas) {
        myDevices = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemlist_device, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final MyDevice dev= myDevices.get(position);
        holder.title.setText(dev.name);
        holder.subTitle.setText(dev.deviId);
        // The status text is filled and then hidden with INVISIBLE, which keeps its space in the
        // row layout.
        holder.status.setText(dev.status);
        holder.status.setVisibility(View.INVISIBLE);

        // Type names are matched exactly and case-sensitively. Only the two wristband types show
        // the overflow icon, so gateways and unknown types, which get the generic watch icon,
        // never open the owner menu.
        if(dev.type.equals("Wristband_A2")){
            holder.icon.setImageResource(R.drawable.ic_aider_a2);
            holder.menuMore.setVisibility(View.VISIBLE);
        } else if(dev.type.equals("Wristband_A1")){
            holder.icon.setImageResource(R.drawable.ic_aider_a1);
            holder.menuMore.setVisibility(View.VISIBLE);
        }else if(dev.type.equals("Gateway")){
            holder.icon.setImageResource(R.drawable.ic_gateway);
            holder.menuMore.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setImageResource(R.drawable.ic_action_watch);
            holder.menuMore.setVisibility(View.INVISIBLE);
        }

        // A new popup is built on every bind and anchored to this row's overflow icon, so its
        // actions always use the device bound here.
        final PopupMenu popup = new PopupMenu(mContext, holder.menuMore);
        popup.getMenuInflater().inflate(R.menu.device_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.action_changeowner) {
                    // The change-owner screen opens only when the device has a non-empty id;
                    // otherwise a short toast is shown and nothing else happens.
                    if(dev.id!=null&&!dev.id.isEmpty()) {
                        Intent intent = new Intent(mContext, AllUserActivity.class);
                        // The value 5 and the device id are passed as extras for AllUserActivity
                        // to read.
                        intent.putExtra("ACTION_FOR", AllUserActivity.ACTION_FOR_CHANGEOWNER);
                        intent.putExtra("_ID", dev.id);
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "No DeviceID", Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.action_delete_owner){
                    // Removal needs confirmation first: only Yes sends the request, and No just
                    // closes the dialog.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    // set title
                    alertDialogBuilder.setTitle("Delete Owner");
                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Are you sure you want to delete owner?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The request carries only the device id and an owner array of
                                    // length zero.
                                    PostDevice postDevice=new PostDevice();
                                    postDevice.id=dev.id;
                                    // An empty owner list removes the owner
                                    postDevice.owner= new Owner[0];
                                    Gson gson = new Gson();
                                    // Prints the JSON request body to standard output before
                                    // sending.
                                    System.out.println("Debug gson : " + gson.toJson(postDevice));
                                    MyService service= MyRetrofit.createRestApi();
                                    // The call runs asynchronously with the current token, and the
                                    // row stays unchanged until a reply arrives.
                                    service.updateOwner(AppCommon.getToken(), postDevice).enqueue(
                                            new Callback<ResponseChange>() {
                                                @Override
                                                public void onResponse(Call<ResponseChange> call, Response<ResponseChange> response) {
                                                    ResponseChange res=response.body();
                                                    // A null body shows a generic error toast. Any
                                                    // non-null reply name is shown as a toast, whether
                                                    // or not it reports success.
                                                    if(res!=null){
                                                        Toast.makeText(mContext, res.name, Toast.LENGTH_SHORT).show();
                                                        // Success is judged by substring, so any name
                                                        // containing "Success" counts. The owner list is
                                                        // then emptied on the shared MyDevice object and all
                                                        // rows redraw.
                                                        if(res.name.contains("Success")){
                                                          dev.owner.clear();
                                                          notifyDataSetChanged();
                                                        }
                                                    } else {
                                                        Toast.makeText(mContext, "service error", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseChange> call, Throwable t) {
                                                    // A network or conversion failure only shows a
                                                    // toast, and the device keeps its owner locally.
                                                    Toast.makeText(mContext, "Connection fail", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                    );
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
                // Returning true marks every menu click as handled, including ids not matched
                // above.
                return true;
            }
        });
        holder.menuMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.show();
            }
        });

        // Row click handling is set after the popup, so each bind installs both listeners fresh.
        holder.bind(dev, listener);
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list updateData last set.
        return myDevices.size();
    }

}
