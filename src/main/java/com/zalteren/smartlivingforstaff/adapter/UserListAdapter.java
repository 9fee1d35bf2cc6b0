/*
 * RecyclerView adapter for users, like ItemViewAdapter: one row per user with the full name and
 * the user name, on the device row layout. A tap goes to the caller's OnItemClickListener.
 */
package com.zalteren.smartlivingforstaff.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteren.smartlivingforstaff.R;
import com.zalteren.smartlivingforstaff.model.MyUser;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.MyViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MyUser user);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subTitle;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subTitle = (TextView) view.findViewById(R.id.subTitle);
            // The row layout is the device one, so its icon, status and more-menu views are hidden
            // once here; binding never shows them again.
            view.findViewById(R.id.icon_device).setVisibility(View.GONE);
            view.findViewById(R.id.status).setVisibility(View.GONE);
            view.findViewById(R.id.menu_more).setVisibility(View.GONE);
        }
    }

    private List<MyUser> myUsers;
    private final OnItemClickListener listener;

    /**
     * context is not kept; the list is held by reference, so it must be non-null, as getItemCount
     * calls size() on it.
     */
    public UserListAdapter(Context context, List<MyUser> users, OnItemClickListener listener) {
        myUsers = users;
        this.listener = listener;
    }

    /**
     * Replaces the list and redraws all rows; the new list must also be non-null.
     */
    public void updateData(List<MyUser> datas) {
        myUsers = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemlist_device, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MyUser user = myUsers.get(position);
        // String concatenation turns a null firstname or lastname into the text null.
        holder.title.setText(user.firstname + " " + user.lastname);
        holder.subTitle.setText(user.username);
        // Set on every bind so a recycled holder reports the user now shown, not the one it first
        // held; listener must be non-null or a tap throws.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read live from the held list, which the caller may also change; the view only refreshes
        // after updateData or notifyDataSetChanged.
        return myUsers.size();
    }
}
