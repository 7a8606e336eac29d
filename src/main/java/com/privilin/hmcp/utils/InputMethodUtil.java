/*
 * Drives the soft keyboard for whichever activity is in the foreground, which it finds by reading
 * the platform's private activity table through reflection instead of taking a context. Each show,
 * hide and toggle call first resolves that activity and gets its InputMethodManager. It reports
 * success as a boolean and turns any exception into false. A single static flag records whether
 * the keyboard is believed to be up: the listener callbacks and a successful hide write it, and
 * isShowInput reads it.
 */
package com.privilin.hmcp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class InputMethodUtil {

    /**
     * Holds only what the listener callbacks and hideInput last wrote; nothing here asks the input
     * method for its real state.
     */
    public static boolean mIsShwoInput = false;
    public static String TAG = InputMethodUtil.class.getSimpleName();

    /**
     * 获取当前上下文
     */
    public static Activity getGlobleActivity() throws ClassNotFoundException,
            IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // Reflection reaches the process-wide ActivityThread and its private map of activity
        // records; any lookup failure propagates as one of the declared checked exceptions.
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map activities = (Map) activitiesField.get(activityThread);
        // Returns the first record whose paused field is false, so with several unpaused
        // activities the map's iteration order decides which one is used; returns null when every
        // record is paused or the map is empty.
        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                return (Activity) activityField.get(activityRecord);
            }
        }
        return null;
    }

    /**
     *  设置键盘监听
     */
    public static void setKeyBoardListener(final HmKeyBoardListener listener){
        try {
            SoftKeyBoardListener.setListener(getGlobleActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    mIsShwoInput = listener.onKeyBoardShow(height);
                }
                @Override
                public void keyBoardHide(int height) {
                    // The hide result is inverted: onKeyBoardHide returning true means the
                    // keyboard counts as gone, so the flag becomes false, while returning false
                    // leaves the flag true.
                    mIsShwoInput = !listener.onKeyBoardHide(height);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    /**
     * 软件盘的状态
     */
    public static boolean isShowInput(){
        LogUtils.i(TAG, "键盘弹出状态:"+mIsShwoInput);
        return mIsShwoInput;
    }

    /**
     * 强制显示虚拟键盘
     */
    public static boolean showInput(EditText editText){
        LogUtils.i(TAG, "键盘 弹出开始============>");
        boolean isSuccess = true;
        try {
            // A null activity makes the next call throw, which lands in the catch below and yields
            // false.
            Activity activity = getGlobleActivity();
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Without a target field, the decor view is made focusable and focused so the input
            // method has a view to attach to; this branch returns directly instead of going
            // through isSuccess.
            if(null == editText){
                View decorView = activity.getWindow().getDecorView();
                decorView.setFocusable(true);
                decorView.setFocusableInTouchMode(true);
                decorView.requestFocus();
                if(inputmanger != null){
                    inputmanger.showSoftInput(decorView, InputMethodManager.SHOW_FORCED);
                    return true;
                }else {
                    LogUtils.e(TAG, "弹出键盘失败：InputMethodManager=null");
                    return false;
                }
            }else {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                if(inputmanger != null){
                    inputmanger.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    // The decor view is laid out again 500 ms later, after the show request has
                    // had time to take effect.
                    View decorView = activity.getWindow().getDecorView();
                    decorView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(decorView != null){
                                decorView.requestLayout();
                            }
                        }
                    }, 500);
                }else {
                    isSuccess = false;
                }
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
            LogUtils.e(TAG, "弹出键盘报错:"+e.getMessage());
        }
        return isSuccess;
    }

    /**
     * 切换软件盘
     */
    public static boolean showInputNoFocus(){
        // Hiding first leaves the keyboard hidden, so the following toggle shows it; only the
        // toggle's result is returned, and a failed hide is ignored.
        hideInput();
        return toggleInput();
    }

    /**
     * 强制隐藏或者显示虚拟键盘
     */
    public static boolean toggleInput(){
        boolean isSuccess = true;
        try {
            Activity activity = getGlobleActivity();
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmanger != null) {
                // SHOW_FORCED is the show flag and 0 the hide flag, so the call shows a hidden
                // keyboard and hides a shown one.
                inputmanger.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }else {
                isSuccess = false;
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 强制隐藏虚拟键盘
     */
    public static boolean hideInput(){
        LogUtils.i(TAG, "键盘 收起开始============>");
        boolean isSuccess = true;
        try {
            Activity activity = getGlobleActivity();
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // peekDecorView returns null when the window has no decor view yet, and that case is
            // reported as failure instead of creating one.
            View decorView = activity.getWindow().peekDecorView();
            if (decorView != null && inputmanger != null) {
                inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                // Only a successful hide request clears the shared flag; the failure paths leave
                // it unchanged.
                mIsShwoInput = false;
            }else {
                isSuccess = false;
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
            LogUtils.e(TAG, "弹出收起报错:"+e.getMessage());
        }
        return isSuccess;
    }

    /**
     * onKeyBoardShow returns the new shown state, onKeyBoardHide returns true when the keyboard
     * should count as hidden, and onError reports that the listener could not be installed.
     */
    public interface HmKeyBoardListener{
        boolean onKeyBoardShow(int height);
        boolean onKeyBoardHide(int height);
        void onError();
    }
}
