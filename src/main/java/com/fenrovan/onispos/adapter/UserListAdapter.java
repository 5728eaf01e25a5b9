/*
 * Lists UserList entries as rows that show the name, the phone number and a checked or unchecked
 * image. Rows are reused through a ViewHolder kept in each view's tag, so the three child lookups
 * happen only when a row is first inflated. updateRecords swaps in a new list and asks the list
 * view to redraw.
 */
package com.fenrovan.onispos.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.fenrovan.onis.R;
import com.fenrovan.onispos.entity.UserList;
import com.fenrovan.onispos.view.CustomTextView;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter{

    Activity activity;
    ArrayList<UserList> users;
    LayoutInflater inflater;

    /**
     * Starts with no users; updateRecords hands them in.
     */
    public UserListAdapter(Activity activity) {
        this.activity = activity;
        this.users = new ArrayList<>();
        inflater = activity.getLayoutInflater();
    }

    /**
     * The given list is kept by reference, not copied.
     */
    public UserListAdapter(Activity activity, ArrayList<UserList> users) {
        this.activity = activity;
        this.users = users;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the UserList at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // The holder pattern: a new row is inflated and its views looked up only when there is
        // nothing to recycle. A recycled row brings its holder back through getTag.
        if(view == null){
            // Passing the parent with attachToRoot set to false applies the parent's layout params
            // without adding the row to the parent here.
            view = inflater.inflate(R.layout.item_user_list, parent, false);

            holder = new ViewHolder();

            holder.tv_name = view.findViewById(R.id.tv_username);
            holder.tv_phonenum = view.findViewById(R.id.tv_phonenum);
            holder.iv_image = view.findViewById(R.id.iv_image);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        UserList user = users.get(i);

        // Concatenating with "" makes null fields display as "null" instead of failing.
        holder.tv_name.setText(""+user.getUsername());
        holder.tv_phonenum.setText(""+user.getPhonenum());

        int sdk = Build.VERSION.SDK_INT;

        // Both branches set an image, so a recycled row never keeps the state of the user it
        // showed before. setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable.
        if(user.isChecked()){
            if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder.iv_image.setBackgroundDrawable( ContextCompat.getDrawable(activity,R.drawable.ic_checked));
            } else {
                holder.iv_image.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_checked));
            }
        }
        else{
            if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder.iv_image.setBackgroundDrawable( ContextCompat.getDrawable(activity,R.drawable.ic_unchecked));
            } else {
                holder.iv_image.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_unchecked));
            }
        }

        return view;
    }

    /**
     * Replaces the list reference, and notifyDataSetChanged makes the list view query getCount and
     * getView again.
     */
    public void updateRecords(ArrayList<UserList> users){
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's three child views, so recycled rows skip findViewById.
     */
    class ViewHolder{
        private CustomTextView tv_name, tv_phonenum;
        protected ImageView iv_image;
    }
}
