/*
 * Holds a setting row's child views, looked up once at inflation and stored as that row's tag for
 * reuse.
 */
package com.elrotix.setting;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SetHolderView {
	ImageView imageView;
	TextView  textView;
	TextView  textViewSelected;
	Button    button;
}
