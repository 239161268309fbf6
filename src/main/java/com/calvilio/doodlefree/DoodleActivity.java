/*
 * Hosts the drawing screen: it loads two banner ads and an interstitial, then sends options-menu
 * choices to the DoodleView for saving, clearing, erasing and exit. Color and brush-width choices
 * go through a Dialog kept in currDlg. Each show method builds a fresh dialog and looks up its
 * widgets, and this activity's onClick reads the chosen values back and hands them to the view.
 * The color sliders report to this activity, while the brush slider has its own listener that
 * redraws a preview line.
 */
package com.calvilio.doodlefree;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class DoodleActivity extends Activity implements OnSeekBarChangeListener,OnClickListener {

	 private AdView adView,adView2;
	 private Chartboost cb;
	 DoodleView dv;
	 Dialog currDlg=null;
	 SeekBar sbAlpha,sbRed,sbGreen,sbBlue,sbBrush;
	 View vwColor;
	 Button btnSetColor,btBrush;
	 ImageView ivBrush;
	 /**
	  * Last color confirmed in the color dialog; the brush preview paints with these, so it can
	  * differ from the view's current color, for example while the eraser is on.
	  */
	 int alpha=255,red=0,green=0,blue=0;
	 /**
	  * Paint for the brush preview; its stroke width is what the brush dialog's button commits to
	  * the view.
	  */
	 Paint pnt = new Paint();
	 boolean toggle=false;
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		adView = (AdView)this.findViewById(R.id.adView);
		adView2 = (AdView)this.findViewById(R.id.adView2);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		adView2.loadAd(adRequest2);
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(AD_UNIT_ID);
	 // Create ad request.
		AdRequest adRequestInter = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequestInter);
	    // Shows the interstitial as soon as it has loaded, so it appears over the drawing screen
	    // with no user action.
	    interstitial.setAdListener(new AdListener() {
	      @Override
	      public void onAdLoaded() {
	        displayInterstitial();
	      }
	    });
		
		dv=(DoodleView)findViewById(R.id.dv);		
	}
	 public void displayInterstitial() {
		  	if (interstitial.isLoaded()) {
		  	  interstitial.show();
		  	}
		  }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId())
		{
		case R.id.menu_setcolor:
			showColorDlg();
			break;
		case R.id.mnu_brush_width:
			showBrush();
			break;
		case R.id.mnu_save:
			dv.saveImage();
			break;
		case R.id.mnu_clear:
			dv.onClear();
			break;
		case R.id.mnu_eraser:
			// Each selection flips the mode; turning it off restores the color and width the view
			// saved when it was turned on.
			toggle=!toggle;
			dv.eraser(toggle);
			break;
		case R.id.mnu_exit:
			finish();
			break;
		}
		return true;
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Labels the item with the mode it would switch to: Brush while erasing, Eraser otherwise.
		if (toggle) {
			menu.findItem(R.id.mnu_eraser).setTitle("Brush");
		}else {
			menu.findItem(R.id.mnu_eraser).setTitle("Eraser");
		}
		return true;
	}
	/**
	 * Needs currDlg to hold the inflated color layout; all four sliders share this activity as
	 * listener, so moving any of them recomputes the swatch.
	 */
	private void findIds()
	{
		sbAlpha=(SeekBar)currDlg.findViewById(R.id.sbAlpha);
		sbRed=(SeekBar)currDlg.findViewById(R.id.sbRed);
		sbGreen=(SeekBar)currDlg.findViewById(R.id.sbGreen);
		sbBlue=(SeekBar)currDlg.findViewById(R.id.sbBlue);
		vwColor=currDlg.findViewById(R.id.vwColor);
		btnSetColor=(Button)currDlg.findViewById(R.id.btnSetColor);
		sbAlpha.setOnSeekBarChangeListener(this);
		sbRed.setOnSeekBarChangeListener(this);
		sbGreen.setOnSeekBarChangeListener(this);
		sbBlue.setOnSeekBarChangeListener(this);
		btnSetColor.setOnClickListener(this);
	}
	private void findIdsBrush()
	{
		sbBrush=(SeekBar)currDlg.findViewById(R.id.sbBrush);
		 ivBrush=(ImageView)currDlg.findViewById(R.id.ivBrush);
		  btBrush=(Button)currDlg.findViewById(R.id.btBrush);
		 // The preview is a 400 by 100 bitmap with a horizontal line from x 60 to 340 at
		 // mid-height, drawn with round caps in the view's current width.
		 final Bitmap bmp = Bitmap.createBitmap(400, 100, Config.ARGB_8888);
		 final Canvas cvs = new Canvas(bmp);
		 pnt.setStrokeWidth(dv.getLineWidth());
		 pnt.setColor(Color.argb(alpha, red, green, blue));
		 pnt.setStrokeCap(Paint.Cap.ROUND);
		 bmp.eraseColor(Color.WHITE);
		 cvs.drawLine(60, 50, 340, 50, pnt);
		 ivBrush.setImageBitmap(bmp);
		 OnSeekBarChangeListener seekbrush=new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				// Only the preview paint changes here; the view keeps its width until the dialog's
				// button copies it across. Dragging to 20 redraws a 20-pixel line on fresh white.
				pnt.setStrokeWidth(progress);
				bmp.eraseColor(Color.WHITE);
				cvs.drawLine(60, 50, 340, 50, pnt);
				ivBrush.setImageBitmap(bmp);
			}
		};
		sbBrush.setOnSeekBarChangeListener(seekbrush);
		btBrush.setOnClickListener(this);
	}
	private void showColorDlg()
	{
		currDlg = new Dialog(this);
		currDlg.setContentView(R.layout.set_color);
		currDlg.setTitle("Choose Color");
		findIds();
		vwColor.setBackgroundColor(dv.getDrawingColor());
		sbAlpha.setProgress(Color.alpha(dv.getDrawingColor()));
		sbBlue.setProgress(Color.blue(dv.getDrawingColor()));
		sbGreen.setProgress(Color.green(dv.getDrawingColor()));
		sbRed.setProgress(Color.red(dv.getDrawingColor()));		
		btnSetColor.setOnClickListener(this);
		currDlg.show();
	}
	private void showBrush()
	{
		currDlg=new Dialog(this);
		currDlg.setContentView(R.layout.brush_width);
		currDlg.setTitle("Set Brush Width");
		findIdsBrush();
		btBrush.setOnClickListener(this);
		currDlg.show();
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Rebuilds the swatch from all four sliders on any change; for example 128, 255, 0, 0
		// gives a half-transparent red.
		vwColor.setBackgroundColor(Color.argb(sbAlpha.getProgress(),sbRed.getProgress(),sbGreen.getProgress(), sbBlue.getProgress()));
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btBrush:
			// Commits the preview width, which is still the view's old width if the slider was
			// never moved.
			dv.setLineWidth(pnt.getStrokeWidth());
			currDlg.dismiss();
			break;
		case R.id.btnSetColor:
			alpha=sbAlpha.getProgress();
			red=sbRed.getProgress();
			green=sbGreen.getProgress();
			blue=sbBlue.getProgress();			
			currDlg.dismiss();
			dv.setDrawingColor(Color.argb(alpha, red, green, blue));
			break;
		}
	}
}
