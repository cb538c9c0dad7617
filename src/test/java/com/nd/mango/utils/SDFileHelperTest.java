/*
 * Robolectric tests of SDFileHelper that check three things. The picture path matches the public
 * Pictures folder and that folder exists. A byte file is written under the card's vmall folder
 * only after storage is mounted, and a toast then shows that folder. Saving a picture from a file
 * URL inserts a media record and reports the outcome to the page through JavaScript.
 */
package com.nd.mango.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import com.tencent.smtt.sdk.WebView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDFileHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void picturePathIsMade() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertEquals(dir.getAbsolutePath(), SDFileHelper.getSystemPicturePath());
		assertTrue(dir.isDirectory());
	}

	@Test
	public void savesToSdOnlyWithCard() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "vmall/a.txt");
		SDFileHelper.getInstance(app).savaFileToSD("a.txt", new byte[] {1});
		// While storage is not mounted, nothing is written and no toast text is expected.
		assertFalse(file.exists());
		assertEquals("", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SDFileHelper.getInstance(app).savaFileToSD("a.txt", new byte[] {1, 2});
		assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(file.toPath()));
		assertEquals(file.getParentFile().getCanonicalPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savePictureTellsPage() throws Exception {
		File png = new File(app.getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A real 4x4 PNG gives the helper a decodable image to save.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WebView view = new WebView(app);
		SDFileHelper.getInstance(app).savePicture(view, "file://" + png);
		// The cast reaches the platform WebView, whose shadow records evaluated JavaScript.
		android.webkit.WebView page = (android.webkit.WebView) view.getView();
		// The save finishes later, so the main looper is idled every 20 ms until the callback
		// appears or 10 seconds pass.
		for (long end = System.currentTimeMillis() + 10000; shadowOf(page).getLastEvaluatedJavascript() == null
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("javascript:appSaveImgResult(true)", shadowOf(page).getLastEvaluatedJavascript());
		assertEquals("p.png", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString("_display_name"));
	}
}
