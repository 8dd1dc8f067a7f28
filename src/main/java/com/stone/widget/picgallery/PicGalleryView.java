/*
 * Shows a list of image URLs as full-width pages laid side by side and paged by horizontal drags.
 * setData adds one matrix-scaled ImageView per URL, and the first layout loads the first two
 * images. After each page change, the page after the new one is loaded, if there is one, once the
 * snap animation ends in computeScroll. onTouchEvent scrolls the view while dragging, and upScroll
 * picks the page to settle on and starts the Scroller. A tap that barely moves is reported to
 * SingleClickListener 350 ms after release through the handler.
 */
package com.stone.widget.picgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.stone.accountbook.R;
import com.stone.http.imageloader.ImageLoader;
import com.stone.tools.Util;

import java.util.ArrayList;

public class PicGalleryView extends ViewGroup {

    final String TAG = "PicGalleryView";
    Context context;
    int moveX;
    int moveY;
    int lastX;
    int lastY;
    /**
     * Largest rightward drag step, in pixels, applied per move event; leftward steps are not
     * capped.
     */
    final int maxMoveX = 35;
    ArrayList<String> arrayList;
    /**
     * True until the first layout with data, or again after clearData; gates the initial image
     * loading in onLayout.
     */
    boolean isFir;
    final int WHAT_SINGLE_CLICK = 0;
    boolean isTwoBig;
    Scroller scroller;
    /**
     * Pixels past the page start a drag must exceed to turn the page; set in onLayout to a tenth
     * or a fifth of the width.
     */
    int distanceChange;
    int nowX;
    int nowY;
    int firX;
    int firY;
    /**
     * Page currently shown; page i starts at scrollX = i * width.
     */
    int nowIndex;
    /**
     * Set when upScroll moves to another page, so computeScroll loads the neighbour once the
     * animation stops.
     */
    boolean isIndexChange;
    int timeFir;
    int timeSec;
    /**
     * Moves of this many pixels or fewer are not applied, and lastX stays put, so small moves add
     * up until they pass it.
     */
    int miniMoveX = 5;
    long firTime;
    SingleClickListener singleClickListener;
    IndexListener indexListener;

    public PicGalleryView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PicGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PicGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    void init() {
        isFir = true;
        arrayList = new ArrayList<String>();
        setBackgroundColor(
                context.getResources().getColor(R.color.black));

        Interpolator sInterpolator = AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator);

