/*
 * Login screen that checks the username and password fields, sends them to the login endpoint
 * through Retrofit, and on a 200 reply stores the returned token and the credentials in Session
 * before opening CA_DeviceListActivity and closing itself. If Session already reports a login when
 * the screen is created, the stored credentials are sent again at once, so a returning user passes
 * straight through. The title image is loaded from the "img" intent extra.
 */
package com.solvalin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.util.Session;
import com.solvalin.model.UsetDTO;
import com.google.gson.JsonObject;
import com.rest.ApiClient;
import com.rest.ApiInterface;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CA_LoginActivity extends Activity {
    EditText Username, Password;
    Button LoginBtn;
    ImageView backBtn, titleImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca__login);
        Username = (EditText) findViewById(R.id.username);
        Password = (EditText) findViewById(R.id.password);
        LoginBtn = (Button) findViewById(R.id.loginBtn);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        titleImage = (ImageView) findViewById(R.id.titleImage);
        // Picasso loads whatever path or URL the "img" extra holds into the title image.
        Picasso.with(this).load(getIntent().getStringExtra("img")).into(titleImage);

        // Click Back
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Click Login Button and Check Validation
        LoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is checked first, so each tap shows at most one error and focus
                // moves to the first empty field.
                if (Username.getText().length() == 0) {
                    Username.setError("Please Enter Username");
                    Username.requestFocus();
                } else if (Password.getText().length() == 0) {
                    Password.setError("Please Enter Password");
                    Password.requestFocus();
                } else {
                    CallLogin(Username.getText().toString(), Password.getText().toString());
                }
            }
        });

        // Check User is Already Login or not
        Log.i("NTC APP", "Check Login");
        // Auto-login reuses CallLogin, so it shows the same dialog and handles errors the same
        // way. It depends on the username and password that the success branch saves into the
        // UsetDTO.
        if (Session.GetInstance(this).IsLogin()) {
            Log.i("NTC APP", "Already Login");
            CallLogin(Session.GetInstance(this).getUserDetail().username, Session.GetInstance(this).getUserDetail().password);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    // Login API
    public void CallLogin(final String username, final String password) {
        final ProgressDialog progressDialog = new ProgressDialog(CA_LoginActivity.this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        // The dialog cannot be cancelled by the user while the call runs; both callbacks close it.
        progressDialog.setCancelable(false);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> calltoken = apiService.login("YOUR_API_KEY", Build.MODEL, username, password);
        // enqueue returns at once, and Retrofit delivers onResponse or onFailure later on
        // Android's main thread, which is why these callbacks can show toasts and start
        // activities.
        calltoken.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.cancel();
                progressDialog.dismiss();
                if (response != null) {
                    try {
                        // Error responses carry their JSON in the error body
                        String body = response.isSuccessful() ? response.body().toString() : response.errorBody().string();
                        JSONObject data = new JSONObject(body);
                        // Only status 200 counts as a login. Any other code, even another 2xx,
                        // shows the server's "Message" field from the parsed body instead.
                        if (response.code() == 200) {
                            // getString and getInt throw JSONException if any of the four keys is
                            // missing; that lands in the catch and shows the generic error toast.
                            UsetDTO usetDTO=new UsetDTO();
                            usetDTO.CorrelationId=data.getString("CorrelationId");
                            usetDTO.ResultCode=data.getInt("ResultCode");
                            usetDTO.ErrorMessage=data.getString("ErrorMessage");
                            usetDTO.UserToken=data.getString("UserToken");
                            usetDTO.username=username;
                            usetDTO.password=password;
                            Log.i("NTC APP", "Start Device List Activity");
                            // The session is saved before the next activity starts so that it can
                            // read the token, and finish removes the login screen from the back
                            // stack.
                            Session.GetInstance(CA_LoginActivity.this).setUserDetail(usetDTO);
                            Intent intent=new Intent(CA_LoginActivity.this,CA_DeviceListActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // A reply with no "Message" key also throws JSONException and falls
                            // through to the generic toast.
                            Toast.makeText(CA_LoginActivity.this, data.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CA_LoginActivity.this, "Error in API Call. Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.cancel();
                progressDialog.dismiss();
                try {
                    Toast.makeText(CA_LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        });
    }
}
