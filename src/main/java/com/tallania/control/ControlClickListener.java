/*
 * Click listener that opens the popup it was built with on every click, whichever view was
 * clicked.
 */
package com.tallania.control;

import android.view.View;

import com.ui.popup.Popup;

class ControlClickListener implements View.OnClickListener {

	private final Popup popup;
    final TrafficControlActivity owner;
    ControlClickListener(TrafficControlActivity controlPanel, Popup popup){
    	this.owner = controlPanel;
   	 	this.popup = popup; 
    }

	@Override
	public void onClick(View arg0) {
		this.popup.show();
	}

	
}
