/*
 * Shows a detail web page whose address comes from the adurlAddress Intent extra, with a header
 * arrow that closes the screen. Links clicked in the page load in the same WebView.
 */
package com.velravan.goodparking.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;

/**
 * 活动
 *
 */
public class H5ThemeActionActivity extends BaseActivity {

	private ImageView iv_back;
	
	private WebView webView;
	private String adurlAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, because window features must be set
		// before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		new HeaderBuilder(this).setTv_header("详情").setIv_arrow(true)
		.setLeftOnclick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		adurlAddress = getIntent().getStringExtra("adurlAddress");
		webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
		webView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(adurlAddress);
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){ //重写此方法表明点击网页里面的链接还是在当前的
                // Loading the URL here and returning true keeps every link inside this WebView.
                view.loadUrl(url);
                return true;
            }
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			
            
        });
		
	}
	
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press, not only back, closes the screen.
		finish();
		return false;
	}

}
