package com.lorretra.xysdk;

import com.lorretra.xysdk.core.XYSdkState;

/**
 * Runs on the game's UI thread once {@link LoginTask} has logged the saved account in: the game
 * hears of the login as after a login through the login screen.
 */
final class LoginSuccessRunnable implements Runnable {
   private final LoginTask task;

   LoginSuccessRunnable(LoginTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      // Always reports code 200 with the user info XYSdkState holds when this runs, not when it
      // was posted.
      XYSdkState.notifyLoginResult(200, XYSdkState.gameUserInfo);
   }
}
