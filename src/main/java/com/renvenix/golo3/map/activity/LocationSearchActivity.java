/*
 * A map screen whose behaviour is chosen by the "type" intent extra. It can show a fixed point,
 * return the user's current location, let the user pick a place by search or from the map, draw a
 * route with time and distance, or show a marker that opens navigation. onCreate reads the extras
 * and builds the views for the chosen mode. When the map loads, onMapLoadResult asks for a
 * location fix and sets up markers, listeners and search for that mode, and onLocationResult
 * handles the first fix. Search results from the map manager come back through success and
 * OnResult into a popup, and OnItemClick turns a picked item into locationResult, which the
 * confirm actions send back as the activity result.
 */
package com.renvenix.golo3.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.IPoiSearchCallBack;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.MapUriDescriptionInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchResult;
import com.renvenix.golo3.map.manager.MapUri;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MapSearchResultPop;

import java.text.DecimalFormat;

/**
 * 类描述：地图定位界面
 */
public class LocationSearchActivity extends GoloMapBaseActivity implements GoloMapBaseActivity.LocationResultCallback, IPoiSearchCallBack, IPoiSearchCallBack.OnSuggestionResult, MapSearchResultPop.OnItemClickListen, GoloMarkerClickListener {

    /**
     * Intent extra keys the caller sets; "type" must be present, because initView calls equals on
     * it with no null check.
     */
    public static final String INTENT_TYPE_KEY = "type";
    public static final String INTENT_ADDRESS_KEY = "address";
    public static final String INTENT_POINT_KEY = "point";
    public static final String INTENT_IMAGE_KEY = "image";
    /**
     * Key under which the chosen LocationResult is returned to the caller with RESULT_OK.
     */
    public static final String MAP_RESULT = "result";
    /**
     * Values of the "type" extra. Each of initView, onMapLoadResult and onLocationResult branches
     * on them; in initView, SELECT_LOCATION and any unmatched value get the search-bar layout.
     */
    public static final String SHOW_LOCATION = "1";
    public static final String GET_CURRENT_LOCATION = "2";
    public static final String SELECT_LOCATION = "3";
    public static final String SHOW_ROUTE = "4";
    public static final String SHOW_NAVIGATION = "5";
    private Intent intent;
    private String type;
    /**
     * True after a suggestion item is picked, so the next text change runs a city search instead
     * of another suggestion search.
     */
    private boolean isSuggest = false;
    /**
     * Set once a result item has been picked, after which further typing with isSuggest still true
     * starts no search; cleared by the clear button.
     */
    private boolean isPoiSearch = false;
    /**
     * Set when a route result arrives (events 22 and 23), so a later onMapLoadResult in SHOW_ROUTE
     * mode does not register the listener and add the marker again.
     */
    private boolean isLoaded;
    private View markerView = null;
    private MapUri mapUri = null;
    /**
     * Marker icon resource from the caller, 0 when absent; SHOW_LOCATION replaces 0 with a default
     * icon, and SHOW_ROUTE uses it as the destination icon.
     */
    public int drawableId;
    private View mapSetLayout;
    private ImageButton position, big, small;
    private TextView traffic, addressText;
    /**
     * Last known or chosen location. It is null until a fix or a pick sets it, and the confirm
     * actions only show a toast while it is null.
     */
    private LocationResult locationResult;
    private String maddress;
    private MapUriDescriptionInfo mapDesInfo;
    private LinearLayout lyNavigation;
    private LinearLayout lyheadicon;
    private TextView myaddress;
    private ImageView myDirection;
    private ImageView myMarkericon;

    /**
     * Target point from the caller; it is the marker and route destination in the display modes.
     */
    private LcLatlng mPoint;

    MapSearchResultPop searchResultPop;

