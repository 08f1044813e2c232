/*
 * Places location markers on a Google map, grouped by category. Each marker's icon is fetched by
 * the image loader, and the location's full JSON is stored as its snippet. When the map is ready,
 * onMapInitialized centres it, pre-fetches every camera image into the caches, and installs an
 * info-window adapter and a click listener; both parse that snippet back. displayLocations adds
 * markers only as their icons finish loading and records them in markerMap by category id.
 * clearLocations takes them off the map again, and subclasses supply reloadData.
 */
package com.quanorio.ngaplut.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bb.corelib.util.GraphicUtil;
import com.bb.corelib.util.ImageUtil;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.LocationUtil;
import com.bb.corelib.util.StringUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.ui.base.BaseMapFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class LocationMapFragement extends BaseMapFragment{

    /**
     * Category id to the markers displayLocations put on the map for it; lists grow inside
     * image-loader callbacks, so a category has no entry until its first icon has loaded, and
     * clearLocations drops the entry.
     */
    protected Map<String, List<Marker>> markerMap = new HashMap<>();
    /**
     * Walks every category and its locations and starts a loadImage for each non-empty camera URL.
     * The listener does nothing, so the only effect is filling the memory and disk caches that the
     * info-window adapter's own loads of the same URLs can then use.
     */
    protected void loadImages()
    {
        List<JSONObject> arrCategories = bundleService.loadCategories();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        for (int i = 0; i < arrCategories.size(); i++)
        {
            String categoryId = JSONUtil.getString(arrCategories.get(i), "category_id");

            // Get locations for one category
            List<JSONObject> arrLocations = JSONUtil.convertJSONArray(bundleService.loadLocationsByCategoryId(categoryId));

            // Create a data map for processing latter
            JSONObject dataMap = bundleService.loadLocationsWithDataMap();

            for(JSONObject location : arrLocations)
            {
                String locationId = JSONUtil.getString(location, "location_id");
                // The camera URL comes from the data-map entry keyed by location id, not from the
                // category's location object; a location absent from the data map yields a null
                // object passed on to JSONUtil.
                JSONObject extendLocation = JSONUtil.getJSONObject(dataMap, locationId);
                String cameraURL = JSONUtil.getString(extendLocation, "camera");
                // Locations without a camera URL are skipped, so no request is made for them.
                if(!StringUtil.isNullOrEmpty(cameraURL))
                {
                    ImageLoader.getInstance().loadImage(cameraURL, options, new SimpleImageLoadingListener()
                    {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                        }
                    });

                }
            }
        }
    }

    @Override
    protected void onMapInitialized() {
        moveToDefaultLocation();
        loadImages();
        // The snippet holds the data-map JSON that displayLocations stored, so the camera URL is
        // read from there; a marker without one ignores the click, otherwise an ImageFragment is
        // opened with that same JSON.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                JSONObject location = JSONUtil.fromString(marker.getSnippet());
                String cameraURL = JSONUtil.getString(location, "camera");
                if(StringUtil.isNullOrEmpty(cameraURL))
                    return;
                ImageFragment imageFragment = new ImageFragment();
                imageFragment.setData(location);
                addFragment(imageFragment);
            }
        });

        // Returning null from getInfoWindow keeps the default window frame and makes the map ask
        // getInfoContents for the body.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Getting view from the layout file view_location
                View view = getLayoutInflater().inflate(R.layout.view_location, null);

                TextView txvName = view.findViewById(R.id.txv_name);
                TextView txvAddress = view.findViewById(R.id.txv_address);

                // Getting the location data from the marker snippet
                JSONObject location = JSONUtil.fromString(marker.getSnippet());

                // Setting name, address and min extra data
                txvName.setText(JSONUtil.getString(location, "location_name"));
                txvAddress.setText(JSONUtil.getString(location, "address"));
                // The min_extra object supplies a label and a value line built as data_value, a
                // space and unit, e.g. data_value "25" and unit "C" show as "25 C".
                JSONObject minExtra = JSONUtil.getJSONObject(location, "min_extra");
                TextView txvField = view.findViewById(R.id.txv_field);
                TextView txvValue = view.findViewById(R.id.txv_value);
                txvField.setText(JSONUtil.getString(minExtra, "label"));
                txvValue.setText(JSONUtil.getString(minExtra, "data_value") + " " + JSONUtil.getString(minExtra, "unit"));

                // setting images
                final ImageView imageView = view.findViewById(R.id.image_view);

                String imageUrl = JSONUtil.getString(location, "camera");

                Log.d("InfoView", "Camera url: " + imageUrl);

                // Only locations with a camera URL get the image load and the full-width layout;
                // others keep the layout's own width and an empty image view.
                if(!StringUtil.isNullOrEmpty(imageUrl))
                {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showStubImage(R.mipmap.ic_launcher)
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .build();
                    ImageLoader.getInstance().loadImage(imageUrl, options, new SimpleImageLoadingListener()
                    {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            Log.d("SearchWayFragement", "Icon loaded = " + loadedImage.toString());
                            imageView.setImageBitmap(loadedImage);
                        }
                    });

                    // Stretch the location layout to the screen width
                    View layoutLocation = view.findViewById(R.id.lay_location);
                    // The width is set on the layout params before the view is returned, and
                    // requestLayout makes the new width take effect.
                    layoutLocation.getLayoutParams().width = GraphicUtil.getScreenWidth(context);
                    layoutLocation.requestLayout();
                }
                return view;
            }
        });
    }

    /**
     * Implemented by subclasses; silent is passed straight to their own refresh logic.
     */
    protected abstract void reloadData(boolean silent);

    /**
     * For each location, looks up its data-map entry by location_id and reads the icon URL,
     * coordinates and snippet from that entry. Markers appear asynchronously and in load order,
     * and each one is added under categoryId in markerMap, so clearLocations with the same id can
     * remove them.
     */
    protected void displayLocations(List<JSONObject> locations, final String categoryId)
    {
        // Create a data map for processing latter
        JSONObject dataMap = bundleService.loadLocationsWithDataMap();

        // Load markers on the map
        for(JSONObject location : locations)
        {
            String locationId = JSONUtil.getString(location, "location_id");
            JSONObject locationWithData = JSONUtil.getJSONObject(dataMap, locationId);
            // The icon URL also comes from the data-map entry, so a location missing there has no
            // URL to load.
            String url = JSONUtil.getString(locationWithData, "icon");

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.mipmap.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            Log.d("SearchWayFragement", "Icon url = " + url);
            // Only onLoadingComplete is overridden, so an icon that fails to load produces no
            // marker. Each load has its own NonViewAware: loadImage keys a load by its URL, and of
            // several markers with one icon only the first would be drawn.
            ImageLoader.getInstance().displayImage(url, new NonViewAware(new ImageSize(100, 100), ViewScaleType.CROP), options, new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    Log.d("SearchWayFragement", "Icon loaded = " + loadedImage.toString());

                    // The icon is scaled to 100 by 100 pixels before becoming the marker bitmap,
                    // matching the target size given to NonViewAware.
                    Bitmap resizedBitmap = ImageUtil.resize(loadedImage, 100, 100);

                    MarkerOptions option = new MarkerOptions();
                    // Position is built from the entry's lat and lng fields.
                    LatLng latLng = LocationUtil.fromJSONObject(locationWithData, "lat", "lng");
                    option.icon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
                    option.position(latLng);
                    // The whole entry is kept as a string so the info-window adapter and click
                    // listener can rebuild it with JSONUtil.fromString.
                    option.snippet(locationWithData.toString());

                    Marker marker = map.addMarker(option);

                    // Insert to the marker map
                    List<Marker> listMarker = markerMap.get(categoryId);
                    // The first marker of a category creates its list; put stores it back, and for
                    // later markers re-stores the same list.
                    if(listMarker == null)
                    {
                        listMarker = new ArrayList<>();
                    }

                    listMarker.add(marker);
                    markerMap.put(categoryId, listMarker);
                }
            });
        }
    }

    /**
     * Removes every marker recorded for the category from the map and forgets the category; an
     * unknown id only results in a no-op remove. A new empty list is returned in every case, not
     * the removed markers.
     */
    protected List<Marker> clearLocations(String categoryId)
    {
        List<Marker> arrMarker = markerMap.get(categoryId);

        if(arrMarker != null)
        {
            for(Marker marker : arrMarker)
            {
                marker.remove();
            }
        }

        markerMap.remove(categoryId);

        return new ArrayList<>();
    }
}
