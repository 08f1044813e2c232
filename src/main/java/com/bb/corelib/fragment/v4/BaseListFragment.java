/*
 * Base for list screens, with a list of JSON rows and a ListView for subclasses to fill.
 */
package com.bb.corelib.fragment.v4;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseListFragment extends BaseFragment {
    protected List<JSONObject> dataList = new ArrayList<JSONObject>();

    protected ListView listView;

    public BaseListFragment() {

    }

    /**
     * Keeps the given list object itself.
     */
    public void setDataList(List<JSONObject> dataList) {
        this.dataList = dataList;
    }

}
