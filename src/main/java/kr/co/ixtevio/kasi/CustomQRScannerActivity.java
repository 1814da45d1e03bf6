/*
 * Runs a barcode scanner screen built on the journeyapps CaptureManager and DecoratedBarcodeView,
 * and passes each lifecycle call on to the manager. The camera id comes from the static
 * cameraFacing, which outlives the activity. The switch button flips that id and finishes with the
 * marker @@camera_chg in MainActivity.lastTakeCustomQRCode, which is cleared to null on each
 * start.
 */
package kr.co.ixtevio.kasi;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

public class CustomQRScannerActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener {

    protected final String TAG = "CustomQRScannerActivity";

    // -100: 아직 카메라를 전환하지 않은 상태
    static int cameraFacing = -100;

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private ImageButton btnCameraChg;
    private ImageButton btnClose;
    /**
     * False while the torch is on and true while it is off, set by the TorchListener callbacks.
     */
    private Boolean switchFlashlightButtonCheck;

    private ImageButton btnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);

        // Cleared on each start so that a value left from an earlier run does not remain.
        MainActivity.lastTakeCustomQRCode = null;
        switchFlashlightButtonCheck = true;

        btnCameraChg = findViewById(R.id.btn_camera_chg);
        btnClose = findViewById(R.id.btn_close);

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);

        // The requested camera id is applied before CaptureManager.decode() starts scanning.
        CameraSettings cs = barcodeScannerView.getBarcodeView().getCameraSettings();
        cs.setRequestedCameraId(cameraFacing);
        barcodeScannerView.getBarcodeView().setCameraSettings(cs);

        barcodeScannerView.setTorchListener(this);

        capture = new CaptureManager(this, barcodeScannerView);
        // initializeFromIntent reads scan options from the launching Intent and
        // savedInstanceState; decode() then starts waiting for a result.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        btnCameraChg.setOnClickListener(new View.OnClickListener() {
            // From the start the id runs -100, 0, 1, 0, 1 and so on; the new id only takes effect
            // when the scanner is launched again, since this instance finishes right away.
            @Override
            public void onClick(View v) {
                // 카메라 ID 0 과 1 사이를 전환하고 스캐너를 다시 띄우도록 알림
                if (cameraFacing == -100)
                    cameraFacing = 0;
                else if (cameraFacing == 0)
                    cameraFacing = 1;
                else cameraFacing = 0;

                // Stores a marker instead of a scan result before finishing.
                MainActivity.lastTakeCustomQRCode = "@@camera_chg";
                finish();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected String createTag() {
        return "CustomQRScannerActivity";
    }

    @Override
    protected void onResume() {
        // Each lifecycle callback is passed on to capture after the superclass call.
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Lets CaptureManager save its own state, which initializeFromIntent reads back after
        // recreation.
        capture.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Check if the device's camera has a Flashlight.
     *
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onTorchOn() {
        switchFlashlightButtonCheck = false;
    }

    @Override
    public void onTorchOff() {
        switchFlashlightButtonCheck = true;
    }

}
