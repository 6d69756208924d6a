/*
 * Reads the system-wide animator duration scale from Settings.Global. It also keeps a separate
 * static scale value that tests can set directly.
 */
package com.drabefen.fastmeetingcloud;

import android.content.ContentResolver;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AnimatorScaleHelper {

  private static float animatorDurationScale = 1.0f;

  @VisibleForTesting
  public static void setAnimatorDurationScale(float animatorDurationScale) {
    AnimatorScaleHelper.animatorDurationScale = animatorDurationScale;
  }

  /**
   * getFloat returns the 1.0 default when the setting is absent or cannot be parsed, and 1.0 means
   * animations run at normal speed.
   */
  public float getAnimatorDurationScale(@NonNull ContentResolver contentResolver) {
    return Settings.Global.getFloat(
        contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
  }
}
