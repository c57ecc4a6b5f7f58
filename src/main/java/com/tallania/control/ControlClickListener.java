package com.tallania.control;

import android.view.View;

import com.ui.popup.Popup;

class ControlClickListener implements View.OnClickListener {

	private final Popup clickTarget;
    final TrafficControlActivity owner;
    /**
     * Shows the popup on every click; the clicked view is ignored.
     */
    ControlClickListener(TrafficControlActivity controlPanel, Popup clickTarget){
    	this.owner = controlPanel;
   	 	this.clickTarget = clickTarget; 
    }

	@Override
	public void onClick(View arg0) {
		this.clickTarget.show();
	}

	
}
