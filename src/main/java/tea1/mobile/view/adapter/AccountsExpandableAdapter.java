/*
 * Fills an expandable list of account figures. Each group is a pair of a label string resource id
 * and a value text, and each group's children are a list of such pairs. Rows are inflated through
 * the inflater given to setInflater and are formatted with an English-locale two-decimal pattern.
 * Negative amounts are drawn in downColor, except on rows that always use the theme text colour.
 * The indicator of the group view drawn most recently is kept, and expand and collapse events
 * rotate that indicator.
 */
package tea1.mobile.view.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import tea.mobile.view.publish.R;

import tea1.mobile.TeaUtil.Utils;

public class AccountsExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Holds one entry per group, each an ArrayList of pairs of a string resource id and numeric
     * text, read by getChildView and getChildrenCount.
     */
    private ArrayList<Object> childtems;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * parentItems gives each group's label resource id and value text; child is reassigned to the
     * current group's children on each getChildView call.
     */
    private ArrayList<Pair<Integer,String>> parentItems, child;
    private ImageView indicator;
    /**
     * Indicator of the most recent group view drawn that has children; onGroupExpanded and
     * onGroupCollapsed rotate only this one view.
     */
    ImageView collapsingIndicator;
    DecimalFormat formatter;
    /**
     * Index 0 is the collapsed drawable state and index 1 the expanded state, picked in
     * getGroupView from isExpanded.
     */
    private static final int[][] GROUP_STATE_SETS = {
            new int[0], // Empty
            new int[]{android.R.attr.state_expanded} // Group expanded
    };



    private static final int[] EMPTY_STATE_SET = {};
    private static final int[] GROUP_EXPANDED_STATE_SET = {android.R.attr.state_expanded};



    /**
     * parentItems stays null here, so getGroupCount returns 0, and the formatter keeps the
     * locale's default pattern.
     */
    public AccountsExpandableAdapter() {
        formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);

    }

    public AccountsExpandableAdapter(ArrayList<Pair<Integer ,String>> parent,
                                     ArrayList<Object> childern) {
        formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        this.parentItems = parent;
        this.childtems = childern;
        // Gives grouping and two decimals: 1234.5 becomes 1,234.50 and -1234.5 becomes -1,234.50.
        // Locale.ENGLISH keeps the comma and period fixed whatever the device locale.
        formatter.applyPattern("#,##0.00;-#,##0.00");
    }

    /**
     * Must be called before the list draws any rows, because both view methods inflate with this
     * inflater when no recycled view is passed in.
     */
    public void setInflater(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        child = (ArrayList<Pair<Integer,String>>) childtems.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.textViewChild1);
        // The pair's first value is a string resource id, and its second value must parse as a
        // double.
        String result = tv.getResources().getString(child.get(childPosition).first);
        tv.setText(result);

        TextView tv2 = (TextView) convertView.findViewById(R.id.textViewChild2);
        // The label just set is compared with the two margin strings. Those rows always use the
        // theme colour, while other rows turn downColor when their value is negative.
        String resultChild = tv.getText().toString();
        if(resultChild.equalsIgnoreCase(tv.getResources().getString(R.string.MarginSell)) || resultChild.equalsIgnoreCase(tv.getResources().getString(R.string.MarginCash))
        ) {
            tv2.setTextColor(Utils.getAttributeColor(convertView.getContext(), R.attr.TextCustomColor));

            tv2.setText(formatter.format(Double.parseDouble(child.get(childPosition).second)));}
        else{
            tv2.setText(formatter.format(Double.parseDouble(child.get(childPosition).second)));
            if (Double.parseDouble(child.get(childPosition).second) < 0)
                tv2.setTextColor(tv2.getResources().getColor(R.color.downColor));
            else
                tv2.setTextColor(Utils.getAttributeColor(convertView.getContext(), R.attr.TextCustomColor));
        }
        // Setting a listener makes the child row clickable, so a tap on it is consumed and does
        // nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // The group's entry is cast to a list only to read its size.
        return ((ArrayList<String>) childtems.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {

        return ((parentItems != null) ? parentItems.size() : 0);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        Log.d("orderInqTag", "Collapsed");
        // The stored indicator is rotated back to 0 degrees on collapse, and to 180 on expand.
        if (collapsingIndicator != null)
            collapsingIndicator.setRotation(0);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if (collapsingIndicator != null)
            collapsingIndicator.setRotation(180);
        Log.d("orderInqTag", "Expanded");
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tvrowheader1);
            TextView tv2 = (TextView) convertView.findViewById(R.id.tvrowheader2);
            indicator = (ImageView) convertView.findViewById(R.id.explist_indicator);



            if (indicator != null) {
                Log.d("orderInqTag", "group pos: " + groupPosition + " has ind");

                // A group without children hides its indicator. Any other group sets the drawable
                // to the expanded or collapsed state and becomes collapsingIndicator.
                if (getChildrenCount(groupPosition) == 0) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                    int stateSetIndex = (isExpanded ? 1 : 0);
                    Drawable drawable = indicator.getDrawable();
                    drawable.setState(GROUP_STATE_SETS[stateSetIndex]);
                    collapsingIndicator = indicator;

                }
            }

            tv.setFocusable(false);
            tv2.setFocusable(false);
            String result = tv.getResources().getString(parentItems.get(groupPosition).first);
            tv.setText(result);
            // The value defaults to "0" when the group's text contains "null", so such a row shows
            // 0.00.
            String valueString = "0";
            if(parentItems.get(groupPosition) != null){
                if(!parentItems.get(groupPosition).second.contains("null")) {
                    valueString = parentItems.get(groupPosition).second;
                }
            }

            if (valueString!= null && !valueString.isEmpty()) {
                // A "% " marker makes the value a percentage: "12.5% " is shown as 12.50% in the
                // theme colour.
                boolean isPercentage = valueString.contains("% ");
                    valueString = valueString.replace("% ", "");

                if(isPercentage){
                    tv2.setTextColor(Utils.getAttributeColor(tv2.getContext(), R.attr.TextCustomColor));
                    tv2.setText(formatter.format(Double.parseDouble(valueString)) + "% ");
                }
                else if (tv.getText().toString().equals(tv.getResources().getString(R.string.Loan))) {
                    tv2.setTextColor(Utils.getAttributeColor(tv2.getContext(), R.attr.TextCustomColor));
                    tv2.setText(formatter.format(Double.parseDouble(valueString)));
                } else {
                    tv2.setText(formatter.format(Double.parseDouble(valueString)));
                    if (Double.parseDouble(valueString) < 0)
                        tv2.setTextColor(tv2.getResources().getColor(R.color.downColor));
                    else
                        tv2.setTextColor(Utils.getAttributeColor(convertView.getContext(), R.attr.TextCustomColor));
                }
            }
            else{
                // An empty value text is shown as it is, without parsing.
                tv2.setText(valueString);
            }

            getChildrenCount(groupPosition);
        }
        catch(Exception e)
        {
            e.getStackTrace();
        }

        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; only the empty click listener on each child row receives
        // taps.
        return false;
    }
}
