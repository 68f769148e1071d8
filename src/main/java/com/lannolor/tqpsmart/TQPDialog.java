/*
 * Shows a web page full-screen in a translucent dialog and exposes a JavaScript bridge object to
 * the page. The constructor only stores the URL, listener and online flag. onCreate sets up the
 * window and a loading spinner, then builds a frame whose background comes from a bundled image.
 * Before attaching that frame, onCreate calls setUpWebView, which configures, loads and pads the
 * WebView inside it. During a "tqp_vg_transact" action, back presses go through the bridge, and
 * the listener's onCancel runs after every back press.
 */
package com.lannolor.tqpsmart;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class TQPDialog extends Dialog  {

    /**
     * One static instance, shared by every dialog, that makes the WebView fill its container.
     */
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

    private FrameLayout mContent;
    private WebView     mWebView;
    private String mUrl;
    private DialogListener mListener;
    
    /**
     * Padding in pixels handed to setUpWebView; narrow screens get zero horizontal padding.
     */
    private int HORIZONTAL_PADDING_SIZE = 12;
    private int VERTICAL_PADDING_SIZE = 30;
    private int SMALL_DIMENSION = 320; 
    
    /**
     * Static, so each dialog's onCreate replaces the spinner any other instance refers to; this
     * class builds it but never shows it.
     */
    protected static ProgressDialog mSpinner;
    /**
     * Chooses the WebView cache mode in setUpWebView.
     */
    private boolean online = true;
    
    Display display = null;
    
    Context _context = null;
    
    public TQPDialog(Context context, String url, DialogListener listener, boolean _online) {
        // Translucent theme without a title, so only the background drawable and the transparent
        // views are visible.
        super(context, android.R.style.Theme_Translucent_NoTitleBar );
        mUrl = url;
        mListener = listener;
        
        online = _online;
        
        _context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen!
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        

        // The activity singleton's window manager is used only to read the display width.
        WindowManager wm = (WindowManager) TQPSmartActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
        
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
     
        this.display = wm.getDefaultDisplay();
        
        
        // Window features must be requested before content is added; addContentView comes last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        mContent = new FrameLayout(getContext());
        
        
        // The comparison is strict: 480 px wide gives 12 left and right and 30 top and bottom,
        // while exactly 320 px gives 0 horizontal.
        int width = display.getWidth();

        // Small screens get no horizontal padding
        if ( width > SMALL_DIMENSION ) {
        	
        	setUpWebView(HORIZONTAL_PADDING_SIZE, VERTICAL_PADDING_SIZE);
        	
        } else {
        	
        	setUpWebView(0, VERTICAL_PADDING_SIZE);
        	
        }        

        Drawable d = null;
		// try-with-resources closes the asset stream; on IOException d stays null and the frame
		// falls back to transparent.
		try (InputStream background = TQPSmartActivity.getInstance().getAssets().open("smartAppAssets/background.png")) {
			d = Drawable.createFromStream(background, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(d != null)
			mContent.setBackgroundDrawable(d);
		else  
			mContent.setBackgroundColor(Color.TRANSPARENT);
        
		// mContent already holds the padded WebView container at this point.
		TQPDialog.this.addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void onBackPressed() {
    	TQPLog.d("TqpDalog/onBackPressed();");
    	
    	// In a transaction, the page's "disable_back" parameter decides whether back may close the
    	// component.
    	if(TQPSmartActivity.getInstance()._currentActionType.equals("tqp_vg_transact")) {
    		String disableBack = JSBridge.getInstance().getParam("disable_back");
    		
    		// "false" asks the bridge to run its "close" action; any other value sets the
    		// activity's DISABLE_BACK_BUTTON flag and leaves the dialog open.
    		if(disableBack.equals("false") || disableBack.equals(null)) {
    			TQPLog.d("TqpDalog/onBackPressed(); CLOSE COMPONENT");
    			JSBridge.getInstance().doAction("close");	
    		} else {
    			TQPSmartActivity.getInstance().DISABLE_BACK_BUTTON = true;
    			TQPLog.d("TqpDalog/onBackPressed(); Terms&Conditions cannto be closed");
    		}
    	} else {
    		// Any other action type gets Dialog's default back handling, which cancels the dialog.
    		super.onBackPressed();
    	}
    	
        // Runs in every branch, including when closing was refused.
        mListener.onCancel();
        
    }

    @Override
    public boolean onSearchRequested() {
    	TQPLog.d("TqpDialog/onSearchRequested();");
        // Returning false reports that no search was started, so the search key has no effect.
        return false;
    }    
    
    private void setUpWebView(int horizontalMargin, int verticalMargin) {
        LinearLayout webViewContainer = new LinearLayout(getContext());
        mWebView = new WebView(getContext());
        mWebView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        WebSettings websettings = mWebView.getSettings();
        // JavaScript must be on for the page to call the bridge registered below.
        websettings.setJavaScriptEnabled(true);
        websettings.setLoadsImagesAutomatically(true);
        websettings.setDomStorageEnabled(true);    
        websettings.setSupportMultipleWindows(false);

        websettings.setDatabaseEnabled(true);
        websettings.setGeolocationEnabled(true);
        websettings.setDomStorageEnabled(true);
        websettings.setAppCacheEnabled(true);
        
        TQPLog.d("TqpDialog/setUpWebView_ClearCache(" + TQPSmartApplication.CLEAR_CACHE + ")");
        
        // The flag is reset at the end of this method, so only the first WebView built after it is
        // set clears the cache.
        if(TQPSmartApplication.CLEAR_CACHE) {
        	mWebView.clearCache(true);
			mWebView.clearView();
        }
        
        TQPLog.d("TqpDialog/setUpWebView_Online(" + online + ")");
        
        // Offline mode prefers cached content and uses the network only on a cache miss.
        if(online) {
        	TQPLog.d("TqpDialog/setCacheMode(LOAD_NORMAL)");
			websettings.setCacheMode(WebSettings.LOAD_NORMAL);
		} else {
			TQPLog.d("TqpDialog/setCacheMode(LOAD_CACHE_ELSE_NETWORK)");
			websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
        
        // Scripts in the page reach the JSBridge singleton as window.jsbridge.
        mWebView.addJavascriptInterface(JSBridge.getInstance(), "jsbridge");
        mWebView.setWebChromeClient(new TQPWebChromeClient(this));
        mWebView.setWebViewClient(new TQPWebViewClient());
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        // Loading starts before the view is attached and proceeds asynchronously.
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(FILL);
        mWebView.setBackgroundColor(Color.TRANSPARENT);   
        
        // Landscape uses a smaller vertical padding
        if (TQPSmartActivity.getInstance().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
        	// Landscape takes 10 off each vertical side, e.g. 30 becomes 20 top and bottom.
        	webViewContainer.setPadding(horizontalMargin, verticalMargin - 10, horizontalMargin, verticalMargin - 10);
        } else {
        	webViewContainer.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        }
        
        webViewContainer.addView(mWebView);
        
        webViewContainer.setBackgroundColor(Color.TRANSPARENT);
        
        mContent.addView(webViewContainer);        
        
        TQPSmartApplication.CLEAR_CACHE = false;
    }
}
