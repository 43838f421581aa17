/*
 * Lists nearby Bluetooth LE alarm units that match the logged-in user's vehicle records, connects
 * to a chosen one over GATT, runs a server-assisted challenge-response login with it, and then
 * lets the user send lock and unlock commands. A REST call loads the vehicle records into DATA and
 * starts a 30-second timer that toggles scanning. Each newly seen device is matched by its
 * advertised name against the records' serial numbers and, on a match, shown in the list. Tapping
 * a row opens a GATT connection, and callbacks on the Bluetooth thread post numbered Messages to
 * uiHandler, which does all view and dialog work. SendCommand frames outgoing commands and
 * ParseData splits incoming frames; challenge bytes pass through CallBluetoothChallenge and
 * answerSecurityChallenge before going back to the device.
 */
package com.solvalin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.util.RecyclerItemClickListener;
import com.Gallenex.MiniRichmond.util.Session;
import com.solvalin.model.DeviceData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rest.ApiClient;
import com.rest.ApiInterface;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State here is touched from UI callbacks, from the Timer thread through runOnUiThread, and from
 * the GATT callback thread, which writes alarmCharacteristic directly but routes every view change
 * through uiHandler.
 */
public class CA_DeviceListActivity extends Activity {

    private RecyclerView list;
    /**
     * Vehicles whose alarm unit has been seen nearby; this same list backs ca_listAdapter, so row
     * positions from the click listener index straight into it.
     */
    private ArrayList<DeviceData> SEARCH_DEVICE = new ArrayList<>();
    private CA_ListAdapter ca_listAdapter;

    /**
     * Every device seen while scanning, in first-seen order here and keyed by MAC address in the
     * map below; neither is cleared, so each address is matched against vehicle records only once.
     */
    private ArrayList<BTLE_Device> mBTDevicesArrayList;
    private HashMap<String, BTLE_Device> mBTDevicesHashMap;
    private ScannerBTLE mBTLeScanner;
    ImageView backBtn,backBtn2;

    private RelativeLayout CommandView;
    private ImageView OpenBtn, CloseBtn;
    /**
     * The single GATT connection; non-null means a connection is open or pending, which makes
     * further row taps skip connecting, and DEVICE_NOT_CONNECTED resets it to null.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set in onServicesDiscovered when the alarm characteristic is found; SendCommand writes
     * through it, so commands need discovery to have finished.
     */
    private BluetoothGattCharacteristic alarmCharacteristic;

    /**
     * Raw vehicle records from the vehicle-list call; SearchDeviceWithQT reads SerialNo,
     * VehicleId, Colour, Model, Make and VinNo from each.
     */
    private ArrayList<JSONObject> DATA = new ArrayList<>();
    /**
     * Dialog for the authentication round trip, separate from the local dialog in
     * CallVehicleInformation; null until ShowDialog first runs.
     */
    private ProgressDialog progressDialog;

    /**
     * VehicleId of the tapped row, sent with the challenge payload so the server can answer for
     * that vehicle.
     */
    private String selectedVehicleID = "";
    private Button logoutBtn;

    private TextView messageBtn;


    /**
     * A java.util.Timer cannot be scheduled again once cancelled, so after a row tap or onDestroy
     * the periodic scan toggle is gone for the life of this activity.
     */
    Timer timerObj = new Timer();
    /**
     * True from GATT connect until disconnect, which is before authentication finishes; it is the
     * only check the lock and unlock buttons make.
     */
    private boolean DEVICE_LIVE = false;

    /**
     * Runs on the Timer's own thread, so it hops to the UI thread before touching the scanner and
     * messageBtn. With the 30 s period it alternates, e.g. start at 0 s, stop at 30 s, start again
     * at 60 s.
     */
    TimerTask timerTaskObj = new TimerTask() {
        public void run() {
            Log.i("NTC APP", "Timer Start");
            runOnUiThread(new Runnable() {
                public void run() {
                    Scan();
                }
            });

        }
    };

