/*
 * Lets the user choose one route endpoint, marked by isFrom, in one of four ways: tapping a recent
 * location, picking a typed-search result, dragging the map and confirming with validate, or
 * asking for the saved current location. onCreateView builds and wires the views and keeps the
 * root in view. onActivityCreated then needs that view, listView and edtSearch to create the
 * services and the recent-list adapter, so it must run after onCreateView. A chosen place reaches
 * the caller through searchAddressHandler.onSearchLocationCompleted, and back() then closes the
 * screen. addressObj is the state shared between the map-drag and current-location lookups and the
 * validate button, and addressList is shared between the search replies and the result-row clicks.
 */
package com.quanorio.ngaplut.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.corelib.map.GoogleMapService;
import com.bb.corelib.map.IGoogleMapServiceHandler;
import com.bb.corelib.util.CollectionUtil;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.StringUtil;
import com.bb.corelib.widget.ClearableEditText;
import com.bb.corelib.widget.headerlistview.HeaderListView;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.adapter.AddressAdapter;
import com.quanorio.ngaplut.adapter.SearchAddressAdapter;
import com.quanorio.ngaplut.handler.ISearchAddressHandler;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.NetworkService;
import com.quanorio.ngaplut.util.TouchUpRedirectLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Overrides the hooks of LocationMapFragement (zoom, map-ready and camera-move callbacks), so map
 * events arrive here after initMap registers this fragment with the touch wrapper.
 */
public class SearchWayDetailFragment extends LocationMapFragement {
	ClearableEditText clearableEditTextSearchPosition;
	TextView textViewCurrentPosition;
	TextView textViewChooseOnMaps; // Chọn trên bản đồ
	ListView listViewResultSearch;
	Button btnCurrentLocation, btnValidate, buttonBack;
	LinearLayout linearLayoutSearchWayDetail, linearLayoutListViewSearch;
	/**
	 * Copied by value into SearchAddressAdapter when it is built, and read from the field by every
	 * other path that reports a result.
	 */
	boolean isFrom;
	/**
	 * Called without a null check on every selection path, so it must be set before the user can
	 * pick anything.
	 */
	ISearchAddressHandler searchAddressHandler;
	/**
	 * Created in onActivityCreated and used by searchAddress and the two-argument searchPlaceById;
	 * other lookups build their own GoogleMapService.
	 */
	GoogleMapService mapService;
	private NetworkService service;
	/**
	 * Holds the address from the last map-drag or current-location lookup; validate passes it on
	 * as it stands, which is null until one of those lookups has answered.
	 */
	JSONObject addressObj;
	AddressAdapter addressAdapter;
	/**
	 * Rows in searchListView are built from this list, so a clicked position indexes it directly;
	 * each non-empty search reply replaces it with a new list.
	 */
	List<JSONObject> addressList = new ArrayList<>();
	/**
	 * locations and floodLocations are filled by loadLocations once the map is ready.
	 */
	List<JSONObject> recentList = new ArrayList<>(), locations, floodLocations;
	SearchAddressAdapter adapter;
	TouchUpRedirectLayout touchUpRedirectLayout, touchUpRedirectLayoutMapView;
	MapView mapview;
	int flag_show_layout = 0;

	/**
	 * listView shows recent locations and searchListView shows search results; the EditText
	 * watcher shows one and hides the other.
	 */
	HeaderListView listView;
	EditText edtSearch;
	TextView txvAddress;
	ListView searchListView;

	/**
	 * Must be called before onActivityCreated for the recent-list adapter to see the value,
	 * because the adapter receives a copy.
	 */
	public void setFrom(boolean from) {
		isFrom = from;
	}

	BottomNavigationView navBar;

	@Override
	protected float getZoomLevel() {
		// Zoom level reported to the base map fragment.
		return 12;
	}

