/*
 * Lets the user pick a start and an end location, asks GoogleMapService for routes between them in
 * the chosen travel mode, and draws those routes on the map. Each route gets a polyline, start and
 * end markers, and a distance and duration label. onActivityCreated creates the services and calls
 * initMap. onMapInitialized then loads the category "2" locations, builds the flood subset and
 * places icon markers. Choosing either end goes through onSearchLocationCompleted to searchWays.
 * On success its callback stores the raw and flood-free route lists, and drawWays draws one of
 * them according to the avoid-flood checkbox. fromLocation, toLocation and the two route lists are
 * the state these steps share.
 */
package com.quanorio.ngaplut.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bb.corelib.util.CollectionUtil;
import com.bb.corelib.util.ImageUtil;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.LocationUtil;
import com.bb.corelib.util.StringUtil;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.handler.IGoogleMapServiceHandler;
import com.quanorio.ngaplut.handler.IMapControlHandler;
import com.quanorio.ngaplut.handler.ISearchAddressHandler;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.GoogleMapService;
import com.quanorio.ngaplut.service.NetworkService;
import com.quanorio.ngaplut.ui.view.LegendView;
import com.quanorio.ngaplut.ui.view.MapModeView;
import com.quanorio.ngaplut.util.TouchUpRedirectLayout;
import com.quanorio.ngaplut.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchWayFragment extends LocationMapFragement implements ISearchAddressHandler {

    NetworkService service;

    MapModeView mapModeView;

    LegendView topLegendView;
    LegendView bottomLegendView;

    TextView txvFrom;
    TextView txvTo;

    View viewSearch;
    View viewButtons;
    View viewOptions;

    BottomNavigationView navBar;

    /**
     * JSON objects read here through their "address", "lat" and "lng" keys; they are set by
     * onSearchLocationCompleted and exchanged by the swap button.
     */
    JSONObject fromLocation;
    JSONObject toLocation;

    /**
     * Filled by loadLocations. floodLocations holds data-map entries rather than the list objects
     * themselves.
     */
    List<JSONObject> locations;
    List<JSONObject> floodLocations;

    /**
     * Paths from the last successful getPaths call, and the subset of them that passes no flooded
     * location; drawWays picks one list by floodAvoidChecked.
     */
    List<JSONObject> ways;
    List<JSONObject> avoidFloodWays;

    /**
     * Route polylines added by drawPath; clearRoutes removes each of them from the map.
     */
    List<Polyline> polylineList = new ArrayList<>();

    protected Marker fromMarker;
    protected Marker toMarker;

    /**
     * Toggled by onMapClick to switch between the full controls and a map-only view.
     */
    boolean toolbarHidden;

    boolean floodDisplayChecked = true;
    boolean floodAvoidChecked = true;

    /**
     * Starts at 2, the value the car button sets. The walk button sets 1, the bike button 3.
     */
    int travelMode = GoogleMapService.TRAVEL_MODE_DRIVING;

    /**
     * Route label markers made by showPathInfo; kept apart from markerMap, which holds the
     * location icons, so clearing routes leaves the icons on the map.
     */
    List<Marker> markerList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited view field, which onActivityCreated later passes to initMap.
        view = inflater.inflate(R.layout.fragment_search_way, container, false);
        viewSearch = view.findViewById(R.id.lay_search);
        viewButtons = view.findViewById(R.id.lay_buttons);
        viewOptions = view.findViewById(R.id.lay_options);

        CheckBox cbFloodDisplay = view.findViewById(R.id.cb_display_flood);
        cbFloodDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                floodDisplayChecked = isChecked;
                // Unchecking removes the category "2" icon markers; checking draws them again from
                // the locations list that onMapInitialized loaded.
                if (!isChecked) clearLocations("2");
                else for (int i=0;i<3;i++)
                    displayLocations(locations, "2");
            }
        });

        CheckBox cbAvoidFlood = view.findViewById(R.id.cb_avoid_flood);
        cbAvoidFlood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only stores the flag; it does not redraw, so the choice takes effect the next
                // time drawWays runs after a search.
                floodAvoidChecked = isChecked;
            }
        });

        topLegendView = view.findViewById(R.id.top_view_legend);
        // findViewById returns null when the inflated layout has no view with this id, hence the
        // guard before use.
        if (topLegendView != null) topLegendView.hideRainLegend();

        bottomLegendView = view.findViewById(R.id.bottom_view_legend);
        if (bottomLegendView != null) bottomLegendView.hideRainLegend();

        mapModeView = view.findViewById(R.id.view_map_mode);
        mapModeView.setMapControlHandler(new IMapControlHandler() {
            @Override
            public void mapModeDiChange(int modeType) {
                // Applies the chosen map type, then invalidates the map view so it redraws.
                map.setMapType(modeType);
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

        txvFrom = view.findViewById(R.id.tvx_from);
        txvTo = view.findViewById(R.id.txv_to);

        Button btnSwap = view.findViewById(R.id.btn_swap);
        btnSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the swap each end is passed through onSearchLocationCompleted, which
                // refreshes its text and calls searchWays. When both ends are set, this starts two
                // route requests.
                JSONObject tmp = toLocation;
                toLocation = fromLocation;
                fromLocation = tmp;

                onSearchLocationCompleted(fromLocation, true);
                onSearchLocationCompleted(toLocation, false);
            }
        });

        // The boolean given to each dialog marks which end it edits: true for the origin field,
        // false for the destination.
        ISearchAddressHandler searchAddressHandler = this;
        final ImageButton btnCar = view.findViewById(R.id.btn_car);
        final ImageButton btnBike = view.findViewById(R.id.btn_bike);
        final ImageButton btnWalk = view.findViewById(R.id.bnt_walk);

        txvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchWayDetailDialog.newInstance(true, searchAddressHandler).show(getFragmentManager());
            }
        });

        txvTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchWayDetailDialog.newInstance(false, searchAddressHandler).show(getFragmentManager());
            }
        });

        btnCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each mode button marks itself selected and the other two unselected, sets
                // travelMode, and searches again; the search does nothing until both ends are
                // chosen.
                btnCar.setBackgroundResource(R.drawable.button_car_selected);
                btnBike.setBackgroundResource(R.drawable.button_bike_unselected);
                btnWalk.setBackgroundResource(R.drawable.button_walk_unselected);

                travelMode = GoogleMapService.TRAVEL_MODE_DRIVING;
                searchWays();
            }
        });

        btnBike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnCar.setBackgroundResource(R.drawable.button_car_unselected);
                btnBike.setBackgroundResource(R.drawable.button_bike_selected);
                btnWalk.setBackgroundResource(R.drawable.button_walk_unselected);

                travelMode = GoogleMapService.TRAVEL_MODE_BYCICLING;
                searchWays();
            }
        });

        btnWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnCar.setBackgroundResource(R.drawable.button_car_unselected);
                btnBike.setBackgroundResource(R.drawable.button_bike_unselected);
                btnWalk.setBackgroundResource(R.drawable.button_walk_selected);

                travelMode = GoogleMapService.TRAVEL_MODE_WALKING;
                searchWays();
            }
        });

        Button btnCurrentLocation = view.findViewById(R.id.btn_current_location);
        btnCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToDefaultLocation();
            }
        });

        Button btnMapMode = view.findViewById(R.id.btn_map_mode);
        btnMapMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapModeView.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    @Override
    protected void initMap(View view, Bundle savedInstance, boolean requestLocationPermission) {
        super.initMap(view, savedInstance, requestLocationPermission);

        TouchUpRedirectLayout redirectLayout = view.findViewById(R.id.touch_wrapper);
        redirectLayout.setTargetViewId(R.id.map_view);
        redirectLayout.setMapEventHandler(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The nav bar belongs to the host activity, so it is looked up there; onMapClick hides and
        // shows it.
        navBar = getActivity().findViewById(R.id.nav_view);
        service = new NetworkService(context);
        // Set before initMap, so the bundleService that loadLocations and displayLocations use is
        // already there when the map reports it is ready.
        bundleService = new BundleService(context);

        initMap(view, savedInstanceState, true);
    }

    public void loadLocations() {
        locations = JSONUtil.convertJSONArray(
                bundleService.loadLocationsByCategoryId("2")
        );
        // Must follow the assignment above, because the flood subset is built from locations.
        floodLocations = buildFloodLocations(locations);
    }

    protected List<JSONObject> buildFloodLocations(List<JSONObject> locations) {
        List<JSONObject> floodLocs = new ArrayList<>();

        // The data map is keyed by location_id. For example, a location with id "17" whose
        // data-map entry has is_flood "1" adds that entry; any other flag value, or a missing
        // flag, skips it.
        JSONObject dataMap = bundleService.loadLocationsWithDataMap();
        for (JSONObject location: locations) {
            String locationId = JSONUtil.getString(location, "location_id");
            JSONObject locationWithData = JSONUtil.getJSONObject(dataMap, locationId);
            if ("1".equals(
                    JSONUtil.getString(locationWithData, "is_flood")
            )) {
                floodLocs.add(locationWithData);
            }
        }
        return floodLocs;
    }

    protected void addRecentLocation(JSONObject location) {
        // A local instance that shadows the field; it loads, changes and saves the recent list
        // itself.
        BundleService bundleService = new BundleService(context);
        List<JSONObject> recentLocations = bundleService.loadRecentLocations();
        // An address already in the list stops the method without saving, so that entry keeps its
        // place. A new address goes to index 0, which keeps the list newest first; no size limit
        // is applied here.
        for (JSONObject recentLocation: recentLocations) {
            String address = JSONUtil.getString(recentLocation, "address");
            String newAddress = JSONUtil.getString(location, "address");
            if (StringUtil.equal(address, newAddress)) return;
        }
        recentLocations.add(0, location);
        bundleService.saveRecentLocations(recentLocations);
    }

    protected void drawWays() {
        // When every route passes a flooded location, avoidFloodWays is empty and the map is left
        // with no routes after clearRoutes.
        if (!floodAvoidChecked) drawWays(ways);
        else drawWays(avoidFloodWays);
        return;
    }

    protected void drawWays(List<JSONObject> ways) {
        // Removes the previous endpoint markers, polylines and labels before drawing.
        clearRoutes();

        LatLng startLocation = LocationUtil.fromJSONObject(fromLocation, "lat", "lng");
        LatLng endLocation = LocationUtil.fromJSONObject(toLocation, "lat", "lng");
        // Runs from the last path to the first, so index 0, the first path returned, is added last
        // and coloured blue; the others are dark gray. With three paths the order is 2, 1, 0.
        for (int i=ways.size()-1;i>=0;i--) {
            JSONObject way = ways.get(i);
            int color = i == 0 ? R.color.colorBlue : R.color.colorDarkGray;
            drawPath(startLocation, endLocation, way, color, true);
            showPathInfo(way, i);
        }
    }

    protected void searchWays() {
        // Both ends are needed, so choosing just one end, or pressing a mode button first, does
        // nothing yet.
        if (fromLocation == null || toLocation == null) return;

        // Both ends go into the recent list before the request, whether or not routes come back.
        addRecentLocation(fromLocation); addRecentLocation(toLocation);

        LatLng fromLatLng = LocationUtil.fromJSONObject(fromLocation, "lat", "lng");
        LatLng toLatLng = LocationUtil.fromJSONObject(toLocation, "lat", "lng");

        GoogleMapService mapService = new GoogleMapService(context, "YOUR_GOOGLE_API_KEY");
        mapService.getPaths(fromLatLng, toLatLng, travelMode, new IGoogleMapServiceHandler() {
            @Override
            public void handleSearchPlace(JSONObject addressInfo, Error error) {

            }

            @Override
            public void handleSearchAddress(List<JSONObject> addresses, Error error) {

            }

            @Override
            public void handleGetAddress(String placeId, String address, Error error) {

            }

            @Override
            public void handleGetPolyline(List<LatLng> points, JSONObject distance, JSONObject duration, Error error) {

            }

            @Override
            public void handleGetPaths(List<JSONObject> paths, Error error) {
                // On an error nothing is stored or redrawn, so the previous routes stay on the
                // map.
                if (error == null) {
                    ways = paths;
                    // Built from every path whatever the checkbox state, so both lists are ready
                    // when drawWays chooses one.
                    avoidFloodWays = buildAvoidFloodWays(ways);
                    drawWays();
                }
            }
        });
    }

    /**
     * A path is dropped when any location flagged is_flood "1" lies within 20 metres of its
     * points, measured along non-geodesic segments. This reads the fragment's floodLocations list,
     * so loadLocations must have run first.
     */
    protected List<JSONObject> buildAvoidFloodWays(List<JSONObject> ways) {
        List<JSONObject> avoidWays = new ArrayList<>();
        for (JSONObject way: ways) {
            // "points" holds a List<LatLng> placed in the JSON object, read back with a cast.
            List<LatLng> points = (List<LatLng>) JSONUtil.get(way, "points");
            boolean hasFlood = false;
            for (JSONObject location: floodLocations) {
                if ("1".equals(
                        JSONUtil.getString(location, "is_flood")
                )) {
                    LatLng point = LocationUtil.fromJSONObject(location, "lat", "lng");
                    boolean onPath = PolyUtil.isLocationOnPath(point, points, false, 20.0);
                    if (onPath) {
                        hasFlood = true;
                        // The first flooded location found on the path is enough to drop it, so
                        // the remaining locations are not checked.
                        break;
                    }
                }
            }
            if (!hasFlood) avoidWays.add(way);
        }
        return avoidWays;
    }

    @Override
    protected void onMapInitialized() {
        // Must run before displayLocations, which iterates locations.
        loadLocations();
        for (int i=0;i<3;i++)
            displayLocations(locations, "2");
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void reloadData(boolean silent) {

    }

    @Override
    protected void displayLocations(List<JSONObject> locations, String categoryId) {
        // Each icon loads asynchronously and its marker is added in the callback, so markers
        // appear in the order their loads finish, not in list order.
        JSONObject dataMap = bundleService.loadLocationsWithDataMap();
        for (JSONObject location: locations) {
            String locationId = JSONUtil.getString(location, "location_id");
            final JSONObject locationWithData = JSONUtil.getJSONObject(dataMap, locationId);
            final String imageUrl = JSONUtil.getString(locationWithData, "icon");

            DisplayImageOptions options  = new DisplayImageOptions.Builder()
                    .showStubImage(R.mipmap.ic_launcher)          //Display Stub Image
                    .cacheInMemory(true)                         //Cache image in memory cache
                    .cacheOnDisc(true)                          //Cache image in disc cache
                    .imageScaleType(ImageScaleType.EXACTLY)    //Scale image down exactly to target size
                    .build();

            Log.d("SearchWayFragement", "Icon url = " + imageUrl);
            // NonViewAware loads the bitmap with no ImageView attached, using a 100 by 100 crop
            // target size.
            ImageLoader.getInstance().displayImage(imageUrl, new NonViewAware(new ImageSize(100, 100), ViewScaleType.CROP), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
                    Log.d("SearchWayFragement", "Icon loaded = " + loadedImage.toString());
                    // Scaled to 100 by 100 before it becomes the marker icon.
                    Bitmap resized = ImageUtil.resize(loadedImage, 100, 100);
                    MarkerOptions markerOptions = new MarkerOptions();
                    LatLng markerPosition = LocationUtil.fromJSONObject(locationWithData, "lat", "lng");
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resized));
                    markerOptions.position(markerPosition);

                    Marker marker = map.addMarker(markerOptions);
                    // markerMap groups markers by category id. The list is fetched or created,
                    // appended to and put back; the put is what stores a newly created list.
                    List<Marker> markers = markerMap.get(categoryId);
                    if (markers == null) markers = new ArrayList<>();
                    markers.add(marker);
                    markerMap.put(categoryId, markers);
                }
            });
        }
    }

    @Override
    public void onShowMap(boolean show) {

    }

    @Override
    public void onMapStartZoom() {

    }

    @Override
    public void onMapStartMove() {

    }

    @Override
    public void onMapEndMove(LatLng target) {

    }

    @Override
    protected float getZoomLevel() {
        // Zoom level this fragment gives the base map class.
        return 12.0F;
    }

    @Override
    protected boolean isZoomEnabled() {
        return true;
    }

    @Override
    public void updateToolbar() {

    }

    @Override
    public void onSelectLocation(JSONObject addressInfo, boolean forcusToMap) {

    }

    @Override
    public void onSelectCurrentLocation(boolean forcusToMap) {

    }

    @Override
    public void onSearchLocationCompleted(JSONObject location, boolean isFrom) {
        // isFrom picks which text field and which end are updated; searchWays then runs and
        // proceeds only when both ends are set.
        if (isFrom) {
            txvFrom.setText(JSONUtil.getString(location, "address"));
            fromLocation = location;
        } else {
            txvTo.setText(JSONUtil.getString(location, "address"));
            toLocation = location;
        }
        searchWays();
    }

    @Override
    public void onMapClick() {
        // The first click hides the nav bar, top legend, options, mode buttons and search panel
        // and shows the bottom legend. The next click restores them, and so on.
        if (!toolbarHidden) {
            navBar.setVisibility(View.GONE);
            topLegendView.setVisibility(View.GONE);
            bottomLegendView.setVisibility(View.VISIBLE);
            viewOptions.setVisibility(View.GONE);
            viewButtons.setVisibility(View.GONE);
            viewSearch.setVisibility(View.GONE);
            toolbarHidden = true;
        } else {
            navBar.setVisibility(View.VISIBLE);
            topLegendView.setVisibility(View.VISIBLE);
            bottomLegendView.setVisibility(View.GONE);
            viewOptions.setVisibility(View.VISIBLE);
            viewButtons.setVisibility(View.VISIBLE);
            viewSearch.setVisibility(View.VISIBLE);
            toolbarHidden = false;
        }
    }

    /**
     * Removes the endpoint markers, every stored polyline and every route label, then empties
     * markerList. Location icons in markerMap are left in place.
     */
    protected void clearRoutes() {
        if (fromMarker != null) fromMarker.remove();
        if (toMarker != null) toMarker.remove();
        for (Polyline polyline: polylineList) {
            polyline.remove();
        }
        for (Marker marker: markerList) {
            marker.remove();
        }
        markerList.clear();
    }

    /**
     * Vẽ đường đi.
     */
    protected void drawPath(LatLng from, LatLng to, JSONObject way, int color, boolean zoomToPath) {
        List<LatLng> points = (List<LatLng>) JSONUtil.get(way, "points");
        // getResources below needs the fragment attached; when it is not, nothing is drawn.
        if (isAdded()) {
            // A way with no points is drawn as a straight two-point line from the start to the
            // end.
            if (CollectionUtil.isNullOrEmpty(points)) {
                points = new ArrayList<>();
                points.add(from); points.add(to);
            }

            // The colour argument is a resource id resolved here. Geodesic segments follow the
            // curve of the earth.
            Polyline polyline = map.addPolyline(new PolylineOptions().addAll(points)
                    .width(10)
                    .color(getResources().getColor(color))
                    .geodesic(true));

            polylineList.add(polyline);
            if (zoomToPath) {
                showFromMarker(from);
                showToMarker(to);
            }
            // drawWays calls this once per route, and route index 0 comes last, so the final
            // camera fit covers the first route's points.
            focusToShowAllPoints(points);
        }
    }

    protected void showPathInfo(JSONObject way, int index) {
        int divisor;
        // The label point is points.size()/divisor. Indexes 0 to 2 use the midpoint, and higher
        // indexes sit nearer the start. For example, with 90 points index 0 uses point 45 and
        // index 3 uses point 30.
        if (index <= 1) divisor = 2;
        else divisor = index;

        List<LatLng> points = (List<LatLng>) JSONUtil.get(way, "points");
        // For example, with 90 points and index 1, the divisor is 2 and the label sits at point
        // 45.
        LatLng point = points.get(points.size()/divisor);
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setBackground(context.getDrawable(R.drawable.view_path_info_bg));
        View pathInfo = View.inflate(context, R.layout.view_path_info, null);
        TextView txvDuration = pathInfo.findViewById(R.id.txv_duration);
        TextView txvDistance = pathInfo.findViewById(R.id.txv_distance);

        JSONObject distanceObject = JSONUtil.getJSONObject(way, "distance");
        // The distance "value" is read as a string and formatted by Util.formatDistance.
        String distanceString = JSONUtil.getString(distanceObject, "value");
        txvDistance.setText(Util.formatDistance(distanceString));

        JSONObject durationObject = JSONUtil.getJSONObject(way, "duration");
        // Integer division by 60 drops the remainder, so a value of 754 shows as 12.
        txvDuration.setText((JSONUtil.getInt(durationObject, "value") / 60) + " phút");

        iconGenerator.setContentView(pathInfo);

        MarkerOptions options =new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));

        Marker marker = map.addMarker(options);
        // Stored so clearRoutes can remove the label before the next draw.
        markerList.add(marker);
    }

    public void showFromMarker(LatLng location) {
        // An invalid position returns at once and leaves the existing start marker in place;
        // showToMarker does the same for the end marker.
        if(!LocationUtil.isValid(location)) return;
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_from));
        options.position(location);

        // Remove current marker.
        if(fromMarker != null) { fromMarker.remove(); }

        // Render new marker.
        if(map != null) {
            fromMarker = map.addMarker(options);
        }
    }

    public void showToMarker(LatLng location) {
        if(!LocationUtil.isValid(location)) return;

        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_to));
        options.position(location);

        // Remove current marker.
        if(toMarker != null) { toMarker.remove(); }

        // Render new marker.
        if(map != null) {
            toMarker = map.addMarker(options);
        }
    }
}
