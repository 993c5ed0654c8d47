/*
 * Runs MainActivity under Robolectric through the colour wheel, the value seek bar and both
 * buttons. It checks the background colour, the wallpaper bitmap, the saved PNG and the dialog
 * titles. The helpers place touches in half-sizes of the picker, click views and drain the main
 * looper so that posted work finishes before each assertion.
 */
package com.nordavik.mywallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Native graphics make Robolectric draw, compress and decode real pixels, which is what the bitmap
 * checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    @Test
    public void startShowsTheScreenOnWhiteAndLoadsTheAd() {
        assertEquals("Set wallpaper", ((Button) activity.findViewById(R.id.SetWallpaperButton)).getText());
        assertEquals("Save", ((Button) activity.findViewById(R.id.SaveWallpaperButton)).getText());
        assertEquals(Color.WHITE, background());
        // The stub AdView sets a ColorDrawable background only in loadAd, so this check shows that
        // the ad request was made.
        assertTrue(activity.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void dragOnWheelPicksHueAndSaturation() {
        // Left of the rim: hue 180, saturation 1.
        touch(MotionEvent.ACTION_MOVE, -1, 1);
        assertEquals(Color.CYAN, background());
    }

    @Test
    public void valueSliderSetsValueOfPickedColour() {
        // The touch is at the right edge at mid height. That gives hue 0 with saturation capped at
        // 1, which is red.
        touch(MotionEvent.ACTION_DOWN, 2, 1);
        ((SeekBar) activity.findViewById(R.id.sb_value)).setProgress(50);
        // The test expects progress 50 to set the value to 0.5 on the red already picked.
        assertEquals(Color.HSVToColor(new float[]{0, 1, 0.5f}), background());
    }

    @Test
    public void setWallpaperSetsKeptColour() {
        touch(MotionEvent.ACTION_DOWN, 2, 1);
        click(R.id.SetWallpaperButton);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(Color.RED, wallpaper.getPixel(99, 99));
        assertEquals("Setup successfully", dialogTitle());
    }

    @Test
    public void saveWritesImageOfKeptColourOrFails() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A plain file at the folder path makes isDirectory false and mkdirs fail, so SaveImage
        // throws. Deleting the file lets the next save create the folder.
        assertTrue(folder().createNewFile());
        click(R.id.SaveWallpaperButton);
        assertEquals("Save failed", dialogTitle());
        folder().delete();

        ((SeekBar) activity.findViewById(R.id.sb_value)).setProgress(50);
        click(R.id.SaveWallpaperButton);
        assertEquals("Saved successfully", dialogTitle());
        // The folder was just recreated, so the only PNG in it is the one this save wrote.
        Bitmap saved = BitmapFactory.decodeFile(folder().listFiles()[0].getPath());
        assertEquals(Color.HSVToColor(new float[]{0, 0, 0.5f}), saved.getPixel(0, 0));
        // SaveImage sends this scan broadcast after the PNG is written.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void saveWithoutPermissionAsksAndHandlesTheAnswer() {
        shadowOf(activity.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        click(R.id.SaveWallpaperButton);
        // This consumes the permission request, so the next started activity read below is the
        // settings screen.
        shadowOf(activity).getNextStartedActivity(); // the system's permission request
        String[] asked = {WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // -1 is PERMISSION_DENIED; 0, used below, is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1, asked, new int[]{-1});
        assertEquals("Permission denied", dialogTitle());
        // -1 is BUTTON_POSITIVE, and the idle that follows runs the click's work before the
        // started activity is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        assertEquals("package:com.nordavik.mywallpaper#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;end",
                shadowOf(activity).getNextStartedActivity().toUri(0));

        activity.onRequestPermissionsResult(1, asked, new int[]{0});
        assertEquals("Saved successfully", dialogTitle());
    }

    private void touch(int action, float halfWidths, float halfHeights) {
        View picker = activity.findViewById(R.id.cp);
        // Positions are in half the picker's size: 1 is the centre, 2 is the right or bottom edge,
        // and -1 is half a width left of the view.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, halfWidths * picker.getWidth() / 2, halfHeights * picker.getHeight() / 2, 0));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int background() {
        return ((ColorDrawable) activity.findViewById(R.id.nest_scroll).getBackground()).getColor();
    }

    private String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyWallpaper");
    }
}
