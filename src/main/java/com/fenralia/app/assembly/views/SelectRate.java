/*
 * Pop-up panel that lists options parsed from a JSON array and reports the chosen index to a
 * listener. setRatear fills mData with one DVideoInfo per array element and at once reports index
 * 0, or -1 for an empty array. Tapping a row marks only that row as chosen, reports its index and
 * hides the panel; the cancel text only hides it. RateAdapter draws each row's "title" in a
 * highlight colour when chosen and a plain colour otherwise. The listener must be set before
 * setRatear or any row tap, since both call it without a null check.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRate extends FrameLayout implements View.OnClickListener{
    private Context mContext;
    private ListView mListRate;
    TextView mCancel;
    OnRateSelectListener mOnRateSelectListener;
    /**
     * Rows shown by RateAdapter, read by position; setRatear rebuilds it and row taps change only
     * the isChoce flags.
     */
    public  ArrayList<DVideoInfo> mData = new ArrayList<>();
    /**
     * Index of the last tapped row; it starts at 0 and setRatear does not change it.
     */
    int selectCode = 0 ;
    RateAdapter mRateAdapter;
    /**
     * Last parsed array; if the text is not valid JSON it becomes an empty array.
     */
    JSONArray mRatear = null;
    public SelectRate(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SelectRate(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SelectRate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Clears mData and adds rows in array order, all unselected, then refreshes the list. A
     * two-element array gives two rows and onSelectCode(0), but no row is highlighted until one is
     * tapped.
     */
    public void setRatear(String json){
        try {
            mRatear = new JSONArray(json);
            mData.clear();
            for (int i = 0; i <mRatear.length() ; i++) {

                DVideoInfo info = new DVideoInfo();
                info.item =mRatear.getJSONObject(i);
                mData.add(info);
            }
            if(mData.size()>0)
            {
                mOnRateSelectListener.onSelectCode(0);
            }else
                {
                    mOnRateSelectListener.onSelectCode(-1);
                }
            mRateAdapter.notifyDataSetChanged();


        } catch (JSONException e) {
            e.printStackTrace();
            mRatear= new JSONArray();
        }
        if(mRatear==null)
        {
            mRatear= new JSONArray();
        }
    }
    private void initView() {

        // Inflated with no parent; addView at the end makes it this layout's child.
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_select_rate, null);
        mListRate = root.findViewById(R.id.list_rate);
        mCancel = root.findViewById(R.id.tx_cancel);
        mCancel.setOnClickListener(this);
        mRateAdapter = new RateAdapter();
        mListRate.setAdapter(mRateAdapter);

        // Must follow setAdapter and the findViewById calls, because the item listener is attached
        // to mListRate.
        initListener();

        addView(root);
    }


    private void initListener() {

        mListRate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Sets isChoce only on the tapped row and clears it on every other row, so exactly
                // one row is highlighted. With three rows and a tap on the second, rows 0 and 2
                // become false and onSelectCode(1) is called.
                selectCode = i;
                for (int i1 = 0; i1 < mData.size(); i1++) {
                    if(i ==i1){
                        mData.get(i).isChoce=true;
                    }else  {
                        mData.get(i1).isChoce= false;
                    }
                }

                mRateAdapter.notifyDataSetChanged();
                mOnRateSelectListener.onSelectCode(selectCode);
                setVisibility(GONE);

            }
        });
    }

    public void setOnRateSelectListener(OnRateSelectListener onRateSelectListener) {
        this.mOnRateSelectListener = onRateSelectListener;
    }

    public interface OnRateSelectListener {
        void onSelectCode(int i);
    }

    public class DVideoInfo {
        public boolean isChoce=false;
        public JSONObject item;
    }


    /**
     * Only the cancel text uses this listener. It hides the panel without calling the listener, so
     * the last reported index stands.
     */
    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        setVisibility(GONE);
    }

    class  RateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * Items and ids are not used here; getView reads mData directly by position.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused and item_select_rate is inflated only when view is null.
            // The colour is set in both branches, so a reused row never keeps an old highlight.
            DVideoInfo info =(DVideoInfo)mData.get(i);
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_rate, null);

            }
           TextView mtx = view.findViewById(R.id.title);
            mtx.setText(info.item.optString("title"));
            if (info.isChoce) {
                //#0xfff88b39
                mtx.setTextColor(0xfff88b39);

            }else {
                //#0xff333333
                mtx.setTextColor(0xff333333);
            }

            return view;
        }


    }

}
