/*
 * Drags the floating bar by moving its overlay window on each single-finger move. Raw deltas are
 * fractional, so the integer part moves the window at once, while the remainder builds up per axis
 * and direction until it makes a whole pixel. The previous coordinates live in the service's touch
 * fields; a down clears the moved flag and an up clears the remainders.
 */
package com.tallania.service;

import android.view.MotionEvent;
import android.view.View;

class FloatBarTouchListener implements View.OnTouchListener {
	
	final FloatBarService service;

	private float pendingXPos, pendingYPos, pendingXNeg, pendingYNeg;

	FloatBarTouchListener(FloatBarService serv){
		this.service = serv;
	}

	/**
	 * E.g. moves of 0.6 and 0.6 return 0 then 1, leaving 0.2 pending. Negative deltas use their
	 * own store, so moves in opposite directions don't cancel.
	 */
	private int consumeDeltaX(float f) {
		int i = (int) f;
		if (f < 0.0F) {
			this.pendingXNeg -= f - i;
			if (this.pendingXNeg >= 1.0F) {
				this.pendingXNeg -= 1.0F;
				i = (int) (i - 1.0F);
			}
		} else if (f > 0.0F) {
			this.pendingXPos += f - i;
			if (this.pendingXPos >= 1.0F) {
				this.pendingXPos -= 1.0F;
				i = (int) (i + 1.0F);
			}
		}
		return i;
	}

	private void resetAccumulators() {
		this.pendingXNeg = 0.0F;
		this.pendingXPos = 0.0F;
		this.pendingYNeg = 0.0F;
		this.pendingYPos = 0.0F;
	}

	private int consumeDeltaY(float f) {
		int i = (int) f;
		if (f < 0.0F) {
			this.pendingYNeg -= f - i;
			if (this.pendingYNeg >= 1.0F) {
				this.pendingYNeg -= 1.0F;
				i = (int) (i - 1.0F);
			}
		} else if (f > 0.0F) {
			this.pendingYPos += f - i;
			if (this.pendingYPos >= 1.0F) {
				this.pendingYPos -= 1.0F;
				i = (int) (i + 1.0F);
			}
		}
		return i;
	}

	public boolean onTouch(View view, MotionEvent event) {
		float oldRawX = this.service.touchRawX;
		float oldRawY = this.service.touchRawY;
		this.service.touchRawX = event.getRawX();
		this.service.touchRawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			resetAccumulators();
			break;
		case MotionEvent.ACTION_DOWN:
			this.service.touchMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Multi-finger moves are ignored and leave touchMoved unchanged.
			if (event.getPointerCount() != 1) {
				break;
			}
			this.service.touchMoved = true;
			this.service.layoutParams.x += consumeDeltaX(this.service.touchRawX - oldRawX);
			this.service.layoutParams.y += consumeDeltaY(this.service.touchRawY - oldRawY);
			this.service.windowManager.updateViewLayout(this.service.floatView,
					this.service.layoutParams);
		}

		// True after a drag, consuming the gesture; false on a tap, so the event is not consumed.
		return this.service.touchMoved;
	}
}
