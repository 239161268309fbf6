/*
 * Records finger-drawn strokes for several pointers at once and keeps the finished drawing in an
 * off-screen bitmap. Each pointer id maps to a live Path and the last point reached: touch-down
 * starts a path, moves extend it with curves, and lift-off paints it into the bitmap with the
 * current paint. onDraw shows the bitmap with all live paths on top, so strokes appear before they
 * are committed.
 */
package com.calvilio.doodlefree;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.OutputStream;
import java.util.HashMap;

public class DoodleView extends View
{
	
	/**
	 * A move joins a stroke only once it is at least tchTolerance pixels from the last stored
	 * point along x or y; prvsColor and prvsWidth hold the pen saved while erasing.
	 */
	int		prvsColor,tchTolerance=10;
	float 	prvsWidth;
	Paint 	pntScrn=new Paint();
	Paint 	pntLine=new Paint();
	Bitmap 	bmp;
	Canvas  bmpCnvs;

	HashMap<Integer,Path> 	pathMap=new HashMap<Integer, Path>();
	HashMap<Integer, Point> prvsPntMap=new HashMap<Integer, Point>();
	
	public DoodleView(Context context, AttributeSet attrs) {

		super(context, attrs);				
		//Used to draw
		pntLine.setColor(Color.BLACK);
		pntLine.setStyle(Paint.Style.STROKE);
		pntLine.setAntiAlias(true);
		pntLine.setStrokeWidth(5);
		pntLine.setStrokeCap(Paint.Cap.ROUND);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		// bmp comes from onSizeChanged; live paths are drawn after it so unfinished strokes sit on
		// top.
		canvas.drawBitmap(bmp, 0, 0, pntScrn);				
		for(int k:pathMap.keySet())
			canvas.drawPath(pathMap.get(k), pntLine);		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each size change replaces the bitmap with a new white one, so committed strokes are not
		// carried over.
		bmp=Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		bmpCnvs=new Canvas(bmp);
		bmp.eraseColor(Color.WHITE);
	}
	
	public void onClear(){
		// Dropping the entries also discards strokes in progress; later moves for those pointers
		// are ignored until they touch down again.
		pathMap.clear();
		prvsPntMap.clear();
		bmp.eraseColor(Color.WHITE);
		invalidate();
	}
	
	public void setDrawingColor(int color)
	{
		pntLine.setColor(color);
	}
	
	public int getDrawingColor()
	{
		return pntLine.getColor();
	}
	
	public void setLineWidth(float width)
	{
		pntLine.setStrokeWidth(width);
	}
	
	public float getLineWidth()
	{
		return pntLine.getStrokeWidth();
	}

	@SuppressWarnings("deprecation")
	public void saveImage(){

		try {
			String fName = "Doodle_" + System.currentTimeMillis();
			ContentValues cv = new ContentValues();
			cv.put(Images.Media.TITLE, fName);
			cv.put(Images.Media.DATE_MODIFIED, System.currentTimeMillis());
			cv.put(Images.Media.MIME_TYPE, "image/jpeg");
			// insert returns the new row's Uri and the JPEG is written into it at quality 100; any
			// failure, including a null Uri, ends in the catch and the failure toast.
			Uri uri = getContext().getContentResolver().insert(
					Images.Media.EXTERNAL_CONTENT_URI, cv);
			OutputStream outStream = getContext().getContentResolver()
					.openOutputStream(uri);
			bmp.compress(CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
			Toast.makeText(getContext(), "Successfully Saved.",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "Couldn't Save.", Toast.LENGTH_LONG)
					.show();
		}		
	}
	
	public void eraser(boolean toggle) {
		if (toggle) {
			prvsColor = getDrawingColor();
			prvsWidth = getLineWidth();
			// White matches the bitmap background, so erasing paints over strokes with a 15-pixel
			// line.
			setDrawingColor(Color.WHITE);
			setLineWidth(15);
		} else {
			setDrawingColor(prvsColor);
			setLineWidth(prvsWidth);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The masked action and action index pick out which pointer went down or up; every other
		// action goes to goingOnDrawing, and returning true keeps the gesture's later events
		// coming here.
		int action = event.getActionMasked();
		int actionIndex=event.getActionIndex();		
		if(action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_POINTER_DOWN) {
			Log.d("DoodleView","down");
			startDrawing(event.getX(actionIndex), event.getY(actionIndex), event.getPointerId(actionIndex));
		}
		else if(action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_POINTER_UP) {
			Log.d("DoodleView","up");
			stopDrawing(event.getPointerId(actionIndex));
		}else{
			Log.d("DoodleView","move");
			goingOnDrawing(event);
		}
		invalidate();
		return true;
	}		
	
	public void startDrawing(float x, float y,int fingerId) {
		Path path;
		Point pnt;
		
		if (pathMap.containsKey(fingerId)) {
			path=pathMap.get(fingerId);
			path.reset();
			pnt=prvsPntMap.get(fingerId);			
		} else {
			path = new Path();
			pathMap.put(fingerId, path);
			pnt = new Point();
			prvsPntMap.put(fingerId, pnt);
		}
		path.moveTo(x, y);
		pnt.x = (int) x;
		pnt.y = (int) y;
	}
	public void stopDrawing(int fingerId) {		
		// Commits the stroke with the current paint, then empties the path. The entry stays in the
		// map. A stroke that onClear dropped while the finger was down has no entry and is skipped.
		Path path = pathMap.get(fingerId);
		if (path == null)
			return;
		bmpCnvs.drawPath(path, pntLine);
		path.reset();		
	}
	public void goingOnDrawing(MotionEvent event) {
		float xNew, yNew;
		float deltaX, deltaY;
		Point pnt;
		Path path;
		for (int k = 0;k<event.getPointerCount();k++) {
			int pointerId = event.getPointerId(k);
			int newIndex = event.findPointerIndex(pointerId);
			if (pathMap.containsKey(pointerId)) {
				xNew = event.getX(newIndex);				
				yNew = event.getY(newIndex);
				
				path = pathMap.get(pointerId);
				pnt = prvsPntMap.get(pointerId);
				deltaX = Math.abs(xNew - pnt.x);
				deltaY = Math.abs(yNew - pnt.y);
				// Example: last point (100,100) and a move to (105,112) give deltas 5 and 12; 12
				// reaches the tolerance of 10, so a curve with control (100,100) ends at
				// (105,112), which becomes the stored point, truncated to ints.
				if (deltaX >= tchTolerance || deltaY >= tchTolerance) {
					path.quadTo(pnt.x, pnt.y, xNew, yNew);
					pnt.x = (int) xNew;
					pnt.y = (int) yNew;
				}
			}
		}
	}
}
