/*
 * Turns BaseMenu items into list rows. getView inflates a separator layout for separator items and
 * a menu-row layout for the rest, then fills in the name, the optional badge and the icon from the
 * item's fields. Items are read through ArrayAdapter.getItem, not through menuList.
 */
package com.bb.corelib.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bb.corelib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseMenuAdapter extends ArrayAdapter<BaseMenu>{
    protected Context context;
    /**
     * The array constructors copy the items into a new ArrayList; the list constructors keep the
     * caller's list itself.
     */
    protected List<BaseMenu> menuList;

    /* Constructor */
    public BaseMenuAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    public BaseMenuAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        this.context = context;
    }

    public BaseMenuAdapter(Context context, int resource, BaseMenu[] objects) {
        super(context, resource, objects);
        this.context = context;

        menuList = new ArrayList<>(Arrays.asList(objects));
    }

    public BaseMenuAdapter(Context context, int resource, List<BaseMenu> objects) {
        super(context, resource, objects);
        this.context = context;
        menuList = objects;
    }

    public BaseMenuAdapter(Context context, int resource, int textViewResourceId, BaseMenu[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;

        menuList = new ArrayList<>(Arrays.asList(objects));
    }

    public BaseMenuAdapter(Context context, int resource, int textViewResourceId, List<BaseMenu> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        menuList = objects;
    }

    /* Function */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and replaces the passed convertView, so a recycled
        // row built from the other layout is never reused.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BaseMenu mainMenu = getItem(position);
        // If the adapter holds null at this position, convertView is returned as passed, which may
        // itself be null.
        if (mainMenu != null) {
            if (mainMenu.isSeparator()) {
                convertView = inflater.inflate(R.layout.row_separator, parent, false);
                // Clearing the listeners and turning off long-click stops a separator from
                // reacting to taps.
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);
            } else {
                convertView = inflater.inflate(R.layout.row_menu, parent, false);

                // txv_name and imv_icon are looked up without a null check, so row_menu must
                // contain both ids; the badge view is optional.
                TextView txv_name = convertView.findViewById(R.id.txv_name);
                txv_name.setText(mainMenu.getName());

                TextView txv_badge = convertView.findViewById(R.id.txv_badge);
                if (txv_badge != null) {
                    txv_badge.setVisibility((!mainMenu.isShowBadge()) ? View.GONE : View.VISIBLE);
                    // The count is set even when the badge is hidden: badge 3 with showBadge false
                    // still holds the text 3 while GONE.
                    txv_badge.setText(String.valueOf(mainMenu.badge));
                    // A badge without a colour resource keeps the layout's text colour.
                    if (mainMenu.badgeTextColorRes != 0) {
                        txv_badge.setTextColor(context.getResources().getColor(mainMenu.badgeTextColorRes));
                    }
                    txv_badge.setBackgroundDrawable(mainMenu.badgeBackgroundDrawable);
                }

                ImageView imvIcon = convertView.findViewById(R.id.imv_icon);
                int iconId = mainMenu.getIconRes();
                // An id of 0 leaves the icon view showing whatever drawable the layout declared.
                if (iconId > 0) {
                    imvIcon.setImageDrawable(context.getResources().getDrawable(iconId));
                }
            }
        }
        return convertView;
    }
}
