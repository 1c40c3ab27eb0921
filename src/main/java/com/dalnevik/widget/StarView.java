/*
 * Implements a five-star rating control. Touches are mapped to a star by horizontal position,
 * dragging previews the highlight, and lifting the finger commits the rating and notifies a
 * RatingListener. onSizeChanged supplies the per-star width that starIndexAt needs, and
 * highlightStars selects every star up to an index. rating holds the committed value from 1 to 5,
 * or 0 before any commit. setRating changes the display without calling the listener.
 */
package com.dalnevik.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;

import cutcut.cut.out.paste.background.remove.photo.cutout.R;

public class StarView extends ConstraintLayout {
    /**
     * The array's index order must match the stars' horizontal order, because touches choose a
     * star by x position.
     */
    ImageView[] starViews = new ImageView[5];
    
    int lastIndex = -1;
    float viewWidth;
    RatingListener ratingListener;
    float viewHeight;
    float starWidth;
    int rating = 0;

    public StarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StarView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        
        LayoutInflater.from(getContext()).inflate(R.layout.cg, this);
        
        starViews[0] = findViewById(R.id.n9);
        starViews[1] = findViewById(R.id.n_);
        starViews[2] = findViewById(R.id.na);
        starViews[3] = findViewById(R.id.nb);
        starViews[4] = findViewById(R.id.nc);
        
        resetStars();
    }

    /**
     * A 500 px wide view gives starWidth 100, so x = 250 is index 2, the third star. Before the
     * first layout starWidth is 0 and every touch maps to index 0. A touch past either edge is the
     * star at that edge.
     */
    private int starIndexAt(float x, float y) {
        if (starWidth != 0.0f) {
            return Math.max(Math.min((int) (x / starWidth), starViews.length - 1), 0);
        }
        return 0;
    }

    /**
     * Index 2 selects stars 0 to 2 and stores rating 3, which is the value the listener receives.
     */
    private void commitRating(int index) {
        highlightStars(index);
        rating = index + 1;
        if (ratingListener != null) {
            ratingListener.onRatingChanged(rating);
        }
    }

    private void resetStars() {
        for (int i = 0; i < starViews.length; i++) {
            starViews[i].setSelected(false);
            // Each star is tagged with its own index as an Integer.
            starViews[i].setTag(i);
        }
    }

    /**
     * Stars up to and including index are selected and the rest are cleared; an index of -1 clears
     * them all.
     */
    private void highlightStars(int index) {
        for (int i = 0; i < starViews.length; i++) {
            if (i <= index) {
                starViews[i].setSelected(true);
            } else {
                starViews[i].setSelected(false);
            }
        }
    }

    public void setRatingListener(RatingListener listener) {
        ratingListener = listener;
    }

    public int getRating() {
        return rating;
    }

    /**
     * No range check is made: setRating(0) clears every star, 3 selects the first three, and
     * values above 5 select all five but are stored as given.
     */
    public void setRating(int rating) {
        this.rating = rating;
        highlightStars(rating - 1);
    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
        starWidth = viewWidth / starViews.length;
    }

    /**
     * Returns true for every touch whose coordinates it can read, so the view keeps receiving the
     * rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x;
        float y;
        try {
            x = event.getX();
            y = event.getY();
        } catch (Exception e) {
            return false;
        }
        
        int index = starIndexAt(x, y);
        
        if (index == lastIndex) {
            return true;
        }
        
        // Other actions, such as cancel, change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                highlightStars(index);
                break;
            // Only the lift commits a rating; a drag that ends outside the view still commits the
            // edge star, because starIndexAt clamps the index.
            case MotionEvent.ACTION_UP:
                commitRating(index);
                break;
        }
        
        return true;
    }

    public interface RatingListener {
        void onRatingChanged(int rating);
    }
}
