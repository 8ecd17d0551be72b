/*
 * Turns vertical finger movement on a view into height changes for InputActivity's egg image. Each
 * move event reports the distance since the previous event and then makes the current point the
 * new origin, so changes arrive in small steps while the finger moves.
 */
package com.evroren.evroren;

import android.view.MotionEvent;
import android.view.View;

public class RelativeLayoutTouchListener implements View.OnTouchListener{
    private float downX, downY, upX, upY;
    private Boolean isVertical = null;
    static final int MIN_DISTANCE                 = 60;
    static final String logTag = "ActivitySwipeDetector";
    private InputActivity activity;


    public RelativeLayoutTouchListener(InputActivity inputActivity){
        activity = inputActivity;
    }

    public void onTopToBottomSwipe(float deltaY){
        // Both directions pass the signed distance to the same method; (int) truncates toward
        // zero, so moves under one pixel change nothing.
        activity.changeEggHeight((int)deltaY);
    }

    public void onBottomToTopSwipe(float deltaY){
        activity.changeEggHeight((int)deltaY);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true for the down event makes Android deliver the following move
                // events to this listener.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // reset for next move
                isVertical = null;
                return false; // allow other events like Click to be processed
            }
            case MotionEvent.ACTION_MOVE: {
                upX = event.getX();
                upY = event.getY();

                // Positive when the finger moves up: down at y 400 and a move to 380 give 20.
                float deltaY = downY - upY;

                // reset offset
                downX = upX;
                downY = upY;

                if (deltaY < 0) {
                    this.onTopToBottomSwipe(deltaY);
                    return true;
                }
                if (deltaY > 0) {
                    this.onBottomToTopSwipe(deltaY);
                    return true;
                }
                return false; // no movement
            }
        }
        return false;
    }
}
