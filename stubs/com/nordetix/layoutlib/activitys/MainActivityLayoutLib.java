// Stand-in for the editor screen of the layout-library flows (double exposure, picture-in-picture, fonts), a module not rebuilt here.
package com.nordetix.layoutlib.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetix.layoutlib.LAYOUT;

public class MainActivityLayoutLib extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Toolbar toolbar = new Toolbar(this);
		toolbar.setTitle(intent.getStringExtra(LAYOUT.TITLENAME));
		toolbar.setTitleTextColor(Color.WHITE);
		int color = intent.getIntExtra(LAYOUT.TITLECOLOR, 0);
		if (color != 0) {
			toolbar.setBackgroundColor(getResources().getColor(color));
		}
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText("Stand-in for this flow's editor module (request type "
				+ intent.getIntExtra("requesttype", 0) + ")");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(toolbar);
		root.addView(text);
		setContentView(root);
	}
}
