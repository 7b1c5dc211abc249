/*
 * Builds one puzzle tile. num picks the cell of MyGameView.imgOrg that the tile shows, and numTo
 * picks the screen cell where it is placed. Both are counted row by row over xCnt columns. Piece
 * sMax - 1 becomes a translucent black square instead of part of the image.
 */
package com.obbetix.sliding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;

public class Slice {
    public int x;
    public int y;
    public int w;
    public int h;

    /**
     * 每张slice的图片
     */
    public Bitmap imgPic;

    public Slice(int num, int numTo) {
        w = MyGameView.sWidth;
        h = MyGameView.sHeight;
        // For example, with xCnt 3, numTo 4 is column 1, row 1, so x = w + mgnLeft and y = h +
        // mgnTop.
        x = (numTo % MyGameView.xCnt) * w + MyGameView.mgnLeft;
        y = (numTo / MyGameView.xCnt) * h + MyGameView.mgnTop;
        int offx = (num % MyGameView.xCnt) * w;
        int offy = (num / MyGameView.xCnt) * h;

        // 初始化背影和浮雕效果
        Paint p = new Paint();
        if (num != MyGameView.sMax - 1) {
            EmbossMaskFilter emboss = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.6f, 8, 2);
            p.setMaskFilter(emboss);
            imgPic = Bitmap.createBitmap(MyGameView.imgOrg, offx, offy, w, h);
        } else {
            // 最后一个位置的背影：暗灰色
            imgPic = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            p.setColor(Color.BLACK);
            p.setAlpha(220);
        }
        Canvas canvas = new Canvas();
        if (num == MyGameView.sMax - 1) {
            canvas.setBitmap(imgPic);
            // 绘制一个暗灰色方块
            canvas.drawRect(0, 0, w, h, p);
        } else {
            canvas.setBitmap(imgPic);
            // The cut piece is drawn onto itself through the emboss paint, which gives it a raised
            // look.
            canvas.drawBitmap(imgPic, 0, 0, p);
        }
    }
}
