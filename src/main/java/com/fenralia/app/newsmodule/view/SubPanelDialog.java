/*
 * Shows a dialog with a grid of user avatars and names in which tapping a cell toggles that user
 * in a checked set drawn in red. The constructor inflates the layout, attaches the adapter and
 * routes the change and okay buttons to onClick; change only shows a toast, while okay dismisses.
 * Each call to dismiss first stores true under a per-user key through ConfiguRation. The adapter
 * starts with an empty list, so the grid shows nothing until setData supplies TestUser items.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.assembly.views.CircularImageViewX;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.model.UserInfo;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class SubPanelDialog extends Dialog implements View.OnClickListener{

    private TextView mChange,mOkey;

    private Context mContext;
    private View contentView;
    private GridView mGridView;
    private UserSubAdapter adapter;

    public SubPanelDialog(@NonNull Context context) {
        // Passes theme 0, but the next constructor ignores its theme argument and always applies
        // loadingDialogStyle.
        this(context, 0);
    }

    public SubPanelDialog(@NonNull Context context, int themeResId) {
        super(context,R.style.loadingDialogStyle);
        mContext=context;
        setDialogView(context);
    }

    protected void setDialogView(Context context){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //根据布局，创建对话框视图
        contentView = inflater.inflate(R.layout.sub_panel_layout, null);
        setContentView(contentView);

        mGridView = (GridView) contentView.findViewById(R.id.userGridView);
        adapter = new UserSubAdapter(context);
        mGridView.setAdapter(adapter);

        mChange = (TextView)contentView.findViewById(R.id.subPanelChange);
        mOkey= (TextView) contentView.findViewById(R.id.subPanelOkay);

        mChange.setOnClickListener(this);
        mOkey.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        AutoTrackerAgent.onViewClick(v);
        // The change button only shows the change_another_group toast and leaves the list as it
        // is.
        if(v.getId() == R.id.subPanelChange){
           Toast.makeText(mContext,R.string.change_another_group,Toast.LENGTH_SHORT).show();
        }else if(v.getId() == R.id.subPanelOkay){
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal: user id 42 gives the key "SUB_42", which is passed with true
        // before the dialog closes.
        UserInfo mUserInfo = UserInfo.getUserInfo(mContext);
        new ConfiguRation(mContext).shardBoolean("SUB_"+mUserInfo.getUserid(),true);
        super.dismiss();
    }

    class UserSubAdapter extends BaseAdapter{
        private Context mContext;
        private List<TestUser> mUsers;
        /**
         * Users tapped on, toggled in and out by the cell click listener.
         */
        private List<TestUser> mChecked;
        public UserSubAdapter(Context context){
            mContext=context;
            mUsers = new ArrayList<>();
            mChecked = new ArrayList<>();
        }
        /**
         * Keeps the passed list itself rather than a copy, so later edits to it show after the
         * next refresh.
         */
        protected void setData( List<TestUser> users){
              this.mUsers=users;
              notifyDataSetChanged();
        };
        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new cell is inflated only when convertView is null; recycled cells reuse the
            // ViewHolder kept in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.user_sub_item, null);

                viewHolder.mUserIco = (CircularImageViewX) convertView.findViewById(R.id.sub_ico);
                viewHolder.mUserName = (TextView) convertView.findViewById(R.id.sub_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final TestUser mUser = mUsers.get(position);

            viewHolder.mUserIco.defaultBackGroundColor=0;
            viewHolder.mUserIco.load(mUser.getAvatar());
            viewHolder.mUserName.setText(mUser.getName());
            
            // contains relies on TestUser.equals, which is not overridden, so membership goes by
            // object identity: a new TestUser with the same name counts as unchecked.
            if(mChecked.contains(mUser)){
                viewHolder.mUserName.setTextColor(Color.RED);
                viewHolder.mUserIco.setBorderColor(Color.RED);
            }else {
                viewHolder.mUserName.setTextColor(Color.DKGRAY);
                viewHolder.mUserIco.setBorderColor(Color.TRANSPARENT);
            }

            final View finalConvertView = convertView;
            // Set again on each bind so a recycled cell toggles the user it now shows; the refresh
            // then redraws the red or gray colors.
            finalConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    if(!mChecked.contains(mUser)){
                        mChecked.add(mUser);
                    }else {
                        mChecked.remove(mUser);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    class TestUser{
        private String name;
        private String avatar;

        public TestUser(String name, String avatar) {
            this.name = name;
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * Cached child views of one grid cell, stored in that cell's tag.
     */
    class ViewHolder {
        CircularImageViewX mUserIco;//头像
        TextView mUserName;//姓名
        }
}
