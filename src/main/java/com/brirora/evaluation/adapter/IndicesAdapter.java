/*
 * Two-level list adapter built from parallel lists indexed by group position: group_list names,
 * finshnum_list done counts, and item_list with item_list_finsh holding each group's item names
 * and status texts at matching positions. Group rows show "done/total"; child rows show the item
 * and its status in green or red. The lists are kept as passed in, so changes to them show after
 * the view refreshes.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brirora.evaluation.R;

import java.util.List;

/**
 * 指标列表：一级为指标组及其完成数，二级为指标及其完成情况。没有指标的组在各子列表中为 null。
 */
public class IndicesAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> group_list;
    private List<List<String>> item_list_finsh;
    /**
     * For every group that has items, item_list_finsh must have an entry at each child position of
     * that group's item_list.
     */
    private List<List<String>> item_list;
    /**
     * One count per group, shown before the slash.
     */
    private List<Integer> finshnum_list;

    public IndicesAdapter(Context context, List<String> group_list, List<List<String>> item_list_finsh,
            List<List<String>> item_list, List<Integer> finshnum_list, List<List<String>> item_list_isOwnerFinsh) {
        this.context = context;
        this.group_list = group_list;
        this.item_list_finsh = item_list_finsh;
        this.item_list = item_list;
        this.finshnum_list = finshnum_list;
    }

    @Override
    public int getGroupCount() {
        return group_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null sublist counts as zero children, which is how groups without items are held.
        return item_list.get(groupPosition) == null ? 0 : item_list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return item_list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds is false, so rows are not tracked across data
        // changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Example: a done count of 3 with 5 items shows "3/5"; a group whose items are null with
        // count 0 shows "0/0".
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_group, null);
        }
        ((TextView) convertView.findViewById(R.id.onetext)).setText(group_list.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.onenum))
                .setText(finshnum_list.get(groupPosition) + "/" + getChildrenCount(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_item, null);
        }
        ((TextView) convertView.findViewById(R.id.twotext)).setText(item_list.get(groupPosition).get(childPosition));
        String finsh = item_list_finsh.get(groupPosition).get(childPosition);
        TextView state = (TextView) convertView.findViewById(R.id.twonum);
        state.setText(finsh);
        // Only the exact text "已完成" is green; any other status text is red.
        state.setTextColor(finsh.equals("已完成") ? Color.parseColor("#1DBB9C") : Color.parseColor("#ff0d00"));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
