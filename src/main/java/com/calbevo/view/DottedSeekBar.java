/*
 * A seek bar that draws small white circles over its track at the progress values listed in an
 * integer-array resource or passed to setDots. Each dot's x position is the start padding plus the
 * progress multiplied by the track width per unit of max.
 */
package com.calbevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.calbevo.R;

import java.util.ArrayList;
import java.util.List;

public class DottedSeekBar extends AppCompatSeekBar {
  /**
   * This stays null when no array resource is given, and onDraw then draws no dots.
   */
  private List<Integer> dots = null;
  private Paint dotPaint = null;
  private float dotRadius;

  /**
   * This is the only constructor, so an AttributeSet is always passed to readAttributes.
   */
  public DottedSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    readAttributes(attrs);
  }

  private void readAttributes(AttributeSet attrs) {
    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DottedSeekBar, 0, 0);

    // Index 0 is the first attribute of the DottedSeekBar styleable. A resource id of 0 means that
    // attribute was not set.
    int dotsRes = typedArray.getResourceId(0, 0);

    if (dotsRes != 0) {
      int[] dotsArray = getResources().getIntArray(dotsRes);

      dots = new ArrayList<>();

      for (int progress : dotsArray) {
        dots.add(progress);
      }
    }

    typedArray.recycle();

    // The radius is 4 dp converted to pixels.
    dotRadius = ViewUtilsKt.dpToPx(this, 4f);

    dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // SRC_IN with white makes every dot draw white, whatever the paint's own colour.
    PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
    dotPaint.setColorFilter(colorFilter);
  }

  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Pixels per unit of progress. For example, a width of 500 with 25 padding on each side and a
    // max of 90 gives 450 / 90 = 5, so a dot at 30 lands at x = 25 + 150 = 175.
    float coordinatePart = (float) (getWidth() - getPaddingStart() - getPaddingEnd()) / getMax();

    if (dots == null || dots.size() == 0) {
      return;
    }

    // Every dot is centred vertically in the view.
    float y = getHeight() / 2f;
    for (int progress : dots) {
      canvas.drawCircle(getPaddingStart() + progress * coordinatePart, y, dotRadius, dotPaint);
    }
  }

  /**
   * The list is stored as given, and null removes all dots. invalidate() schedules a redraw so the
   * change shows.
   */
  public void setDots(List<Integer> dots) {
    this.dots = dots;

    invalidate();
  }
}