        // The decelerating interpolator makes page snaps slow down as they settle.
        scroller = new Scroller(context, sInterpolator);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        Log.w(TAG, "onLayout");
        // Needs at least one URL and runs once per data set; getChildAt(0) and (1) exist because
        // setData adds one child per URL.
        if (isFir && arrayList.size() != 0) {

            if (Util.isHighResolution(context)) {
                distanceChange = getWidth() / 10;

            } else {
                distanceChange = getWidth() / 5;
            }

            isFir = false;

            // setImageLocation casts the current drawable to BitmapDrawable, so each child must
            // hold a bitmap drawable at this point.
            ImageLoader.getInstance().disPlayImage((ImageView) getChildAt(0), arrayList.get(0),
                    R.drawable.no_pic);

            if (arrayList.size() >= 2) {
                ImageLoader.getInstance().disPlayImage((ImageView) getChildAt(1), arrayList.get(1),
                        R.drawable.no_pic);

                setImageLocation((ImageView) getChildAt(1));

            }
            setImageLocation((ImageView) getChildAt(0));

        }
        // Every child gets one full page: with width 720, child 2 spans x 1440 to 2160.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(getWidth() * i, 0, getWidth() * i + getWidth(), getHeight());

        }

    }

    /**
     * Fits the bitmap inside this view at the smaller of the two size ratios and centres it. E.g.
     * view 720x1280 and bitmap 1440x960 give ratios 0.5 and 1.33, so scale 0.5 and drawn size
     * 720x480, giving dx 0 and dy (1280-480)/2 = 400. The first fit of each view is stored in its
     * tag and is not overwritten later.
     */
    void setImageLocation(ImageView imageView) {

        float dx;
        float dy;
        float yMuilt;
        float xMuilt;
        Matrix matrix;
        ImageViewItem imageViewItem;
        float w;
        float h;

        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        w = bitmap.getWidth();
        h = bitmap.getHeight();

        xMuilt = getWidth() / w;
        yMuilt = getHeight() / h;

        if (xMuilt > yMuilt) {
            xMuilt = yMuilt;
        }

        dy = (getHeight() - h * xMuilt) / 2;// 图片上下需要偏移的位置
        dx = (getWidth() - w * xMuilt) / 2;

        matrix = new Matrix();
        matrix.postScale(xMuilt, xMuilt, 0, 0);
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);

        // 恢复的时候初始化
        if (imageView.getTag() == null) {

            imageViewItem = new ImageViewItem();
            imageViewItem.muilt = xMuilt;
            imageViewItem.dx = dx;
            imageViewItem.dy = dy;
            imageView.setTag(imageViewItem);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Called during drawing; each frame moves to the Scroller's current x and invalidates for the
     * next frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), getScrollY());
            invalidate();
        }

        // Runs once per page change after the snap finishes. It loads and fits the page to the
        // right of the new one, if any; after a move back, that page is loaded again.
        if (!scroller.computeScrollOffset() && isIndexChange) {

            isIndexChange = false;

            if (nowIndex < arrayList.size() - 1) {
                ImageLoader.getInstance().disPlayImage((ImageView) getChildAt(nowIndex + 1),
                        arrayList.get(nowIndex + 1),
                        R.drawable.no_pic);
                // 最重要的一句
                setImageLocation((ImageView) getChildAt(nowIndex + 1));
            }
        }
    }

    /**
     * A tap is a release within 10 px of the touch-down (straight-line distance, truncated to int)
     * and within 25000 ms of it. Down at (100,100) and up at (106,108) give distance 10, which is
     * not a tap.
     */
    boolean isSingleClick(int firX, int firY, int nowX, int nowY, long firTime) {

        int tempX;
        int tempY;
        int disance;

        long nowTime = System.currentTimeMillis();

        tempX = nowX - firX;
        tempY = nowY - firY;
        disance = (int) Math.sqrt(tempX * tempX + tempY * tempY);

        if (disance < 10 && (nowTime - firTime < 25000)) {
            Log.i(TAG, "single click");
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Coordinates are truncated to whole pixels and stored in fields shared with upScroll and
        // isSingleClick.
        nowX = (int) event.getX();
        nowY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "down");
                firX = nowX;
                firY = nowY;
                lastX = nowX;
                lastY = nowY;
                firTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                Log.w(TAG, "ACTION_POINTER_2_DOWN");
                break;
            case MotionEvent.ACTION_POINTER_2_UP:
                Log.w(TAG, "ACTION_POINTER_2_UP");
                break;

            case MotionEvent.ACTION_MOVE:

                moveX = nowX - lastX;

                if (Math.abs(moveX) > miniMoveX) {
                    if (moveX > maxMoveX) {
                        moveX = maxMoveX;
                    }
                    // The scroll offset moves opposite to the finger: dragging right by 20 px
                    // lowers scrollX by 20, revealing the page on the left.
                    scrollBy(-moveX, getScrollY());
                    lastX = nowX;
                    lastY = nowY;

                }

                break;
            case MotionEvent.ACTION_UP:

                if (isSingleClick(firX, firY, nowX, nowY, firTime)) {

                    // The handler delivers this 350 ms later; the page snap below runs either way.
                    handler.sendEmptyMessageDelayed(WHAT_SINGLE_CLICK, 350);

                }
                upScroll();

                break;
            case MotionEvent.ACTION_CANCEL:
                upScroll();
                break;
        }
        // Consuming every event, down included, keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with the parent's own specs, so each page can take the gallery's
        // size.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Appends to any earlier data rather than replacing it. Each URL gets a black ImageView with
     * MATRIX scale type, so setImageMatrix takes effect; an empty list is logged and ignored.
     */
    public void setData(ArrayList<String> strings) {

        if (strings.size() == 0) {
            Log.e(TAG, "data is null");
            return;
        }

        for (int i = 0; i < strings.size(); i++) {
            arrayList.add(strings.get(i));

            ImageView imageView = new ImageView(context);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            addView(imageView);
        }
    }

    public void clearData() {
        removeAllViews();
        arrayList.clear();
        // 下次setData从第一页重新加载
        isFir = true;
        nowIndex = 0;
        scrollTo(0, 0);
    }

    /**
     * Chooses the page to settle on from how far scrollX lies from the current page's start. Going
     * past distanceChange toward a neighbour that exists turns the page; otherwise the view snaps
     * back. Animation time is |distance| ms, halved on high resolution when turning and doubled
     * for snap-backs within the threshold. E.g. width 720, threshold 144, page 0, scrollX 200:
     * since 200 > 144, page 1 is chosen, distance is 720 - 200 = 520, and the time is 520 ms (260
     * on high resolution).
     */
    void upScroll() {

        int startX = nowIndex * getWidth();
        int distance;
        int nowScrollX;
        nowScrollX = getScrollX();

        if (nowScrollX - startX > 0) {

            if (nowScrollX - startX > distanceChange && nowIndex != getChildCount() - 1) {
                isIndexChange = true;
                nowIndex++;
                // The listener hears the new index as the animation starts, before the page has
                // settled.
                if (indexListener != null) {
                    indexListener.onIndexChange(nowIndex);
                }
                distance = nowIndex * getWidth() - getScrollX();
                if (Util.isHighResolution(context)) {

                    scroller.startScroll(getScrollX(), getScrollY(), distance, 0, Math.abs(distance) / 2);
                } else {
                    scroller.startScroll(getScrollX(), getScrollY(), distance, 0, Math.abs(distance));
                }

                invalidate();

            } else {
                isIndexChange = false;
                distance = nowIndex * getWidth() - getScrollX();
                if (Math.abs(distance) > distanceChange) {
                    scroller.startScroll(getScrollX(), getScrollY(), distance, 0, Math.abs(distance));
                } else {
                    scroller.startScroll(getScrollX(), getScrollY(), distance, 0, Math.abs(distance * 2));
                }

                invalidate();

            }
        } else {
            if (Math.abs(nowScrollX - startX) > distanceChange && nowIndex != 0) {
                isIndexChange = true;
                nowIndex--;
                if (indexListener != null) {
                    indexListener.onIndexChange(nowIndex);
                }
                distance = nowIndex * getWidth() - getScrollX();
                if (Util.isHighResolution(context)) {
                    scroller.startScroll(getScrollX(), getScrollY(), distance, 0, Math.abs(distance) / 2);
                } else {

                    scroller.startScroll(getScrollX(), getScrollY(), distance, 0, Math.abs(distance));
                }
                invalidate();
            } else {
                isIndexChange = false;
                distance = nowIndex * getWidth() - getScrollX();
                if (Math.abs(distance) > distanceChange) {
                    scroller.startScroll(getScrollX(), getScrollY(), distance, 0, Math.abs(distance));
                } else {
                    scroller.startScroll(getScrollX(), getScrollY(), distance, 0, Math.abs(distance * 2));
                }

                invalidate();
            }

        }

    }

    void doubleClick(int nowX, int nowY) {

        ImageView imageView;
        Matrix matrix;
        ImageViewItem imageViewItem;

        imageView = (ImageView) getChildAt(nowIndex);
        matrix = new Matrix();
        imageViewItem = (ImageViewItem) imageView
                .getTag();

        if (!isTwoBig) {
            isTwoBig = true;
            matrix.postScale(imageViewItem.muilt > 1f ? 2 : 1.5f, imageViewItem.muilt > 1f ? 2 : 1.5f, nowX, nowY);
            matrix.postTranslate(nowX / 2 + imageViewItem.dx * 2, nowY / 2 + imageViewItem.dy * 2);
            imageViewItem.px = nowX;
            imageViewItem.py = nowY;

        } else {

            isTwoBig = false;
            matrix.postScale(imageViewItem.muilt, imageViewItem.muilt, 0, 0);
            matrix.postTranslate(imageViewItem.dx, imageViewItem.dy);
        }

        imageView.setImageMatrix(matrix);
    }

    /**
     * Created on the thread that builds the view, so single-click callbacks run on that thread's
     * looper.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case WHAT_SINGLE_CLICK:
                    if (singleClickListener != null) {
                        singleClickListener.singleClick();
                    }
                    break;
            }
        }
    };

    /******************************************************* interface ******************************************************/
    public static interface IndexListener {

        /**
         * Receives the new page index each time upScroll turns the page.
         */
        public void onIndexChange(int index);
    }

    public static interface SingleClickListener {
        /**
         * Called 350 ms after a tap on the gallery.
         */
        public void singleClick();
    }

    public void setSingleClickListener(SingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    public void setIndexListener(IndexListener indexListener) {
        this.indexListener = indexListener;
    }

}
