/*
 * Draws a horizontally scrollable bar chart: one vertical bar per ChartDataItem, with its amount
 * above it and its name below. The Y-axis ticks are scaled from the largest amount. Each onDraw
 * finds the maximum, derives the pixels-per-unit scale while drawing the ticks, and then lays out
 * the bars with that scale, recording each bar's axis point and top point. Touch handling reads
 * those recorded points and the scroll limit XmaxLenth, so hit testing and scrolling follow the
 * last rendered layout. A short, quick tap on a bar reports its index to the listener; any other
 * lift starts an OverScroller fling that computeScroll plays out.
 */
package com.stone.widget.chartbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

import com.stone.accountbook.R;

import java.util.ArrayList;

/**
 支持任意个数据
 特性：柱形的数目少于3时不滑动
 * **/
public class ChartBar extends View {
    final String TAG = "ChartBar";
    Context context;
    /**
     * Holds the raw spec sizes from onMeasure, which every layout calculation uses as the drawing
     * area.
     */
    int width, height;//view的宽和高
    //x轴移动范围
    int XmaxLenth;
    //Y轴单位距离
    float yDanWei;
    //集合数据Y轴的最大值
    int YmaxData;
    //自定义参数
    private ChartConfig config;
    //集合数据
    ArrayList<ChartDataItem> data;
    //滑动
    OverScroller scroller;
    /**
     * Obtained on the first touch of a gesture, and recycled after the finger lifts.
     */
    VelocityTracker mVelocityTracker;// 用于侦测滑动的速度
    //储存柱形位置的标记
    private ArrayList<ChartPoint> list_end_x;//柱顶端的标记
    /**
     * Parallel with list_end_x: index i holds bar i's point on the X axis. Both lists are rebuilt
     * on every draw and read by isTouchRect.
     */
    private ArrayList<ChartPoint> list_start_x;//柱起始端的标记
    //点击事件
    private OnItemclickListener itemclickListener; //点击事件监听
    /**
     * On ACTION_DOWN, firX and firTime are captured; up() compares the lift X and the elapsed time
     * against them to tell a tap from a drag.
     */
    int firX; //记录第一次点的位置
    int fisY; //记录第一次点的位置
    /**
     * The previous event's X: each ACTION_MOVE scrolls by the difference and then replaces it.
     */
    int lastX; //上次点的位置
    int lastY; //上次点的位置
    int nowX; // 当前点的位置
    int nowY; // 当前点的位置
    long firTime; // 记录第一次点的时间点 用来判断时间间隔 进而判断是否是点击事件
    /**
     * A tap may travel at most this many pixels horizontally and last at most clickTime
     * milliseconds.
     */
    private final int clickDistacne = 10; // 点击的距离范围
    private final int clickTime = 1200; //点击时间时长范围 毫秒
    /**
     * Set by isTouchRect to the hit bar's position in data and passed to the listener.
     */
    private int clickIndex; //点击的固定的项 用来返回到activity

    public ChartBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ChartBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ChartBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Shared by all constructors; the scroller uses an accelerate-decelerate interpolator for
     * flings.
     */
    void init() {
        data = new ArrayList<>();
        scroller = new OverScroller(context, AnimationUtils.loadInterpolator(context,
                android.R.anim.accelerate_decelerate_interpolator));
        list_start_x = new ArrayList<>();
        list_end_x = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(TAG, "onDraw");
        // Without data nothing is drawn or recorded, and XmaxLenth keeps its previous value.
        if (data == null || data.size() == 0)
            return;
        // Order matters. The position lists are emptied first so they hold only this pass.
        // getMaxYData must run before drawYData, which derives the tick step from YmaxData and
        // sets yDanWei; drawXData then needs yDanWei for the bar heights.
        clearListPoint(); // 清空点的集合 方便重新绘制后的初始化
        //数据集合的YMax； 集合中的最大值
        getMaxYData();
        //画Y轴的刻度值
        drawYData(canvas);
        //绘制坐标上的点
        drawXData(canvas);
        //绘制X轴
        drawX(canvas);
        //绘制Y轴
        drawY(canvas);
    }

    //测量view的宽和高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    //自定义参数实例化
    public ChartConfig getConfig() {
        // Created lazily with defaults, so after setConfig(null) the next call builds a fresh
        // default config.
        if (config == null)
            config = new ChartConfig();
        return config;
    }

    public void setConfig(ChartConfig config) {
        this.config = config;
    }