    private EditText searchEdit;
    private ImageView clearImage;
    private String cityName;
    private View search_layout;
    private RelativeLayout routeLayout;
    private TextView driveText, walkText, houreText, minText, mileageText;
    /**
     * Text before the latest edit, captured in beforeTextChanged and compared in afterTextChanged
     * to detect deletions.
     */
    private String beforeEdit;
    /**
     * Cleared just before a programmatic setText so that one afterTextChanged call is skipped and
     * the flag is restored.
     */
    private boolean needSearch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        type = intent.getStringExtra(INTENT_TYPE_KEY);
        maddress = intent.getStringExtra(INTENT_ADDRESS_KEY);
        if (intent.hasExtra(INTENT_POINT_KEY)) {
            mPoint = (LcLatlng) intent.getSerializableExtra(INTENT_POINT_KEY);
        }
        if (intent.hasExtra(INTENT_IMAGE_KEY)) {
            drawableId = intent.getIntExtra(INTENT_IMAGE_KEY, 0);
        }
        initView();
        initListen();
    }

    private void initView() {
        // Each mode picks a title and, for GET_CURRENT_LOCATION, a right title-bar icon whose
        // click reaches rightClick.
        if (type.equals(SHOW_LOCATION)) {
            addSubContentView(getString(R.string.position), R.layout.map_location_layout);
        } else if (type.equals(GET_CURRENT_LOCATION)) {
            addSubContentView(getString(R.string.get_position_title), R.layout.map_location_layout, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
        } else if (type.equals(SHOW_ROUTE)) {
            addSubContentView(getString(R.string.route_title), R.layout.map_location_layout);
        } else if (type.equals(SHOW_NAVIGATION)) {
            // SHOW_NAVIGATION builds a custom marker view showing the direction layout instead of
            // the head icon. It registers this activity for marker clicks and creates the
            // description and MapUri objects that onMarkerClick needs.
            addSubContentView(getString(R.string.position), R.layout.map_location_layout);
            markerView = inflater.inflate(R.layout.map_car_posi_marker_layout, null);
            lyheadicon = (LinearLayout) markerView.findViewById(R.id.head_icon_layout);
            lyNavigation = (LinearLayout) markerView.findViewById(R.id.direction_layout);
            lyheadicon.setVisibility(View.GONE);
            lyNavigation.setVisibility(View.VISIBLE);
            myaddress = (TextView) markerView.findViewById(R.id.my_address);
            myDirection = (ImageView) markerView.findViewById(R.id.direction_btn);
            myMarkericon = (ImageView) markerView.findViewById(R.id.car_icon);
            myMarkericon.setImageResource(com.renvenix.general.lib.R.drawable.myposition);
            mMapManager.setGoloMarkerClickListener(this);
            myaddress.setText(maddress);

            mapDesInfo = new MapUriDescriptionInfo();
            mapUri = new MapUri(this, mMapManager.getMapType());
        } else {
            addSubContentView(R.layout.map_location_layout);
            initSearchView();
        }
        mapSetLayout = findViewById(R.id.map_set);
        position = (ImageButton) findViewById(R.id.pos);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        addressText = (TextView) findViewById(R.id.address);
        routeLayout = (RelativeLayout) findViewById(R.id.route_layout);
        driveText = (TextView) findViewById(R.id.driving);
        walkText = (TextView) findViewById(R.id.walk);
        houreText = (TextView) findViewById(R.id.timehour);
        minText = (TextView) findViewById(R.id.timemin);
        mileageText = (TextView) findViewById(R.id.mileage);
        driveText.setSelected(true);
        // Display-only modes hide the map control panel and the address line; SHOW_ROUTE then
        // shows the route panel.
        if (type.equals(SHOW_LOCATION) || type.equals(SHOW_ROUTE) || type.equals(SHOW_NAVIGATION)) {
            mapSetLayout.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        }
        if(type.equals(SHOW_ROUTE)){
            routeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initSearchView() {
        // The search bar is the title_layout of this screen's own layout, under the map's subcontent: the
        // title bar above it has the same id.
        findViewById(com.renvenix.golo3.map.R.id.subcontent).findViewById(com.renvenix.golo3.map.R.id.title_layout).setVisibility(View.VISIBLE);
        findViewById(com.renvenix.golo3.map.R.id.title_left_layout).setOnClickListener(this);
        findViewById(R.id.add_confirm).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_input);
        clearImage = (ImageView) findViewById(R.id.search_clear);
        search_layout = findViewById(R.id.search_layout);
        clearImage.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeEdit = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A programmatic setText from a picked result item lands here once and is ignored.
                if (!needSearch) {
                    needSearch = true;
                    return;
                }
                String temp = s.toString();
                if (beforeEdit != null && beforeEdit.contains(temp)) {
                    isSuggest = false;
                }
                if (null != temp && temp.length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                    if (!isSuggest) {
                        // Uses the last locationResult and cityName, which may still be null
                        // before the first location fix.
                        mMapManager.doSuggestionSearch(locationResult, cityName, temp);
                    } else {
                        if (!isPoiSearch) {
                            mMapManager.mapSearchInCity(cityName, temp);
                        }
                    }
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Turning location on here and registering this activity as the callback is what leads to
     * onLocationResult.
     */
    private void initListen() {
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        traffic.setOnClickListener(this);
        setLocationEnable(true);
        setOnLocationListener(this);
        driveText.setOnClickListener(this);
        walkText.setOnClickListener(this);
    }

    @Override
    public void onLocationResult(boolean status, LocationResult mresutl) {
        if (status) {
            locationResult = mresutl;
            cityName = locationResult.getCityName();
            // For a route, the search runs from the current location to mPoint with mode 1, the
            // same value the driving button passes, which matches driveText being preselected.
            if (type.equals(SHOW_ROUTE)) {
                GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
                mMapManager.clear();
                mMapManager.startRouteSearch(locationResult.getLclatlng(), mPoint, R.drawable.share_city_select, drawableId, 1);
                pauseRequestLocation();
            } else {
                // Asynchronous reverse lookup of the fix. If the screen is still open, its result
                // replaces locationResult and cityName and fills the address line.
                LocationSearch.newInstance().requestLocation(context, mresutl.getLclatlng(), LanguageUtils.getLanguage(), new LocationSearch.OnGetLocationResultListener() {
                    @Override
                    public void onGetLocationResult(LocationResult result) {
                        if (!isFinishing() && result != null) {
                            addressText.setText(result.getAddress());
                            cityName = result.getCityName();
                            locationResult = result;
                        }
                    }
                });
                mresutl.setIsMove(true);
                showLocation(mresutl);
                pauseRequestLocation();
            }
        }
    }

    @Override
    public void onMapNotNorth(boolean isNorth) {
        if (isNorth) {
            position.setBackgroundResource(R.drawable.map_north);
        } else {
            position.setBackgroundResource(R.drawable.map_poin);
        }
    }

    @Override
    public void onMapLoadResult() {
        if (!type.equals(SHOW_LOCATION)) {
            requestLocation();
        }
        if (type.equals(SELECT_LOCATION)) {
            // Only SELECT_LOCATION enables map clicks, registers for event 21 and wires the POI
            // and suggestion search callbacks back to this activity.
            mMapManager.initMapOnClick();
            mMapManager.addListener(listener, 21);
            mMapManager.initMapSearch(this);
            mMapManager.initSuggestionSearch(this);
        } else if (type.equals(SHOW_LOCATION)) {
            if (mPoint != null) {
                if (drawableId == 0) {
                    drawableId = com.renvenix.general.lib.R.drawable.myposition;
                }
                mMapManager.addMarker(false, mPoint, drawableId);
                mMapManager.moveToPoint(false, mPoint);
            }
        } else if (type.equals(SHOW_ROUTE)) {
            if (!isLoaded) {
                // Registers for events 22 and 23, whose handlers show the route details.
                mMapManager.addListener(listener, new int[]{22, 23});
                mMapManager.addMarker(false, mPoint, drawableId);
                mMapManager.moveToPoint(false, mPoint);
            }
        } else if (type.equals(SHOW_NAVIGATION)) {
            // Places the view built in initView as the marker at mPoint, with
            // setNeedcorrect(false) and fixed anchors.
            MarkerOption markerOption = new MarkerOption();
            markerOption.setMarkerPoint(mPoint);
            markerOption.setNeedcorrect(false);
            markerOption.setAnchorX(0.5f);
            markerOption.setAnchorY(0.6f);
            markerOption.setView(markerView);
            mMapManager.addMarker(markerOption);
            mMapManager.moveToPoint(false, mPoint);
        }
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        if (locationResult != null) {
            Intent intent = new Intent();
            intent.putExtra(MAP_RESULT, locationResult);
            setResult(Activity.RESULT_OK, intent);
            GoloActivityManager.create().finishActivity();
        } else {
            Toast.makeText(this, R.string.locating, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing also resets both search flags and the before-text, so the next typing
            // starts with suggestion search again.
            case R.id.search_clear:
                searchEdit.setText("");
                isSuggest = false;
                isPoiSearch = false;
                beforeEdit = null;
                break;
            case com.renvenix.golo3.map.R.id.title_left_layout:
                GoloActivityManager.create().finishActivity();
                break;
            case R.id.traffic:
                // The icon is chosen from the state before setOnTrafficClicked toggles it.
                if (isTrafficEnable()) {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                } else {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();
                break;
            case R.id.add_confirm:
                if (locationResult != null) {
                    Intent intent = new Intent();
                    intent.putExtra(MAP_RESULT, locationResult);
                    setResult(Activity.RESULT_OK, intent);
                    GoloActivityManager.create().finishActivity();
                } else {
                    Toast.makeText(this, R.string.locating, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.driving:
                GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
                // Both route buttons clear the map and restart the route search with their own
                // mode value, 1 for driving and 2 for walking. With no location yet, the progress
                // dialog is shown but no search starts.
                mMapManager.clear();
                driveText.setBackgroundResource(R.color.map_route_bg);
                walkText.setBackgroundResource(com.renvenix.golo3.business.R.color.white);
                if (locationResult != null) {
                    mMapManager.startRouteSearch(locationResult.getLclatlng(), mPoint, R.drawable.share_city_select, drawableId, 1);
                }
                break;
            case R.id.walk:
                GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
                mMapManager.clear();
                walkText.setBackgroundResource(R.color.map_route_bg);
                driveText.setBackgroundResource(com.renvenix.golo3.business.R.color.white);
                if (locationResult != null) {
                    mMapManager.startRouteSearch(locationResult.getLclatlng(), mPoint, R.drawable.share_city_select, drawableId, 2);
                }
                break;

            case R.id.pos:
                requestLocation();
                break;
            case R.id.big:
                setOnZoomInClicked();
                break;
            case R.id.small:
                setOnZoomOutClicked();
                break;
            default:
                break;
        }
    }

    private void showRouteDetail(Object[] args) {
        // Expects exactly two args, a distance and a time, each of whose toString must parse as an
        // int. Any other count shows placeholders and a failure toast.
        GoloProgressDialog.dismissProgressDialog(this);
        if (args.length == 2) {
            int dis = Integer.parseInt(args[0].toString());
            int time = Integer.parseInt(args[1].toString());
            // The time is divided by 60 and passed on as minutes; for example, 3725 gives 62,
            // which DateUtil splits into the hour and minute fields.
            int mins = time / 60;
            int[] times = DateUtil.getHSTime("" + mins);
            houreText.setText(String.valueOf(times[0]));
            minText.setText(String.valueOf(times[1]));
            DecimalFormat df = new DecimalFormat("#0.0");
            // Divides the distance by 1000 and keeps one decimal: for example, 12345 becomes
            // 123450 / 10000.0 = 12.345, formatted as "12.3" before unit conversion.
            mileageText.setText(UnitUtils.mileVolumeConversion(df.format(Math.round(dis * 10) / 10000.0f), true));
        } else {
            houreText.setText("---");
            minText.setText("---");
            mileageText.setText("---");
            Toast.makeText(context, R.string.route_failt, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Receives map manager events by id. Event 21 carries a LocationResult in args[0], which
     * becomes the chosen location with a marker and address; events 22 and 23 carry route details.
     */
    PropertyListener listener = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            switch (eventID) {
                case 21:
                    if (args == null || args.length <= 0) return;
                    locationResult = (LocationResult) args[0];
                    mMapManager.clear();
                    mMapManager.addMarker(false, locationResult.getLclatlng(), R.drawable.share_city_select);
                    mMapManager.moveToPoint(false, locationResult.getLclatlng());
                    addressText.setText(locationResult.getAddress());
                    break;
                case 22:
                    showRouteDetail(args);
                    isLoaded = true;
                    break;
                case 23:
                    showRouteDetail(args);
                    isLoaded = true;
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The listener is registered for event 21 only in SELECT_LOCATION mode.
        if (mMapManager.hasListener(21)) {
            mMapManager.removeListener(listener);
        }
        mapUri = null;
        super.onDestroy();
    }

    @Override
    public void success(PoiSearchResult result) {
        if (!isFinishing()) {
            if (searchResultPop == null) {
                searchResultPop = new MapSearchResultPop(search_layout, context, this);
            }
            searchResultPop.show();
            searchResultPop.setResult(result);
            searchResultPop.setType(1);
        }
    }

    @Override
    public void fail() {
    }

    @Override
    public void OnResult(PoiSearchResult result) {
        if (!isFinishing() && result != null) {
            if (searchResultPop == null) {
                searchResultPop = new MapSearchResultPop(search_layout, context, this);
            }
            searchResultPop.show();
            searchResultPop.setResult(result);
            searchResultPop.setType(1);
        }
    }

    @Override
    public void OnItemClick(PoiSearchInfo poiSearchInfo, int type) {
        switch (type) {
            case 0:
                isSuggest = true;
                cityName = poiSearchInfo.getCity();
                searchEdit.setText(poiSearchInfo.getAddress());
                break;
            case 1:
                needSearch = false;
                locationResult = null;
                isPoiSearch = true;
                LocationResult result = new LocationResult();
                result.setAddress(poiSearchInfo.getAddress());
                LcLatlng latlng = new LcLatlng(poiSearchInfo.getLat(), poiSearchInfo.getLon());
                result.setLclatlng(latlng);
                // With no address, the name is shown and a reverse geocode is started, while
                // locationResult stays null, so confirming only shows the locating toast.
                if (StringUtils.isEmpty(poiSearchInfo.getAddress())) {
                    searchEdit.setText(poiSearchInfo.getName());
                    addressText.setText(poiSearchInfo.getName());
                    mMapManager.reverseGeoCode(latlng);
                } else {
                    locationResult = result;
                    searchEdit.setText(poiSearchInfo.getAddress());
                    addressText.setText(poiSearchInfo.getAddress());
                    mMapManager.clear();
                    mMapManager.addMarker(false, latlng, R.drawable.share_city_select);
                    mMapManager.moveToPoint(false, latlng);
                }
                break;
        }
    }

    /**
     * 监听自定义infowindow窗口的marker的点击事件
     */
    @Override
    public void onMarkerClick(int position, String title, LcLatlng lca) {
        GoloLog.v("onMarkerClick", "onMarkerClick0000:");
        if (locationResult != null && lca != null) {
            GoloLog.v("direction_layout", "direction_layout:" + locationResult.toString() + ":" + mPoint);
            mapDesInfo.setCityName(locationResult.getCityName());
            LcLatlng sPoint = locationResult.getLclatlng();
            sPoint.setDescription(getString(R.string.map_navi_start_address));
            sPoint.setType(LcLatlng.MAP_POINT_BD09);
            mapDesInfo.setsAddress(locationResult.getAddress());
            mapDesInfo.setsPoint(sPoint);
            mapDesInfo.setLineType("0");
            mapDesInfo.setMode("walking");
            LcLatlng ePoint = lca;
            ePoint.setDescription(getString(R.string.map_navi_end_address));
            ePoint.setType(LcLatlng.MAP_POINT_BD09);
            mapDesInfo.setePoint(ePoint);
            mapDesInfo.setSrc("golo");
            mapUri.startMapUri(mapDesInfo);
        }
    }
}
