/*
 * Runs as a JUnit test so that Robolectric supplies the Android classes, and NATIVE graphics mode
 * lets the Canvas draw real pixels into the bitmap. The shell is fully set up before its view tree
 * is read, and the window is measured and laid out by hand before it is drawn.
 */
package com.evdazo.f3.android.corea.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import f3server.F3Server;

/**
 * The README's start command: starts the stand-in server, builds ShellUI in Robolectric, prints
 * its buttons and writes target/shell.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellExample {

	@Test
	public void start() throws Exception {
		F3Server.ensureStarted();
		ShellUI shell = Robolectric.buildActivity(ShellUI.class).setup().get();
		ViewGroup content = shell.findViewById(android.R.id.content);
		// The content frame's first child must be a ScrollView whose first child is the
		// LinearLayout of buttons; any other layout makes these casts fail.
		LinearLayout buttons = (LinearLayout) ((ScrollView) content.getChildAt(0)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("button: " + ((Button) buttons.getChildAt(i)).getText());
		}
		View root = shell.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly the bitmap's 480 by 800 so that
		// drawing fills the whole bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, so target/ must already exist
		// or FileOutputStream throws; quality 100 has no effect on lossless PNG.
		try (FileOutputStream out = new FileOutputStream("target/shell.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/shell.png");
	}
}
