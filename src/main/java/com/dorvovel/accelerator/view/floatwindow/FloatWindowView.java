/*
 * Draws an overlay window over other apps that shows either a small icon or an expanded menu with
 * ping and fps readings. The constructor measures the screen, builds the view and attaches itself
 * to the WindowManager at once, so creating an instance shows it. A two-second ticker refreshes
 * the readings from AcceleratorApplication until removeFromWindow disposes it. Dragging the icon
 * moves the window, and on release it snaps to the left or right edge, with updateSideLayout
 * mirroring the content; onConfigurationChanged keeps that snap across rotations. The close button
 * asks AccelerateService to remove the window, so the service's reference is cleared too.
 */
package com.dorvovel.accelerator.view.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.activity.AccelerateActivity;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.service.AccelerateService;
import com.dorvovel.accelerator.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class FloatWindowView extends FrameLayout implements View.OnClickListener, View.OnTouchListener  {

    private View floatView;
    private View closeRightButton;
    private View closeLeftButton;
    private View textLine;
    private TextView stopButton;
    private TextView pingText;
    private TextView fpsText;
    private TextView pingFpsText;
    private WindowManager windowManager;
    /**
     * Shared by initWindow, onTouch and onConfigurationChanged. Because gravity is LEFT|TOP, x and
     * y are the window's offset from the top-left corner, and every change must be pushed with
     * updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private RelativeLayout iconLayout;
    private RelativeLayout menuLayout;
    private Context appContext;
    /**
     * Filled in onSubscribe; removeFromWindow disposes it so the ticker stops writing to detached
     * views.
     */
    private WeakReference<Disposable> subscription;
    //记录屏幕的宽和高
    private int screenWidth;
    /**
     * screenHeight only feeds the initial y position; screenWidth sets the snap midpoint and the x
     * used for the right edge.
     */
    private int screenHeight;

    /**
     * 是否吸附在屏幕右侧
     */
    private boolean atRightEdge;


    /**
     * Set once a move passes 3 pixels and reset on the next ACTION_DOWN. onClick reads it to
     * ignore the click that follows a drag, since onTouch never consumes events.
     */
    private boolean isDragging;

    /**
     * Touch position inside the icon at ACTION_DOWN, subtracted from raw screen coordinates while
     * moving so the grab point stays under the finger.
     */
    private float touchOffsetY;
    private float touchOffsetX;


    public FloatWindowView(Context context) {
        super(context);
        initWindow(context);
    }

    private void initWindow(Context context){
        appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        //初始化屏幕尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


        layoutParams = new WindowManager.LayoutParams();
        // The window type is TYPE_PHONE below KITKAT and above N, and TYPE_TOAST from KITKAT
        // through N.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        layoutParams.type = type;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // screenHeight is replaced here by the display's getHeight(), and y starts at half of it;
        // a height of 1920 puts the window at y 960.
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        layoutParams.x = 0;
        layoutParams.y = screenHeight / 2;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View view = createFloatView(appContext);
        this.addView(view);

        // Attaching here makes the view visible as soon as the constructor returns;
        // removeFromWindow undoes it.
        windowManager.addView(this, layoutParams);
    }

    /**
     * Mirrors the content for the side it snapped to. The view and icon take that gravity, the
     * close button on that side is shown and the other is hidden, and the menu background switches
     * to the matching drawable.
     */
    private void updateSideLayout(boolean right){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        if(right){
            params.gravity = Gravity.RIGHT;
            floatView.setLayoutParams(params);
            params = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            iconLayout.setLayoutParams(params);
            closeRightButton.setVisibility(VISIBLE);
            closeLeftButton.setVisibility(GONE);
            menuLayout.setBackgroundResource(R.drawable.float_menu_bg_right);
        }else {
            params.gravity = Gravity.LEFT;
            floatView.setLayoutParams(params);
            params = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
            params.gravity = Gravity.LEFT;
            iconLayout.setLayoutParams(params);
            closeRightButton.setVisibility(GONE);
            closeLeftButton.setVisibility(VISIBLE);
            menuLayout.setBackgroundResource(R.drawable.float_menu_bg_left);
        }
    }



    private View createFloatView(Context context){
        // Inflated with no parent; the FrameLayout.LayoutParams that updateSideLayout casts to are
        // supplied when initWindow adds it to this FrameLayout.
        floatView = LayoutInflater.from(context).inflate(R.layout.float_view, null);
        iconLayout = floatView.findViewById(R.id.float_icon);
        menuLayout = floatView.findViewById(R.id.float_menu);
        closeRightButton = floatView.findViewById(R.id.float_menu_close_right);
        closeLeftButton = floatView.findViewById(R.id.float_menu_close_left);
        View closeButton = floatView.findViewById(R.id.close_window);
        textLine = floatView.findViewById(R.id.text_line);
        stopButton = floatView.findViewById(R.id.stop_accelerate);
        View enterButton = floatView.findViewById(R.id.enter_accelerator);
        pingText = floatView.findViewById(R.id.ping_value_tv);
        fpsText = floatView.findViewById(R.id.fps_value_tv);
        pingFpsText = floatView.findViewById(R.id.float_menu_ping_and_fps_tv);

        // Fires immediately and then every 2 seconds; results are observed on the main thread
        // because the handler sets TextView text.
        Observable.interval(0l, 2, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer(){
            @Override
            public void onSubscribe(Disposable disposable) {
                subscription = new WeakReference<Disposable>(disposable);
            }

            @Override
            public void onNext(Object response) {
                int ping;
                int fps;
                // Ping comes straight from AcceleratorApplication. Fps is a base plus the
                // difference of two draws from 0 to 9, so it ranges from 41 to 59 while
                // accelerating and from 81 to 99 otherwise; draws of 7 and 2 give 50 + 7 - 2 = 55.
                if(AcceleratorApplication.isAccelerating()){
                    ping = AcceleratorApplication.acceleratedPing;
                    int r1 = new Random().nextInt(10);
                    int r2 = new Random().nextInt(10);
                    fps = 50 + r1 - r2;
                } else {
                    ping = AcceleratorApplication.normalPing;
                    int r1 = new Random().nextInt(10);
                    int r2 = new Random().nextInt(10);
                    fps = 90 + r1 - r2;
                }
                pingText.setText("ping " + ping);
                fpsText.setText("fps " +fps);
                pingFpsText.setText("ping " + ping + " / fps " + fps);
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the ticker; it is only logged and never restarted.
                Logger.logException(e);
            }

            @Override
            public void onComplete() {

            }
        });
        iconLayout.setOnTouchListener(FloatWindowView.this);
        iconLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        // Measured with unspecified specs so its size is known before the window manager first
        // lays it out.
        floatView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return floatView;
    }

    /**
     * Sets the application state to 1 and, if AccelerateActivity has a subscriber registered,
     * subscribes it to an empty Observable, which calls its onSubscribe and then onComplete at
     * once; the service is not told.
     */
    private void stopAccelerate(){
        AcceleratorApplication.accelerateState = 1;
        AccelerateActivity.ActivitySubscriber subscriber = AccelerateActivity.subscriber;
        if(subscriber != null){
            Observable.empty().subscribe(subscriber);
        }
    }


    /**
     * 将悬浮窗从屏幕上移除。
     */
    public void removeFromWindow() {
        // A failed removal, for example when the view is not attached, is printed and still lets
        // the ticker be disposed below.
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(subscription != null){
            Disposable disposable = subscription.get();
            if(disposable != null && !disposable.isDisposed()){
                disposable.dispose();
            }
        }
    }

    /**
     * Routes the close through the service's stop action, whose closeFloatWindow calls
     * removeFromWindow and also clears the service's reference, so a later float-window action can
     * build a new window.
     */
    public void sendStopIntent() {
        Intent intent = new Intent(appContext, AccelerateService.class);
        intent.setAction("com.hehe.stop.float.window");
        appContext.startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap swaps the icon and menu visibility, but a tap that ended a drag is ignored
            // because isDragging stays true until the next ACTION_DOWN.
            case R.id.float_icon:
                if(!isDragging){
                    iconLayout.setVisibility(GONE);
                    menuLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.float_menu:
                if(!isDragging){
                    menuLayout.setVisibility(GONE);
                    iconLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.stop_accelerate:
                stopAccelerate();
                break;
            case R.id.close_window:
                sendStopIntent();
                break;
            case R.id.enter_accelerator:
                AccelerateActivity.start();
                break;
        }


    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Keeps the current position, except that a window snapped right moves to the new screen
        // width; landscape and portrait are handled the same, and other orientations push the
        // unchanged params.
        int currentX = layoutParams.x;
        int currentY = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if(atRightEdge){
                    layoutParams.x = screenWidth;
                    layoutParams.y = currentY;
                } else {
                    layoutParams.x = currentX;
                    layoutParams.y = currentY;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if(atRightEdge){
                    layoutParams.x = screenWidth;
                    layoutParams.y = currentY;
                } else {
                    layoutParams.x = currentX;
                    layoutParams.y = currentY;
                }
                break;
            default:
                break;
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Returns false for every event so the icon's click listener still fires; isDragging tells
     * drags and taps apart instead.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //当前X和Y 坐标
        int X = (int) event.getRawX(),Y = (int) event.getRawY();
        //动作 MotionEvent.ACTION_DOWN
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //x,y坐标
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                windowManager.updateViewLayout(this, layoutParams);
                isDragging = false;
                break;
            // Movement of more than 3 pixels from the press point on either axis counts as a drag;
            // smaller jitter leaves the gesture a tap.
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                //判断如果是单击事件直接跳出
                if(Math.abs(touchOffsetX -x) > 3 || Math.abs(touchOffsetY -y) > 3){
                    isDragging = true;
                    //更新浮动窗口位置参数
                    layoutParams.x = (int) (X - touchOffsetX);
                    // The window origin is the raw finger position minus the grab offset; a raw x
                    // of 500 with an offset of 20 puts x at 480.
                    layoutParams.y = (int) (Y - touchOffsetY);
                    windowManager.updateViewLayout(this, layoutParams);  //刷新显示
                    // The menu is hidden during a drag so only the icon moves.
                    menuLayout.setVisibility(GONE);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the window snaps by the screen midpoint. With a width of 1080, x 600
                // is at least 540, so x becomes 1080 and the right side is used; x 300 snaps to 0.
                if (layoutParams.x >= screenWidth / 2){
                    //靠右吸附
                    layoutParams.x = screenWidth;
                    atRightEdge = true;
                } else if (layoutParams.x < screenWidth / 2){
                    //靠左吸附
                    atRightEdge = false;
                    layoutParams.x = 0;
                }
                updateSideLayout(atRightEdge);
                windowManager.updateViewLayout(this, layoutParams);
                // Offsets are cleared so the next gesture starts from its own ACTION_DOWN values.
                touchOffsetX = touchOffsetY = 0;
                break;
        }
        return false;  //此处必须返回false，否则OnClickListener获取不到监听
    }

}
