/*
 * Shows a loyalty card screen where the user enters a card number and zip code, posts them to a
 * customer-info service, and on success sees their name, points, savings balance, specials and a
 * barcode image. Each successful lookup is saved in the private "SETTINGS_FILE" preferences under
 * r_* keys. onCreate reads those keys back, so a returning user goes straight to the card view,
 * and TapResetCard clears the same keys. The specials panel is revealed with a flip animation. The
 * add-to-wallet link asks a second service for a pass URL and opens it.
 */
package com.Gallenex.MiniRichmond.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.util.ConnectionDetector;
import com.Gallenex.MiniRichmond.util.FlipAnimation;
import com.Gallenex.MiniRichmond.util.iRecord;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import server.HttpRequestVolley;

public class RewardsActivity extends Activity {
    private TextView backbtn;
	/**
	 * view1 is the panel shown while no card is saved, and view2 and bottomview are shown once
	 * data exists; onCreate, TapResetCard and a successful lookup each set all three together.
	 */
	private LinearLayout view1;
	private LinearLayout view2;
	private LinearLayout bottomview;
	private EditText txtCardNumber;
	private EditText txtZipcode;
	private Button btnSpecials;
	private TextView txtSpecials;
	private TextView lblCustomerName;
	private TextView lblCardNumber;
	private TextView lblPointsBalance;
	private TextView lblBalance;
	private TextView lblMallBalance;
	private ImageView cardimage;
	private ImageView imgBarcode;
	private TextView addtowallet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode shifts the window so the focused card or zip field stays visible above the
		// keyboard, instead of resizing the layout.
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.reward_scren_new);

		backbtn = (TextView) findViewById(R.id.backbtn);
		view1 = (LinearLayout)findViewById(R.id.view1);
		view2 = (LinearLayout)findViewById(R.id.view2);
		bottomview = (LinearLayout)findViewById(R.id.bottomview);
		txtCardNumber = (EditText)findViewById(R.id.txtCardNumber);
		txtZipcode = (EditText)findViewById(R.id.txtZipcode);
		imgBarcode = (ImageView)findViewById(R.id.imgBarcode);
		cardimage = (ImageView)findViewById(R.id.cardimage);
		lblMallBalance = (TextView)findViewById(R.id.lblMallBalance);
		lblCustomerName= (TextView)findViewById(R.id.lblCustomerName);
		lblCardNumber = (TextView)findViewById(R.id.lblCardNumber);
		addtowallet = (TextView)findViewById(R.id.addtowallet);
		lblPointsBalance = (TextView)findViewById(R.id.lblPoints);
		lblBalance = (TextView)findViewById(R.id.lblBalance);
		btnSpecials = (Button)findViewById(R.id.btnSpecials);
		txtSpecials = (TextView)findViewById(R.id.txtSpecials);
		
		SharedPreferences settings; 
		// Same file and r_* keys that APIGetCustomerData writes and TapResetCard clears.
		settings = getSharedPreferences("SETTINGS_FILE", MODE_PRIVATE);
		
		// r_havedata is set to true only after a successful lookup, so a first launch or a reset
		// card falls to the entry-form branch.
		if (settings.getBoolean("r_havedata", false)) {
			view2.setVisibility(View.VISIBLE);
			view1.setVisibility(View.INVISIBLE);
			bottomview.setVisibility(View.VISIBLE);
			lblCustomerName.setText(settings.getString("r_fullname", ""));
			lblPointsBalance.setText(String.format("Points Balance: %s", settings.getString("r_points", "0")));
			// The "0" default formats as "$0.00", and a stored "12.5" shows as "$12.50". The
			// lookup parses the balance before saving it, so a stored value has already parsed
			// once.
			lblBalance.setText(String.format("Savings Card Balance: $%.2f", Double.parseDouble(settings.getString("r_amount", "0"))));
			txtCardNumber.setText(settings.getString("r_cardnumber", ""));
			lblCardNumber.setText(settings.getString("r_cardnumber", ""));
			txtZipcode.setText(settings.getString("r_zipcode", ""));
			
		    // The barcode image is fetched from the service by the saved card number, not stored
		    // locally.
		    Picasso.with(this)
            .load("https://www.loyalty-service.example/Barcode2DHandler.ashx?cardnumber=" + settings.getString("r_cardnumber", ""))
            .into(imgBarcode);
		    
			// r_specials holds the whole unescaped lookup response, so LoadSpecials reads the same
			// qty/bdesc fields here as it does from a live reply.
			String specialsdata = settings.getString("r_specials", "");
			
			// When the mall flag is "1", the mall balance is shown as fixed $0.00 text, not a
			// value from the response.
			if (HomeActivity.enablemall.equals("1")) {
				lblMallBalance.setText("Loyalty Mall Balance: $0.00");
				lblMallBalance.setVisibility(View.VISIBLE);
			} else {
				lblMallBalance.setVisibility(View.GONE);
			}
			
			LoadSpecials(specialsdata);
		} else {
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.INVISIBLE);
			bottomview.setVisibility(View.INVISIBLE);
			lblMallBalance.setVisibility(View.GONE);
		}
		System.out.print("img.."+HomeActivity.cardImage);
		
	 // Loaded in both branches; the placeholder drawable is shown until the image arrives.
	 Picasso.with(this).load(HomeActivity.cardImage).placeholder(R.drawable.rewardback).into(cardimage);
		backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		addtowallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	APIGetAddToWallet();
            }
        });
		
		// Runs after the data branch, so these visibility rules apply whether or not a card is
		// saved. "1" shows only the savings balance, "2" shows both, and any other value shows
		// only points.
		if (HomeActivity.kSavingsCard.equals("1")) {
			lblPointsBalance.setVisibility(View.GONE);
			lblBalance.setVisibility(View.VISIBLE);
		} else if (HomeActivity.kSavingsCard.equals("2")) {
			lblPointsBalance.setVisibility(View.VISIBLE);
			lblBalance.setVisibility(View.VISIBLE);
		} else {
			lblPointsBalance.setVisibility(View.VISIBLE);
			lblBalance.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Flips between the card face and back views inside the root layout by animating the root.
	 */
	private void flipCard() {
	    View rootLayout = findViewById(R.id.main_activity_root);
	    View cardFace = findViewById(R.id.main_activity_card_face);
	    View cardBack = findViewById(R.id.main_activity_card_back);

	    FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);

	    // A GONE face means the back is currently showing, so the animation is reversed to turn
	    // back toward the face.
	    if (cardFace.getVisibility() == View.GONE) {
	        flipAnimation.reverse();
	    }
	    rootLayout.startAnimation(flipAnimation);
	}
	/**
	 * Builds the specials text from four fixed slots (qty1..qty4 with bdesc1..bdesc4). For
	 * example, qty1="2" and bdesc1="Free Coffee" with the other quantities "0" gives "Specials
	 * Remaining:\n\n2 Free Coffee\n".
	 */
	private void LoadSpecials(String data) {
		String nomore = "NONE";
		String allspecials = "Specials Remaining:\n\n";
		int nQty = 0;
		
		// Only an exact "0" skips a slot; any other quantity string is listed.
		if (!iRecord.GetField("qty1", data).equals("0")) {
			allspecials += String.format("%s %s\n", iRecord.GetField("qty1", data), iRecord.GetField("bdesc1", data));
			nQty++;
		}
		if (!iRecord.GetField("qty2", data).equals("0")) {
			allspecials += String.format("%s %s\n", iRecord.GetField("qty2", data), iRecord.GetField("bdesc2", data));
			nQty++;
		}
		
		if (!iRecord.GetField("qty3", data).equals("0")) {
			allspecials += String.format("%s %s\n", iRecord.GetField("qty3", data), iRecord.GetField("bdesc3", data));
			nQty++;
		}
		
		if (!iRecord.GetField("qty4", data).equals("0")) {
			// The last slot has no trailing newline, since nothing follows it except possibly
			// NONE.
			allspecials += String.format("%s %s", iRecord.GetField("qty4", data), iRecord.GetField("bdesc4", data));
			nQty++;
		}
		
		// NONE is appended only when all four quantities were "0".
		if (nQty == 0) allspecials += nomore;
		txtSpecials.setText(allspecials);
		txtSpecials.setGravity(Gravity.LEFT);
	}
	/**
	 * Re-runs the lookup with the current field contents, without the length checks that TapSubmit
	 * applies.
	 */
	public void TapRefreshCard(View v) {
		APIGetCustomerData();
	}
	
	/**
	 * The button label toggles in step with each flip; this relies on it starting as "Specials"
	 * while the face is showing.
	 */
	public void TapSpecials(View v) {
		flipCard();
		if (btnSpecials.getText().toString().equals("Specials")) {
			btnSpecials.setText("Hide");
		} else {
			btnSpecials.setText("Specials");
		}
	}
	
	/**
	 * Clears the screen and writes back the same defaults onCreate reads, so the next launch also
	 * opens on the entry form.
	 */
	public void TapResetCard(View v) {
		txtCardNumber.setText("");
		txtZipcode.setText("");
		lblCustomerName.setText("");
		lblCardNumber.setText("");
		txtSpecials.setText("");
		lblPointsBalance.setText(String.format("Points Balance: %s", 0));
		lblBalance.setText(String.format("Savings Card Balance: $%.2f", Double.parseDouble("0")));
		imgBarcode.setImageBitmap(null);
		SharedPreferences settings = this.getSharedPreferences("SETTINGS_FILE", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putBoolean("r_havedata", false);
        prefEditor.putString("r_fullname", "");
        prefEditor.putString("r_cardnumber", "");
    	prefEditor.putString("r_zipcode", "");
    	prefEditor.putString("r_specials", "");
    	// Points and amount go back to "0" rather than empty, so the Double.parseDouble in
    	// onCreate still succeeds after a reset.
    	prefEditor.putString("r_points", "0");
    	prefEditor.putString("r_amount", "0");
    	prefEditor.commit();
    	view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.INVISIBLE);
		bottomview.setVisibility(View.INVISIBLE);
		lblMallBalance.setVisibility(View.GONE);
		Toast.makeText(this, "Card data reset. Enter a new card number now.", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns true without adding any items, so the menu has no entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * The card number must be exactly 12 characters and the zip at least 4. For example,
	 * "123456789012" with "1234" passes, while an 11-character card stops at the first toast.
	 */
	public void TapSubmit(View v) {
		if (txtCardNumber.getText().length() != 12) {
			Toast.makeText(getApplicationContext(),
					"Invalid Card #!",
					Toast.LENGTH_SHORT).show();
		} else if (txtZipcode.getText().length() < 4) {
			Toast.makeText(getApplicationContext(),
					"Invalid Zipcode!",
					Toast.LENGTH_SHORT).show();
		} else {
			APIGetCustomerData();
		}
	}
	
	/**
	 * Unescapes only &lt; and &gt; and leaves other entities as they are. For example, "&lt;b&gt;"
	 * becomes "<b>".
	 */
	public static String FixHTML(String text) {
		String res = text.replace("&lt;", "<");
		res = res.replace("&gt;", ">");
		return res;
	}
	
	/**
	 * Posts the card number and zip to the customer-info service. A successful reply fills the
	 * labels, saves the r_* preferences, switches to the card panels and loads the barcode. Any
	 * other reply or a network error only shows a toast.
	 */
	public void APIGetCustomerData() {
		final ProgressDialog pDialog;
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		if (cd.isConnectingToInternet()) {
			// The zip is URL-encoded as UTF-8, while the card number is inserted as typed. If
			// encoding threw, the URL would stay empty.
			String URL_WEBSERVICE = ""; 
			try {
				URL_WEBSERVICE = "https://www.loyalty-service.example/Mobile/GetCustomerInfo.aspx?number=" 
		    			+ txtCardNumber.getText().toString() +"&zipcode="
						+ URLEncoder.encode(txtZipcode.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			pDialog = new ProgressDialog(RewardsActivity.this);
				try {
					pDialog.setMessage("Please wait...");

					// The dialog cannot be dismissed by the user; each listener dismisses it once
					// the request ends.
					pDialog.setCancelable(false);
					pDialog.show();
					StringRequest myRequest = new StringRequest(Request.Method.POST, URL_WEBSERVICE,
						    new Response.Listener<String>() {
								@Override
						        public void onResponse(String result) {
									pDialog.dismiss();
									
									// The surrounding try only covers building and queuing the
									// request; this listener runs later, outside it.
									if (iRecord.IsSuccess(result)) {
										// Fields are read from the unescaped text, and that same
										// text is what gets saved as r_specials for LoadSpecials.
										String newresults = FixHTML(result);
										String fullname = String.format("%s %s", iRecord.GetField("fname", newresults), iRecord.GetField("lname", newresults));
										String pts = iRecord.GetField("pointsbalance", newresults);
										String amount = iRecord.GetField("balance", newresults);
										lblPointsBalance.setText(String.format("Points Balance: %s", pts));
										lblCustomerName.setText(fullname);
										// A non-numeric balance makes parseDouble throw here,
										// before any preferences are written.
										lblBalance.setText(String.format("Savings Card Balance: $%.2f", Double.parseDouble(amount)));
										if (HomeActivity.enablemall.equals("1")) {
											lblMallBalance.setText("Loyalty Mall Balance: $0.00");
											lblMallBalance.setVisibility(View.VISIBLE);
										}
										lblCardNumber.setText(txtCardNumber.getText().toString());
										LoadSpecials(newresults);
										SharedPreferences settings = RewardsActivity.this.getSharedPreferences("SETTINGS_FILE", MODE_PRIVATE);
						                SharedPreferences.Editor prefEditor = settings.edit();
						                prefEditor.putBoolean("r_havedata", true);
						                prefEditor.putString("r_fullname", fullname);
						                prefEditor.putString("r_cardnumber", txtCardNumber.getText().toString());
						                prefEditor.putString("r_amount", amount);
					                	prefEditor.putString("r_zipcode", txtZipcode.getText().toString());
					                	prefEditor.putString("r_points", pts);
					                	prefEditor.putString("r_specials", newresults);
					                	// commit writes synchronously, so the saved card is in
					                	// place before the panels switch and before any later
					                	// onCreate reads it.
					                	prefEditor.commit();
					                	view2.setVisibility(View.VISIBLE);
										view1.setVisibility(View.INVISIBLE);
										bottomview.setVisibility(View.VISIBLE);
										Toast.makeText(RewardsActivity.this, "SUCCESS! Your account has been added to this device.", Toast.LENGTH_SHORT).show();
										Picasso.with(RewardsActivity.this)
								        	   .load("https://www.loyalty-service.example/Barcode2DHandler.ashx?cardnumber=" + txtCardNumber.getText().toString())
								        	   .into(imgBarcode);
										} else {
											Toast.makeText(RewardsActivity.this, "Invalid Data.", Toast.LENGTH_SHORT).show();
										}
						            }
						    },
						    new Response.ErrorListener() {
						        @Override
						        public void onErrorResponse(VolleyError error) {
						        	Toast.makeText(RewardsActivity.this, "Error on fatch data!", Toast.LENGTH_SHORT).show();
						        	pDialog.dismiss();
				                }
						    }
						) { 
						@Override
				        protected VolleyError parseNetworkError(VolleyError volleyError) {
				            // Replaces the error with one whose message is the response body
				            // decoded as text, when the server sent a body.
				            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
				                VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
				                volleyError = error;
				            }
				            return volleyError;
				        }

						// Sends no extra headers.
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							HashMap<String, String> headers = new HashMap<String, String>();
							return headers;
						}
				    }; myRequest.setRetryPolicy(new DefaultRetryPolicy(HttpRequestVolley.MY_TIMEOUT,
							HttpRequestVolley.MY_DEFAULT_MAX_RETRIES,
							HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT));
					// The timeout, retries and backoff come from HttpRequestVolley's constants.
					// The request is queued under the tag "getdata", which the wallet request also
					// uses.
					HttpRequestVolley.getInstance(this).addToRequestQueue(myRequest, "getdata");
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else {
			// Without a connection, no dialog is shown and no request is made.
			Toast.makeText(RewardsActivity.this, "Internet Connection Is not Available", Toast.LENGTH_SHORT).show();
			
		}
	}
	
	/**
	 * Asks the wallet service to register a pass for the current card number, then opens the
	 * returned URL with ACTION_VIEW.
	 */
	public void APIGetAddToWallet() {
		final ProgressDialog pDialog;
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		if (cd.isConnectingToInternet()) {
			
			// The card number comes from the text field, which onCreate fills from the saved
			// preferences, so this works for a saved card without resubmitting.
			String URL_WEBSERVICE = "https://www.loyalty-service.example/Mobile/RegisterWalletPass.aspx?cardnumber="+txtCardNumber.getText().toString()+"&devicetype=Android"; 
			
			pDialog = new ProgressDialog(RewardsActivity.this);
				try {
					pDialog.setMessage("Please wait...");

					pDialog.setCancelable(false);
					pDialog.show();
					StringRequest myRequest = new StringRequest(Request.Method.POST, URL_WEBSERVICE,
						    new Response.Listener<String>() {
								@Override
						        public void onResponse(String result) {
									pDialog.dismiss();
									
									try {
										// The reply must be JSON with a "passurl" string. Bad
										// JSON, a missing key, or no app to handle the URL all
										// land in the catch below and show a toast.
										JSONObject json = new JSONObject(result);
										String url = json.getString("passurl");
										
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.setData(Uri.parse(url));
										startActivity(i);
										
										
									} catch (Exception ex) {
										ex.printStackTrace();
										Toast.makeText(RewardsActivity.this, "Error on fatch data!", Toast.LENGTH_SHORT).show();
									}
						            }
						    },
						    new Response.ErrorListener() {
						        @Override
						        public void onErrorResponse(VolleyError error) {
						        	Toast.makeText(RewardsActivity.this, "Error on fatch data!", Toast.LENGTH_SHORT).show();
						        	pDialog.dismiss();
				                }
						    }
						) { 
						// Same body-as-message error conversion as in the customer lookup.
						@Override
				        protected VolleyError parseNetworkError(VolleyError volleyError) {
				            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
				                VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
				                volleyError = error;
				            }
				            return volleyError;
				        }

						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							HashMap<String, String> headers = new HashMap<String, String>();
							return headers;
						}
				    }; myRequest.setRetryPolicy(new DefaultRetryPolicy(HttpRequestVolley.MY_TIMEOUT,
							HttpRequestVolley.MY_DEFAULT_MAX_RETRIES,
							HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT));
					HttpRequestVolley.getInstance(this).addToRequestQueue(myRequest, "getdata");
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else {
			Toast.makeText(RewardsActivity.this, "Internet Connection Is not Available", Toast.LENGTH_SHORT).show();
			
		}
	}
}