	/**
	 * Optional; every use is null-checked. It is hidden when the map is shown and made visible
	 * again by validate and back().
	 */
	public void setNavBar(BottomNavigationView navBar) {
		this.navBar = navBar;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Relies on the view field set in onCreateView, as do initMap, listView and edtSearch
		// below.
		service = new NetworkService(context);
		mapService = new GoogleMapService(context, "YOUR_GOOGLE_MAPS_API_KEY");
		bundleService = new BundleService(context);

		initMap(view, savedInstanceState, true);

		// Load thong tin recent location
		recentList = new BundleService(context).loadRecentLocations();

		// Recent rows report a direct pick through onSelectLocation, which is forwarded at once. A
		// current-location pick goes through showCurrentLocation, which looks up the address
		// before reporting. onShowMap swaps the lists for the map wrapper.
		adapter = new SearchAddressAdapter(context, recentList, isFrom, new ISearchAddressHandler() {
			@Override
			public void onSelectLocation(JSONObject object, boolean isFrom) {
				searchAddressHandler.onSearchLocationCompleted(object, isFrom);
				back();
			}

			@Override
			public void onSearchLocationCompleted(JSONObject object, boolean isFrom) {

			}

			@Override
			public void onShowMap(boolean isShow) {
				// A false isShow changes nothing.
				if (isShow) {
					listView.setVisibility(View.GONE);
					searchListView.setVisibility(View.GONE);
					touchUpRedirectLayout.setVisibility(View.VISIBLE);

					// An navbar
					if (navBar != null) {
						navBar.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onSelectCurrentLocation(boolean isFrom) {
				showCurrentLocation();
			}
		});

		listView.setAdapter(adapter);
		// Focus goes to the search box so typing can start at once.
		edtSearch.requestFocus();
	}

	@Override
	protected void initMap(View rootView, Bundle savedInstanceState, boolean requestLocationPermission) {
		super.initMap(rootView, savedInstanceState, requestLocationPermission);
		// Also looked up in onCreateView; this call adds the map target and makes this fragment
		// the receiver of map events such as onMapEndMove.
		touchUpRedirectLayout = rootView.findViewById(R.id.touch_wrapper);
		touchUpRedirectLayout.setTargetViewId(R.id.map_view);
		touchUpRedirectLayout.setMapEventHandler(this);
	}

	@Override
	public void onMapEndMove(LatLng target) {
		// Runs each time the camera stops. It requests the address of target, re-enables validate
		// when the reply arrives, and on success does a second lookup by placeId to get full place
		// data.
		GoogleMapService mapService = new GoogleMapService(context, "YOUR_GOOGLE_MAPS_API_KEY");
		mapService.getAddress(target, new IGoogleMapServiceHandler() {
			@Override
			public void handleSearchPlace(JSONObject place, Error error) {
				btnValidate.setEnabled(true);
			}

			@Override
			public void handleSearchAddress(List<JSONObject> addressList, Error error) {

			}

			@Override
			public void handleGetAddress(String placeId, String address, Error error) {
				btnValidate.setEnabled(true);

				// On failure only the text changes, so addressObj keeps the previous pick and
				// validate would send that.
				if (error == null) {
					// Search to get lat/lng
					searchPlaceById(placeId, "", new ISearchAddressHandler() {
						@Override
						public void onSelectCurrentLocation(boolean isFrom) {

						}

						@Override
						public void onShowMap(boolean isShow) {

						}

						@Override
						public void onSearchLocationCompleted(JSONObject address, boolean isFrom) {
							JSONUtil.put(address, "name", JSONUtil.getString(address, "address"));
							txvAddress.setText(JSONUtil.getString(address, "address"));

							addressObj = address;
						}

						@Override
						public void onSelectLocation(JSONObject address, boolean isFrom) {

						}
					});
				} else {
					txvAddress.setText(context.getString(R.string.error_search_address));
				}
			}

			@Override
			public void handleGetPolyline(List<LatLng> points, JSONObject distance, JSONObject duration, Error error) {

			}
		});
	}

	/**
	 * Variant that reports through the given handler, with no waiting dialog and without closing
	 * the screen. The two-argument overload below shows a dialog and closes.
	 */
	protected void searchPlaceById(String placeId, final String placeName, final ISearchAddressHandler searchAddressHandler) {
		GoogleMapService mapService = new GoogleMapService(context, "YOUR_GOOGLE_MAPS_API_KEY");
		mapService.searchPlace(placeId, "YOUR_GOOGLE_MAPS_API_KEY", StringUtil.getLanguage(), new IGoogleMapServiceHandler() {

			@Override
			public void handleSearchPlace(JSONObject place, Error error) {
				// Set before the error check, so the name is present even on a failed lookup.
				JSONUtil.put(place, "name", placeName);

				if (error == null) {
					if (StringUtil.isNullOrEmpty(JSONUtil.getString(place, "address"))) {
						// A successful reply with no address text still gets a readable address
						// from a string resource.
						JSONUtil.put(place, "address", context.getString(R.string.error_map_address));
					}
				} else {
					// Failure is marked in the object itself with error = true, and the object is
					// still delivered to the handler.
					JSONUtil.put(place, "error", true);
				}

				searchAddressHandler.onSearchLocationCompleted(place, isFrom);
			}

			@Override
			public void handleSearchAddress(List<JSONObject> addresses, Error error) {

			}

			@Override
			public void handleGetAddress(String placeId, String description, Error error) {

			}

			@Override
			public void handleGetPolyline(List<LatLng> points, JSONObject distance, JSONObject duration, Error error) {

			}
		});
	}

	public void setSearchAddressHandler(ISearchAddressHandler searchAddressHandler) {
		this.searchAddressHandler = searchAddressHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the view field because onActivityCreated and initMap use it later.
		view = inflater.inflate(R.layout.fragment_search_way_detail, container, false);
		btnValidate = view.findViewById(R.id.btn_validate);
		txvAddress = view.findViewById(R.id.txv_address);

		listView = view.findViewById(R.id.list_view);
		searchListView = view.findViewById(R.id.search_list_view);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Assumes the adapter was built from the current addressList; searchAddress sets
				// both together.
				JSONObject item = addressList.get(position);
				String placeId = JSONUtil.getString(item, "placeId");
				String placeName = JSONUtil.getString(item, "name");
				// The two-argument overload shows a waiting dialog, reports the place and closes
				// the screen.
				searchPlaceById(placeId, placeName);
			}
		});
		touchUpRedirectLayout = view.findViewById(R.id.touch_wrapper);

		// Ini search box
		edtSearch = view.findViewById(R.id.edt_search);
		// edtSearch is an EditText, so the EditText overload is the one chosen; it registers
		// itself, and the returned watcher is not kept.
		createTextWatcher(edtSearch);

		Button btnLocation = view.findViewById(R.id.btn_current_location);
		btnLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the camera and fills addressObj without closing, so the user still
				// confirms with validate.
				moveToCurrentLocation();
			}
		});

		btnValidate = view.findViewById(R.id.btn_validate);
		btnValidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (navBar != null) {
					navBar.setVisibility(View.VISIBLE);
				}

				// Sends addressObj as it stands at click time; back() then closes the screen.
				searchAddressHandler.onSearchLocationCompleted(addressObj, isFrom);

				// Close screen
				back();
			}
		});

		CheckBox cbxFlood = view.findViewById(R.id.cbx_flood);
		cbxFlood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					// The tag "2" matches the one passed to displayLocations, so only those
					// markers are removed.
					clearLocations("2");
				} else {
					// Markers are drawn three times in a row
					for (int i = 0; i < 3; i++) {
						// Redraws the full category "2" list that loadLocations stored in
						// locations.
						displayLocations(locations, "2");
					}
				}

			}
		});

		// Nut back
		Button buttonBack = view.findViewById(R.id.btn_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without reporting a result to searchAddressHandler.
				back();
			}
		});

		return view;
	}

	/**
	 * Keeps the data-map entry, not the input location, for each location whose entry has is_flood
	 * equal to "1". For example, ids A and B whose entries have is_flood "1" and "0" give a
	 * one-item list holding A's entry. An id with no entry or no flag is skipped, because
	 * "1".equals tolerates null.
	 */
	protected List<JSONObject> buildFloodLocations(List<JSONObject> locations) {
		List<JSONObject> result = new ArrayList<>();
		JSONObject dataMap = bundleService.loadLocationsWithDataMap();

		for (JSONObject location : locations) {
			String locationId = JSONUtil.getString(location, "location_id");
			JSONObject floodData = JSONUtil.getJSONObject(dataMap, locationId);
			String isFlood = JSONUtil.getString(floodData, "is_flood");

			if ("1".equals(isFlood)) {
				result.add(floodData);
			}
		}

		return result;
	}

	public void loadLocations() {
		// Category "2" here matches the marker tag used in onMapInitialized and the flood
		// checkbox.
		locations = JSONUtil.convertJSONArray(bundleService.loadLocationsByCategoryId("2"));
		floodLocations = buildFloodLocations(locations);
	}

	@Override
	public void loadData() {

	}

	@Override
	protected void onMapInitialized() {
		// Loading here means locations is ready before the first drawing pass on the now-ready
		// map.
		loadLocations();

		// Markers are drawn three times in a row
		for (int i = 0; i < 3; i++) {
			displayLocations(locations, "2");
		}
	}

	@Override
	protected boolean isZoomEnabled() {
		return true;
	}

	@Override
	protected void reloadData(boolean silent) {

	}

	/**
	 * Does nothing when no current location is saved. Otherwise it moves the camera and builds
	 * addressObj with lat and lng as strings, plus name and address set to the found address or to
	 * the error text.
	 */
	public void moveToCurrentLocation() {
		BundleService bundleService = new BundleService(context);
		final LatLng myLocation = bundleService.loadCurrentLocation();

		if (myLocation != null) {
			moveCameraTo(myLocation);

			GoogleMapService mapService = new GoogleMapService(context, "YOUR_GOOGLE_MAPS_API_KEY");
			mapService.getAddress(myLocation, new IGoogleMapServiceHandler() {
				@Override
				public void handleSearchPlace(JSONObject place, Error error) {

				}

				@Override
				public void handleSearchAddress(List<JSONObject> addressList, Error error) {

				}

				@Override
				public void handleGetAddress(String placeId, String address, Error error) {
					addressObj = new JSONObject();
					JSONUtil.put(addressObj, "lat", String.valueOf(myLocation.latitude));
					JSONUtil.put(addressObj, "lng", String.valueOf(myLocation.longitude));

					if (error == null) {
						JSONUtil.put(addressObj, "address", String.valueOf(address));
						JSONUtil.put(addressObj, "name", String.valueOf(address));
					} else {
						JSONUtil.put(addressObj, "address", error.toString());
						JSONUtil.put(addressObj, "name", error.toString());
					}

					// The label shows the raw address argument, even when the error branch put the
					// error text into addressObj.
					txvAddress.setText(address);
				}

				@Override
				public void handleGetPolyline(List<LatLng> points, JSONObject distance, JSONObject duration, Error error) {

				}
			});
		}
	}

	/**
	 * Builds the same object as moveToCurrentLocation but leaves the camera alone, reports it at
	 * once and closes. With no saved location nothing happens and the screen stays open.
	 */
	public void showCurrentLocation() {
		BundleService bundleService = new BundleService(context);
		final LatLng myLocation = bundleService.loadCurrentLocation();

		if (myLocation != null) {
			GoogleMapService mapService = new GoogleMapService(context, "YOUR_GOOGLE_MAPS_API_KEY");
			mapService.getAddress(myLocation, new IGoogleMapServiceHandler() {
				@Override
				public void handleSearchPlace(JSONObject place, Error error) {

				}

				@Override
				public void handleSearchAddress(List<JSONObject> addressList, Error error) {

				}

				@Override
				public void handleGetAddress(String placeId, String address, Error error) {
					addressObj = new JSONObject();
					JSONUtil.put(addressObj, "lat", String.valueOf(myLocation.latitude));
					JSONUtil.put(addressObj, "lng", String.valueOf(myLocation.longitude));

					if (error == null) {
						JSONUtil.put(addressObj, "address", String.valueOf(address));
						JSONUtil.put(addressObj, "name", String.valueOf(address));
					} else {
						JSONUtil.put(addressObj, "address", error.toString());
						JSONUtil.put(addressObj, "name", error.toString());
					}

					searchAddressHandler.onSearchLocationCompleted(addressObj, isFrom);
					// Close screen
					back();
				}

				@Override
				public void handleGetPolyline(List<LatLng> points, JSONObject distance, JSONObject duration, Error error) {

				}
			});
		}
	}

	/**
	 * Switches between the recent and result lists on each change and starts a search whenever the
	 * box holds text.
	 */
	protected TextWatcher createTextWatcher(EditText editText) {
		TextWatcher watcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an emptied box switches back to the recent list; text left after a deletion
				// is searched like typed text.
				if (s.length() == 0) {
					listView.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
				} else {
					String content = editText.getText().toString();

					if (StringUtil.isNullOrEmpty(content)) {
						searchListView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						searchListView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						// Each change with text starts its own request, and whichever reply
						// arrives sets addressList and the adapter.
						searchAddress(content, null, false);
					}
				}
			}
		};

		editText.addTextChangedListener(watcher);
		return watcher;
	}

	protected void searchAddress(String address, String region, boolean isCurrentLocation) {
		LatLng currentLocation = null;

		// Only a true flag loads the saved location; both text watchers pass false, so the request
		// carries a null location.
		if (isCurrentLocation) {
			BundleService bundleService = new BundleService(context);
			currentLocation = bundleService.loadCurrentLocation();
		}

		mapService.searchAddress(address, "", currentLocation, 500000, region, StringUtil.getLanguage(), new IGoogleMapServiceHandler() {
			@Override
			public void handleSearchPlace(JSONObject place, Error error) {

			}

			@Override
			public void handleSearchAddress(List<JSONObject> addresses, Error error) {
				// An error reply leaves the current results and addressList as they were, with no
				// message.
				if (error == null) {
					if (CollectionUtil.isNullOrEmpty(addresses)) {
						showToast(context.getString(R.string.no_address));
					} else {
						// Each result copies description into both name and address and keeps
						// placeId, which is what a row click later uses to look up the place.
						addressList = new ArrayList<>();

						for (int i = 0; i < addresses.size(); i++) {
							JSONObject googleResult = addresses.get(i);
							JSONObject address = new JSONObject();

							String description = JSONUtil.getString(googleResult, "description");
							String placeId = JSONUtil.getString(googleResult, "placeId");

							JSONUtil.put(address, "name", description);
							JSONUtil.put(address, "address", description);
							JSONUtil.put(address, "placeId", placeId);
							addressList.add(address);
						}

						AddressAdapter addressAdapter = new AddressAdapter(context, addressList);
						searchListView.setAdapter(addressAdapter);
					}
				}
			}

			@Override
			public void handleGetAddress(String placeId, String description, Error error) {

			}

			@Override
			public void handleGetPolyline(List<LatLng> points, JSONObject distance, JSONObject duration, Error error) {

			}
		});
	}

	/**
	 * The waiting dialog is shown before the request and hidden first thing in the callback, so it
	 * closes on success and on failure alike.
	 */
	protected void searchPlaceById(String placeId, final String placeName) {
		showWaitingDialog("");
		mapService.searchPlace(placeId, "YOUR_GOOGLE_MAPS_API_KEY", StringUtil.getLanguage(), new IGoogleMapServiceHandler() {

			@Override
			public void handleSearchPlace(JSONObject place, Error error) {
				hideWaitingDialog();
				JSONUtil.put(place, "name", placeName);

				if (error == null) {
					if (StringUtil.isNullOrEmpty(JSONUtil.getString(place, "address"))) {
						JSONUtil.put(place, "address", context.getString(R.string.error_map_address));
					}
				} else {
					JSONUtil.put(place, "error", true);
				}

				// The place is delivered even when flagged with error, and the screen closes
				// either way.
				searchAddressHandler.onSearchLocationCompleted(place, isFrom);

				// Close screen
				back();
			}

			@Override
			public void handleSearchAddress(List<JSONObject> addresses, Error error) {

			}

			@Override
			public void handleGetAddress(String placeId, String description, Error error) {

			}

			@Override
			public void handleGetPolyline(List<LatLng> points, JSONObject distance, JSONObject duration, Error error) {

			}
		});
	}

	@Override
	public void back() {
		// Hides the keyboard before the screen goes, and dismisses the embedded dialog only when
		// the base class provides one.
		hideSoftKeyboard(edtSearch);

		if (navBar != null) {
			// Restores the nav bar that onShowMap hides, however the screen closes.
			navBar.setVisibility(View.VISIBLE);
		}

		if (embeddedDialogHandler != null) {
			embeddedDialogHandler.dismiss(true);
		}
	}

	/**
	 * Overload for ClearableEditText: it skips empty text and searches otherwise, and, unlike the
	 * EditText overload, never changes which list is shown.
	 */
	protected ClearableEditText.TextChangedListener createTextWatcher(final ClearableEditText editText) {
		ClearableEditText.TextChangedListener watcher = new ClearableEditText.TextChangedListener() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = editText.getText().toString();

				if (StringUtil.isNullOrEmpty(content)) {
					return;
				}

				searchAddress(content, null, false);
			}
		};

		editText.addTextChangedListener(watcher);
		return watcher;
	}

	/**
	 * Start-move, zoom and click events are ignored; only onMapEndMove acts on map gestures.
	 */
	@Override
	public void onMapStartMove() {

	}

	@Override
	public void onMapStartZoom() {

	}

	@Override
	public void onMapClick() {

	}
}
