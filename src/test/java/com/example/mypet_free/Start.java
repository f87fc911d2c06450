/*
 * Launches the app as the launcher would, using the activity named by the manifest's launch
 * intent, and dumps what a user would see. It prints the action bar title, then every visible
 * non-empty text of the window, depth-first, and the same for a dialog if one is showing. It then
 * paints the screen into a bitmap, with any dialog dimmed and centred over it, and saves it as a
 * PNG under target.
 */
package com.example.mypet_free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * L'avvio dell'app sotto Robolectric: apre l'activity launcher del manifest, stampa il titolo
 * della barra, i testi dello schermo e il dialogo, e salva lo schermo in target/screen.png.
 * Si esegue solo per nome: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// The launch intent only names the class, so it is loaded by name; a launcher class that
		// is not an Activity fails here with a ClassCastException.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

		System.out.println("[" + activity.getActionBar().getTitle() + "]");
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View dialogView = null;
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog --");
			dialogView = dialog.getWindow().getDecorView();
			printTexts(dialogView);
		}

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialogView != null) {
			// the dialog is a window of its own: drawn over the screen, centred
			canvas.drawARGB(120, 0, 0, 0);
			// The offsets centre the dialog: with a 480-pixel-wide screen and a 400-pixel-wide
			// dialog, the shift is (480 - 400) / 2 = 40 pixels.
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		// The relative path resolves against the working directory, so the target folder must
		// already exist or opening the stream fails.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}

	private static void printTexts(View v) {
		// A view that is not visible hides its whole subtree, so its children are not visited
		// either.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
