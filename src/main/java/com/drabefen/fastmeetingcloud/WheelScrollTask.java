/*
 * Timer task that slows down a fling on a WheelView. Each run moves the wheel by a tenth of the
 * remaining distance and sends message 1000 to the view's handler. It stops, with cancelFuture and
 * message 3000, once the distance is used up or a non-looping wheel reaches one of its ends.
 */
package com.drabefen.fastmeetingcloud;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {
    private final WheelView wheelView;
    private int initialVelocity;
    private int remainingScroll;
    private int scrollStep;

    public WheelScrollTask(WheelView wheelView, int initialVelocity) {
        this.wheelView = wheelView;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE marks that the first run has not yet loaded initialVelocity.
        this.remainingScroll = 2147483647;
        this.scrollStep = 0;
    }

    @Override
    public final void run() {
        if (this.remainingScroll == 2147483647) {
            this.remainingScroll = this.initialVelocity;
        }

        // The step is 10% of the remainder, truncated, with a magnitude of at least 1. A remainder
        // of 100 gives steps of 10, 9, 8 and so on; a remainder of 5 is used up one unit per run
        // until 1 is left.
        this.scrollStep = (int) ((float) this.remainingScroll * 0.1F);
        if (this.scrollStep == 0) {
            if (this.remainingScroll < 0) {
                this.scrollStep = -1;
            } else {
                this.scrollStep = 1;
            }
        }

        // A remainder of 0, 1 or -1 ends the fling, even on the first run.
        if (Math.abs(this.remainingScroll) <= 1) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() + this.scrollStep);
            if (!this.wheelView.isLoop()) {
                float itemHeight = this.wheelView.getItemHeight();
                // Bounds are in scroll units relative to the initial item. For example,
                // initPosition 2, 10 items and itemHeight 50 give top -100 and bottom 350;
                // reaching either bound undoes this step and stops the fling.
                float top = -this.wheelView.getInitPosition() * itemHeight;
                float bottom = (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition()) * itemHeight;
                if (this.wheelView.getTotalScrollY() <= top || this.wheelView.getTotalScrollY() >= bottom) {
                    this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() - this.scrollStep);
                    this.wheelView.cancelFuture();
                    this.wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }

            this.wheelView.getHandler().sendEmptyMessage(1000);

            remainingScroll -= scrollStep;
        }
    }
}
