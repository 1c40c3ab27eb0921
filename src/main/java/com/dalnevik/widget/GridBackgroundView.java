/*
 * Paints a two-colour checkerboard of 40 px squares across the whole view. onSizeChanged turns the
 * view size into column and row counts. onDraw reads those counts to draw one square per cell, and
 * it picks the paint from the parity of the row and column. Both paints are created once in the
 * constructor, with colours taken from resources.
 */
package com.dalnevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class GridBackgroundView extends View {
    float viewWidth;
    
    Paint cellPaint;
    float viewHeight;
    
    Paint altCellPaint;
    
    /**
     * Side of each square in pixels: it divides the view size into counts and multiplies grid
     * indexes into coordinates.
     */
    float cellSize = 40.0f;
    
    int columnCount;
    
    int rowCount;

    public GridBackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    /**
     * Both paints fill with anti-aliasing and differ only in colour.
     */
    private void initPaints() {
        cellPaint = new Paint();
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setAntiAlias(true);
        cellPaint.setColor(getResources().getColor(R.color.gh));
        
        altCellPaint = new Paint();
        altCellPaint.setColor(getResources().getColor(R.color.bf));
        altCellPaint.setStyle(Paint.Style.FILL);
        altCellPaint.setAntiAlias(true);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Checkerboard: cells where row and column share parity use cellPaint
        for (int row = 0; row < rowCount + 1; row++) {
            // Rows and columns run to their counts inclusive, so a partial last row and column are
            // still painted.
            for (int col = 0; col < columnCount + 1; col++) {
                // Before the first size change both counts are 0, so only one square, from 0,0 to
                // 40,40, is drawn.
                float left = col * cellSize;
                float top = row * cellSize;
                
                float right;
                float bottom;
                Paint paint;
                
                // Row 1 and column 3 are both odd, so that cell uses cellPaint; row 1 and column 2
                // differ in parity, so that cell uses altCellPaint.
                if ((row % 2 == 0 && col % 2 == 0) || 
                    (row % 2 != 0 && col % 2 != 0)) {
                    right = left + cellSize;
                    bottom = top + cellSize;
                    paint = cellPaint;
                } else {
                    right = left + cellSize;
                    bottom = top + cellSize;
                    paint = altCellPaint;
                }
                
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        viewWidth = width;
        viewHeight = height;
        
        // The casts truncate. A 1010 px width or height gives a count of 25, and the extra column
        // or row reaches 1040.
        columnCount = (int) (viewWidth / cellSize);
        rowCount = (int) (viewHeight / cellSize);
        
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }
}
