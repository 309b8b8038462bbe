/*
 * Feeds a list of RecordObj to a list view, one row per record showing its start, its end and the
 * number of days until the next record's start. The adapter keeps the list it was given, so row
 * order and the cycle values follow the caller's ordering.
 */
package com.garrolio.app.pt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.pt.util.RecordObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    private Context context;
    private List<RecordObj> RecordObjlist;
    private LayoutInflater inflater;
    private String flg;

    public RecordListAdapter(Context context, List<RecordObj> objectlist) {
        this.context = context;
        this.RecordObjlist = objectlist;
        this.inflater = LayoutInflater.from(context);
        
    }

    @Override
    public int getCount() {
        return RecordObjlist.size();
    }

    @Override
    public Object getItem(int position) {
        return RecordObjlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,  View convertView,
            ViewGroup parent) {
        RecordObj obj = RecordObjlist.get(position);
        // A fresh row view is inflated on every call.
        View view = inflater.inflate(R.layout.list_layout, null);
        TextView text_ends = (TextView) view.findViewById(R.id.text_ends);
        TextView text_cycle = (TextView) view.findViewById(R.id.text_cycle);
        TextView text_starts = (TextView) view.findViewById(R.id.text_starts);
        // A cycle needs a following record, so the last row has none and shows "/".
        if (position < RecordObjlist.size() - 1) {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            long diff = 0;
            long nd = 1000 * 24 * 60 * 60;
            try {
                // Next start minus this start: starts 28 days apart show 28, and a list in
                // descending order gives negative values. An unparseable date leaves diff at 0,
                // shown as "0".
                diff = sd.parse(RecordObjlist.get(position + 1).getStarttime())
                        .getTime()
                        - sd.parse(obj.getStarttime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long day = diff / nd;// 天
            text_cycle.setText(day + "");

        } else {
            text_cycle.setText("/");
        }
        text_starts.setText(obj.getStarttime());
        text_ends.setText(obj.getEndtime());
        return view;

    }
}
