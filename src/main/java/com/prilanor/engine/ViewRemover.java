/*
 * Detaches the panel from the root layout on the UI thread, doing nothing when the panel has no
 * parent.
 */
package com.prilanor.engine;

final class ViewRemover implements Runnable {
   final GameActivity activity;
   ViewRemover(GameActivity activity) {
   this.activity = activity;
   }
   @Override
   public final void run() {
      if ((this.activity.panel != null) && (this.activity.panel.getParent() != null)) {
         this.activity.rootLayout.removeView(this.activity.panel);
      }
   }
}
