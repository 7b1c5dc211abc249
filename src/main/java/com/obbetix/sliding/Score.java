/*
 * Draws the move count and the elapsed level time as bitmaps made from digit glyph images.
 * MakeCount and MakeTime rebuild imgScore and imgTime, which other classes read. MakeTime reads
 * the shared MyGameView pause state and may reset MyGameView.startTime.
 */
package com.obbetix.sliding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

class Score {
    // 初始化字体
    private Bitmap[] fonts = new Bitmap[11];
    // 字体宽高度
    private int fw;
    private int fh;
    //最后一次刻字时间戳
    private long lastTime;
    // 时间绘图
    public Bitmap imgTime;
    public Bitmap imgTime2;
    // 当前关卡耗时，单位：毫秒
    public int stoptime;
    // 步数绘图
    public Bitmap imgScore;
    public Bitmap imgScore2;
    // 时钟和步数前置图
    private Bitmap imgClockIcon;
    private Bitmap imgSliceIcon;
    // 总秒数
    public int time;

    public Score() {
        // 初始化字体
        for (int i = 0; i < 11; i++) {
            // This relies on the drawable ids from fa00 being consecutive.
            fonts[i] = BitmapFactory.decodeResource(MyGameView.mContext.getApplicationContext().getResources(), R.drawable.fa00 + i);
        }
        imgClockIcon = BitmapFactory.decodeResource(MyGameView.mContext.getApplicationContext().getResources(), R.drawable.fa11);
        imgSliceIcon = BitmapFactory.decodeResource(MyGameView.mContext.getApplicationContext().getResources(), R.drawable.fa12);
        fw = fonts[0].getWidth();
        fh = fonts[0].getHeight();
    }

    // 计算步数
    public void MakeCount(int moveNum) {
        String allScore = moveNum + "";
        int scores = allScore.length();
        // The width leaves three spare glyph cells beyond the digits for the icon and the offset.
        // For 12 moves the bitmap is five glyphs wide.
        this.imgScore = Bitmap.createBitmap(fw * (scores + 3), fh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(this.imgScore);
        // 画出步数前置图
        canvas.drawBitmap(this.imgSliceIcon, 0, 0, null);
        for (int i = 0; i < scores; i++) {
            int n = allScore.charAt(i) - '0';
            // 注意更改偏移
            canvas.drawBitmap(this.fonts[n], fw * (i + 1) + 25, 0, null);
        }
    }

    // 计算时间
    public void MakeTime(long startTime) {
        long endTime;
        // 如果在暂停状态，获取的之前暂停的时间戳
        if (MyGameView.isPause) {
            endTime = MyGameView.pausetime;
        } else {
            endTime = System.currentTimeMillis();
        }
        // 起始时间晚于结束时间时，以结束时间为起始时间
        if (startTime > endTime) {
            startTime = endTime;
            MyGameView.startTime = endTime;
        }
        // 刷新绘图，250ms 刷新一次,注意全局变量计时器的更新
        if (endTime - this.lastTime >= 250) {
            this.lastTime = endTime;
            // 当前关卡的时间差，单位：毫秒
            this.stoptime = (int) (endTime - startTime);
            // 算出总秒数
            time = (int) (endTime - startTime) / 1000;
            // 算出秒
            int sec = time % 60;
            // 算出分
            int min = time / 60 % 60;
            // 算出小时
            int hour = time / 3600;
            String minstr = "";
            // 十位加 0 ,显示 01:01
            if (min < 10) {
                minstr = "0" + min;
            } else {
                minstr = min + "";
            }
            String secstr = "";
            if (sec < 10) {
                secstr = "0" + sec;
            } else {
                secstr = sec + "";
            }
            // 文字格式时间
            String timestr = minstr + ":" + secstr;
            // From an hour on, the hours go in front: "1:00:05".
            if (hour > 0) {
                timestr = hour + ":" + timestr;
            }

            int scores = timestr.length();
            this.imgTime = Bitmap.createBitmap(this.fw * (scores + 3), this.fh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(this.imgTime);
            canvas.drawBitmap(this.imgClockIcon, 0, 0, null);
            for (int i = 0; i < scores; i++) {
                int n = timestr.charAt(i) - '0';
                // 注意更改偏移
                canvas.drawBitmap(this.fonts[n], this.fw * (i + 1), 0, null);
            }
        }
    }
}
