/*
 * Two-level list adapter over strings of the form name:value. The constructor feeds every entry
 * into a TreeData tree, then sorts the group keys and each group with a PinyinComparator, so all
 * later reads see sorted data. Group headers take their title from the group's first child through
 * getGroupTitle. Tapping a child hands its split fields to CountryChooseClickListener.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bw.jwkj.utils.PinyinComparator;
import com.bw.jwkj.utils.TreeData;
import com.ipc.jsj.R;

import java.util.Collections;

public class SearchListAdapter extends BaseExpandableListAdapter {
    private TreeData dataTree=new TreeData();
    Context context;
    private LayoutInflater inflater;
    private String[] entries;
    private PinyinComparator comparator = new PinyinComparator();

    public SearchListAdapter(Context context, String[] entries) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entries = entries;
        // The tree is built and sorted once, here; this adapter never sorts again.
        buildTree();
    }

    private void buildTree() {
        for(String entry : entries) {
            dataTree.getTree().addItem(entry);
        }

        // Sorting the keys first and each group afterwards puts both levels in comparator order.
        dataTree.getTree().sortKeys(this.comparator);

        int count = dataTree.getTree().size();

        for(int i = 0; i < count; i++) {
            // getGroup must return a List for Collections.sort to accept it.
            Collections.sort(dataTree.getTree().getGroup(i), comparator);
        }

    }

    public TreeData getDataTree() {
        return this.dataTree;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataTree.getTree().getGroupItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and reused; the text and click listener are set on every
            // bind, so a reused view shows its new child.
            convertView = inflater.inflate(R.layout.list_searchlist_item, null);
        }
        TextView nameTextView=(TextView)convertView.findViewById(R.id.name);
        TextView countyCountTextView=(TextView)convertView.findViewById(R.id.county_count);
        String element=(String) dataTree.getTree().getGroupItem(groupPosition, childPosition);
        // An entry must contain a colon, or text[1] throws ArrayIndexOutOfBoundsException. For
        // example, "Alpha:42" shows "Alpha" and "42". With more colons only the first two parts
        // are shown, but the whole array is broadcast.
        String[] text=element.split(":");
        nameTextView.setText(text[0]);
        countyCountTextView.setText(text[1]);
        convertView.setOnClickListener(new CountryChooseClickListener(this, text));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataTree.getTree().getGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataTree.getTree().getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dataTree.getTree().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.title_search_list, null);
            convertView.setClickable(true);
        }
        TextView textView=(TextView) convertView.findViewById(R.id.name);
        // Reads child 0, so every group must hold at least one entry.
        String element=(String) dataTree.getTree().getGroupItem(groupPosition, 0);
        String country=dataTree.getGroupTitle(element);
        textView.setText(country);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