    /**
     * Flips the scanner to the opposite of its current running state.
     */
    private void Scan() {
        if (!mBTLeScanner.isScanning()) {
            startScan();
        } else {
            stopScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_ca_device_list);

        messageBtn = findViewById(R.id.messageBtn);
        list = findViewById(R.id.list);
        backBtn = findViewById(R.id.backBtn);
        backBtn2 = findViewById(R.id.backBtn2);

        OpenBtn = findViewById(R.id.OpenBtn);
        CloseBtn = findViewById(R.id.CloseBtn);
        CommandView = findViewById(R.id.CommandView);
        logoutBtn = findViewById(R.id.logoutBtn);

        // The adapter is given SEARCH_DEVICE itself, so later adds plus notifyDataSetChanged
        // appear without rebinding.
        ca_listAdapter = new CA_ListAdapter(this, SEARCH_DEVICE);

        // Lock and unlock controls stay hidden until the unit reports AuthSuccess.
        CommandView.setVisibility(View.GONE);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(ca_listAdapter);
        list.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                messageBtn.setText("Connecting....");

                // Scanning and the periodic timer stop before connecting, so no scan restarts
                // while the GATT link is being set up.
                stopScan();
                timerObj.cancel();

                // One connection at a time; while mBluetoothGatt is set, further taps only change
                // the status text. autoConnect is false, so Android attempts the connection
                // directly instead of waiting in the background.
                if (mBluetoothGatt == null) {
                    selectedVehicleID = SEARCH_DEVICE.get(position).VehicleId;
                    mBluetoothGatt = SEARCH_DEVICE.get(position).Device.connectGatt(CA_DeviceListActivity.this, false, mGattCallback);
                }
            }
        }));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unlike backBtn, this closes the GATT link before leaving; onDestroy would also close it.
        backBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                }
                finish();
            }
        });

        OpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DEVICE_LIVE turns true on connect, so a tap here can arrive before service
                // discovery and authentication have finished.
                if (DEVICE_LIVE) {
                    SendCommand(AlarmCommand.Unlock_doors, null);
                } else {
                    Toast.makeText(CA_DeviceListActivity.this, "Device Not Connected.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        CloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEVICE_LIVE) {
                    SendCommand(AlarmCommand.Lock_doors, null);
                } else {
                    Toast.makeText(CA_DeviceListActivity.this, "Device Not Connected.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored session through Session and closes this screen.
                Session.GetInstance(CA_DeviceListActivity.this).Logout();
                finish();
            }
        });
        // Scanning is not started here; the vehicle list must load first, and its success handler
        // schedules the scan timer.
        CallVehicleInformation();

        messageBtn.setText("Start Scan");
        // Manual toggle, usable even before the vehicle list arrives; devices seen then go into
        // the map with no records to match against.
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBTLeScanner.isScanning()) {
                    startScan();
                } else {
                    stopScan();
                }

            }
        });


        // Built after the listeners that call it; those only fire once onCreate has returned, so
        // mBTLeScanner is set by then.
        mBTLeScanner = new ScannerBTLE(this, 20 * 1000, -75);

        mBTDevicesHashMap = new HashMap<>();
        mBTDevicesArrayList = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and scanner first so nothing restarts, then drops the receiver
        // registered in onStart, then releases the GATT link.
        timerObj.cancel();
        stopScan();
        unregisterReceiver(mBTStateUpdateReceiver);

        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mBTStateUpdateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Reads the new adapter state on each change; the switch has only a default branch, so no
     * state value leads to an action.
     */
    public BroadcastReceiver mBTStateUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Updates the status text, then starts the scanner; both the timer task and the click listener
     * call it on the UI thread.
     */
    public void startScan() {
        Log.i("BLE", "start scanning ....");
        messageBtn.setText("Scanning...");
        mBTLeScanner.start();
    }

    public void stopScan() {
        Log.i("BLE", "stop scanning ....");
        messageBtn.setText("Scan Again..");
        mBTLeScanner.stop();
    }

    /**
     * Takes each scan result and deduplicates by MAC address. A first sighting stores a new
     * BTLE_Device and tries to match it to a vehicle; later sightings only refresh its RSSI, so a
     * device first seen before DATA loaded is never matched afterwards.
     */
    public void addDevice(BluetoothDevice device, int rssi) {
        String address = device.getAddress();
        if (!mBTDevicesHashMap.containsKey(address)) {
            BTLE_Device btleDevice = new BTLE_Device(device);
            btleDevice.setRSSI(rssi);
            mBTDevicesHashMap.put(address, btleDevice);
            mBTDevicesArrayList.add(btleDevice);
            Log.i("BLE", "Add Device..." + device.getName());
            SearchDeviceWithQT(device, rssi);
        } else {
            mBTDevicesHashMap.get(address).setRSSI(rssi);
        }
    }


    /**
     * Loads the user's vehicles with the session's UserToken; the third argument is sent as an
     * empty string.
     */
    public void CallVehicleInformation() {
        Log.i("NTC APP", "Fetch Device Webservice");

        // A local dialog, not the progressDialog field, so only this call's own callbacks dismiss
        // it; setCancelable(false) keeps back-press from closing it while waiting.
        final ProgressDialog progressDialog = new ProgressDialog(CA_DeviceListActivity.this);
        progressDialog.show();
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<JsonArray> calltoken = apiService.getvehiclelist("YOUR_API_KEY", Session.GetInstance(CA_DeviceListActivity.this).getUserDetail().UserToken, "");
        calltoken.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, final Response<JsonArray> response) {
                progressDialog.cancel();
                progressDialog.dismiss();
                // Retrofit calls onResponse for any HTTP status, so the code is checked here
                // before the body is used.
                if (response != null) {
                    try {
                        if (response.code() == 200) {
                            // Converts the Gson JsonArray to org.json by re-parsing its text,
                            // because DATA holds org.json objects.
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            System.out.println(jsonArray.toString());

                            for (int i = 0; i < jsonArray.length(); i++) {
                                DATA.add(jsonArray.getJSONObject(i));
                            }
                            ca_listAdapter.notifyDataSetChanged();

                            // Scanning starts only now, with no delay and then every 30 000 ms, so
                            // devices are first matched against a filled DATA.
                            timerObj.schedule(timerTaskObj, 0, 30 * 1000);
                        } else {
                            Toast.makeText(CA_DeviceListActivity.this, "Error in API Call. Please Try Again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CA_DeviceListActivity.this, "Error in API Call. Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.cancel();
                progressDialog.dismiss();
                try {
                    // Shows the failure's own message; the try keeps an exception from the toast
                    // out of the callback.
                    Toast.makeText(CA_DeviceListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Creates a fresh non-cancelable dialog each time and replaces the field, so HideDialog can
     * only close the newest one.
     */
    private void ShowDialog() {
        progressDialog = new ProgressDialog(CA_DeviceListActivity.this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    /**
     * Requires ShowDialog to have run, since the field starts null; uiHandler calls it for
     * AUTH_SUCCESS, AUTH_FAILED and API_ERROR.
     */
    private void HideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Walks DATA for the first record whose SerialNo equals the advertised name, which must also
     * begin with "QT". For a device named QT123, a record with SerialNo QT123 matches, while a
     * device named AB123 never matches, whatever the records hold. Only the first match is added.
     * A record missing any of the six keys makes getString throw, which ends the search in the
     * catch.
     */
    private void SearchDeviceWithQT(BluetoothDevice device, int rssi) {
        try {
            for (int i = 0; i < DATA.size(); i++) {
                String NAME = device.getName();

                // NAME guards against devices that advertise no name, for which getName returns
                // null.
                if (NAME != null && device.getName().startsWith("QT") && device.getName().equals(DATA.get(i).getString("SerialNo"))) {
                    DeviceData deviceData = new DeviceData();
                    deviceData.VehicleId = DATA.get(i).getString("VehicleId");
                    deviceData.Colour = DATA.get(i).getString("Colour");
                    deviceData.SerialNo = DATA.get(i).getString("SerialNo");
                    deviceData.Model = DATA.get(i).getString("Model");
                    deviceData.Make = DATA.get(i).getString("Make");
                    deviceData.VinNo = DATA.get(i).getString("VinNo");
                    deviceData.Device = device;
                    deviceData.RSSI = rssi;
                    SEARCH_DEVICE.add(deviceData);
                    ca_listAdapter.notifyDataSetChanged();
                    Log.i("BLE", "onItemClick..." + device.getName());
                    Log.i("BLE", "onItemClick..." + device.getAddress());

                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper; GATT callbacks, which run on a Bluetooth thread, post here so view, dialog and toast
     * work runs on the main thread.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_CONNECTED:
                    Log.i("BLE", "DEVICE CONNECTED ");
                    DEVICE_LIVE = true;
                    messageBtn.setText("Device Connected....");
                    break;
                case DEVICE_NOT_CONNECTED:
                    Log.i("BLE", "DEVICE_NOT_CONNECTED");
                    DEVICE_LIVE = false;
                    // Closing and nulling the connection releases it and lets the next list tap
                    // open a new one.
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    }
                    messageBtn.setText("Device Not Connected....");
                    CommandView.setVisibility(View.GONE);
                    break;
                // The lock and unlock controls appear only after the unit accepts the challenge
                // answer.
                case AUTH_SUCCESS:
                    Log.i("BLE", "AUTH_SUCCESS");
                    HideDialog();
                    CommandView.setVisibility(View.VISIBLE);
                    break;
                case AUTH_FAILED:
                    Log.i("BLE", "AUTH_FAILED");
                    HideDialog();
                    break;
                // msg.obj carries the full received frame; the dialog stays up until the server
                // round trip and the unit's reply post another message.
                case AUTH_REQUEST:
                    Log.i("BLE", "AUTH_REQUEST");
                    ShowDialog();
                    CallBluetoothChallenge((byte[]) msg.obj);
                    break;
                case API_ERROR:
                    HideDialog();
                    Log.i("BLE", "API_ERROR");
                    Toast.makeText(CA_DeviceListActivity.this, "Error in API Call. Please Try Again", Toast.LENGTH_SHORT).show();
                    break;

                case SUCCESS:
                    Log.i("BLE", "SUCCESS");
                    Toast.makeText(CA_DeviceListActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    break;

                case ERROR:
                    Log.i("BLE", "ERROR");
                    Toast.makeText(CA_DeviceListActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Message.what codes for uiHandler; each value is distinct so the switch can tell them apart.
     */
    private static final int DEVICE_CONNECTED = 0;
    private static final int DEVICE_NOT_CONNECTED = 1;
    private static final int AUTH_SUCCESS = 2;
    private static final int AUTH_FAILED = 3;
    private static final int AUTH_REQUEST = 4;
    private static final int API_ERROR = 5;
    private static final int SUCCESS = 6;
    private static final int ERROR = 7;


    /**
     * Splits a notified frame into byte 0 header, bytes 1–2 length, byte 3 command, bytes 4 up to
     * the second-to-last body, and the last byte CRC. Only the command byte picks the branch, and
     * each branch posts a Message so UI work leaves the Bluetooth thread. Frames shorter than five
     * bytes make a copyOfRange call throw, which the catch logs.
     */
    private void ParseData(byte[] data) {
        try {
            Log.i("BLE", "CallBluetoothChallenge...");

            byte[] header = Arrays.copyOfRange(data, 0, 1);
            byte[] dataLength = Arrays.copyOfRange(data, 1, 3);
            final byte[] command = Arrays.copyOfRange(data, 3, 4);
            byte[] footer = Arrays.copyOfRange(data, 4, data.length-1);

            byte[] crc = Arrays.copyOfRange(data, data.length-1, data.length);

            // Command byte is unsigned on the wire
            int cmd = command[0] & 0xFF;
            Log.i("BLE", "Command Received...." + cmd);

            // The unsigned read matters for codes above 127: the byte 0xFF is -1 when signed but
            // 255 here, which matches ACK_Error.
            switch (cmd) {
                case AlarmCommand.ACK_OK:

                    Log.i("BLE", "Command Received: ACK OK");
                    Message msg6 = Message.obtain();
                    msg6.what = SUCCESS;
                    msg6.setTarget(uiHandler);
                    msg6.sendToTarget();

                    break;

                case AlarmCommand.ACK_Error:

                    Log.i("BLE", "Command Received: ACK Error");
                    Message msg7 = Message.obtain();
                    msg7.what = ERROR;
                    msg7.setTarget(uiHandler);
                    msg7.sendToTarget();
                    break;

                // Read mode and NONE replies are only logged.
                case AlarmCommand.Read_Mode:

                    Log.i("BLE", "Command Received: Read Mode");

                    break;

                // The whole frame, not just the body, is handed on; CallBluetoothChallenge splits
                // it again.
                case AlarmCommand.RequestAuth:

                    Log.i("BLE", "Command Received: Request Auth Command.");

                    Message msg4 = Message.obtain();
                    msg4.what = AUTH_REQUEST;
                    msg4.obj = data;
                    msg4.setTarget(uiHandler);
                    msg4.sendToTarget();

                    break;
                case AlarmCommand.AuthSuccess:

                    Log.i("BLE", "Command Received: Successfully Authorized with Alarm System.");
                    Message msg = Message.obtain();
                    msg.what = AUTH_SUCCESS;
                    msg.setTarget(uiHandler);
                    msg.sendToTarget();
                    break;
                case AlarmCommand.AuthFailed:

                    Log.i("BLE", "Command Received: Authorization Failed.");
                    Message msg2 = Message.obtain();
                    msg2.what = AUTH_FAILED;
                    msg2.setTarget(uiHandler);
                    msg2.sendToTarget();
                    break;

                case AlarmCommand.NONE:

                    Log.i("BLE", "Command Received: None");

                    break;
                default:
                    Log.i("BLE", "Unknown Command. %d");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * These callbacks run on a Bluetooth thread, not the UI thread, which is why they post to
     * uiHandler.
     */
    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                    int newState) {
                    String intentAction;
                    // Other states, such as connecting or disconnecting, are ignored.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        intentAction = String.format("Connected to GATT server.");
                        Log.i("BLE", intentAction);


                        Message msg = Message.obtain();
                        msg.what = DEVICE_CONNECTED;
                        msg.setTarget(uiHandler);
                        msg.sendToTarget();

                        // Attempts to discover services after successful connection.
                        gatt.discoverServices();

                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        intentAction = String.format("Disconnected from GATT server.");
                        Log.i("BLE", intentAction);

                        Message msg = Message.obtain();
                        msg.what = DEVICE_NOT_CONNECTED;
                        msg.setTarget(uiHandler);
                        msg.sendToTarget();
                    }
                }

                @Override
                public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    Log.i("BLE", "onDescriptorRead");
                    super.onDescriptorRead(gatt, descriptor, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    Log.i("BLE", "onDescriptorWrite");
                    super.onDescriptorWrite(gatt, descriptor, status);
                }

                // Picks one service and, inside it, one characteristic by UUID; that
                // characteristic carries both outgoing commands and incoming notifications.
                // Notifications need both the descriptor write, which asks the unit to send them,
                // and setCharacteristicNotification, which makes Android deliver them to
                // onCharacteristicChanged.
                @Override
                // New services discovered
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    List<BluetoothGattService> mGattServices;
                    Log.w("BLE", "onServicesDiscovered received: " + status);
                    mGattServices = gatt.getServices();
                    for (final BluetoothGattService gattService : mGattServices) {
                        if (gattService.getUuid().equals(UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455")))
                        {
                            final List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                            Log.w("BLE", "onServicesDiscovered received: " + gattService.getUuid());
                            for (final BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                                if (characteristic.getUuid().equals(UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"))) {
                                    alarmCharacteristic = characteristic;
                                    Log.w("BLE", "onServicesDiscovered characteristics: " + characteristic.getUuid());

                                    // Enable notification in BLE device
                                    List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                                    for (BluetoothGattDescriptor descriptor : descriptors) {

                                        // ENABLE_NOTIFICATION_VALUE is written to every descriptor
                                        // of the characteristic, not only to the client
                                        // configuration one.
                                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                        gatt.writeDescriptor(descriptor);
                                    }
                                    gatt.setCharacteristicNotification(characteristic, true);

                                }
                            }
                        }
                    }
                }

                // Only logs the value as text; no read is requested anywhere in this activity.
                @Override
                public void onCharacteristicRead(BluetoothGatt gatt,
                                                 final BluetoothGattCharacteristic characteristic,
                                                 int status) {
                    Log.w("BLE", "onCharacteristicRead received: " + status);
                    Log.w("BLE", "onCharacteristicRead received: " + characteristic.getUuid().toString());
                    Log.i("onCharacteristicRead", characteristic.toString());
                    byte[] value = characteristic.getValue();
                    String v = new String(value);
                    Log.i("onCharacteristicRead", "Value: " + v);
                }

                // Entry point for every frame the unit sends; the UUID check ignores notifications
                // from other characteristics.
                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,
                                                    final BluetoothGattCharacteristic characteristic) {
                    Log.w("BLE", "onCharacteristicChanged received: ");
                    if (characteristic.getUuid().equals(UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"))) {
                        Log.i("BLE", "getProperties..." + characteristic.getProperties());

                        if (characteristic.getValue() != null) {
                            ParseData(characteristic.getValue());


                        }
                    }
                }

                // Write completion is only logged; the unit's replies arrive as notifications
                // instead.
                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    Log.w("BLE", "onCharacteristicWrite received: ");
                }


            };

    /**
     * Command codes as carried in the frame's single command byte; all lie in 0..255, so the
     * unsigned read in ParseData can match them.
     */
    public class AlarmCommand {

        final static int NONE = 254;
        final static int ACK_OK = 0;
        final static int ACK_Error = 255;

        final static int RequestAuth = 14;
        final static int AuthSuccess = 16;
        final static int AuthFailed = 17;
        final static int ProvideAuth = 15;
        final static int Lock_doors = 11;
        final static int Unlock_doors = 12;
        final static int Silent_Lock = 37;
        final static int Silent_Unlock = 38;
        final static int Read_Mode = 34;
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Renders each byte as two uppercase hex digits with no separators. Masking makes negative
     * bytes index correctly: (byte)0xAB is -85, v becomes 171, and 171>>>4=10 gives A while
     * 171&0x0F=11 gives B. An empty array yields an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Runs on the UI thread from AUTH_REQUEST. Slices the frame the same way as ParseData, then
     * sends the body, Base64-encoded, to the server along with the user token and
     * selectedVehicleID; the server returns the answer to give the unit.
     */
    public void CallBluetoothChallenge(byte[] data) {
        Log.i("BLE", "CallBluetoothChallenge...");
        Log.i("BLE", "received.." + Arrays.toString(data));
        Log.i("BLE", "received.." + bytesToHex(data));
        byte[] header = Arrays.copyOfRange(data, 0, 1);
        byte[] dataLength = Arrays.copyOfRange(data, 1, 3);
        final byte[] command = Arrays.copyOfRange(data, 3, 4);
        byte[] payload = Arrays.copyOfRange(data, 4, data.length - 1);
        byte[] crc = Arrays.copyOfRange(data, data.length - 1, data.length);

        String base64payload;
        // Base64.DEFAULT wraps long output and ends it with a newline; the string goes to the API
        // as it is.
        base64payload = Base64.encodeToString(payload, Base64.DEFAULT);

        Log.i("BLE", "received payload.." + Arrays.toString(payload));
        Log.i("BLE", "received payload.." + bytesToHex(payload));

        Log.i("BLE", "Sending Data to API.." + base64payload);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> calltoken = apiService.authenticatebluetoothconnection("YOUR_API_KEY", Session.GetInstance(CA_DeviceListActivity.this).getUserDetail().UserToken, selectedVehicleID, base64payload);
        calltoken.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                // Retrofit leaves body() null for non-2xx replies, so for those the toString call
                // throws and the catch posts API_ERROR before the status checks are reached.
                if (response != null) {
                    try {

                        JSONObject data = new JSONObject(response.body().toString());
                        Log.i("BLE", "CallBluetoothChallenge RESPONSE...");
                        Log.i("BLE", data.toString());
                        if (response.code() == 200) {
                            // On 200 the ChallengeResponse field goes back to the unit; any other
                            // 2xx code posts nothing and leaves the dialog showing.
                            answerSecurityChallenge(data.getString("ChallengeResponse"));
                        } else if (response.code() == 401) {
                            Message msg4 = Message.obtain();
                            msg4.what = API_ERROR;
                            msg4.setTarget(uiHandler);
                            msg4.sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg4 = Message.obtain();
                        msg4.what = API_ERROR;
                        msg4.setTarget(uiHandler);
                        msg4.sendToTarget();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("BLE", "Error in CallBluetoothChallenge API Call...");
                Message msg4 = Message.obtain();
                msg4.what = API_ERROR;
                msg4.setTarget(uiHandler);
                msg4.sendToTarget();
            }
        });
    }

    /**
     * Decodes the server's Base64 answer to raw bytes and sends them as the ProvideAuth payload;
     * the UTF-8 text is built only for logging. Invalid Base64 makes decode throw
     * IllegalArgumentException, which reaches the catch in CallBluetoothChallenge's callback and
     * posts API_ERROR.
     */
    private void answerSecurityChallenge(String ChallengeResponse) {
        Log.i("BLE", "answerSecurityChallenge..." + ChallengeResponse);

        //Challenge Response = Base64 String
        byte[] bytesEncoded = Base64.decode(ChallengeResponse.getBytes(), Base64.DEFAULT);
        try {
            String text = new String(bytesEncoded, "UTF-8");
            Log.i("BLE", "answerSecurityChallenge..." + text);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SendCommand(AlarmCommand.ProvideAuth, bytesEncoded);
    }

    /**
     * Builds and writes one frame: 0xAA, length high byte, length low byte, command, payload, CRC.
     * The length counts the command byte plus the payload, and the CRC makes the byte sum from
     * length through CRC equal 0 mod 256. For Lock_doors with no data: length 1 gives 00 01, the
     * command is 0B, the sum is 0+1+11=12, and (12^0xFF)+1=244=0xF4, so the frame is AA 00 01 0B
     * F4. Needs alarmCharacteristic and mBluetoothGatt from a finished connection.
     */
    public void SendCommand(int command, byte[] data) {

        // Init
        byte[] payload = data;
        // A null payload is treated as empty, giving a length of 1.
        if (data == null)
            payload = new byte[0];
        // Data Length
        int dataLength = (payload.length + 1);
        // Big-endian split of the 16-bit length, e.g. 300 gives 0x01 and 0x2C; bits above 0xFFFF
        // are dropped by the masks below.
        int len1 = dataLength >> 8;
        int len2 = dataLength & 0x00FF;
        // Command
        byte[] commandData = new byte[1];
        commandData[0] = (byte) (command & 0x000000FF);
        // Fix header
        byte[] Header = new byte[1];
        Header[0] = (byte) 0xAA;

        byte[] length1 = new byte[1];
        length1[0] = (byte) (len1 & 0x000000FF);

        byte[] length2 = new byte[1];
        length2[0] = (byte) (len2 & 0x000000FF);

        // Calculate CRC

        int crc = 0;

        // The header byte is left out of the checksum; only length, command and payload are
        // summed.
        ByteBuffer CrCData = ByteBuffer.allocate(length1.length + commandData.length + payload.length + length2.length);
        CrCData.put(length1);
        CrCData.put(length2);
        CrCData.put(commandData);
        CrCData.put(payload);

        for (int i = 0; i < CrCData.array().length; i++) {
            byte CrcByte = CrCData.get(i);
            // Bytes are added as signed values, but the later & 0xFF keeps only the sum mod 256,
            // which comes out the same either way.
            crc += CrcByte;
        }
        // & binds tighter than ^, so this is the two's complement of the low byte; a sum of 0
        // gives 256, which the mask and cast below turn back into 0.
        crc = (crc & 0xFF ^ 0xFF) + 1;
        byte[] crcByte = new byte[1];
        crcByte[0] = (byte) (crc & 0x000000FF);


        // Build data packet
        int lng = 0;

        lng += Header.length;
        lng += length1.length;
        lng += length2.length;
        lng += commandData.length;
        lng += payload.length;
        // Total size is 5 plus the payload length, e.g. a 16-byte auth payload gives a 21-byte
        // frame.
        ByteBuffer buf = ByteBuffer.allocate(lng + crcByte.length);

        buf.put(Header);
        buf.put(length1);
        buf.put(length2);
        buf.put(commandData);
        buf.put(payload);
        buf.put(crcByte);

        // Write data in characteristic from Byte Buffer
        byte[] finalCommand = buf.array();

        Log.i("BLE", "Write data on connected device");
        Log.i("BLE", "sending.." + Arrays.toString(finalCommand));
        Log.i("BLE", "sending.." + bytesToHex(finalCommand));
        Log.i("BLE", finalCommand.toString());

        alarmCharacteristic.setValue(finalCommand);
        // writeCharacteristic returns false when Android cannot start the write, for example while
        // another GATT operation is still pending; the result is only logged.
        if (!mBluetoothGatt.writeCharacteristic(alarmCharacteristic)) {
            Log.w("BLE", "Failed to write characteristic");
        } else {
            Log.w("BLE", "Success write characteristic");
        }
    }
}
