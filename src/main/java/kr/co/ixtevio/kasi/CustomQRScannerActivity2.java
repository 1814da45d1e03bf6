/*
 * Shows a continuous barcode scanner and sends each scanned value as the value query parameter of
 * a GET request to the URL held in lastTakeQRCodeUrl. It displays the reply's message and plays
 * its mp4url through MediaPlayer. barcodeResult starts a RequestThread and polls its volatile
 * fields every 300 ms for up to 3 seconds. After a result is shown, previousTime marks a cooldown
 * of lastTakeQRCodeTimeout ms in which scans are ignored; ResetUi or a later scan clears the text
 * and audio when it ends. The camera switch button changes the static cameraFacing and finishes
 * the activity, because the facing is read only in onCreate.
 */
package kr.co.ixtevio.kasi;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class CustomQRScannerActivity2 extends AppCompatActivity
{
	protected final String TAG = CustomQRScannerActivity2.class.getSimpleName();

	static String lastTakeQRCodeUrl = null;
	static String lastTakeQRMessage = null;
	/**
	 * Length in ms of the cooldown after a result and of the ResetUi delay before the text and
	 * sound are cleared.
	 */
	static long lastTakeQRCodeTimeout = 3000;
	// -100: 기본 카메라, 0: 후면, 1: 전면
	static int cameraFacing = -100;

	private IntentIntegrator qrScan;
	private CaptureManager capture;
	private DecoratedBarcodeView barcodeScannerView;
	private ImageButton btnCameraChg, btnClose;
	private TextView  textView;


	private MediaPlayer player = null;
	private String sOk = null;  // 서버에서 받은 ok 메시지
	private String sMp4 = null;  // 서버에서 받은 mp4 주소
	private String sError = null;  // 서버에서 오류메시지

	/**
	 * Zero means ready for a new request; otherwise it holds the time a result was shown, which
	 * starts the cooldown checked in barcodeResult.
	 */
	private long previousTime = 0;  // 스캔시간 저장 변수

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_scanner2);
		// Cleared on entry, so any value found in it after this screen finishes was set during
		// this run, such as the camera-switch marker.
		MainActivity.lastTakeCustomQRCode = null;

		btnCameraChg = this.findViewById(R.id.btn_camera_chg);
		btnClose = this.findViewById(R.id.btn_close);

		textView = findViewById(R.id.result_text_view);
		barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);


		// The requested camera id comes from the static cameraFacing, so a change made by the
		// switch button takes effect only when a new instance runs onCreate.
		CameraSettings settings = barcodeScannerView.getBarcodeView().getCameraSettings();
		settings.setRequestedCameraId(cameraFacing);
		barcodeScannerView.getBarcodeView().setCameraSettings(settings);


		capture = new CaptureManager(this, barcodeScannerView);
		capture.initializeFromIntent(getIntent(), savedInstanceState);
		capture.decode();


		// Called after capture.decode() so that every scan, not just the first, reaches
		// barcodeCallback.
		barcodeScannerView.decodeContinuous(barcodeCallback);

		// 전면/후면 카메라 전환
		btnCameraChg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cycles -100 (default camera) to 0, 0 to 1, and 1 back to 0, so the default is
				// left on the first press and never returned to.
				if (cameraFacing == -100) {
					cameraFacing = 0;
				} else if (cameraFacing == 0) {
					cameraFacing = 1;
				} else {
					cameraFacing = 0;
				}

				// Leaves a marker in MainActivity for this screen's caller before closing; the new
				// facing is used when the activity is created again.
				MainActivity.lastTakeCustomQRCode = "@@camera_chg2";
				CustomQRScannerActivity2.this.finish();
			}
		});


		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomQRScannerActivity2.this.finish();
			}
		});

	}

	public BarcodeCallback barcodeCallback = new BarcodeCallback()
	{
		@Override
		public void barcodeResult(BarcodeResult result)
		{
			CustomQRScannerActivity2.this.barcodeResult(result);
		}

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints)
        {

        }
    };




	/**
	 * Handles one scan on the thread that delivers it, and blocks that thread while it waits for
	 * the reply, for up to about 3 s.
	 */
	public void barcodeResult(BarcodeResult result)
	{
		String barcodeString = result.toString();


		// 타임아웃 시간이 경과했으면 다시 스캐너를 작동 시킨다.
		if(previousTime != 0)
		{
			// During the cooldown every scan is dropped. A scan that arrives after the cooldown
			// has passed only clears the screen and is dropped too, so the next scan sends a
			// request. Example: with a result shown at 1000 and a timeout of 3000, a scan at 3500
			// is ignored (2500 ms), and one at 4100 resets.
			if (System.currentTimeMillis() - previousTime > lastTakeQRCodeTimeout)
			{
				previousTime = 0;
				reset();
			}
			return;
		}

		String requestUrl = null;
		try {
			// The stored URL is decoded to plain form, while the scanned text is encoded so that
			// characters such as & or spaces stay inside the value parameter.
			requestUrl = URLDecoder.decode(lastTakeQRCodeUrl,"UTF-8");
			barcodeString = URLEncoder.encode(barcodeString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

		// Appends with & when the URL already has a query, otherwise starts one: a path with query
		// a=1 becomes ...?a=1&value=X, and a bare path becomes ...?value=X.
		if (requestUrl.contains("?")){
			requestUrl += "&value=" + barcodeString;
		}else{
			requestUrl += "?value=" + barcodeString;
		}

		RequestThread requestThread = new RequestThread(requestUrl);
		requestThread.start();

		sOk = null;
		sMp4 = null;
		sError = null;

		long requestStart = System.currentTimeMillis();
		boolean waiting = true;
		while(true)
		{
			try
			{
				Thread.sleep(300);
			} catch (Exception e)
			{
			}

			sOk = requestThread.getOkMessage();
			sMp4 = requestThread.getMp4Url();
			sError = requestThread.getErrorMessage();

			// Either an ok message or an error ends the wait; an mp4 address on its own does not.
			if(sOk == null && sError == null)
			{
				waiting = true;
			}
			else
			{
				waiting = false;
			}

			if(waiting)
			{
				// 3초 타임아웃
				if(System.currentTimeMillis() - requestStart > 3000)
				{
					// With 300 ms sleeps this triggers on about the 11th poll; a reply that
					// arrives later is never read, because the thread is no longer polled.
					sError = "Timeout";
					waiting = false;
				}
			}

			if(!waiting) break;
		}

		// An error wins over ok. A reply with "message" but no "mp4url" sets only the error.
		if(sError != null)
		{
			textView.setText(sError);
		}
		else if(sOk != null)
		{
			textView.setText(sOk);

			if(sMp4 != null)
			{
				sound(sMp4);
			}
		}

		// Starts the cooldown for errors and timeouts too, so every outcome stays on screen for
		// lastTakeQRCodeTimeout ms.
		previousTime = System.currentTimeMillis();

		// 타이머를 시작하고 별다른 처리를 하지 않으면
		// 타임아웃 시간 후에 자동으로 문구를 삭제한다
		new ResetUi().start();


		Log.e(">>>>>>>>>>>>", "#end, ok:" + sOk + ", mp4:" + sMp4 + ", error:" + sError);

	}

	/**
	 * Stops and frees the current player so that at most one clip plays; does nothing when there
	 * is no player.
	 */
	public void resetSound()
	{
		if(player != null)
		{
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Prepares the clip at the given address on the calling thread before starting it; any failure
	 * is only printed, and the new player stays assigned until a later reset or onDestroy.
	 */
	public void sound(String sMp3)
	{
		try
		{
			resetSound();

			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(sMp3);
			player.prepare();
			player.start();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears the result text and stops audio; it touches views, so it must run on the UI thread,
	 * as waitNextScanner ensures.
	 */
	private void reset()
	{
		try
		{
			textView.setText("");
			resetSound();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called from ResetUi's background thread. Does nothing if a later scan already cleared
	 * previousTime; otherwise it ends the cooldown and posts the reset to the UI thread.
	 */
	private void waitNextScanner()
	{
		if(previousTime != 0)
		{
			previousTime = 0;

			runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					reset();
				}
			});
		}
	}
	/*----------------------------------------------------------------------------------------------------*/

    // Internal class for the multithreading
    class ResetUi extends Thread
    {
        // Constructor for the thread
        public ResetUi()
        {

        }

        // 타임아웃 시간만큼 기다린 후 화면을 초기화한다
        public void run()
        {
            try
            {
                // Each result starts its own ResetUi, which waits the full timeout from the moment
                // it starts.
                Thread.sleep(lastTakeQRCodeTimeout);
            }
            catch(Exception e)
            {
            }
            waitNextScanner();
        }

    }




	/*---------------------------------------------------------------------------------------------*/
    // Internal class for the multithreading
    class RequestThread extends Thread
    {
        private String sUrl;
        /**
         * Volatile because run writes these on this thread while barcodeResult reads them from
         * another.
         */
        private volatile String sErrorMessage;
        private volatile String sOkMessage;
        private volatile String sMp4Url;

        private String sCurrentStream = null;


        public RequestThread(String sUrl)
        {
            this.sUrl = sUrl;
            sErrorMessage = null;
            sOkMessage = null;
            sMp4Url = null;
        }

        public String getErrorMessage()
        {
            return sErrorMessage;
        }

        public String getOkMessage()
        {
            return sOkMessage;
        }

		public String getMp4Url() { return sMp4Url; }

        public String getCurrentStream()
        {
            return sCurrentStream;
        }

        // 서버에 요청하고 응답 JSON을 해석한다
        public void run()
        {
            Log.v(">>>>>>>>>>>>", "#run #1");

            try {
                URL url = new URL(sUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (conn != null)
                {
                    Log.v(">>>>>>>>>>>>", "#run #2");
                    conn.setConnectTimeout(3000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    // GET 은 본문을 보내지 않는다 (출력을 켜면 플랫폼 연결이 POST 로 바꾼다)
                    conn.setDoOutput(false);
                    int resCode = conn.getResponseCode();

                    String sData = null;
                    // Any status other than 200 leaves sData null, which is reported below as the
                    // no-data error.
                    if (resCode == HttpURLConnection.HTTP_OK)
                    {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(
                                        conn.getInputStream()));
                        String line = null;
                        sData = "";
                        while( (line = reader.readLine()) != null )
                        {
                            // readLine drops line breaks, so the body is joined into one line
                            // before JSON parsing.
                            sData += line;
                        }
                        reader.close();
                    }
                    conn.disconnect();

                    Log.v(">>>>>>>>>>>>", "#run #3");

                    // 아무것도 읽어 오지 못했을 때
                    if(sData == null || sData.length() == 0)
                    {
                        sErrorMessage = "서버에서 정보를 얻지 못하였습니다.";
                        return;
                    }
                    else
                    {
                    	Log.v(">>>>>>>>>>>>", "#run #4");
                        sCurrentStream = sData;
                        // The raw body is also kept in the shared static field, including bodies
                        // that later fail to parse.
                        lastTakeQRMessage = sData;


                        try {
                            JSONObject jobj = new JSONObject(sData);
                            // Both keys are required. getString throws when either is missing,
                            // which turns into "JSON 오류". The ok message is set last, so the
                            // UI thread that polls for it sees the mp4 address with it.
                            sMp4Url = jobj.getString("mp4url");
                            sOkMessage = jobj.getString("message");
                        } catch (Exception ee)
                        {
                            sErrorMessage = "JSON 오류";
                            return;
                        }

                    }
                }
            } catch (Exception ex)
            {
                Log.v(">>>>>>>>>>>>", "#run #통신오류: " + ex.toString());
                // Exceptions from the URL, connection or read end here; the no-data and JSON
                // errors return earlier and are not overwritten.
                sErrorMessage = "통신오류";
                ex.printStackTrace();
            }

        }

    }


	/*-------------------------------------------------------------------------------*/
	@Override
	protected void onResume()
	{
		super.onResume();
		// Forwards lifecycle events so that CaptureManager can open and release the camera.
		capture.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		capture.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		capture.onDestroy();
		// 재생 중이거나 준비에 실패한 player 도 release 는 어느 상태에서나 할 수 있다
		if (player != null)
		{
			player.release();
			player = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		capture.onSaveInstanceState(outState);
	}

}
