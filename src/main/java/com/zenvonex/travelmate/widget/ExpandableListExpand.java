/*
 * Adapts two parallel lists for an ExpandableListView: groups holds each group's title, and childs
 * holds, for each group, a list of children, each of which is a list of strings whose first entry
 * is the label shown. Group and child rows use the platform's built-in one-line layouts. A shared
 * helper fills those rows and reuses any recycled view the list hands back.
 */
package com.zenvonex.travelmate.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the main menu over ExpandListChild's groups and children; a child's label is the
 * first string of its list.
 */
public class ExpandableListExpand extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<String> groups;
	/**
	 * Indexed as childs[group][child][field]; only field 0 is ever read, so each child list needs
	 * at least one string, or getChild throws.
	 */
	private ArrayList<ArrayList<ArrayList<String>>> childs;

	public ExpandableListExpand(Context context, ArrayList<String> groups, ArrayList<ArrayList<ArrayList<String>>> childs) {
		this.context = context;
		this.groups = groups;
		this.childs = childs;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns only the label string, not the child's whole list; for (0, 2) in the main menu
		// that is "ประกันภัย".
		return childs.get(groupPosition).get(childPosition).get(0);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within one group, so every group's first child has id 0;
		// hasStableIds returns false alongside this.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return label(convertView, parent, android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return label(convertView, parent, android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Inflates the given layout only when no recycled view comes in. It then sets
	 * android.R.id.text1, which both built-in layouts contain, to text.toString().
	 */
	private View label(View convertView, ViewGroup parent, int layout, Object text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text.toString());
		return convertView;
	}
}
