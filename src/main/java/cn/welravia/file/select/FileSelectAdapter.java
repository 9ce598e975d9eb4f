/*
 * Turns the activity's list of row maps into list items that show each row's name, size, time and
 * icon, plus a checkbox that follows its "isCheck" entry. The adapter keeps the list it was given,
 * so changes the activity makes to that list appear after notifyDataSetChanged.
 */
package cn.welravia.file.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.file.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FileSelectAdapter extends BaseAdapter {
    private List<Map<String, Object>> dataList;
    Context mContext;

    public FileSelectAdapter(Context context, List<Map<String, Object>> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, so checkbox visibility and checked state are set again on
        // every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v0_list_item_choosefile, parent, false);
        }
        TextView fileName = convertView.findViewById(R.id.tv_file_name);
        TextView fileSize = convertView.findViewById(R.id.tv_file_size);
        TextView fileTime = convertView.findViewById(R.id.tv_file_time);
        ImageView iv_file_type = convertView.findViewById(R.id.iv_file_type);
        CheckBox cb_file_chk = convertView.findViewById(R.id.cb_file_chk);

        fileSize.setText(dataList.get(position).get("size").toString());
        fileTime.setText(dataList.get(position).get("time").toString());
        fileName.setText(dataList.get(position).get("name").toString());
        iv_file_type.setImageResource((Integer) dataList.get(position).get("src"));
        // Directories get no checkbox, since only files can be selected.
        if (((File)dataList.get(position).get("file")).isDirectory()) {
            cb_file_chk.setVisibility(View.GONE);
        }else{
            cb_file_chk.setVisibility(View.VISIBLE);
        }
        // A missing "isCheck" entry, as on freshly scanned rows, counts as unchecked.
        cb_file_chk.setChecked(dataList.get(position).get("isCheck") != null ? (boolean) dataList.get(position).get("isCheck") : false);
        return convertView;
    }

}