    private void drawXData(Canvas canvas) {
        ChartPoint p_start = new ChartPoint(); //柱起始端的起点 圆点
        p_start.x = getConfig().defaultPaddingLeft;
        // With the defaults this origin is height - 70; drawX, drawY and drawYData use the same
        // origin.
        p_start.y = height + getConfig().defaultPadding - getConfig().defaultPaddingBottom;
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.blue_sec));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(getConfig().chartWidth);
        paint.setTextSize(getConfig().textSize + 5);
        Paint paint2 = new Paint();
        paint2.setStrokeJoin(Paint.Join.ROUND);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setStrokeWidth(5);
        paint2.setTextSize(getConfig().textSize + 5);
        paint2.setColor(Color.BLACK);
        //根据集合里的个数循环绘制出来
        for (int i = 0; i < data.size(); i++) {
            ChartDataItem item = data.get(i);//获取第i个data中的点
            ChartPoint p = new ChartPoint(); //柱形起始端的位置 矩形
            ChartPoint p2 = new ChartPoint(); //柱形顶端 矩形的顶端
            //得到当前位置
            p.x = p_start.x + (i + 1) * getConfig().chartWidth + getConfig().chartWidth * i + 30;
            p2.x = p.x;
            p.y = p_start.y;
            //获取矩形顶端的Y点
            p2.y = (int) (p.y - yDanWei * item.data);
            // Added in data order, so index i in both lists matches data.get(i).
            list_end_x.add(p2);
            list_start_x.add(p);
            canvas.drawLine(p.x, p.y, p2.x, p2.y == p.y ? p.y - 3 : p2.y, paint);//数据为0的时候也画出3像素高的柱
            String string1 = item.data + "\uffe5"; //参数：金额
            String string2 = item.name;  //参数：项目名称
            float length = paint2.measureText(string1);
            float length2 = paint2.measureText(string2);
            // Both labels are centred on the bar by shifting left half their measured width. The
            // amount's baseline sits 10 px above the bar top and the name's 30 px below the axis.
            float left = p.x - length / 2;
            float left2 = p.x - length2 / 2;
            float botton = p2.y - 10;
            float botton2 = p.y + 30;
            canvas.drawText(string1, left, botton, paint2);
            canvas.drawText(string2, left2, botton2, paint2);
            // Taken once from paint2's metrics and then reused as the vertical margin of every
            // bar's tap area.
            if (textHeight == -1) {
                textHeight = (int) (-paint2.ascent() + paint2.descent());
            }
        }

    }

    // 绘制X坐标轴
    private void drawX(Canvas canvas) {
        int xStart = getConfig().defaultPaddingLeft;
        int yStart = height + getConfig().defaultPadding - getConfig().defaultPaddingBottom;
        // Two bar widths per item plus padding: with the defaults this is 160n + 190, so five
        // items end at x=990.
        int xStop = getConfig().chartWidth * 2 * data.size()
                + getConfig().defaultPadding * 2 + getConfig().defaultPaddingLeft + 30;
        int yStop = yStart;
        //控制X滑动范围
        XmaxLenth = xStop - width + 80;
        //集合的size小于3时X轴不滑动,设置滑动的最大值为0
        if (data.size() < 3) {
            xStop = getConfig().chartWidth * 2 * 3
                    + getConfig().defaultPadding * 2 + getConfig().defaultPaddingLeft + 30;
            XmaxLenth = 0;
        }
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2);
        canvas.drawLine(xStart, yStart, xStop, yStop, paint);//绘制水平线
        // 绘制坐标箭头
        Path path = new Path();
        path.lineTo(xStop - getConfig().arrowH, getConfig().arrowW / 2 + yStart);// 向下的箭头
        // The arrowhead is two strokes that start arrowH back from the axis end, each arrowW/2 off
        // the axis, and meet at the tip.
        path.moveTo(xStop - getConfig().arrowH, yStart - getConfig().arrowW / 2); //向上的箭头
        path.lineTo(xStop, yStop);
        path.lineTo(xStop - getConfig().arrowH, getConfig().arrowW / 2 + yStart);
        canvas.drawPath(path, paint);
        // 绘制坐标提示
        String x = "x(" + getConfig().XName + ")";
        ChartPoint point = new ChartPoint();
        point.x = (int) (xStop - paint.measureText(x));
        point.y = yStop - 20;
        paint.setTextSize(16);
        canvas.drawText(x, point.x, point.y, paint);
    }

    // 绘制Y轴
    private void drawY(Canvas canvas) {
        int xStart = getConfig().defaultPaddingLeft;
        int yStart = height + getConfig().defaultPadding - getConfig().defaultPaddingBottom;
        int xStop = xStart;
        // Rises from the shared origin to defaultPadding. The closed path below is drawn with the
        // default fill style, giving a solid triangle arrowH tall.
        int yStop = getConfig().defaultPadding;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2);
        canvas.drawLine(xStart, yStart, xStop, yStop, paint);//绘制垂线
        // 绘制坐标箭头
        Path path = new Path();
        path.moveTo(xStart, yStop);
        path.lineTo(xStart - getConfig().arrowW / 2, getConfig().arrowH + yStop);
        path.lineTo(getConfig().arrowW / 2 + xStart, getConfig().arrowH + yStop);
        path.lineTo(xStart, yStop);
        canvas.drawPath(path, paint);
        // 绘制坐标提示
        ChartPoint point_Yname = new ChartPoint();
        point_Yname.x = xStart + 20;
        point_Yname.y = yStop + 5 + getConfig().arrowH;
        String Yname = "y(" + getConfig().Yname + ")";
        paint.setTextSize(16);
        canvas.drawText(Yname, point_Yname.x, point_Yname.y, paint);
    }


    //Y轴刻度数据
    private void drawYData(Canvas canvas) {
        //求出Y轴的单位高度
        ChartPoint p = new ChartPoint();//Y轴起始点
        p.x = getConfig().defaultPaddingLeft;
        p.y = height + getConfig().defaultPadding - getConfig().defaultPaddingBottom;
        //Y轴最大刻度的点
        ChartPoint p2 = new ChartPoint();
        p2.x = getConfig().defaultPaddingLeft;
        // The top tick stays arrowH*5 below the axis top (y=80 with the defaults). The span down
        // to the origin is split into YNumber steps; with height 650 that span is 500 px and each
        // step is 100 px.
        p2.y = getConfig().defaultPadding + getConfig().arrowH * 5;
        //求出Y轴的长度
        float lenthY = p.y - p2.y;
        //求出Y轴的单位高度
        float size = lenthY / getConfig().YNumber;
        //画笔的定义
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);
        paint.setTextSize(getConfig().textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        //循环画刻度
        for (int i = 0; i < getConfig().YNumber; i++) {
            //画单位短线
            canvas.drawLine(p.x, p.y - i * size - size, p.x + 5, p.y - i * size - size, paint);
            //求每个单位短线的刻度值
            int dcd;
            // Step is YmaxData / YNumber rounded up, so the top tick is never below the largest
            // value, e.g. 23 gives a step of 5 with ticks 5 to 25. All amounts 0 give a step of 1.
            if (YmaxData % getConfig().YNumber == 0 && YmaxData > 0) //被除尽是0
                dcd = YmaxData / getConfig().YNumber;
            else
                dcd = YmaxData / getConfig().YNumber + 1;//不被除尽则加1
            // The scale is set once per pass, for example 100 px / 5 = 20 px per unit.
            if (i == 0) {
                //求出来一个数值的高度
                yDanWei = size / dcd;
            }
            //参数1：刻度值字符
            String string = "" + (i + 1) * dcd;
            float length = paint.measureText(string);
            // Because ascent is negative, subtracting half of ascent+descent centres the label
            // vertically on its tick; the label ends 15 px left of the axis.
            float botton = paint.ascent() + paint.descent();
            float left = p.x - 15 - length;
            float top = (p.y - i * size - size - botton / 2);
            canvas.drawText(string, left, top, paint);
        }
    }

    //设置集合数据填充view
    public void setData(ArrayList<ChartDataItem> dataArryList) {
        // An empty list leaves the current data untouched. Items are appended after any already
        // held, so clearData must run first to replace the contents. YmaxData is reset so the next
        // draw finds the maximum over everything held.
        if (dataArryList.size() == 0) return; //如果数据集合为空，则返回
        YmaxData = 0;
        clearListPoint();
        for (int i = 0; i < dataArryList.size(); i++) {
            ChartDataItem item = dataArryList.get(i);
            data.add(item); //填充集合数据
        }
        invalidate(); //刷新view
    }


    public ArrayList<ChartDataItem> getData() {
        return data;
    }

    //清除集合数据
    public void clearData() {
        // Only empties the list; once redrawn with no data, onDraw draws nothing.
        data.clear();
    }

    //获取集合最大Y值
    void getMaxYData() {
        // Only ever raises YmaxData from its current value, which setData resets to 0; amounts of
        // 0 or less leave it at 0.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).data > YmaxData) {
                YmaxData = data.get(i).data;
            }
        }
    }

    // 处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These are view coordinates; isTouchRect adds getScrollX to map them into chart
        // coordinates.
        nowX = (int) event.getX();
        nowY = (int) event.getY();
        // 实例化VelocityTracker对象
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event, ACTION_DOWN included, is fed in so the fling in up() sees the velocity of
        // the whole gesture.
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下记录时间 还有刚开始点的位置
                firX = nowX;
                fisY = nowY;
                lastX = nowX;
                lastY = nowY;
                firTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动时，对比上次点的位置
                int distance = (nowX - lastX);
                // Moves of 1 px or less are ignored, though lastX is still updated. Each step is
                // capped at 20 px either way.
                if (Math.abs(distance) > 1) {
                    if (distance > 20) {
                        distance = 20;
                    }
                    if (distance < -20) {
                        distance = -20;
                    }
                    // A leftward drag (negative) raises scrollX; it is clamped at XmaxLenth. At
                    // scrollX 340 with a limit of 350, a step of -15 becomes -10 and stops at 350.
                    if (distance < 0) { // 不超过最右边的滑动范围
                        if (getScrollX() - distance >= XmaxLenth) {
                            distance = getScrollX() - XmaxLenth;
                        }
                    }
                    // A rightward drag is clamped at 0: at scrollX 5, a step of 12 becomes 5 and
                    // lands at 0.
                    if (distance > 0) {
                        if (getScrollX() - distance <= 0) { // 当滑动到最左边时候判断让其回到起始位置
                            distance = getScrollX(); // 如果后面滑动的距离已经超出 就直接滑到起始位置
                        }
                    }
                    scrollBy(-distance, 0); // 调用view 的scrollby 方法来滑动
                }
                lastX = nowX;
                lastY = nowY;
                break;
            case MotionEvent.ACTION_UP:
                up(event);
                break;
        }
        // Always consumed, so the view keeps receiving this gesture's MOVE and UP events.
        return true;
    }

    private void up(MotionEvent event) {
        // 手指抬起
        // 先判断是不是点击事件 在点击区域内再看时间跟两次点的距离范围
        if (isTouchRect(event)) { // 点击范围区域
            Log.e("test", "点击选中区域");
            int distance = Math.abs(nowX - firX);//2次点的距离
            long time = System.currentTimeMillis() - firTime; //点击的时间
            Log.e("test", "time : " + time + ";距离 :" + distance);
            if (distance <= clickDistacne
                    && time <= clickTime) { // 距离和时间都在点击范围内
                Log.e("test", "点击");
                // The tracker is released on both the tap path and the fling path; the next touch
                // obtains a new one.
                if (mVelocityTracker != null) { // 回收mVelocityTracker 下次按下时重新获取
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                if (itemclickListener != null)
                    itemclickListener.click(clickIndex);
                return; // 如果是点击事件 就不用再走下面了
            }
        }
        //1000毫秒  分析手指滑动的速度
        VelocityTracker velocityTracker = mVelocityTracker;
        velocityTracker.computeCurrentVelocity(1000);
        // 获取x轴上的速度
        int initialVelocity = (int) velocityTracker.getXVelocity();
        // Negated because a leftward swipe has negative velocity but must increase scrollX. The
        // fling is bounded to 0..XmaxLenth with no vertical range.
        initialVelocity = -initialVelocity;
        Log.e("sudu", initialVelocity + "");
        // 惯性滑动 其中第四个参数如果不为零上下也有滑动
        scroller.fling(getScrollX(), 0//起始
                , initialVelocity, 0// 初速度
                , 0, XmaxLenth// x轴范围
                , 0, 0);// y轴范围
        postInvalidate();//刷新
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    // 手指离开屏幕惯性滑动的时候系统会调用这个方法
    // 在这个方法中调用滑动方法才生效
    @Override
    public void computeScroll() {
        super.computeScroll();
        // On each frame while the fling runs, this jumps to the scroller's position and requests
        // another frame; it stops once computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private void clearListPoint() {
        list_end_x.clear();
        list_start_x.clear();
    }

    // 判断是否是单击区域
    private boolean isTouchRect(MotionEvent point) {
        boolean click_flag = false;
        // drawXData fills both lists together, so they match unless they were read mid-rebuild.
        if (list_end_x.size() == list_start_x.size()) {
            int nowx = (int) point.getX() + getScrollX();//你滑动的多少距离点击就要加上多少距离
            int nowy = (int) point.getY();
            for (int i = 0; i < list_end_x.size(); i++) {
                // The box is chartWidth wide, centred on the bar, and reaches from textHeight
                // above the bar top to textHeight below the axis, with edges excluded. The first
                // match sets clickIndex.
                int left_x = list_start_x.get(i).x - getConfig().chartWidth / 2;
                int right_x = list_start_x.get(i).x + getConfig().chartWidth / 2;
                int top_y = list_end_x.get(i).y - textHeight;
                int bottom_y = list_start_x.get(i).y + textHeight;
                if (nowx > left_x && nowx < right_x && nowy > top_y && nowy < bottom_y) {
                    clickIndex = i;
                    click_flag = true;
                    break;
                }
            }
        }
        return click_flag;
    }

    /**
     * -1 until the first bar label has been measured.
     */
    private int textHeight = -1;//文字的高度

    //点击事件的接口
    public interface OnItemclickListener {
        /**
         * The index is the bar's position in data.
         */
        void click(int index);
    }

    public void setOnItemClickListener(OnItemclickListener listener) {
        itemclickListener = listener;
    }
}
