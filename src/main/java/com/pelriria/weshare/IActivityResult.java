/*
 * Declares a callback that receives an activity result's request code, result code and data.
 */
package com.pelriria.weshare;

import android.content.Intent;

public interface IActivityResult
{
  void onActivityResult(int requestCode, int resultCode, Intent data);
}
