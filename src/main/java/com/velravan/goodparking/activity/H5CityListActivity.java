/*
 * Shows the city picker as a web page and bridges it to native code through a WebView that exposes
 * this activity to JavaScript as "$$". When the page calls initData, the cached or freshly fetched
 * city list, the saved manual city and the current location are passed into the page's view
 * function. When it calls selectCity, the choice is stored, broadcast to the map screen, and the
 * map is opened. Links with the same origin as the city list stay in the WebView, other links go
 * to external apps, and load errors show a local error page.
 */
package com.velravan.goodparking.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.URLConfig;
import com.velravan.goodparking.map.MapAssistant;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.SearchParkDataInfo;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ZqViewUtils;

/**
 * 城市列表
 */
public class H5CityListActivity extends BaseActivity {
    private WebView  webView     = null;
    private TextView tv_header   = null;
    /**
     * The last city-list JSON sent to the page. It starts empty and keeps its value when a later
     * fetch leaves the response null.
     */
    String           citiesJson  = "";
    String           gpsName     = "";
    /**
     * The location stays 0,0 and gpsName stays empty when no current location is known.
     */
    double           gpslat      = 0d, gpslon = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list_h5);
        ZqViewUtils.autoFindViews(this);
        HeaderBuilder headerBuilder = new HeaderBuilder(this);
        headerBuilder.setTv_header("城市列表").setIv_arrow(true).setLeftOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        /* 设置滚动条样式 */
        webView.setHorizontalScrollBarEnabled(false); // 设置水平不显示
        webView.setVerticalScrollBarEnabled(false); // 设置垂直不显示
        // On API 17 and later, only methods marked @JavascriptInterface can be called from the
        // page; here those are initData and selectCity.
        webView.addJavascriptInterface(this, "$$");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(URLConfig.H5_CITY_LIST_URL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-origin links load in place. Both branches return true, so the WebView never
                // follows a link on its own.
                if (isSameOrigin(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Other URLs go to whichever app handles ACTION_VIEW; if none is
                        // installed, the click is dropped.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 无可处理该链接的应用
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the failing page is stopped and replaced by the local error
                // page.
                view.stopLoading();
                view.clearView();
                webView.loadUrl(URLConfig.H5_LOCAL_404);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Called from page JavaScript on the bridge thread rather than the UI thread, so the WebView
     * and view work is posted with runOnUiThread. A cached city list is used directly; otherwise
     * it is fetched, and a non-200 result leaves the page without a view call.
     */
    @JavascriptInterface
    public void initData() {
        showProgressDialog(null, "加载中，请稍后...");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MapAssistant.mCurrentLocation != null) {
                    gpsName = MapAssistant.mCurrentLocation.getCity();
                    gpslat = MapAssistant.mCurrentLocation.getLatitude();
                    gpslon = MapAssistant.mCurrentLocation.getLongitude();
                }
                if (DataService.instance().mGetCityListRes != null) {
                    dismissProgressDialog();
                    citiesJson = DataService.instance().gson.toJson(DataService.instance().mGetCityListRes);
                    // Builds a call such as view('<cities>','<manual city>','<gps
                    // city>',31.23,121.47). The strings are escaped so their quotes cannot end the
                    // literals, and the two doubles are appended as Java number text.
                    webView.loadUrl("javascript:view('" + jsEscape(citiesJson) + "','" + jsEscape(AppData.getManualCityName("")) + "','" + jsEscape(StringUtils.clearNullString(gpsName)) + "'," + gpslat + "," + gpslon + ")");
                } else {
                    DataService.instance().getCityList(new DataService.IResult() {
                        @Override
                        public void onResult(int errorCode, String errorMsg) {
                            dismissProgressDialog();
                            if (200 == errorCode) {
                                if (DataService.instance().mGetCityListRes != null) {
                                    citiesJson = DataService.instance().gson.toJson(DataService.instance().mGetCityListRes);
                                }
                                // If the response left mGetCityListRes null, the previous citiesJson
                                // is sent.
                                webView.loadUrl("javascript:view('" + jsEscape(citiesJson) + "','" + jsEscape(AppData.getManualCityName("")) + "','" + jsEscape(StringUtils.clearNullString(gpsName)) + "'," + gpslat + "," + gpslon + ")");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same origin means the same scheme and host, compared case-insensitively, and the same port.
     * Uri.getPort returns -1 when no port is written, so an explicit :443 does not match a URL
     * without a port.
     */
    private boolean isSameOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(URLConfig.H5_CITY_LIST_URL);
        Uri target = Uri.parse(url);
        String baseScheme = base.getScheme();
        String baseHost = base.getHost();
        if (baseScheme == null || !baseScheme.equalsIgnoreCase(target.getScheme())) {
            return false;
        }
        // A base with no host matches only targets that also have no host.
        if (baseHost == null ? target.getHost() != null : !baseHost.equalsIgnoreCase(target.getHost())) {
            return false;
        }
        return base.getPort() == target.getPort();
    }

    private static String jsEscape(String value) {
        if (value == null) {
            return "";
        }
        // The builder starts with 16 spare characters for escapes and grows if more are needed.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Also posted to the UI thread, for the same reason as initData. It saves the manual city,
     * broadcasts a point with only its coordinates set, as JSON under "searchpoi" with
     * MapActivity.ACTION, then opens MapActivity and closes this screen.
     */
    @JavascriptInterface
    public void selectCity(final String cityName, final double latitude, final double longitude) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppData.setManualCityLatLng(cityName, latitude, longitude);
                SearchParkDataInfo poiItem = new SearchParkDataInfo();
                poiItem.Latitude = latitude;
                poiItem.Longitude = longitude;
                Intent intent = new Intent();
                intent.putExtra("searchpoi", DataService.instance().gson.toJson(poiItem));
                intent.setAction(MapActivity.ACTION);
                sendBroadcast(intent);
                startActivity(new Intent(H5CityListActivity.this, MapActivity.class));
                finish();
            }
        });
    }

}
