/*
 * Shows the splash layout, then a background thread waits one second, starts DoodleActivity and
 * finishes the splash. The launch sits in finally, so it still happens if the sleep is
 * interrupted.
 */
package com.calvilio.doodlefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Splash extends Activity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Thread timer = new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
				    Thread.sleep(1000);
				} catch (InterruptedException e) {
				    e.printStackTrace();
				} finally {				    
				    try{
				    Intent launchMainMenu = new Intent(Splash.this,DoodleActivity.class);
				    startActivity(launchMainMenu);
				    finish();
				    }catch(Exception ex)
				    {
				    	Log.d("splash",ex.toString());
				    }
				}
			}
		});
		timer.start();
	}
	
}
