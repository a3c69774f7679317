/*
 * Binds the menu strings to an ExpandableListView: groupList fixes the row order, and
 * menuCollection maps a group's text to its child texts. The list hands back recycled row views,
 * so each bind resets the text, the font and the click handler. Clicks reach
 * NavigationListener.onCategorySelect as bare strings, so the receiver tells groups and children
 * apart only by their text.
 */
package com.melsara.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.listner.NavigationListener;

import java.util.List;
import java.util.Map;

/**
 * The drawer menu: one group per menu entry, and under "Categories" one child per category. A
 * tap on a group without children, or on a child, passes its text to the navigation listener.
 */
public class EMTVSlidingMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupList;
    /**
     * Keyed by group text; a group with no entry in the map has no children.
     */
    private Map<String, List<String>> menuCollection;
    private NavigationListener navigationListener;
    private Typeface robotoRegular;

    public EMTVSlidingMenuAdapter(Context context, List<String> groupList, Map<String, List<String>> menuCollection,
                                  NavigationListener navigationListener) {
        this.context = context;
        this.groupList = groupList;
        this.menuCollection = menuCollection;
        this.navigationListener = navigationListener;
        // Loaded once here, not for every row the list binds.
        this.robotoRegular = Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups without children map to null.
        List<String> children = menuCollection.get(groupList.get(groupPosition));
        return children != null ? children.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    /**
     * Precondition: the group must have an entry in menuCollection, or the get returns null and
     * this call throws. The list asks only for positions below getChildrenCount.
     */
    @Override
    public String getChild(int groupPosition, int childPosition) {
        return menuCollection.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups because only childPosition is used.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. A new one is inflated without attaching, because the
        // list attaches it itself.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.menu_group_row, parent, false);
        final String groupText = getGroup(groupPosition);
        setText(view, groupText);
        // A group with children is left to the list, which expands and collapses it.
        if (getChildrenCount(groupPosition) == 0) {
            // A new listener is set on every bind because a recycled row may last have shown
            // another group.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationListener.onCategorySelect(groupText);
                }
            });
        } else {
            view.setOnClickListener(null);
            // setOnClickListener(null) still leaves a View clickable. Clickable is switched off so
            // the row does not swallow the tap, and the list can expand or collapse the group.
            view.setClickable(false);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.menu_child_row, parent, false);
        final String childText = getChild(groupPosition, childPosition);
        setText(view, childText);
        // The child's text alone is reported, without its group, so equal texts under different
        // groups look the same to the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationListener.onCategorySelect(childText);
            }
        });
        return view;
    }

    private void setText(View view, String text) {
        // Both row layouts must contain a TextView with id title; otherwise findViewById returns
        // null and setTypeface throws.
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setTypeface(robotoRegular);
        textView.setText(text);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
