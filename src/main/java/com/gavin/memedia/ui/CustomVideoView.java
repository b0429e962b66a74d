/*
 * A VideoView sized explicitly by its caller that turns touches into taps, vertical brightness and
 * volume drags, and hits on timed clickable polygons. setVideoSize fixes the size used by
 * onMeasure and the half-width split, while setVideoResolution and setBaikeInfo supply the source
 * frame and the timestamped polygons that isInBaikeArea maps taps into. onTouchEvent follows
 * motion from DOWN to UP: little movement counts as a tap, which goes to the polygon check and
 * otherwise to gestureListener.onVideoTap, and drags on the left half change window brightness
 * while drags on the right half change volume through VolumeGestureHelper. Playback calls catch
 * IllegalStateException and log it instead of throwing.
 */
package com.gavin.memedia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.VideoView;

import com.gavin.memedia.baike.BaikeRuleInfo;
import com.gavin.memedia.baike.MiscUtils;
import com.gavin.memedia.model.BaikeRulePoint;
import com.gavin.memedia.util.BrightnessUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.VolumeGestureHelper;
import com.gavin.memedia.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CustomVideoView extends VideoView {

    /**
     * Side codes passed to onGestureAdjust to say which half a drag ended on.
     */
    public static final int GESTURE_SIDE_LEFT = 0;
    public static final int GESTURE_SIDE_RIGHT = 1;
    // 默认的视频宽度，用于百科信息点坐标映射。
    public static float defaultVideoWidth = 720;
    /**
     * Together with defaultVideoWidth this sets the 720:404 ratio used by getScaledHeight, and it
     * is the fallback source frame when no resolution was given.
     */
    public static float defaultVideoHeight = 404;
    /**
     * Holds one decoded polygon per rule point; index i matches the same index in ruleShown and
     * ruleTimestamps.
     */
    List<Point[]> ruleShapes;
    public OnBaikeClickListener baikeClickListener;
    private Context context;
    /**
     * These stay 0 until setVideoSize runs, so the view measures as 0x0 before that call.
     */
    private int videoWidth;
    private int videoHeight;
    private float videoWidthF;
    private float videoHeightF;
    /**
     * Taken from baikeInfo.ruleType and compared against playback position in ms; 0 makes
     * isInBaikeArea always report a miss.
     */
    private long baikeEndTime;
    private SparseBooleanArray ruleShown;
    /**
     * Timestamps are stored in rule order, and the scan in isInBaikeArea relies on them ascending.
     */
    private SparseIntArray ruleTimestamps;
    /**
     * These hold the source resolution in floats; a value of 0 or less falls back to the default
     * frame.
     */
    private float baikeVideoWidth;
    private float baikeVideoHeight;
    private Window window;
    private VolumeGestureHelper gestureHelper;
    /**
     * Becomes true on the first left-half brightness drag, so auto-brightness is checked only once
     * and applyGestureValue knows to persist the value.
     */
    private boolean gestureStarted = false;
    public OnVideoGestureListener gestureListener = null;
    private int touchSlop;
    /**
     * This is the reference point for the next MOVE, advanced only after a classified step, so dX
     * and dY are deltas since that point, not since DOWN.
     */
    private float downX;
    private float downY;
    /**
     * These sum the absolute per-event deltas; exceeding touchSlop on UP turns a tap into a drag.
     */
    private float totalMoveX;
    private float totalMoveY;
    private boolean clickPending = true;

    /**
     * 亮度的值，默认为255
     */
    private int gestureValue = 255;
    /**
     * Set true when vertical movement dominates, and it selects the brightness or volume path; it
     * keeps its last value between gestures.
     */
    private boolean horizontalGesture = false;
    private boolean hasBaike = false;

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Slop is 18dp in pixels, e.g. 36 px at density 2.
        touchSlop = ScreenUtils.dpToPx(context, 18);
        gestureHelper = new VolumeGestureHelper(context);
    }

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不用管测量的大小，我要显示多大VideoView就显示多大。
        getHolder().setFixedSize(videoWidth, videoHeight);
        // The parent's measure specs are ignored entirely.
        setMeasuredDimension(videoWidth, videoHeight);
    }

    public void setVideoSize(int mode, float videoWidth, float videoHeight) {
        this.videoWidthF = videoWidth;
        this.videoHeightF = videoHeight;
        this.videoWidth = (int) videoWidthF;
        // This must come after the float fields are set, because getScaledHeight reads them.
        this.videoHeight = getScaledHeight(mode);
    }

    /**
     * @param videoWidth  视频分辨率宽度
     * @param videoHeight 视频分辨率高度
     */
    public void setVideoResolution(int videoWidth, int videoHeight) {
        Logger.info("视频分辨率宽度: " + videoWidth + "; 高度: " + videoHeight);
        this.baikeVideoHeight = videoHeight * 1.0f;
        this.baikeVideoWidth = videoWidth * 1.0f;
    }

    /**
     * @param baikeInfo 百科数据。如果没有，传null。
     */
    public void setBaikeInfo(BaikeRuleInfo baikeInfo) {
        if (baikeInfo == null) {
            Logger.info("no baike info");
            hasBaike = false;
            return;
        }
        hasBaike = true;
        baikeEndTime = baikeInfo.ruleType;
        List<BaikeRulePoint> rulePoints = baikeInfo.rulePoints;
        ruleShown = new SparseBooleanArray(rulePoints.size());
        ruleTimestamps = new SparseIntArray(rulePoints.size());
        ruleShapes = new ArrayList<>();
        for (int i = 0; i < rulePoints.size(); i++) {
            ruleShown.put(i, false);
            // Timestamps are truncated to int ms to fit the SparseIntArray.
            ruleTimestamps.put(i, (int) rulePoints.get(i).timestamp);
            ruleShapes.add(MiscUtils.decodePoints(rulePoints.get(i).shape));
        }
    }

    public void setGestureListener(OnVideoGestureListener gestureListener, Window window) {
        this.gestureListener = gestureListener;
        this.window = window;
    }

    public void setOnBaikeClickListener(OnBaikeClickListener baikeClickListener) {
        this.baikeClickListener = baikeClickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Multi-touch pointer actions carry index bits, match no case, and are simply consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalMoveX = 0;
                totalMoveY = 0;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                // With a 36 px slop, jitter whose summed movement stays at 36 px or less on both
                // axes still counts as a tap.
                if (totalMoveX > touchSlop || totalMoveY > touchSlop) {
                    clickPending = false;
                }
                downX = 0;
                downY = 0;
                if (clickPending) {
                    Logger.info("do click action");
                    if (!hasBaike) {
                        Logger.info("no baike");
                        if (gestureListener != null) {
                            gestureListener.onVideoTap();
                        }
                    } else if (!isInBaikeArea(x, y)) {
                        // A tap inside an active polygon is handled entirely by isInBaikeArea,
                        // which notifies baikeClickListener, so onVideoTap is skipped.
                        Logger.info("baike but not in area");
                        if (gestureListener != null) {
                            gestureListener.onVideoTap();
                        }
                    } else {
                        Logger.info("yes baike click");
                    }
                } else {
                    // Only drags last classified as vertical are reported; the side is judged from
                    // the UP position, and the left side also saves the brightness.
                    if (horizontalGesture) {
                        if (x < videoWidthF / 2) {
                            VolumeGestureHelper.saveBrightness(context, gestureValue);
                            if (gestureListener != null)
                                gestureListener.onGestureAdjust(GESTURE_SIDE_LEFT);
                        } else {
                            if (gestureListener != null)
                                gestureListener.onGestureAdjust(GESTURE_SIDE_RIGHT);
                        }
                    }
                }
                // Re-arms tap detection for the next gesture.
                clickPending = true;
                break;
            case MotionEvent.ACTION_MOVE:
                //判断垂直敏感区域
                float dX = x - downX, dY = y - downY;
                float absDy = Math.abs(dY);
                float absDx = Math.abs(dX);
                totalMoveX += absDx;
                totalMoveY += absDy;
                // If both axes exceed the slop, the larger one wins; if only one does, that axis
                // wins. Otherwise, including a delta exactly equal to the slop, the step is
                // skipped without moving the reference, so small moves build up until one crosses.
                // For example, dX 10 and dY 50 with a 36 px slop is treated as vertical.
                if (absDx > touchSlop && absDy > touchSlop) {
                    if (absDx < absDy) {
                        horizontalGesture = true;
                    } else {
                        horizontalGesture = false;
                    }
                } else if (absDx < touchSlop && absDy > touchSlop) {
                    horizontalGesture = true;
                } else if (absDx > touchSlop && absDy < touchSlop) {
                    horizontalGesture = false;
                } else {
                    break;
                }

                if (horizontalGesture) {
                    // A 720 px wide view splits at x = 360.
                    if (x < (videoWidthF / 2)) { //左半边调节亮度
                        if (!gestureStarted) {
                            // Auto-brightness is turned off only on this first brightness drag.
                            gestureStarted = true;
                            // 设置亮度之前，要将自动亮度关闭。
                            if (BrightnessUtils.isAutoBrightness(context)) {
                                BrightnessUtils.disableAutoBrightness(context);
                            }
                        }
                        // A downward drag (positive dY) lowers the value; the helper gets the step
                        // and the view height and returns the new brightness.
                        if (dY > 0) {
                            gestureValue = gestureHelper.decreaseBrightness(absDy, videoHeightF, gestureValue, window);
                        } else if (dY < 0) {
                            gestureValue = gestureHelper.increaseBrightness(absDy, videoHeightF, gestureValue, window);
                        }
                    } else { //右半边
                        if (dY > 0) {
                            gestureHelper.decreaseVolume(absDy, videoHeightF);
                        } else if (dY < 0) {
                            gestureHelper.increaseVolume(absDy, videoHeightF);
                        }
                    }
                }
                downX = x;
                downY = y;
                break;
        }
        // The view always consumes the event so it receives the whole gesture.
        return true;
    }

    private float getVideoWidthForBaike() {
        return baikeVideoWidth <= 0 ? defaultVideoWidth : baikeVideoWidth;
    }

    private float getVideoHeightForBaike() {
        return baikeVideoHeight <= 0 ? defaultVideoHeight : baikeVideoHeight;
    }

    /**
     * 判断是否点击了百科信息点
     *
     * @param viewX 相对VideoView的x坐标
     * @param viewY 相对VideoView的y坐标
     * @return 是否点击了百科信息点
     */
    private boolean isInBaikeArea(float viewX, float viewY) {
        if (baikeEndTime == 0) {
            Logger.error("data error.end time is 0");
            return false;
        }
        // View coordinates are mapped into the source frame. For example, a 1080 px wide view over
        // a 720 source maps x = 540 to 360, and scaleX is 1.5.
        float x = getVideoWidthForBaike() * viewX / videoWidth;
        float y = getVideoHeightForBaike() * viewY / videoHeight;
        float scaleX = videoWidth / getVideoWidthForBaike();
        // Positions beyond baikeEndTime ms count as past all points.
        int position = getCurrentPosition();
        Logger.info("currentPos:" + position);
        if (position > baikeEndTime) {
            Logger.info("已经过了百科信息点了");
            return false;
        }
        // i stays -1 if no timestamp has been reached yet; with timestamps 1000, 5000 and 9000 at
        // position 6000, the scan stops at i = 1.
        int i = -1;
        // 找到时间戳小于或等于当前时间的最后一个信息点。
        while (i < ruleShown.size() - 1 && ruleTimestamps.get(i + 1) <= position) {
            i++;
        }
        if (i == -1) {
            Logger.info("还没到百科信息点");
            return false;
        }
        List<Point[]> points = this.ruleShapes;
        // Only a result of 2 is treated as a miss; any other result counts as a hit.
        if (MiscUtils.checkPointInPolygon(points.get(i), x, y) == 2) {
            Logger.info("不在信息点点击区域");
            return false;
        }
        Logger.info("baikeIconClick");
        if (baikeClickListener != null) {
            // The listener's boolean result is not used, and the tap is consumed either way.
            baikeClickListener.onBaikeClick(i, scaleX);
        }
        return true;
    }

    /**
     * Mode 2 keeps the given height; any other mode derives it from the width at 720:404, e.g.
     * width 1080 gives 606.
     */
    public int getScaledHeight(int mode) {
        // 计算等比缩放后的高度。
        return 2 == mode ? (int) videoHeightF : (int) (videoWidthF * defaultVideoHeight / defaultVideoWidth);
    }

    /**
     * 如果调节过亮度，保存调节后的亮度。
     */
    public void applyGestureValue() {
        if (gestureStarted) {
            BrightnessUtils.setBrightness(context, gestureValue);
        }
    }

    public void release() {
        if (gestureHelper != null) {
            // Nulling the helper makes a second release a no-op.
            gestureHelper.release();
            gestureHelper = null;
        }
    }

    @Override
    public void start() {
        // If the player is in a state that throws IllegalStateException, the error is logged and
        // swallowed so the caller carries on.
        try {
            super.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(e.toString());
        }
    }

    @Override
    public void pause() {
        try {
            super.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(e.toString());
        }
    }

    @Override
    public void seekTo(int msec) {
        try {
            super.seekTo(msec);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(e.toString());
        }
    }

    @Override
    public boolean isPlaying() {
        // This reports false when the player throws.
        boolean ret = false;
        try {
            ret = super.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(e.toString());
        }
        return ret;
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        if (path != null)
            Logger.info("current video path is: " + path);
    }

    public interface OnVideoGestureListener {
        void onVideoTap();

        void onGestureAdjust(int side);

        void onGestureStart();
    }

    public interface OnBaikeClickListener {
        boolean onBaikeClick(int ruleIndex, float videoScale);

        void onBaikePointReached(int ruleIndex);
    }
}
