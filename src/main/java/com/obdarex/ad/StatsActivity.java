package com.obdarex.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Shows how many tests of the chosen type fall into each score band, plus a pie chart of those
 * counts.
 */
public class StatsActivity extends Activity {

	TextView score_green, score_yellow, score_red, score_gray;
	ImageView	image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stats);

		score_green = (TextView)findViewById(R.id.score_green);
		score_yellow = (TextView)findViewById(R.id.score_yellow);
		score_red = (TextView)findViewById(R.id.score_red);
		score_gray = (TextView)findViewById(R.id.score_gray);

		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.types_menu_array1, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
		// Set the context and event listener for the spinner.
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

		image = (ImageView)findViewById(R.id.graph);
	}


	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			Utils u = new Utils(StatsActivity.this.getApplicationContext());
			int count10 = u.getScore10(position);
			int count7_9 = u.getScore7_9(position);
			int count0_6 = u.getScore0_6(position);
			int countEmpty = u.getScoreEmpty(position);
			// If all four counts are 0, the integer divisions below throw ArithmeticException.
			int all = count10+ count7_9 + count0_6 + countEmpty;
			score_green.setText(String.valueOf(count10));
			score_yellow.setText(String.valueOf(count7_9));
			score_red.setText(String.valueOf(count0_6));
			score_gray.setText(String.valueOf(countEmpty));
			Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.TRANSPARENT);
			canvas.drawPaint(paint);
			int c0 = Color.TRANSPARENT;
			// These ARGB values all have alpha 0xCC, about 80% opaque. c0 is fully
			// transparent, so the "empty" slice shows as a gap.
			int c10  = 0xCC4CAF50; // green
			int c7_9 = 0xCCFFC107; // yellow
			int c0_6 = 0xCCF44336; // red

			float size = 512;
			RectF rectF = new RectF(0, 0, size, size);
			paint.setAntiAlias(true);
			// pie chart: consecutive slices, sweep angles in whole degrees
			float startEmpty = 0;
			float start10 = startEmpty + (360 * countEmpty / all);
			float start7_9 = start10 + (360 * count10 / all);
			float start0_6 = start7_9 + (360 * count7_9 / all);
			float sweepEmpty = 360 * countEmpty / all;
			float sweep10 = 360 * count10 / all;
			float sweep7_9 = 360 * count7_9 / all;
			float sweep0_6 = 360 * count0_6 / all;
			paint.setColor(c0);
			canvas.drawArc(rectF, startEmpty, sweepEmpty, true, paint);
			paint.setColor(c10);
			canvas.drawArc(rectF, start10, sweep10, true, paint);
			paint.setColor(c7_9);
			canvas.drawArc(rectF, start7_9, sweep7_9, true, paint);
			paint.setColor(c0_6);
			canvas.drawArc(rectF, start0_6, sweep0_6, true, paint);
			image.setImageBitmap(bitmap);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}

	}


}
