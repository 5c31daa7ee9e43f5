/*
 * A SurfaceView for the camera preview that fills the space its parent offers and turns each
 * finger-down touch into a rectangle passed to the hosting activity's touchFocus. The context must
 * be a FotografiaBaseActivity, or the cast on touch throws ClassCastException.
 */
package br.com.alneno.android.core.activity;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Classe CameraSurface
 * - Classe com o SurfaceView para camera.
 *
 */
public class CameraSurfaceView extends SurfaceView {
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the spec sizes and ignores their modes, so wrap_content also takes all the space
		// offered.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}
	
	public CameraSurfaceView(Context context) {
		super(context);
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.SurfaceView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			float touchMajor = event.getTouchMajor();
			float touchMinor = event.getTouchMinor();
			
			// The rectangle is centred on the touch and sized by the contact ellipse. Example: a
			// touch at (100, 200) with major 40 and minor 20 gives Rect(80, 190, 120, 210).
			Rect touchRect = new Rect((int) (x - (touchMajor / 2)), (int) (y - (touchMinor / 2)),
					(int) (x + (touchMajor / 2)), (int) (y + (touchMinor / 2)));
					
			((FotografiaBaseActivity) getContext()).touchFocus(touchRect);
		}
		
		// Returning true claims every event, so the rest of each gesture keeps arriving here.
		return true;
	}
	
	@SuppressWarnings("unused")
	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressWarnings("unused")
	public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
