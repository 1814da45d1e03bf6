/*
 * Shows a live preview from the legacy android.hardware.Camera API. On a button press it captures
 * a JPEG, decodes it into MainActivity.lastBitmap and finishes with RESULT_OK. Without camera
 * permission it asks for it and rebuilds the activity once it is granted, so the surface and
 * button are only wired while permission is held. The camera is opened when the preview surface is
 * created and released when the surface is destroyed, and the button only takes a picture while
 * the camera is open.
 */
package kr.co.ixtevio.kasi;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.IOException;

public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Request code that matches the permission answer in onRequestPermissionsResult.
     */
    final static public int REQUEST_CAMERA_PERMISSION = 1234;

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    /**
     * Open only between surfaceCreated and surfaceDestroyed and null otherwise, which the capture
     * button checks.
     */
    Camera camera;
    Button takePictureBtn;

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Log.e("HHHHHH", "onShutter");
        }
    };

    Camera.PictureCallback pictureCallback_RAW = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // data = 사진 데이터
            // 사진을 촬영한 후 그 처리를 raw 데이터를 사용한다.
            Log.e("HHHHHH", "onPictureTaken RAW");
        }

    };

    Camera.PictureCallback pictureCallback_JPG = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // data = 사진 데이터
            // 사진을 촬영한 후 그 처리를 jpg 데이터를 사용한다.
            Log.e("HHHHHH", "onPictureTaken JPG");
            // The picture goes back through the static MainActivity.lastBitmap instead of the
            // result Intent; setResult carries only RESULT_OK.
            MainActivity.lastBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            setResult(Activity.RESULT_OK);
            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // If permission is missing, surfaceView and takePictureBtn stay unset, so nothing opens
        // the camera until recreate() runs after a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            Log.e("HHHHHH", "Not permission");
        } else {
            surfaceView = findViewById(R.id.sufaceview);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            Log.e("HHHHHH", "OK");

            takePictureBtn = findViewById(R.id.camera_button);
            takePictureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores presses while no camera is open, e.g. before surfaceCreated.
                    if (camera != null)
                        camera.takePicture(null, null, pictureCallback_JPG);
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 권한을 허용하면 화면을 다시 만들어 onCreate 에서 surface 와 촬영 버튼을 설정한다
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.e("HHHHHH", "surfaceCreated");
        // 카메라 객체를 불러온다.
        camera = Camera.open();

        // Camera.open() with no id opens the first back-facing camera and returns null when there
        // is none, which is handled here.
        if (camera != null) {
            try {
                // 카메라가 사용할 surfaceholder 를 설정한다.
                camera.setPreviewDisplay(this.surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("HHHHHH", "Not found camera");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("HHHHHH", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("HHHHHH", "surfaceDestroyed");
        // preview 를 중지하고 resource를 반납한다.
        if (camera != null) {
            // Stops the preview before release and clears the field, so the button and a later
            // surfaceCreated see the camera as closed.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
