/*
 * Shows a map of locations grouped by category, with a filter list that picks which categories are
 * drawn. The constructor registers the fragment with NewDataObservable and onDestroy removes it,
 * so pushed updates trigger a silent reloadData while the fragment is added. onActivityCreated
 * creates the services and starts the map. onMapInitialized moves the camera and reloads silently.
 * Each reload ends by calling initData, which rebuilds the categories and the filter list and
 * resets every flag, and then displayAllLocations. Taps on filter rows change the checked flags,
 * save them and redraw only the checked categories, while taps on the map swap between a full-map
 * mode and the normal screen chrome.
 */
package com.quanorio.ngaplut.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.bb.corelib.util.JSONUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.adapter.CategoryAdapter;
import com.quanorio.ngaplut.handler.ICompletionHandler;
import com.quanorio.ngaplut.handler.IMapControlHandler;
import com.quanorio.ngaplut.observer.NewDataObservable;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.NetworkService;
import com.quanorio.ngaplut.ui.view.LegendView;
import com.quanorio.ngaplut.ui.view.MapModeView;
import com.quanorio.ngaplut.util.TouchUpRedirectLayout;
import com.quanorio.ngaplut.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class ActualityFragment extends LocationMapFragement implements Observer {
    Toolbar toolbar;
    View viewFilter;
    ListView lsvFilter;
    View viewButtons;
    MapModeView mapModeView;

    private NetworkService service;

    BottomNavigationView navBar;
    LegendView topLegendView, bottomLegendView;

    /**
     * filterShown mirrors the filter panel's visibility and is changed by the filter button and by
     * onMapClick; toolbarHidden flips on every map tap.
     */
    boolean filterShown = false;
    boolean toolbarHidden = false;
    boolean filterDeselectAll = false;

    CategoryAdapter adapter;

    /**
     * Each entry holds a "category_id" and a "checked" string, "1" or "0"; selectCategoryItem
     * treats row 0 as the select-all entry.
     */
    List<JSONObject> categories;
    /**
     * Both start at -1, meaning no row picked yet; only selectCategoryItem changes them.
     */
    int selectedIndex = -1, previousSelectedIndex = -1;

    public ActualityFragment() {
        // Registration happens at construction rather than at view creation, so update can fire
        // before the view exists, which is why update checks isAdded and context.
        NewDataObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof NewDataObservable) {
            // reloadData ends up touching views and the context, so notifications arriving while
            // detached are dropped.
            if (!this.isAdded()) return; //skip
            if (context == null) return;

            reloadData(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_actuality, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        viewFilter = view.findViewById(R.id.lay_filter);
        lsvFilter = view.findViewById(R.id.lsv_filter);

        topLegendView = view.findViewById(R.id.top_view_legend);
        bottomLegendView = view.findViewById(R.id.bottom_view_legend);

        viewButtons = view.findViewById(R.id.lay_buttons);

        mapModeView = view.findViewById(R.id.view_map_mode);

        mapModeView.setMapControlHandler(new IMapControlHandler() {
            @Override
            public void mapModeDiChange(int type) {
                // The type from the mode view goes straight to the map, and the invalidate forces
                // a redraw with the new type.
                map.setMapType(type);
                mapView.invalidate();
            }

            @Override
            public void mapModeDidClose() {
                mapModeView.setVisibility(View.GONE);
            }

            @Override
            public void mapModeDidShowTraffic(boolean show) {
                map.setTrafficEnabled(show);
            }
        });

        Button btnMapMode = view.findViewById(R.id.btn_map_mode);
        btnMapMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapModeView.setVisibility(View.VISIBLE);
            }
        });

        Button btnLocation = view.findViewById(R.id.btn_current_location);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDefaultLocation();
            }
        });

        ImageButton btnReload = view.findViewById(R.id.btn_reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData(false);
            }
        });

        ImageButton btnFilter = view.findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is chosen from the old flag before it flips, so each press toggles
                // the panel.
                viewFilter.setVisibility(filterShown ? View.GONE : View.VISIBLE);

                filterShown = !filterShown;
            }
        });

        return view;
    }

    @Override
    protected void initMap(View rootView, Bundle savedInstanceState, boolean requestLocationPermission) {
        super.initMap(rootView, savedInstanceState, requestLocationPermission);

        TouchUpRedirectLayout touchUpRedirectLayout = rootView.findViewById(R.id.touch_wrapper);
        touchUpRedirectLayout.setTargetViewId(R.id.map_view);
        // This fragment is registered as the wrapper's map event handler, which is where
        // onMapClick and the move and zoom callbacks below belong.
        touchUpRedirectLayout.setMapEventHandler(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bottom navigation belongs to the hosting activity rather than this layout, so it is
        // looked up there.
        navBar = getActivity().findViewById(R.id.nav_view);

        // Both services must exist before initMap, because the map start leads to reloadData,
        // whose completion uses bundleService with no fallback.
        service = new NetworkService(context);
        bundleService = new BundleService(context);

        //prepare map
        initMap(view, savedInstanceState, true);


    }

    @Override
    public void onDestroy() {
        // The observable outlives the fragment, so the registration made at construction ends here.
        NewDataObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected float getZoomLevel() {
        return 12.0f;
    }

    @Override
    protected boolean isZoomEnabled() {
        return true;
    }

    @Override
    protected void reloadData(final boolean silent) {
        // The completion hides the dialog under the same condition, so the show and hide calls
        // stay paired.
        if (!silent) showWaitingDialog("Đang tải dữ liệu ...");

        if (service == null) {
            // This covers a reload that runs before onActivityCreated has set the service.
            service = new NetworkService(getActivity());
        }

        service.loadAllData(new ICompletionHandler() {
            @Override
            public void onComplete() {
                if (!silent) hideWaitingDialog();

                // initData must run before drawing, since it loads categories, which is null until
                // the first completed reload.
                bundleService.saveLastUpdateTime();

                initData();
                displayAllLocations();
            }
        });
    }

    /**
     * Every category is cleared, but only the ones whose checked flag is "1" are drawn again;
     * after picking the select-all row only row 0 is "1", so only the locations stored under
     * category "0" stay on the map.
     */
    protected void displayLocations() {
        for (int i = 0; i < categories.size(); i++) {
            JSONObject item = categories.get(i);

            String checked = JSONUtil.getString(item, "checked");
            String categoryId = JSONUtil.getString(item, "category_id");

            // Clearing comes before the checked test so unchecked categories lose their old
            // markers.
            clearLocations(categoryId);

            if (!"1".equals(checked)) continue; //skip

            displayLocations(JSONUtil.convertJSONArray(bundleService.loadLocationsByCategoryId(categoryId)), categoryId);
        }
    }

    /**
     * Redraws every category without reading its checked flag, each cleared first so a reload
     * leaves no old markers. It is used right after initData.
     */
    protected void displayAllLocations() {
        for (int i = 0; i < categories.size(); i++) {
            JSONObject item = categories.get(i);
            String categoryId = JSONUtil.getString(item, "category_id");

            clearLocations(categoryId);
            displayLocations(JSONUtil.convertJSONArray(bundleService.loadLocationsByCategoryId(categoryId)), categoryId);
        }
    }

    @Override
    protected void onMapInitialized() {
        super.onMapInitialized();

        // The camera is moved first, then data loads silently with no waiting dialog.
        moveToDefaultLocation();

        reloadData(true);
    }

    @Override
    public void onMapStartZoom() {

    }

    @Override
    public void onMapStartMove() {

    }

    @Override
    public void onMapEndMove(final LatLng latLng) {

    }

    @Override
    public void onMapClick() {
        // The first tap hides the toolbar, nav bar, top legend and buttons and shows the bottom
        // legend; the next tap reverses this, so exactly one legend is visible at a time.
        if (!toolbarHidden) {
            toolbar.setVisibility(View.GONE);
            navBar.setVisibility(View.GONE);

            topLegendView.setVisibility(View.GONE);
            bottomLegendView.setVisibility(View.VISIBLE);

            viewButtons.setVisibility(View.GONE);

            toolbarHidden = true;
        }
        else {
            toolbar.setVisibility(View.VISIBLE);
            navBar.setVisibility(View.VISIBLE);

            topLegendView.setVisibility(View.VISIBLE);
            bottomLegendView.setVisibility(View.GONE);

            viewButtons.setVisibility(View.VISIBLE);

            toolbarHidden = false;
        }

        // Any map tap also closes the filter panel and resets its flag, so the next filter button
        // press opens it again.
        if (filterShown) {
            filterShown = false;
            viewFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateToolbar() {
    }

    @Override
    public void loadData() {

    }

    public void initData() {
        // Flags are reset on every load: category "0" becomes unchecked and all others checked, so
        // ids "0","5","7" get "0","1","1", and any earlier filter choice is lost.
        categories = bundleService.loadCategories();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : categories) {
            String categoryId = JSONUtil.getString(item, "category_id");

            if ("0".equals(categoryId)) {
                JSONUtil.put(item, "checked", "0");
            }
            else {
                JSONUtil.put(item, "checked", "1");
            }

            list.add(item);
        }
        categories = list;
        // Saving the reset flags keeps stored categories in step with what displayAllLocations is
        // about to draw.
        bundleService.saveCategories(categories);

        //Select category filter
        lsvFilter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A new adapter over the rebuilt list is set each reload, so the row positions match
        // indices in categories.
        adapter = new CategoryAdapter(context, categories);
        lsvFilter.setAdapter(adapter);

        lsvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategoryItem(position);
            }
        });
    }

    protected void selectCategoryItem(int index) {
        // The old selection is kept before the new index overwrites it.
        previousSelectedIndex = selectedIndex;
        selectedIndex = index;

        JSONObject item = categories.get(index);

        String categoryId = JSONUtil.getString(item, "category_id");
        String checked = JSONUtil.getString(item, "checked");

        // Picking row 0 checks it and unchecks every other row, updating each row's check icon
        // directly so the list changes without a new adapter.
        if ("0".equals(categoryId)) { //Select all
            for (int i = 0; i < categories.size(); i++) {
                JSONObject it = categories.get(i);
                if (i == 0) {
                    JSONUtil.put(it, "checked", "1");
                }
                else {
                    JSONUtil.put(it, "checked", "0");
                }

                categories.set(i, it);

                View view = Util.getViewByPosition(i, lsvFilter);
                ImageView imv = view.findViewById(R.id.imv_check);
                if (imv != null) {
                    if (i == 0) imv.setVisibility(View.VISIBLE);
                    else imv.setVisibility(View.INVISIBLE);
                }
            }
        }
        else {
            // Picking any other row first unchecks row 0, then toggles the picked row; a row at
            // "1" becomes "0" and its icon hides, and a second tap restores it.
            JSONObject zero = categories.get(0);
            JSONUtil.put(zero, "checked", "0");//Deselect the first item

            categories.set(0, zero);

            View view = Util.getViewByPosition(0, lsvFilter);
            ImageView imv = view.findViewById(R.id.imv_check);
            imv.setVisibility(View.INVISIBLE);

            // The flag and the icon both use the value read before this change, inverted.
            JSONUtil.put(item, "checked", "1".equals(checked) ? "0" : "1");
            categories.set(index, item);

            view = Util.getViewByPosition(index, lsvFilter);
            if (view == null) return;
            imv = view.findViewById(R.id.imv_check);
            if (imv != null) imv.setVisibility("1".equals(checked) ? View.INVISIBLE : View.VISIBLE);
        }

        // Choices are saved before the redraw, and displayLocations draws only the rows now marked
        // "1".
        bundleService.saveCategories(categories);

        displayLocations();
    }
}
