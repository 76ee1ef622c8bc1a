/*
 * Lets the user pick a company location on a Baidu map and save it to the server. onCreate
 * prepares the map and starts location with this activity as the result listener. Each fix arrives
 * in onResult or onReverseGeoCodeResult, which store it in resultMap and redraw through
 * showLocationOverlay. The first fix also places a marker for the address passed in the intent.
 * Tapping the location dot or a marker from a search copies that point into currentLocationDatas.
 * The save button posts that point to "EditPracticeCompany" and returns the address to the caller.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMyLocationClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.controller.views.MyDialogFragment.OnDialogClickListener;
import com.brirovia.huaian.controller.views.MyProgressDialog;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.LocationUtils;
import com.brirovia.huaian.utils.LocationUtils.OnResultMapListener;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils.OnNetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建公司位置
 * 
 */
public class CompanyMapActivity extends NBBaseActivity implements OnResultMapListener, OnDialogClickListener {
    private ImageButton leftButton,rightButton;
    // 标题
    private TextView titleTextView;
    /**
     * Rebuilt from each fix in showLocationOverlay and pushed to the map's my-location layer.
     */
    private MyLocationData locData;
    private LocationUtils mLocationUtils;
    /**
     * address, lat and longs come from the intent extras on the first fix. The placeholder "公司地址"
     * marks that no address was passed, and later fixes then skip initLocation.
     */
    private String address;
    private double lat = 0.0d;
    private double longs = 0.0d;
    /**
     * True until the first showLocationOverlay call has read the intent extras; later calls reuse
     * the stored address and coordinates.
     */
    private boolean isUpdate = true; //是否首次定位
    private MyProgressDialog progressDialog;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Holds the point the user has selected, under the keys "latitude", "longitude" and "address".
     * It is filled by a tap on the location dot or on a marker. The save branch runs only once
     * "address" is present, and its success path casts the coordinates back to Double.
     */
    private Map<String, Object> currentLocationDatas = new HashMap<String, Object>();
 // 地图加载完成回调接口
    private OnMapLoadedCallback mOnMapLoadedCallback = new OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            // Only logs; no setup waits on this callback.
            ManagerLog.LogD("地图加载完成");
        }
    };
    // 地图触摸事件监听
    private OnMapClickListener mOnMapClickListener = new OnMapClickListener() {
        @Override
        public boolean onMapPoiClick(MapPoi mappoi) {
            return false;
        }
        @Override
        public void onMapClick(LatLng latLng) {
            // A tap on empty map closes the info window opened by onMarkerClick.
            mBaiduMap.hideInfoWindow();
        }

    };
    //定位点的地图触摸事件监听
    private OnMyLocationClickListener mOnMyLocationClickListener = new OnMyLocationClickListener() {
        @Override
        public boolean onMyLocationClick() {
            // Reads the latest fix from resultMap. Coordinates are parsed to Double so both
            // selection paths store the same type.
            ManagerToast.showToast("当前地址："+resultMap.get("address").toString());
            titleTextView.setText(resultMap.get("address").toString());
            currentLocationDatas.put("latitude", Double.parseDouble(resultMap.get("latitude").toString()));
            currentLocationDatas.put("longitude", Double.parseDouble(resultMap.get("longitude").toString()));
            currentLocationDatas.put("address", resultMap.get("address").toString());
            return false;
        }
    };
    private MyLocationConfiguration mMyLocationConfiguration; //个性化定位框
    /**
     * The context is cast to FragmentActivity, so the caller must be one and receives the result
     * for requestCode. The extra keys match those read in showLocationOverlay.
     */
    public static void startActivity(Context mContext,String address,double lat,double longs,int requestCode)
    {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, CompanyMapActivity.class);
        mIntent.putExtra("address", address);
        mIntent.putExtra("lat",lat);
        mIntent.putExtra("longs", longs);
        ((FragmentActivity)mContext).startActivityForResult(mIntent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMapView runs before location starts because location results draw on mBaiduMap.
        mLocationUtils = new LocationUtils(getApplicationContext());
        setContentView(R.layout.company_map_layout);
        initMapView();
        mLocationUtils.startLocation();
        mLocationUtils.registerOnResult(this);
        initActionBar();
        // A single dialog instance is reused for every search, with this activity receiving its
        // button clicks.
        mMyDialogFragment=new MyDialogFragment();
        mMyDialogFragment.onRegisterButtonClickListener(this);
    }

    private MyDialogFragment mMyDialogFragment;
    /**
     * Replaced by each non-empty POI result and read by drawMarker.
     */
    private List<PoiInfo> searchDatas = new ArrayList<PoiInfo>();
    private TextView textView;
    /**
     * Keeps the last keyword for the single wider retry in poiListener, which clears it
     * afterwards.
     */
    private String currentKeyword;
    /**
     * Centre for nearby searches; set on every fix in showLocationOverlay and null before the
     * first one.
     */
    private LatLng currentLatLng;
    private void initLocation()
    {
        ManagerLog.LogD("jinru le ---->"+lat+"=="+longs);
        // Centres the camera on lat/longs at zoom 13 and adds one marker titled with address, so
        // clicking it selects the passed-in location.
        LatLng point = new LatLng(lat, longs);
        MapStatus mMapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus())
                .target(point).zoom(13).build();
        MapStatusUpdate mMapStatusUpdate1 = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate1);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location_img);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // 在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        marker.setTitle(address);
        titleTextView.setText(address);
    }
    private void initActionBar() {
        leftButton = (ImageButton) findViewById(R.id.btn_back);
        rightButton = (ImageButton) findViewById(R.id.btn_enter);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
        rightButton.setImageResource(R.drawable.icon_actionbar_save);
        titleTextView.setText(address);
    }
    /**
     * 处理点击事件
     * 
     * @param v
     */
    public void onActionBarClick(View v) {
        // Any other id is treated as the save button. Saving is allowed only after a point has
        // been selected.
        if (v.getId() == R.id.btn_back) {
            finish();
        }else if(currentLocationDatas.keySet().contains("address")){
            // The dialog is shown before the network check, so each branch below dismisses it.
            progressDialog = new MyProgressDialog(this, R.style.dialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            if(!MainApplication.isNetworkConnection){
                ManagerToast.showToast("网络连接断开");
                progressDialog.dismiss();
            }else{
                // Sends userId plus a JSON string in which CompanyAddress_X is the latitude and
                // CompanyAddress_Y the longitude. All values are strings, so a latitude of 33.5 is
                // sent as "33.5".
                Map<String,String> map = new HashMap<String, String>();
                map.put("userId", MainApplication.mCurrentUserInfoUtils.getID()+"");
                JSONObject json = new JSONObject();
                try {
                    json.put("CompanyAddress", String.valueOf(currentLocationDatas.get("address")));
                    json.put("CompanyAddress_X", String.valueOf(currentLocationDatas.get("latitude")));
                    json.put("CompanyAddress_Y", String.valueOf(currentLocationDatas.get("longitude")));
                } catch (JSONException e) {
                    // 只写入字符串值，不会抛出异常
                }
                String jsonStr = json.toString();
                map.put("json", jsonStr);
                VolleryNetWorkUtils.getInstence().getStringByPostRequest("EditPracticeCompany", map, false).registerListener(new OnNetworkListener() {
                    
                    @Override
                    public void onSuccessListener(String data) {
                        // Success is judged by the substring "true" appearing anywhere in the
                        // response body.
                        if(data.contains("true"))
                        {
                            // Updates the cached user coordinates and raises isUpdateUserInfo. The
                            // address is returned to the caller under the extra "content".
                            MainApplication.mCurrentUserInfoUtils.setUserPracticeAddress_X((Double) currentLocationDatas.get("latitude"));
                            MainApplication.mCurrentUserInfoUtils.setUserPracticeAddress_Y((Double) currentLocationDatas.get("longitude"));
                            MainApplication.isUpdateUserInfo=true;
                            Intent mIntent = new Intent();
                            mIntent.putExtra("content", currentLocationDatas.get("address").toString());
                            setResult(RESULT_OK, mIntent);
                            ManagerToast.showToast("设置成功！");
                            // finish runs 500 ms later; the progress dialog is dismissed
                            // immediately below.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                           
                        }
                        else
                        {
                            ManagerToast.showToast("修改失败,请稍候再试");
                        }
                        progressDialog.dismiss();
                    }
                    
                    @Override
                    public void onFailerListener() {
                        // Only closes the dialog; the selection is kept, so the user can press
                        // save again.
                        progressDialog.dismiss();
                    }
                });
            }
        }else
        {
            ManagerToast.showToast("请先选择确定设置地点！");
        }
    }
    /**
     * 初始化属性
     */
    private void initMapView() {
        // 初始化地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setBuildingsEnabled(true);
        // The my-location layer must be on for the setMyLocationData calls in showLocationOverlay.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        mBaiduMap.setOnMapLoadedCallback(mOnMapLoadedCallback);
    }
    /**
     * Runs on every fix. Because clear removes all overlays, search markers and the initLocation
     * marker are dropped, so the stored marker is redrawn in the else branch.
     */
    private void showLocationOverlay(double latitude, double longitude,
            float accuracy) {
        currentLatLng = new LatLng(latitude, longitude);
        mBaiduMap.clear();
        // Built once, in FOLLOWING mode with the default icon, and reused for later fixes.
        if (mMyLocationConfiguration == null) {
            // 定位的蓝色图标
            mMyLocationConfiguration = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.FOLLOWING, false, null);
        }
        locData = new MyLocationData.Builder().accuracy(accuracy)
                .latitude(latitude).longitude(longitude).build();
        mBaiduMap.setMyLocationConfigeration(mMyLocationConfiguration);
        mBaiduMap.setMyLocationData(locData);
        // The click listeners are set again on every fix, each time with the same instances.
        mBaiduMap.setOnMyLocationClickListener(mOnMyLocationClickListener);
        mBaiduMap.setOnMarkerClickListener(mOnMarkerClickListener);
        if(isUpdate)
        {
            // First fix only. An empty address gets the placeholder and no marker. Otherwise lat
            // and longs are read, defaulting to 39.916485 and 116.403406, and the marker is drawn.
            address = getIntent().getStringExtra("address");
            if(TextUtils.isEmpty(address))
            {
                address="公司地址";
            }
            else
            {
                lat = getIntent().getDoubleExtra("lat",39.916485d);
                longs = getIntent().getDoubleExtra("longs",116.403406d);
                if(lat==39.916485d)
                {
                    
                }
                initLocation();
            }
            titleTextView.setText(address);
            isUpdate=false;
        }
        else
        {
             // Redraws the marker that clear just removed, unless the placeholder shows that no
             // address was passed.
             if (!"公司地址".equals(address)) {
                initLocation();
            }
            titleTextView.setText(address);
        }
       
    }
    /**
     * POI搜索
     */
    private PoiSearch mPoiSearch;
    /**
     * An empty keyword only shows a toast. An empty city runs a nearby search around currentLatLng
     * with radius 500000. Otherwise a city search runs with 30 results per page. Each call creates
     * a new PoiSearch.
     */
    private void search(String city, String keyWord)
    {
        currentKeyword = keyWord;
        if(TextUtils.isEmpty(keyWord))
        {
            ManagerToast.showToast("请输入关键词");
        }
        else
        {
            mPoiSearch = PoiSearch.newInstance();
            if(TextUtils.isEmpty(city))
            {
                PoiNearbySearchOption mPoiNearbySearchOption = new PoiNearbySearchOption();
                mPoiNearbySearchOption.keyword(keyWord);
                mPoiNearbySearchOption.location(currentLatLng);
                mPoiNearbySearchOption.radius(500000);
                mPoiSearch.searchNearby(mPoiNearbySearchOption);
            }
            else
            {
                mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .keyword(keyWord)
                .pageCapacity(30));
            }
           
            // The listener is attached after the request is issued; results arrive in poiListener.
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        }
    }
    
    //POI搜索结果回调监听
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // If nothing is found and the keyword is still set, the search is retried once as a
            // nearby search with radius 50000000, and the keyword is then cleared. Example: a city
            // search for "X" returns nothing, so a nearby search for "X" follows. If that also
            // returns nothing, the keyword is now empty and a toast is shown.
            if (result.getAllPoi() == null) {
                if(!TextUtils.isEmpty(currentKeyword))
                {
                    PoiNearbySearchOption mPoiNearbySearchOption = new PoiNearbySearchOption();
                    mPoiNearbySearchOption.keyword(currentKeyword);
                    mPoiNearbySearchOption.location(currentLatLng);
                    mPoiNearbySearchOption.radius(50000000);
                    mPoiSearch.searchNearby(mPoiNearbySearchOption);
                    currentKeyword="";
                }
                else
                {
                    ManagerToast.showToast("没有符合条件的结果");
                }
            }else{
                // The results replace the previous list and are drawn as markers.
                searchDatas = result.getAllPoi();
                drawMarker();
            }
        }
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    };
    
    private void drawMarker()
    {
        // Clears earlier markers, including the initLocation one, before drawing the results.
        mBaiduMap.clear();
        for(int i=0;i<searchDatas.size();i++)
        {
            Log.i("data",searchDatas.get(i).address+searchDatas.get(i).name);
            LatLng point = new LatLng(searchDatas.get(i).location.latitude, searchDatas.get(i).location.longitude);
            // The camera moves only to the first result, at zoom 13.
            if(i==0){
                MapStatus mMapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus())
                        .target(point).zoom(13).build();
                MapStatusUpdate mMapStatusUpdate1 = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate1);
            }
            // 构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_location_img);
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
            // 在地图上添加Marker，并显示
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            // The title joins address and name. onMarkerClick later stores this title as the
            // selected address.
            marker.setTitle(searchDatas.get(i).address+searchDatas.get(i).name);
           
        }
    }
    /**
     * 初始化信息窗口的文本控件
     */
    private void showInfo() {
        // Builds one TextView on first use and reuses it for every info window.
        if(textView==null)
        {
            textView = new TextView(getApplicationContext());
            textView.setBackgroundResource(R.drawable.bg_logcation_pop);
            textView.setMaxEms(15);
            textView.setPadding(5, 10, 10, 20);
            textView.setTextColor(Color.BLACK);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView lifecycle is forwarded from each activity callback.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private OnMarkerClickListener mOnMarkerClickListener = new OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            showInfo();
            textView.setText(marker.getTitle());
            // 设置InfoWindow的位置信息
            LatLng pt = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            currentLocationDatas.put("latitude", marker.getPosition().latitude);
            currentLocationDatas.put("longitude", marker.getPosition().longitude);
            currentLocationDatas.put("address", marker.getTitle());
            titleTextView.setText(marker.getTitle());
            InfoWindow mInfoWindow = new InfoWindow(textView, pt, -60);
            mBaiduMap.showInfoWindow(mInfoWindow);
            return false;
        }
    };
    /**
     * Latest location result. onMyLocationClick reads its "address", "latitude" and "longitude"
     * keys.
     */
    private Map<String, Object> resultMap = new HashMap<String, Object>();
    @Override
    public void onReverseGeoCodeResult(Map<String, Object> map) {
        Log.i("data", "result====>" + map.toString());
        resultMap = map;
        // Values are parsed through toString, so strings and numbers both work. When "accuracy" is
        // absent it defaults to 70.
        showLocationOverlay(Double.parseDouble(map.get("latitude").toString()), Double.parseDouble(map.get("longitude").toString()),
                map.keySet().contains("accuracy")?Float.parseFloat(map.get("accuracy").toString()):70);
    }

    @Override
    public void onGeoCodeResult(Map<String, Object> map) {
        // Only logged; the map is not changed.
        Log.i("data", "result====>" + map.toString());
    }

    @Override
    public void onResult(Map<String, Object> map) {
        // Handled the same way as a reverse-geocode result.
        resultMap = map;
        showLocationOverlay(Double.parseDouble(map.get("latitude").toString()), Double.parseDouble(map.get("longitude").toString()),
                map.keySet().contains("accuracy")?Float.parseFloat(map.get("accuracy").toString()):70);
    }
    
    /**
     * 处理点击事件
     * 
     * @param v
     */
    public void onAction(View v)
    { 
        // The location button asks for a new fix. Any other view opens the search dialog, with the
        // first field as the city and the second as the keyword.
        if(v.getId()==R.id.location_button)
        {
            mLocationUtils.startLocation();
        }
        else
        {
            mMyDialogFragment.setTitle("搜索公司地址")
            .setFirstHint("输入搜索城市(不输入则搜索附近)")
            .setSecondHint("输入搜索具体地址")
            .setSureButton("确定")
            .setCancelButton("取消");
            mMyDialogFragment.show(getSupportFragmentManager(),"dialog");
        }
    }
    @Override
    public void onSureButtonClick(String strOne, String strTwo) {
        // strOne is the city (may be empty for a nearby search) and strTwo is the keyword.
        search(strOne, strTwo);
    }
    @Override
    public void onSureButtonClick() {
        
    }
    @Override
    public void onCancelButtonClick() {
    }
}
