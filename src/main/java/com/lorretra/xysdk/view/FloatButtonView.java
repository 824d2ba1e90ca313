/*
 * A draggable floating button, added through the window manager, that docks at the left or right
 * screen edge and plays a hide animation after three idle seconds. It reads and writes the static
 * edge mode in FloatWindowManager. The four values are 0 hidden at the left, 1 shown at the left,
 * 2 hidden at the right and 3 shown at the right. Touch handling records finger offsets and moves
 * the window while dragging. On release it either slides the window to the nearer edge with a fast
 * timer or treats the touch as a tap. The window parameters must be supplied through
 * setWindowParams before any touch or timer tick, because positioning writes into that object.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.AbstractCountDownTimer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public final class FloatButtonView extends LinearLayout {  
    DisplayMetrics dm = new DisplayMetrics();  
    private float xDownInScreen;  
    private float yDownInScreen;  
    /**
     * The window's top-left is always placed at (xInScreen - xInView, yInScreen - yInView), so
     * these pairs hold the finger position on screen and inside the view.
     */
    private float xInScreen;  
    private float yInScreen;  
    private float xInView;  
    private float yInView;  
    /**
     * Shared by all instances; 0 also means not yet resolved, so a failed lookup is tried again on
     * every call.
     */
    private static int statusBarHeight = 0;  
    private WindowManager windowManager;  
    /**
     * hideTimer runs 3 s with 1 s ticks and hides the button when it finishes; the two slide
     * timers tick every 10 ms and move the window 40 px toward an edge on each tick.
     */
    private SlideTimer hideTimer; 
    private SlideTimer leftSlideTimer;
    private SlideTimer rightSlideTimer;
    private WindowManager.LayoutParams layoutParams;  
    private View smallWindowLayout;  
    /**
     * True whenever badge points are enabled at all; setPointSide does nothing while it is false.
     */
    private boolean isRightShow = false;  
    private ImageView rightPoint = null;  
    private ImageView leftPoint = null;
    private Activity activity = null;
    /**
     * Day-level format used to compare the stored last recharge date with today.
     */
    private SimpleDateFormat dateFormat = null;
    /**
     * 50 dp converted to pixels with integer math; at density 480 this is 480*50/160 = 150.
     */
    private int buttonSize = XYSdkState.screenDensity * 50 / 160;
    
    /**
     * Size of the inflated small layout, set in the constructor and on configuration change;
     * FloatWindowManager reads these for the window size, so the view has to be constructed first.
     */
    public static int smallWidth;
    public static int smallHeight;
    
    ImageView floatImage;
    
    public FloatButtonView(Activity parent) {  
        super(parent);  
        activity = parent;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        hideTimer = new SlideTimer(1000, 0);
        leftSlideTimer = new SlideTimer(10, 1);
        rightSlideTimer = new SlideTimer(10, 2);
          
        windowManager = (WindowManager) parent.getSystemService(Context.WINDOW_SERVICE);  
        // Resource IDs are looked up by name at runtime and not through generated constants.
        LayoutInflater.from(parent).inflate(ResourceIds.getResourceId(getContext(), "layout", "xysdk_float_window_small"), this);  
        smallWindowLayout = findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_small_window_layout"));  
          
        floatImage = (ImageView)smallWindowLayout.findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_floatWindow"));
        floatImage.setImageResource(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_float_window"));
        
        rightPoint = (ImageView) smallWindowLayout.findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_point_right"));
        leftPoint = (ImageView) smallWindowLayout.findViewById(ResourceIds.getResourceId(getContext(),"id", "xysdk_point_left"));
        
        // Points show if the centre point flag is set (default true), if a gift point flag is set,
        // or if QR code is enabled and the user's stored last recharge date differs from today's
        // yyyy-MM-dd string.
        boolean point = PreferenceHelper.getDefaultBoolean(activity, "centerPoint", true);
        if (point || PreferenceHelper.getSuffixedBoolean(activity, "giftPoint", false)
        		||(XYSdkState.qrCodeEnabled && !(PreferenceHelper.getString2(activity, XYSdkState.username+"lastRecharge", "")).equals(dateFormat.format(System.currentTimeMillis())))){
        	updatePointVisibility(true);
        }else{
        	updatePointVisibility(false);
        }
        
        // With the button on the right (bit 1 set) the left point is shown, and the right point
        // otherwise.
        if ((FloatWindowManager.getEdgeMode() & 2) == 0){
        	this.setPointSide(false);
        }else{
        	this.setPointSide(true);
        }
        smallWidth = smallWindowLayout.getLayoutParams().width;
        smallHeight = smallWindowLayout.getLayoutParams().height;
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Starts the idle countdown so the button hides if it is left untouched for 3 s.
        hideTimer.start();
    }  
    
    /**
     * Showing sets the right point first; the constructor then calls setPointSide to choose the
     * side.
     */
    private void updatePointVisibility(boolean show){
    	if (show){
    		isRightShow = true;
        	setPointSide(false);
    	}else{
    		isRightShow = false;
            rightPoint.setVisibility(View.GONE);  
            leftPoint.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Set once a move leaves the tap zone while dragging is allowed; on release it decides between
     * a tap and a slide to the edge.
     */
    private boolean inDragging = false;
    
    /**
     * Mutates the same params object FloatWindowManager keeps, so a later show reuses the last y
     * the button was dragged to.
     */
    private void updateLayoutPosition(){
        layoutParams.x = (int) (xInScreen - xInView);  
        layoutParams.y = (int) (yInScreen - yInView);  
        windowManager.updateViewLayout(this, layoutParams);  
    }
    
    /**
     * true shows only the left point and false only the right point; the call is ignored when
     * points are disabled.
     */
    final void setPointSide(boolean isRight){
    	if (!isRightShow){
    		return;
    	}
    	
        if (isRight) {  
            leftPoint.setVisibility(View.VISIBLE);  
            rightPoint.setVisibility(View.GONE);  
        } else {  
            leftPoint.setVisibility(View.GONE);  
            rightPoint.setVisibility(View.VISIBLE);  
        } 
    }  
    
    @Override  
    public final boolean onTouchEvent(MotionEvent event) {  
        switch (event.getAction()) {  
        // A new touch stops any hide or slide in progress, so no timer moves the window under the
        // finger.
        case MotionEvent.ACTION_DOWN:  
        	inDragging = false;
        	hideTimer.cancel();
    		leftSlideTimer.cancel();
    		rightSlideTimer.cancel();
            floatImage.setImageResource(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_float_window_click"));  
            xInView = event.getX();  
            yInView = event.getY();  
            xDownInScreen = event.getRawX();  
            // Raw Y is screen-absolute, so the status bar height is subtracted and yInScreen is
            // measured below it.
            yDownInScreen = event.getRawY() - getStatusBarHeight();  
            xInScreen = event.getRawX();  
            yInScreen = event.getRawY() - getStatusBarHeight();  
            getX();  
            break;  
        case MotionEvent.ACTION_MOVE:
            xInScreen = event.getRawX();
            yInScreen = event.getRawY() - getStatusBarHeight();
            int radius = buttonSize/2;
            
            // The squared distance from the button centre is compared with 2*radius^2, a circle of
            // radius*sqrt(2); with buttonSize 150, radius is 75 and the threshold 11250, so moves
            // within about 106 px of the centre still count as a tap.
            float off_x  = xInScreen - (layoutParams.x + radius);
            float off_y  = yInScreen - (layoutParams.y + radius);
            float offset = off_x*off_x + off_y*off_y;
            if (!inDragging && offset < 2*radius*radius){
            	return true;
            }
            
            // Dragging is only allowed while bit 0 (fully shown) is set; a hidden button ignores
            // moves, and its release counts as a tap.
            if ((FloatWindowManager.getEdgeMode() & 1) != 0){
            	updateLayoutPosition();
            	inDragging = true;
            }
        	break;
        case MotionEvent.ACTION_UP:  
            floatImage.setImageResource(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_float_window"));  
            // Horizontal centre of the window, used to choose the nearer edge.
            float x = xInScreen - xInView + smallWidth / 2;  
            // A tap on a hidden button (0 or 2) only reveals it and restarts the idle countdown; a
            // tap on a shown one (1 or 3) opens the hint window and removes this button. mEdgeMode
            // is read once, so the reveal branch never falls into the open branch.
            if(!inDragging){
            	int mEdgeMode = FloatWindowManager.getEdgeMode();
            	if(mEdgeMode == 2){
            		Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.getResourceId(getContext(), 
            				"anim", "xysdk_float_anim_left_normal"));
            		animation.setFillAfter(true);
            		smallWindowLayout.startAnimation(animation);
            		floatImage.setImageResource(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_float_window"));
            		FloatWindowManager.setEdgeMode(3);
            		this.hideTimer.start();
            	}else if(mEdgeMode == 0){
            		Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.getResourceId(getContext(), 
            				"anim", "xysdk_float_anim_right_normal"));
            		animation.setFillAfter(true);
            		smallWindowLayout.startAnimation(animation);
            		floatImage.setImageResource(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_float_window"));
            		FloatWindowManager.setEdgeMode(1);
            		this.hideTimer.start();
            	}
            	
            	if (mEdgeMode == 1 || mEdgeMode == 3){
            		DeviceInfoReporter.reportClick("floating", "", "");
            		// The side is read from bit 1 of the current mode: clear means left.
            		FloatWindowManager.showHintWindow(activity, ((FloatWindowManager.getEdgeMode() & 2) == 0 ? "left" : "right"));
            		FloatWindowManager.hideFloatWindow(activity);  
            	}
            }else{
            	// A centre at exactly half the width goes left; for example, width 1080 with
            	// centre 540 slides left.
            	if (x <= windowManager.getDefaultDisplay().getWidth() / 2) {  
                    leftSlideTimer.start();
                    setPointSide(false);
                } else if (x > windowManager.getDefaultDisplay().getWidth() / 2) {  
                	rightSlideTimer.start();
                    setPointSide(true);
                }
            }
            inDragging = false;
            break;  
        default:  
            break;  
        }  
        return true;  
    }  
  
    /**
     * Returns 0 for fullscreen activities; otherwise it returns the system status bar height,
     * looked up by reflection on internal dimension resources and cached in the static field. Any
     * lookup failure gives 0.
     */
    private int getStatusBarHeight() {  
    	Window win = activity.getWindow();
    	WindowManager.LayoutParams winParams = win.getAttributes(); 
    	if ((winParams.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN){
    		return 0;
    	}
    	
        if (statusBarHeight == 0) {  
            try {  
                Class<?> c = Class.forName("com.android.internal.R$dimen");  
                Object o = c.newInstance();  
                Field field = c.getField("status_bar_height");  
                int x = (Integer) field.get(o);  
                statusBarHeight = getResources().getDimensionPixelSize(x);  
            } catch (Exception e) {  
            }  
        }  
        return statusBarHeight;  
    }

	public final void setWindowParams(WindowManager.LayoutParams params) {
	    this.layoutParams = params;
	}

	/**
	 * FloatWindowManager calls this before removing the view, so no pending tick or finish moves
	 * or animates a detached window.
	 */
	public final void cancelTimers() {
		hideTimer.cancel();
		leftSlideTimer.cancel();
		rightSlideTimer.cancel();
	}
	
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        smallWidth = smallWindowLayout.getLayoutParams().width;
        smallHeight = smallWindowLayout.getLayoutParams().height;
        // Puts the vertical position at half the new display height; it takes effect on the next
        // layout update.
        yInScreen = windowManager.getDefaultDisplay().getHeight() /2;
        
        // A hidden button is revealed on rotation and slid back to its edge, and that slide
        // restarts the hide countdown; a shown one (1 or 3) gets no animation or slide.
        final int mEdgeMode = FloatWindowManager.getEdgeMode();
        if(mEdgeMode == 2){
    		Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.getResourceId(getContext(),
    				"anim", "xysdk_float_anim_left_normal"));
    		animation.setFillAfter(true);
    		smallWindowLayout.startAnimation(animation);
    		floatImage.setImageResource(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_float_window"));
    		FloatWindowManager.setEdgeMode(3);  
    		setPointSide(true);
    		this.rightSlideTimer.start();
    		return;
        }
        
        if(mEdgeMode == 0){
    		Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.getResourceId(getContext(),
    				"anim", "xysdk_float_anim_right_normal"));
    		animation.setFillAfter(true);
    		smallWindowLayout.startAnimation(animation);
    		floatImage.setImageResource(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_float_window"));
    		FloatWindowManager.setEdgeMode(1);
    		setPointSide(false);
    		this.leftSlideTimer.start();
        }
    }

	/**
	 * One timer class serves three roles by mode: 0 hides on finish, and 1 and 2 slide left or
	 * right on each tick. A run lasts 3000 ms, so at 10 ms ticks a slide can cover up to 300 * 40
	 * = 12000 px.
	 */
	final class SlideTimer extends AbstractCountDownTimer{  
		private int mode;

	    public SlideTimer(long interval, int mode)
	    {
	        super(3000, interval);
	        this.mode = mode;
	    }
	         
	    @Override
	    public final void onFinish()  
	    {
	    	// Hides only from a shown state; the animation listener moves the point once the
	    	// animation ends.
	    	if (mode == 0){
	    		int mEdgeMode = FloatWindowManager.getEdgeMode();
	        	if(mEdgeMode == 1){
		    		Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.getResourceId(getContext(),
		    				"anim", "xysdk_float_anim_left"));
		    		animation.setFillAfter(true);
		    		smallWindowLayout.startAnimation(animation);
		    		animation.setAnimationListener(new LeftHideAnimationListener(this));
		    		FloatWindowManager.setEdgeMode(0); 
	        	}else if(mEdgeMode == 3){
		    		Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceIds.getResourceId(getContext(),
		    				"anim", "xysdk_float_anim_right"));
		    		animation.setFillAfter(true);
		    		smallWindowLayout.startAnimation(animation);
		    		animation.setAnimationListener(new RightHideAnimationListener(this));
		    		FloatWindowManager.setEdgeMode(2); 
	        	}
	    	}
	    }  
	         
	    @Override
	    public final void onTick(long millisUntilFinished)  
	    {  
	    	if (mode == 1){
		    	// Stops when the window's left edge reaches 0, that is when xInScreen - xInView ==
		    	// 0, then marks the button shown at the left and restarts the idle countdown.
		    	xInScreen = xInScreen - 40.0F;
		    	if (xInScreen <= xInView ){
		    		xInScreen = xInView;
		    		leftSlideTimer.cancel();
		    		FloatWindowManager.setEdgeMode(1);
		    		hideTimer.start();
		    	}
		    	updateLayoutPosition();
	    	}else if(mode == 2){
	    		xInScreen = xInScreen + 40.0F;
		    	// The right limit puts the window's left at width - buttonSize; for example, width
		    	// 1080, buttonSize 150 and xInView 30 give xInScreen 960 and x 930.
		    	if (xInScreen >= windowManager.getDefaultDisplay().getWidth() - (buttonSize - xInView)){
		    		xInScreen = windowManager.getDefaultDisplay().getWidth() - (buttonSize - xInView);
		    		rightSlideTimer.cancel();
		    		FloatWindowManager.setEdgeMode(3);
		    		hideTimer.start();
		    	}
				updateLayoutPosition();
	    	}
	    }  
	}  

	// 左侧隐藏动画结束：按钮停在左边，红点显示在露出的右侧
	final class LeftHideAnimationListener implements Animation.AnimationListener {
		final SlideTimer timer;

		LeftHideAnimationListener(SlideTimer timer) {
			this.timer = timer;
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			// Has no effect when points are disabled, because setPointSide returns early.
			setPointSide(false);
		}
	}

	// 右侧隐藏动画结束：按钮停在右边，红点显示在露出的左侧
	final class RightHideAnimationListener implements Animation.AnimationListener {
		final SlideTimer timer;

		RightHideAnimationListener(SlideTimer timer) {
			this.timer = timer;
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			setPointSide(true);
		}
	}
}
