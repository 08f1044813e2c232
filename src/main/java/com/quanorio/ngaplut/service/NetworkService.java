/*
 * Wraps the flood API. Most public calls log a message, append an endpoint name to API_URL and
 * send a GET or a JSON POST through the inherited sendGet and sendPost.
 * parseServiceResult(JSONObject) turns each reply into a ServiceResult. loadAllData chains the map
 * refresh: it fetches and saves categories, then each category's locations, then all locations.
 * Those are indexed in locationsWithDataMap, enriched with current values from getData, and saved
 * with the update time before the completion handler runs. registerDevice and checkHasData send
 * values read from BundleService.
 */
package com.quanorio.ngaplut.service;

import android.content.Context;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.service.LoopJNetworkService;
import com.bb.corelib.service.ServiceError;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;
import com.google.android.gms.maps.model.LatLng;
import com.quanorio.ngaplut.handler.ICompletionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkService extends LoopJNetworkService {
    // Base URL of the flood API, set through the flood.api.url system property.
    static final String API_URL = System.getProperty("flood.api.url", "https://flood.example/api/");

    /**
     * Holds location objects keyed by location_id as a string, filled and enriched by
     * loadAllLocations(ICompletionHandler) and saved whole. Entries are only added or replaced, so
     * a reused instance keeps locations from earlier runs.
     */
    JSONObject locationsWithDataMap;

    public NetworkService() {
        locationsWithDataMap = new JSONObject();
    }

    public NetworkService(Context context) {
        super(context);

        locationsWithDataMap = new JSONObject();
    }

    @Override
    protected String getRequestContentType() {
        return "application/json";
    }

    /**
     * params is the list built by buildGetDataParams, one object per location naming the data_id
     * values wanted.
     */
    public void getDataWithParams(List<JSONObject> params, IServiceResultHandler handler) {
        LogUtil.d(getClass(), "Get data with params");

        String url = API_URL + "getData";

        sendPost(url, null, params, handler);
    }

    public void getAllLocation(IServiceResultHandler handler) {
        LogUtil.d(getClass(), "Get all locations");

        // Uses the same endpoint and GET as loadAllLocations(IServiceResultHandler).
        String url = API_URL + "getAllLocation";

        sendGet(url, null, handler);
    }

    public void getVersion(IServiceResultHandler handler) {
        LogUtil.d(getClass(), "Check new version");

        String url = API_URL + "getVersion";
        // The request is sent with an empty JSON object as its body.
        JSONObject params = new JSONObject();
        sendPost(url, null, params, handler);
    }

    //Đoạn này là chu trình gọi các api liên quan để đưa ra bản đồ
    public void loadAllData(ICompletionHandler completionHandler) {
        // Created once here and captured by the callback that saves the categories.
        BundleService bundleService = new BundleService(context);

        //B1: Lấy về tất cả các danh mục
        loadCategory(new IServiceResultHandler() {
            @Override
            public void onReceiveResult(ServiceResult result) {
                // On an error or non-array data the chain stops here: the handler runs once and
                // nothing is saved.
                if (result.containsError()) {
                    completionHandler.onComplete();

                    return;
                }

                Object categoryObject = result.getData();

                if (!(categoryObject instanceof JSONArray)) {
                    completionHandler.onComplete();

                    return;
                }

                // From here on, completionHandler is handed down and called by loadAllLocations,
                // not by this callback.
                List<JSONObject> categories = JSONUtil.convertJSONArray((JSONArray) categoryObject);

                //Lưu các danh mục
                bundleService.saveCategories(categories);

                //B2: Gọi API và lưu các điểm ngập của danh mục
                loadLocationByCategories(categories, completionHandler);
            }
        });
    }

    //Tải thông tin các điểm theo danh mục
    protected void loadLocationByCategories(List<JSONObject> categories, ICompletionHandler completionHandler) {
        // Starts one getLocation request per category without waiting for replies, then the
        // all-locations request. Only that last chain calls completionHandler, so per-category
        // saves can still arrive after the handler has run.
        for (JSONObject category : categories) {
            int categoryId = JSONUtil.getInt(category, "category_id");

            loadLocationByCategory(categoryId, completionHandler);
        }

        //Lấy điểm ngập tất cả các điểm ngập
        loadAllLocations(completionHandler);
    }

    //Tải thông tin điểm ngập theo danh mục (api)
    protected void loadLocationByCategory(int categoryId, ICompletionHandler completionHandler) {
        String url = API_URL + "getLocation";

        // An empty name and zero location_id and data_id leave category_id as the only non-empty
        // filter value in the request.
        JSONObject params = new JSONObject();
        JSONUtil.put(params, "location_name", "");
        JSONUtil.put(params, "location_id", 0);
        JSONUtil.put(params, "category_id", categoryId);
        JSONUtil.put(params, "data_id", 0);

        sendPost(url, null, params, new IServiceResultHandler() {
            @Override
            public void onReceiveResult(ServiceResult result) {
                if (result.containsNoError()) {
                    JSONArray jsonArrayLocations = (JSONArray) result.getData();

                    // Lưu danh sách điểm ngập theo danh mục
                    BundleService bundleService = new BundleService(context);
                    // Stored under the category id as text, for example category 3 under "3". A
                    // failed request stores nothing and calls no handler.
                    bundleService.saveLocationsByCategoryId(String.valueOf(categoryId), jsonArrayLocations);
                }
            }
        });
    }

    /**
     * Works three requests deep: getAllLocation, then getData for the returned locations, then the
     * merge. Every exit path, error or success, calls completionHandler exactly once.
     */
    public void loadAllLocations(ICompletionHandler completionHandler) {
        // This call resolves to the IServiceResultHandler overload, which performs the GET.
        loadAllLocations(new IServiceResultHandler() {
            @Override
            public void onReceiveResult(ServiceResult result) {
                if (!result.containsNoError()) {
                    completionHandler.onComplete();

                    return;
                }

                Object jsonArrayLocationObject = result.getData();

                if (!(jsonArrayLocationObject instanceof JSONArray)) {
                    completionHandler.onComplete();

                    return;
                }

                List<JSONObject> locations = JSONUtil.convertJSONArray((JSONArray) result.getData());

                for (JSONObject location : locations) {
                    String locationId = JSONUtil.getString(location, "location_id");

                    // Locations without a location_id are left out of the map but still go into
                    // buildGetDataParams below.
                    if (!StringUtil.isNullOrEmpty(locationId)) {
                        JSONUtil.put(locationsWithDataMap, locationId, location);
                    }
                }

                List<JSONObject> getDataParams = buildGetDataParams(locations);

                getDataWithParams(getDataParams, new IServiceResultHandler() {
                    @Override
                    public void onReceiveResult(ServiceResult result) {
                        if (result.containsNoError()) {
                            Object jsonArrayDataObject = result.getData();

                            if (!(jsonArrayDataObject instanceof JSONArray)) {
                                completionHandler.onComplete();

                                return;
                            }

                            List<JSONObject> datas = JSONUtil.convertJSONArray((JSONArray) jsonArrayDataObject);

                            // Mở rộng dữ liệu điểm ngập
                            for (JSONObject data : datas) {
                                // Tìm ra thông tin điểm ngập (locationWithDataMap là biến toàn cục được khởi
                                // tạo trước đó với đối tượng locations)
                                int locationId = JSONUtil.getInt(data, "location_id");

                                // The lookup key is the int id turned back into text, so a stored
                                // key "12" matches data location_id 12.
                                JSONObject location =
                                        JSONUtil.getJSONObject(locationsWithDataMap, String.valueOf(locationId));

                                // Mảng dữ liệu
                                JSONUtil.put(location, "data",JSONUtil.getJSONArray(data, "data"));

                                // Mở rộng thêm thuộc tính giá trị cho data_config
                                List<JSONObject> extras = new ArrayList<>();

                                // For each extra, copies data_value as a string from the first
                                // data entry with the same data_id. For example, extra data_id 3
                                // with data [{data_id 3, data_value "0.4"}] gets data_value "0.4".
                                // Extras with no matching entry keep what they had.
                                for (JSONObject extra : JSONUtil.getJSONObjectList(location, "extra")) {
                                    int dataId = JSONUtil.getInt(extra, "data_id");

                                    for (JSONObject dataValue : JSONUtil.getJSONObjectList(location, "data")) {
                                        if (JSONUtil.getInt(dataValue, "data_id") == dataId) {
                                            JSONUtil.put(extra, "data_value", JSONUtil.getString(dataValue, "data_value"));

                                            break;
                                        }
                                    }

                                    extras.add(extra);
                                }

                                // Dữ liêu thuộc tĩnh điểm ngập chỉ được lấy từ priority thấp nhất
                                if (extras.size() > 0) {
                                    // maxExtra starts at the first extra. It is replaced by any
                                    // extra whose data_value is above 0 and whose priority is not
                                    // greater than the current one's, so the lowest priority
                                    // number wins and ties go to the later extra. For example, A
                                    // with priority 2 and value 0.3 followed by B with priority 1
                                    // and value 0.5 ends with B.
                                    JSONObject maxExtra = extras.get(0);

                                    for (JSONObject extra : extras) {
                                        int dataId = JSONUtil.getInt(extra, "data_id");

                                        // Extras with data_id 5 only set camera from their
                                        // data_value and never take part in the priority choice.
                                        if (dataId == 5) {
                                            JSONUtil.put(location, "camera", JSONUtil.getString(extra, "data_value"));
                                        } else {
                                            double value = JSONUtil.getDouble(extra, "data_value");

                                            // Chỉ lấy dữ liệu có giá trị
                                            if (value > 0) {
                                                // Lưu thông tin ngập
                                                if (JSONUtil.getInt(extra, "priority") <= JSONUtil.getInt(maxExtra, "priority")) {
                                                    // Reaching alert_point sets is_flood only for
                                                    // data_id 4 and copies a non-empty icon. Later
                                                    // qualifying extras overwrite icon, so the last one
                                                    // in list order wins.
                                                    if (value >= JSONUtil.getDouble(extra, "alert_point")) {
                                                        if (dataId == 4) {
                                                            JSONUtil.put(location, "is_flood", "1");
                                                        }

                                                        if (!StringUtil.isNullOrEmpty(JSONUtil.getString(extra, "icon"))) {
                                                            JSONUtil.put(location, "icon", JSONUtil.getString(extra, "icon"));
                                                        }
                                                    }

                                                    // Replaced even when the value is under alert_point,
                                                    // as long as it is positive and its priority
                                                    // qualifies.
                                                    maxExtra = extra;
                                                }
                                            }
                                        }
                                    }

                                    // Written only when the location has at least one extra.
                                    JSONUtil.put(location, "min_extra", maxExtra);
                                }

                                // Mảng extra được gán lại sau khi mở rộng
                                JSONUtil.put(location, "extra", JSONUtil.convertJSONList(extras));

                                // The location was edited in place, and it is stored back under
                                // the same text key.
                                JSONUtil.put(locationsWithDataMap, String.valueOf(locationId), location);
                            }
                            //Kết thúc mở rộng dữ liệu điểm ngập

                            // Lưu thông tin bản đồ
                            BundleService bundleService = new BundleService(context);
                            // The map and update time are saved only on this success path.
                            // checkHasData later sends the saved time.
                            bundleService.saveLocationsWithDataMap(locationsWithDataMap);
                            bundleService.saveLastUpdateTime();

                            // Hoàn tất
                            completionHandler.onComplete();
                        } else {
                            completionHandler.onComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds one request object per location from its extras. For example, location "12" with
     * extras data_id 3 and 4 gives {"location_id":"12","data":[{"data_id":"3"},{"data_id":"4"}]},
     * with ids read as strings.
     */
    protected List<JSONObject> buildGetDataParams(List<JSONObject> locations){
        List<JSONObject> results=new ArrayList<>();

        for(JSONObject location: locations){
            JSONObject result=new JSONObject();

            JSONUtil.put(result, "location_id", JSONUtil.getString(location, "location_id"));

            List<JSONObject> datas=new ArrayList<JSONObject>();

            for (JSONObject extra : JSONUtil.getJSONObjectList(location, "extra")) {
                JSONObject data = new JSONObject();//data_id
                JSONUtil.put(data, "data_id", JSONUtil.getString(extra, "data_id"));

                datas.add(data);
            }

            JSONUtil.put(result, "data", JSONUtil.convertJSONList(datas));
            results.add(result);
        }

        return results;
    }

    public void registerDevice(IServiceResultHandler handler) {
        BundleService bundleService = new BundleService(context);

        String deviceToken = bundleService.loadDeviceToken();

        JSONObject params = new JSONObject();
        JSONUtil.put(params, "device_token", deviceToken);
        JSONUtil.put(params, "os", "android");
        JSONUtil.put(params, "warning_radius", bundleService.loadWarningRadius());
        // Sent as 1 unless isNotWeatherWarning returns true, in which case it is 0.
        JSONUtil.put(params, "warning_weather",!bundleService.isNotWeatherWarning() ? 1 : 0);
        JSONUtil.put(params, "warning_from_time",bundleService.loadWarningFromTime());
        JSONUtil.put(params, "warning_to_time",bundleService.loadWarningToTime());

        //truyền vị trí người dùng trong background
        LatLng userLocation=bundleService.loadCurrentLocation();
        // lat and lng are sent only when a location was saved, for example by
        // LocationManager.init. phone is sent only when it is non-empty.
        if(userLocation!=null){
            JSONUtil.put(params, "lat",userLocation.latitude );
            JSONUtil.put(params, "lng",userLocation.longitude );
        }

        String phone = bundleService.loadPhone();

        if (!StringUtil.isNullOrEmpty(phone)) {
            JSONUtil.put(params, "phone", phone);
        }

        LogUtil.d(getClass(), "Register device");

        String url = API_URL + "registerDevice";

        sendPost(url, null, params, handler);
    }

    public void checkHasData(IServiceResultHandler handler) {
        LogUtil.d(getClass(), "Check has data");

        String url = API_URL + "isHasNewData";
        JSONObject params = new JSONObject();
        BundleService bundleService = new BundleService(context);
        // Sends the time stored by saveLastUpdateTime after the last successful loadAllLocations.
        JSONUtil.put(params, "thoi_gian", bundleService.loadLastUpdateTime());
        sendPost(url, null, params, handler);
    }

    public void loadNotifications(IServiceResultHandler handler) {
        LogUtil.d(getClass(), "Get notifications");

        String url = API_URL + "getNotifications";
        // The cast selects the sendPost overload that takes a JSONObject and passes null as the
        // body.
        sendPost(url, null, (JSONObject) null, handler);
    }

    public void sendFloodInfo(JSONObject params, IServiceResultHandler handler) {
        LogUtil.d(getClass(), "Send flood info");

        String url = API_URL + "sendMessage";

        sendPost(url, null, params, handler);
    }

    public void loadCategory(IServiceResultHandler handler) {
        LogUtil.d(getClass(), "Get categories");

        String url = API_URL + "getCategory";
        sendGet(url, null, handler);
    }

    //Load bảng thông tin
    public void loadLegend(IServiceResultHandler handler) {
        LogUtil.d(getClass(), "Get legend");

        String url = API_URL + "getLegend";

        // Same null JSONObject body and overload choice as loadNotifications.
        sendPost(url, null, (JSONObject) null, handler);
    }

    /**
     * GETs the same endpoint as getAllLocation; loadAllLocations(ICompletionHandler) calls this
     * overload.
     */
    public void loadAllLocations(IServiceResultHandler handler) {
        LogUtil.d(getClass(), "Get all locations");

        String url = API_URL + "getAllLocation";

        sendGet(url, null, handler);
    }

    //Phần xử lý phân tích dữ liệu trả về của Request
    @Override
    protected void sendJSONRequest(String url, Map<String, String> headers, Map<String, String> clientHeaders, boolean isPost, IServiceResultHandler handler) {

    }

    @Override
    protected ServiceResult handleServiceResult(ServiceResult serviceResult) {
        // Returns the parsed result unchanged.
        return serviceResult;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONObject result){
        // Reads the reply shape {code, message, data}; only code 1 counts as successful.
        ServiceResult serviceResult=new ServiceResult();

        int code= JSONUtil.getInt(result,"code");
        boolean isSuccessful=code==1;

        String message = JSONUtil.getString(result, "message");
        try {
            // A reply without data makes get throw JSONException, so data stays unset while code
            // and message are still recorded.
            Object data = result.get("data");
            serviceResult.setData(data);
        }catch (JSONException e){
            //Lỗi
        }

        // Every result gets one ServiceError holding 1 for code 1 and 0 otherwise, together with
        // the server message. For example, {code:1, message:"ok", data:[...]} gives data [...],
        // code "1" and error entry (1, "ok").
        serviceResult.addServiceError(new ServiceError(isSuccessful ? 1 : 0, message));
        serviceResult.setCode(String.valueOf(code));

        return serviceResult;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONArray jsonArray) {
        return null;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONArray result, int requestCode){
        return null;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONObject result, int requestCode){
        return null;
    }

}
