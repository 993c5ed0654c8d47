/*
 * Lets the user choose a solid color and turns it into a wallpaper or a saved gallery image. The
 * ColorPicker callback and the brightness slider both update WallpaperColor and the on-screen
 * background, so that field always holds the color last shown. Both buttons build a 100x100 bitmap
 * filled with that color. Saving first asks for storage permission; if the grant is still pending,
 * onRequestPermissionsResult finishes the save once the user answers. Results and failures are
 * reported through simple alert dialogs.
 */
package com.nordavik.mywallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.nordavik.mywallpaper.Utils.SaveImage;
import com.nordavik.mywallpaper.listener.OnSeekColorListener;
import com.nordavik.mywallpaper.view.ColorPicker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, OnSeekColorListener {

    private SeekBar mSbValue;
    private ColorPicker mColorPicker;
    private RelativeLayout mBackgroundLayout;
    private Button SetWallpaperButton;
    private Button SaveWallpaperButton;
    /**
     * Opaque white, used until the user moves the slider or picker.
     */
    private int WallpaperColor=Color.WHITE;
    private SaveImage saveImage;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        click();
        initadmob();
    }

    /**
     * Loads an ad into the layout's AdView with a default request and no targeting.
     */
    private void initadmob() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Looks up the views once so the listeners registered in click() can use these fields; init()
     * must run before click().
     */
    private void init(){
        mSbValue=findViewById(R.id.sb_value);
        mColorPicker=findViewById(R.id.cp);
        mBackgroundLayout=findViewById(R.id.nest_scroll);
        SetWallpaperButton=findViewById(R.id.SetWallpaperButton);
        SaveWallpaperButton=findViewById(R.id.SaveWallpaperButton);
        saveImage=new SaveImage();

    }
    private void click(){
        mSbValue.setOnSeekBarChangeListener(this);
        mColorPicker.setOnSeekColorListener(this);
        SetWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetWallpaper();
            }
        });
        SaveWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means a permission request is now pending, so the save is skipped
                // here and done later in onRequestPermissionsResult.
                if(RequestPermission())
                    Savetogallery();
            }
        });
    }


    /**
     * Both outcomes end in a dialog; an IOException's text becomes the failure message.
     */
    private void Savetogallery() {
        try {
            Bitmap wallpaperBitmap=CreateBitmapByColor(WallpaperColor);
            saveImage.saveImageToGallery(this,wallpaperBitmap);
            ShowDialog(GetstringById(R.string.Saved_successfully),"");
        }
        catch (IOException ex){
            ShowDialog(GetstringById(R.string.Save_failed),ex.toString());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the value slider is handled; any other SeekBar reporting here is ignored.
        switch (seekBar.getId()){
            case R.id.sb_value:
                // Maps slider progress to an HSV value fraction, for example progress 50 gives
                // 0.5, then reads the color back so the background and the stored color match the
                // adjusted value.
                mColorPicker.setHSVValue(progress / 100f);
                mBackgroundLayout.setBackgroundColor(mColorPicker.getColor());
                WallpaperColor=mColorPicker.getColor();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Called by the ColorPicker when a color is chosen; it updates the preview and the stored
     * color directly, without touching the slider.
     */
    @Override
    public void onSeekColorListener(int color) {
        mBackgroundLayout.setBackgroundColor(color);
        WallpaperColor=color;
    }

    /**
     * Set WallPaper
     */
    private void SetWallpaper() {
        // The inner catch handles I/O errors from setBitmap and returns early so the success
        // dialog is skipped; the outer catch handles any other exception from getting or using the
        // WallpaperManager.
        try {
            WallpaperManager wallpaperManager =WallpaperManager.getInstance(this);
            Bitmap wallpaperBitmap;
            try {
                wallpaperBitmap=CreateBitmapByColor(WallpaperColor);
                wallpaperManager.setBitmap(wallpaperBitmap);
            }
            catch (IOException ex){
                ex.printStackTrace();
                ShowDialog(GetstringById(R.string.Setup_failed),ex.getMessage());
                return;
            }
            ShowDialog(GetstringById(R.string.Setup_successfully)," ");
        } catch (Exception e) {
            e.printStackTrace();
            ShowDialog(GetstringById(R.string.Setup_failed),e.getMessage());
        }
    }

    /**
     * Create Bitmap By Color
     */
    private Bitmap CreateBitmapByColor(int WallpaperColor) {
        // eraseColor fills every pixel, alpha included, so the bitmap is one flat color at a fixed
        // 100x100 size.
        Bitmap wallpaperBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        wallpaperBitmap.eraseColor(WallpaperColor);
        return wallpaperBitmap;
    }

    /**
     * Show Dialog
     */
    private void ShowDialog(String Title,String message){
        AlertDialog.Builder dlg=new AlertDialog.Builder(this);
        dlg.setTitle(Title);
        dlg.setMessage(message);
        dlg.setPositiveButton(GetstringById(R.string.OK),null);
        dlg.show();
    }

    /**
     * RequestPermission
     * @return true if writing to external storage is already allowed
     */
    private boolean RequestPermission(){
        boolean granted=true;
        // Before API 23 storage permission is granted at install time, so the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writepermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writepermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value onRequestPermissionsResult checks before resuming
                // the save.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                granted = false;
            } else {
                granted = true;
            }
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted; that case, a denial, or any
        // other request code all show the settings prompt instead of saving.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Savetogallery();
        }else{
            AlertDialog.Builder dlg=new AlertDialog.Builder(this);
            dlg.setTitle(GetstringById(R.string.Permission_denied));
            dlg.setMessage(GetstringById(R.string.Permission_information));
            dlg.setPositiveButton(GetstringById(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent =new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI points the system settings screen at this app's details
                    // page, where the permission can be granted by hand.
                    intent.setData(Uri.parse("package:"+getPackageName()));
                    startActivity(intent);
                }
            });
            dlg.setNegativeButton(GetstringById(R.string.cancel),null);
            dlg.show();
        }
    }

    /**
     * GetstringById
     */
    private String GetstringById(int id){
        return getResources().getString(id);
    }
}
