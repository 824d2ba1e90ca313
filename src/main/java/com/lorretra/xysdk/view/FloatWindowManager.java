/*
 * Keeps the floating button and its hint window as static singletons tied to one cached
 * WindowManager, and holds the edge mode that FloatButtonView reads and changes. showFloatWindow
 * builds the button and its layout parameters, and showHintWindow copies the button's position
 * into the hint window. Each hide removes its view and clears the reference, so the next show
 * creates a fresh one. The hint window's parameters are copied from the button's, so
 * showFloatWindow has to run first.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

public final class FloatWindowManager {
	private static FloatWindowView mHintWindow = null;
	private static FloatButtonView mFloatWindow = null;
    private static DisplayMetrics mDisplayMetrics = null;
    private static WindowManager mWindowManager = null;
    private static TipWindowView mTipWindow = null;
    private static WindowManager.LayoutParams mFloatWindowParams = null;
    public static boolean isShowing = false;
    // 第0位：完全显示；第1位：停靠在右边
    private static int mEdgeMode = 1;
    private static WindowManager.LayoutParams wmParams = null;
    private static WindowManager.LayoutParams hintWmParams = null;
    /**
     * Returns everything to its starting state; edge mode 1 means shown at the left.
     */
    public static void reset(){
        mHintWindow = null;
        mFloatWindow = null;
        mDisplayMetrics = null;
        mWindowManager = null;
        mTipWindow = null;
        mFloatWindowParams = null;
        wmParams = null;
        hintWmParams = null;
        mEdgeMode = 1;
    }
    
    public static void setEdgeMode(int mode){
    	mEdgeMode = mode;
    }
    
    public static void showFloatWindow(Activity parent){
    	mDisplayMetrics = new DisplayMetrics();
    	WindowManager manager = getWindowManager(parent);
		manager.getDefaultDisplay().getMetrics(mDisplayMetrics);
    	
		// Keeps only the side bit and marks the button fully shown: 0 or 1 become 1, and 2 or 3
		// become 3.
		int index = mEdgeMode & 2;
    	if (index == 2){
    		mEdgeMode = 3;
    	}else{
    		mEdgeMode = 1;
    	}
        int height = mDisplayMetrics.heightPixels;
    	if (mFloatWindow == null){
    		// Constructed before the params are filled, because its constructor sets the static
    		// smallWidth and smallHeight read below.
    		mFloatWindow = new FloatButtonView(parent);
    		if (wmParams == null){
    			wmParams = new WindowManager.LayoutParams();
    			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    			wmParams.format = PixelFormat.RGBA_8888;
    			// Not focusable and not touch modal, so key input and touches outside the button
    			// still reach the activity.
    			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    	                  | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
    	                  | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    	                  | WindowManager.LayoutParams.FLAG_FULLSCREEN; 
                wmParams.gravity = Gravity.LEFT | Gravity.TOP;  
                wmParams.width  = FloatButtonView.smallWidth;
                wmParams.height = FloatButtonView.smallHeight;
                wmParams.x = 0;
                // Set only when the params are first created; for example, a 1920 px high display
                // gives y 935. Later shows keep whatever y the button was dragged to.
                wmParams.y = height/2 - 25;
    		}
    		
    		// Only x is reset on each show, to the left or right edge according to the side bit.
    		if (index == 2){
    			wmParams.x = mDisplayMetrics.widthPixels;
    		}else{
    			wmParams.x = 0;
    		}
    		
    		mFloatWindow.setWindowParams(wmParams);
    		manager.addView(mFloatWindow, wmParams);
    	}
    }
    
    public static void showHintWindow(Activity parent, String direction){
    	WindowManager manager = getWindowManager(parent);
    	DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        
    	if (mHintWindow == null){
    		mHintWindow = new FloatWindowView(parent, direction);
    		// The params are rebuilt after each hideHintWindow, so the hint follows the button's
    		// latest position.
    		if (hintWmParams == null){
    			hintWmParams = new WindowManager.LayoutParams();
	    	    hintWmParams.x = wmParams.x;  
	    	    hintWmParams.y = wmParams.y; 
	    	    hintWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
	    	    hintWmParams.format = PixelFormat.RGBA_8888;
	    	    hintWmParams.gravity = Gravity.LEFT | Gravity.TOP;
    			hintWmParams.width = FloatWindowView.bigWindowWidth;
	    	    hintWmParams.height = FloatWindowView.bigWindowHeight;
	    	    // Unlike the button, the hint window lacks FLAG_NOT_FOCUSABLE, so it can take
	    	    // input focus.
	    	    hintWmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
	    	                  | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    		}
	       
    		manager.addView(mHintWindow, hintWmParams);
    	}
    }

    public static int getEdgeMode() {
		return mEdgeMode;
	}
    
    public static void hideFloatWindow(Activity parent){
    	if (mFloatWindow != null){
    		mFloatWindow.cancelTimers();
    		WindowManager manager = getWindowManager(parent);
    		manager.removeView(mFloatWindow);
    		mFloatWindow = null;
    	}
    }
    
    public static void hideHintWindow(Activity parent){
    	if (mHintWindow != null){
    		WindowManager manager = getWindowManager(parent);
    		manager.removeView(mHintWindow);
    		mHintWindow = null;
    		hintWmParams = null;
    	}
    }
    
    /**
     * Caches the first activity's WindowManager; later calls reuse it whatever parent is passed,
     * until reset.
     */
    private static WindowManager getWindowManager(Activity parent){
    	if (mWindowManager == null){
    		mWindowManager = (WindowManager) parent.getSystemService(Context.WINDOW_SERVICE);
    	}
    	return mWindowManager;
    }
}
