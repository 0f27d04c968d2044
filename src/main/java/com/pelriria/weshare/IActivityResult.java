package com.pelriria.weshare;

import android.content.Intent;

public abstract interface IActivityResult
{
  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
