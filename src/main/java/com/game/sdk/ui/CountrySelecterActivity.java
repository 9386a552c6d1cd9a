package com.game.sdk.ui;

import android.app.Activity;

public class CountrySelecterActivity extends Activity {
}
