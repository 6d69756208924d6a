/*
 * Updates the remaining-seconds label on each tick and dismisses the popup after zero.
 */
package com.bravodex.meetingui.widget;

class CountdownTick implements Runnable {

    final CountdownTask task;

    CountdownTick(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // For totalSeconds 3 it shows 3s, 2s, 1s, 0s, and the fifth tick reaches -1.
        long ticks = task.totalSeconds - task.elapsedTicks;
        task.elapsedTicks++;
        if(ticks < 0){
            //倒计时结束
            task.view.executor.shutdown();
            task.view.dismiss();
        }else{
            task.view.timeText.setText(ticks + "s");
        }
    }
}
