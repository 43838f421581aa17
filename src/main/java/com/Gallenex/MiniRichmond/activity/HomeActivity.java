/*
 * Shows one dealer's home screen. On start it fetches a JSON configuration over HTTP with Volley,
 * parses it on an AsyncTask into public static dealer fields, and then builds the main menu list,
 * the bottom contact bar and the side drawer from those values. Department entries in the drawer
 * overwrite a few shared contact targets (call_the_number, visit_our_website, email_the_email,
 * departments_hours), which the call, website, email and hours actions read later, so the last
 * department chosen decides which data they use. Calls and the alarm feature pass runtime
 * permission checks first, and onRequestPermissionsResult resumes each flow by its request code.
 * The alarm path continues through the Bluetooth enable prompt and onActivityResult to a
 * stored-session or interactive login, where CallLogin posts the credentials with Retrofit and
 * opens the device list on success.
 */
package com.Gallenex.MiniRichmond.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.util.AppData;
import com.Gallenex.MiniRichmond.util.ConnectionDetector;
import com.Gallenex.MiniRichmond.util.GPSTracker;
import com.Gallenex.MiniRichmond.util.Session;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvalin.CA_DeviceListActivity;
import com.solvalin.CA_LoginActivity;
import com.solvalin.model.UsetDTO;
import com.google.gson.JsonObject;
import com.navdrawer.SimpleSideDrawer;
import com.rest.ApiClient;
import com.rest.ApiInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import percent.support.PercentLinearLayout;

import retrofit2.Call;
import retrofit2.Callback;

import server.HttpRequestVolley;

/**
 * Keeps all screen state in fields. The dealer values are static, so they outlive this instance,
 * and any later HomeActivity in the same process starts with the last parsed values; the offline
 * branch of onCreate relies on this. Everything else is rebuilt for each instance.
 */
public class HomeActivity extends Activity {
	/**
	 * Main menu list. It is looked up and given its adapter only in createDynamicListView, so it
	 * has no rows until a config has been applied.
	 */
	private ListView lv;

	/**
	 * Icon-font text view whose typeface comes from a bundled font asset. Tapping it opens the
	 * drawer in its main-dealer state once a config has loaded.
	 */
	TextView t;
	/**
	 * TITLE, DESC and ICON are parallel lists: entry i of each describes row i of the main
	 * ListView, so every add must touch all three in the same order. DESC holds a numeric code as
	 * text, which the item click listener maps to an action; the adapter draws only TITLE and
	 * ICON.
	 */
	ArrayList<String> TITLE = new ArrayList<String>();

	ArrayList<String> DESC = new ArrayList<String>();
	ArrayList<Integer> ICON = new ArrayList<Integer>();
	ArrayList<HashMap<String, String>> contactList;
	/**
	 * Set to true in onPostExecute once a parsed config has been applied to the screen.
	 */
	boolean getData = false;
	/**
	 * Progress dialog for the config load. The user cannot cancel it, so it closes only when
	 * onPostExecute dismisses it or the Volley error listener cancels it.
	 */
	private ProgressDialog pDialog;
	Boolean isInternetPresent = false;
	/**
	 * Checks connectivity once in onCreate. The result picks between fetching the config and
	 * reusing static values left by an earlier load.
	 */
	ConnectionDetector cd;
	// URL to get the config JSON
	private static final String TAG_CONFIG = "config";
	/**
	 * Initial value only. onCreate replaces it with the URL carried by the AppData extra before
	 * any request is made, and because the field is static the replaced value stays for later
	 * instances until their own onCreate runs.
	 */
	private static String url = "https://appconfig.example/apps/app-config/dealer.json";
	/**
	 * Dealer values parsed from dealerInfo, dealerRSS and dealerImages. When a dealerInfo or
	 * dealerRSS key is missing or JSON null, the field becomes an empty string (0 for kSavingsCard
	 * and enablemall), so menu code can test length() or equals() instead of null. They are null
	 * only until a parse reaches them. The image fields keep their previous value when their key
	 * is absent.
	 */
	public static String dealerOverview, kSavingsCard, NCTRewards, alarmEnabled,
			dealerName, dealerTagLine, dealerAboutText, dealerStreet,
			dealerCity, dealerState, dealerZip, dealerMainPhone, dealerMainFax,
			dealerMainEmail, dealerWebsite, dealerContactURL,
			dealerAppointmentURL, dealerTestimonialURL, dealerReputationURL,
			dealerHistoryURL, dealerEmploymentURL, dealerNewsletterURL,
			dealerBlogURL, dealerFacebookURL, dealerTwitterURL,
			dealerDealerRaterURL, dealerGooglePlusURL, dealerYelpURL,
			dealerYouTubeURL, dealerEbayURL, dealerKBBURL, dealerFinancialURL,
			dealerBenefitsURL, dealerCarWashDays, dealerCarWashHours,
			dealerCarWashPhone, dealerNewSalesPhone, dealerNewSalesURL,
			dealerNewSalesEmail, dealerNewSalesInventoryURL,
			dealerNewSalesSpecialsURL, dealerNewSalesDays, dealerNewSalesHours,
			dealerPreOwnedSalesPhone, dealerPreOwnedSalesURL,
			dealerPreOwnedSalesEmail, dealerOwnersURL, MemberMallURL,
			enablemall, dealerRewardsURL, dealerRoadsideAssistance,
			dealerPreOwnedSalesInventoryURL, dealerPreOwnedSalesSpecialsURL,
			dealerPreOwnedSalesDays, dealerPreOwnedSalesHours,
			dealerServicePhone, dealerServiceURL, dealerServiceEmail,
			dealerServiceSpecialsURL, dealerServiceDays, dealerServiceHours,
			dealerPartsPhone, dealerPartsURL, dealerPartsEmail,
			dealerPartsSpecialsURL, dealerPartsDays, dealerPartsHours,
			dealerCollisionCenterPhone, dealerCollisionCenterURL,
			dealerCollisionCenterEmail, dealerCollisionCenterSpecialsURL,
			dealerCollisionCenterDays, dealerCollisionCenterHours,
			dealerFinancePhone, dealerFinanceURL, dealerFinanceEmail,
			dealerFinanceSpecialsURL, dealerFinanceDays, dealerFinanceHours,
			dealerBlogRSS, dealerNewsRSS, dealerManufacturerNewsRSS,
			backgroundImage, loadingImage, headerImage, cardImage, logo,
			dealerImages;
	/**
	 * The config's financialLinks array as parsed. Its linkTitle and linkURL strings are also
	 * copied into the instance lists of the same names.
	 */
	public static JSONArray financialLinksArray;
	/**
	 * Side drawer whose left content comes from left_menu. The menu rows, address text, header
	 * images and department rows are all looked up through it.
	 */
	SimpleSideDrawer slide_me;
	/**
	 * Left menu entries. Most have an ImageView partner declared below with the same name plus
	 * Img, and for most pairs onCreate binds both views to the same action.
	 */
	TextView CallOurMainNumber, Dashboard, VisitOurWebsite, GetDirection,
			RoadsideAssistance, SendUsFeedback, NewSales, PreOwnedSales,
			Services, Parts, CollisionCenter, Finance, DealerNews,
			ManufacturerNews, SocialMedia, FinancialLinks, HondaOwnersLink,
			AboutUs, DepartmentHours,ChangeBrandBtn;
	/**
	 * Menu icons plus the call and mail icons of the bottom contact layouts. twoOptionEmailEmail
	 * is looked up, but the email click listener sits on the twoOptionEmail layout itself.
	 */
	ImageView CallOurMainNumberImg, DashboardImg, VisitOurWebsiteImg,
			GetDirectionImg, RoadsideAssistanceImg, SendUsFeedbackImg,
			NewSalesImg, PreOwnedSalesImg, ServicesImg, PartsImg,
			CollisionCenterImg, FinanceImg, DealerNewsImg,
			ManufacturerNewsImg, SocialMediaImg, FinancialLinksImg,
			HondaOwnersLinkImg, AboutUsImg, DepartmentHoursImg,twoOptionCallCall,threeOptionCall,threeOptionMail,twoOptionEmailEmail;
	/**
	 * left_menu_title holds the dealer address written in onPostExecute. The navigation dialogs
	 * read its text back as their destination query.
	 */
	TextView taglineText, left_menu_title;
	/**
	 * Background and logo targets filled by LoadImages. direction, directionTwo and directionThree
	 * are the map buttons, all set to GONE in onCreate.
	 */
	ImageView homeActivityMain_background, homeActivity_logo, leftHeader,
			backimgview,direction,directionTwo,directionThree;
	/**
	 * Shared contact targets. The parse sets them to the main dealer values and each department
	 * handler overwrites them. CALL, the website entries, the feedback entries (through
	 * email_the_email) and DepartmentHoursClick read them at tap time.
	 */
	String call_the_number, visit_our_website, email_the_email,
			send_us_feedback, departments_hours;
	/**
	 * Device position read once in onCreate. The fixed-destination map button uses it as the route
	 * origin, and it is not refreshed while this instance lives.
	 */
	double lati, longi;
	/**
	 * Titles and URLs of the financial links, kept as parallel lists. createDynamicListView looks
	 * only at the first title to decide whether the financial drawer row and list entry appear.
	 */
	ArrayList<String> linkTitle = new ArrayList<String>();
	ArrayList<String> linkURL = new ArrayList<String>();
	/**
	 * The config object of the response, held here while doInBackground reads from it.
	 */
	JSONObject config = null;
	/**
	 * Local asset pages that the news entries hand to RssScreen as its url extra.
	 */
	String dealerNews_Url = "file:///android_asset/www/dealerNews.html";
	String manfactNews_Url = "file:///android_asset/www/manfactNews.html";
	/**
	 * Bottom contact bars. createDynamicListView shows at most one of them, chosen by which of the
	 * main phone and email are non-empty.
	 */
	PercentLinearLayout threeOption,twoOptionCall,twoOptionEmail;
	/**
	 * The three request codes let onRequestPermissionsResult tell the flows apart.
	 * MY_PERMISSIONS_REQUEST resumes the direct main-number call,
	 * MY_PERMISSIONS_REQUEST_CALL_DEPARTMENT resumes the confirmed department call, and
	 * MY_PERMISSIONS_REQUEST_READ_LOCATION resumes the alarm flow.
	 */
	public static final int MY_PERMISSIONS_REQUEST = 42;
	private final int MY_PERMISSIONS_REQUEST_READ_LOCATION = 5395;
	private final int MY_PERMISSIONS_REQUEST_CALL_DEPARTMENT = 43;
	/**
	 * Looks up every view and binds every listener before any data exists. It then either starts
	 * the config request or, without a connection, rebuilds the menu from static values left by an
	 * earlier load. Listeners that read dealer fields therefore depend on a parse having run
	 * before they are tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// GPSTracker is asked for coordinates once here. They are stored in lati and longi and not
		// read from the tracker again.
		GPSTracker gpsTracker = new GPSTracker(this);
		lati = gpsTracker.getLatitude();
		longi = gpsTracker.getLongitude();
		// The launching intent must carry a Serializable AppData under the key data. Without it,
		// appData is null and getURL throws before the screen is built.
		AppData appData = (AppData) getIntent().getSerializableExtra("data");
		url = appData.getURL();

		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		threeOption=(PercentLinearLayout)findViewById(R.id.threeOption);
		twoOptionCall=(PercentLinearLayout)findViewById(R.id.twoOptionCall);
		twoOptionEmail=(PercentLinearLayout)findViewById(R.id.twoOptionEmail);
		ChangeBrandBtn=(TextView)findViewById(R.id.ChangeBrandBtn);
		// INVISIBLE keeps the button's layout space, but an invisible view receives no touches, so
		// its click handler below can fire only after the view is made visible.
		ChangeBrandBtn.setVisibility(View.INVISIBLE);
		ChangeBrandBtn.setEnabled(true);
		taglineText = (TextView) findViewById(R.id.firtText_homeActivity);
		t = (TextView) findViewById(R.id.helloworld);
		t.setTypeface(font);
		// The drawer must exist before any slide_me.findViewById call below, because the left menu
		// views come from the left_menu layout it holds.
		slide_me = new SimpleSideDrawer(this);
		slide_me.setLeftBehindContentView(R.layout.left_menu);
		homeActivityMain_background = (ImageView) findViewById(R.id.homeActivityMain_background);
		homeActivity_logo = (ImageView) findViewById(R.id.homeActivity_logo);
		leftHeader = (ImageView) slide_me.findViewById(R.id.leftHeader);
		backimgview = (ImageView) slide_me.findViewById(R.id.backimgview);
		// The rl55 section starts hidden. createDynamicListView makes it visible when at least one
		// of its rows has data.
		slide_me.findViewById(R.id.rl55).setVisibility(View.GONE);
		twoOptionCallCall = (ImageView) findViewById(R.id.twoOptionCallCall);
		threeOptionCall= (ImageView) findViewById(R.id.threeOptionCall);
		threeOptionMail= (ImageView) findViewById(R.id.threeOptionMail);
		twoOptionEmailEmail= (ImageView) findViewById(R.id.twoOptionEmailEmail);
		directionThree= (ImageView) findViewById(R.id.getDirectionMain1);
		directionTwo= (ImageView) findViewById(R.id.getDirectionMain);
		direction= (ImageView) findViewById(R.id.getDirectionMain2);
		directionThree.setVisibility(View.GONE);
		directionTwo.setVisibility(View.GONE);
		direction.setVisibility(View.GONE);
		left_menu_title = (TextView) slide_me.findViewById(R.id.left_menu_address);
		// Direct call to the main number, with no confirmation dialog. Without CALL_PHONE it only
		// asks for the permission and drops this intent; the call is then placed by
		// onRequestPermissionsResult under MY_PERMISSIONS_REQUEST, which reads dealerMainPhone
		// again.
		twoOptionCallCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dealerMainPhone));
				if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(HomeActivity.this,new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST);
				}else {
					startActivity(intent);
				}
			}
		});
		// Same direct-call flow as twoOptionCallCall, for the layout that shows both call and
		// mail.
		threeOptionCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dealerMainPhone));
				if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(HomeActivity.this,new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST);
				}else {
					startActivity(intent);
				}

			}
		});
		// ACTION_SEND with text/plain offers every app that accepts shared text, with the dealer
		// address in EXTRA_EMAIL. The catch shows a toast when no app can take the intent.
		twoOptionEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{dealerMainEmail});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				try {
					// the user can choose the email client
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));


				} catch (ActivityNotFoundException ex) {
					Toast.makeText(HomeActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// ACTION_SENDTO with a mailto Uri limits the choice to mail handlers. The empty subject
		// and body parameters give the composer blank fields.
		threeOptionMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uriText = "mailto:" + dealerMainEmail + "?subject=&body=";
				Uri uri = Uri.parse(uriText);
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.setData(uri);
				startActivity(Intent.createChooser(sendIntent, "Send email"));
			}
		});
		// finish() removes this screen, so pressing back on the brand screen does not return to
		// the current dealer.
		ChangeBrandBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, BrandSelectScreen.class);
				startActivity(intent);
				finish();

			}
		});

		// Confirms before leaving the app, then opens a maps URL. Its origin (saddr) is the
		// position read in onCreate and its destination (daddr) is the coordinate pair written in
		// the string. With lati 40.5 and longi -74.25 the query starts saddr=40.5,-74.25. The
		// dialog cannot be cancelled, so only Ok or Cancel closes it.
		direction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						HomeActivity.this);
				// set title
				alertDialogBuilder.setTitle("Directions");
				// set dialog message
				alertDialogBuilder
						.setMessage(
								"This will open your map\n application, are you sure\n want to exit?")
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										Intent intent = new Intent(
												android.content.Intent.ACTION_VIEW,
												Uri.parse("http://maps.google.com/maps?"
														+ "saddr=" + lati + ","
														+ longi
														+ "&daddr=33.076612,-89.591719"));
										startActivity(intent);
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
		// Turn-by-turn variant. The address shown in the drawer becomes the q parameter of a
		// google.navigation Uri pinned to the maps app package. If that package cannot handle it,
		// startActivity throws ActivityNotFoundException, which the catch only prints.
		directionThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
				// set title
				alertDialogBuilder.setTitle("Directions");
				// set dialog message
				alertDialogBuilder
						.setMessage(
								"This will open your map\n application, are you sure\n want to exit?")
						.setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {

										try {
											// The drawer text written in onPostExecute (name,
											// street, then city line) is used as it stands, line
											// breaks included. Before a config loads, the view
											// still holds its layout text.
											String address =left_menu_title.getText().toString();
											Uri gmmIntentUri = Uri.parse("google.navigation:q="+address+"&mode=d");
											Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
											mapIntent.setPackage("com.google.android.apps.maps");
											startActivity(mapIntent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
		// Same navigation flow as directionThree and GetDirectionClick. The three copies are
		// independent, so a change to one must be repeated in the others.
		directionTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
				// set title
				alertDialogBuilder.setTitle("Directions");
				// set dialog message
				alertDialogBuilder
						.setMessage(
								"This will open your map\n application, are you sure\n want to exit?")
						.setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								try {
									String address =left_menu_title.getText().toString();
									Uri gmmIntentUri = Uri.parse("google.navigation:q="+address+"&mode=d");
									Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
									mapIntent.setPackage("com.google.android.apps.maps");
									startActivity(mapIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
		// These menu entries are looked up through slide_me because they belong to the drawer's
		// left_menu content.
		Dashboard = (TextView) slide_me.findViewById(R.id.dashboard);
		CallOurMainNumber = (TextView) slide_me
				.findViewById(R.id.callOurNumber);
		VisitOurWebsite = (TextView) slide_me.findViewById(R.id.visitOurWebsite);
		GetDirection = (TextView) slide_me.findViewById(R.id.getDirection);
		RoadsideAssistance = (TextView) slide_me
				.findViewById(R.id.roadSideAssistance);
		SendUsFeedback = (TextView) slide_me.findViewById(R.id.sendUsFeedback);
		NewSales = (TextView) slide_me.findViewById(R.id.newSales);
		PreOwnedSales = (TextView) slide_me.findViewById(R.id.preOwnedSales);
		Services = (TextView) slide_me.findViewById(R.id.service);
		Parts = (TextView) slide_me.findViewById(R.id.parts);
		CollisionCenter = (TextView) slide_me.findViewById(R.id.collisionCenter);
		Finance = (TextView) slide_me.findViewById(R.id.finance);
		DealerNews = (TextView) slide_me.findViewById(R.id.dealerNews);
		ManufacturerNews = (TextView) slide_me
				.findViewById(R.id.manufactureNews);
		SocialMedia = (TextView) slide_me.findViewById(R.id.socialMedia);
		FinancialLinks = (TextView) slide_me.findViewById(R.id.financialLinks);
		HondaOwnersLink = (TextView) slide_me.findViewById(R.id.hondaOwnerLink);
		AboutUs = (TextView) slide_me.findViewById(R.id.aboutUs);
		DepartmentHours = (TextView) slide_me.findViewById(R.id.department_hours);
		// Images
		DashboardImg = (ImageView) slide_me.findViewById(R.id.dashboardImg);
		CallOurMainNumberImg = (ImageView) slide_me
				.findViewById(R.id.callOurNumberImg);
		VisitOurWebsiteImg = (ImageView) slide_me
				.findViewById(R.id.visitOurWebsiteImg);
		GetDirectionImg = (ImageView) slide_me.findViewById(R.id.getDirectionImg);
		RoadsideAssistanceImg = (ImageView) slide_me
				.findViewById(R.id.roadSideAssistanceImg);
		SendUsFeedbackImg = (ImageView) slide_me
				.findViewById(R.id.sendUsFeedbackImg);
		NewSalesImg = (ImageView) slide_me.findViewById(R.id.newSalesImg);
		PreOwnedSalesImg = (ImageView) slide_me
				.findViewById(R.id.preOwnedSalesImg);
		ServicesImg = (ImageView) slide_me.findViewById(R.id.serviceImg);
		PartsImg = (ImageView) slide_me.findViewById(R.id.partsImg);
		CollisionCenterImg = (ImageView) slide_me
				.findViewById(R.id.collisionCenterImg);
		FinanceImg = (ImageView) slide_me.findViewById(R.id.financeImg);
		DealerNewsImg = (ImageView) slide_me.findViewById(R.id.dealerNewsImg);
		ManufacturerNewsImg = (ImageView) slide_me
				.findViewById(R.id.manufactureNewsImg);
		SocialMediaImg = (ImageView) slide_me.findViewById(R.id.socialMediaImg);
		FinancialLinksImg = (ImageView) slide_me
				.findViewById(R.id.financialLinksImg);
		HondaOwnersLinkImg = (ImageView) slide_me
				.findViewById(R.id.hondaOwnerLinkImg);
		AboutUsImg = (ImageView) slide_me.findViewById(R.id.aboutUsImg);
		DepartmentHoursImg = (ImageView) slide_me.findViewById(R.id.department_hoursImg);
		// From here on, most text entries and their Img partners call one shared handler method,
		// so behaviour changes belong in that method rather than in a single listener.
		Dashboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DashboardClick();
			}
		});
		DashboardImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DashboardClick();
			}
		});
		CallOurMainNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallOurMainNumberClick();
			}
		});
		CallOurMainNumberImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallOurMainNumberClick();
			}
		});
		// Reads visit_our_website at tap time. It opens the main site after a parse, or the site
		// of the last department chosen, since each department handler stores its own URL there.
		VisitOurWebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = visit_our_website;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		VisitOurWebsiteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = visit_our_website;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		GetDirection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetDirectionClick();
			}
		});
		GetDirectionImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetDirectionClick();
			}
		});
		// Opens RoadsideScreen without extras, so that screen gets no dealer values through the
		// intent.
		RoadsideAssistance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						RoadsideScreen.class);
				startActivity(intent);
			}
		});
		RoadsideAssistanceImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Builds mailto: plus email_the_email plus empty subject and body. After a department is
		// chosen, feedback therefore goes to that department's address instead of the main one.
		SendUsFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uriText = "mailto:" + email_the_email+
						"?subject=&body=";
				Uri uri = Uri.parse(uriText);
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.setData(uri);
				startActivity(Intent.createChooser(sendIntent, "Send email"));
			}
		});

		SendUsFeedbackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uriText = "mailto:" + email_the_email+
						"?subject=&body=";
				Uri uri = Uri.parse(uriText);
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.setData(uri);
				startActivity(Intent.createChooser(sendIntent, "Send email"));
			}
		});
		// Department entries open no screen. Each handler rewrites the shared contact targets and
		// the drawer's rlthree rows, and none of them toggles the drawer.
		NewSales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SalesClick();

			}
		});

		NewSalesImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SalesClick();

			}
		});

		PreOwnedSales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreOwnedSalesClick();

			}
		});

		PreOwnedSalesImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreOwnedSalesClick();

			}
		});
		Services.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceClick();

			}
		});

		ServicesImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceClick();

			}
		});

		Parts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PartsClick();

			}
		});

		PartsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PartsClick();

			}
		});

		CollisionCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollisionClick();

			}
		});
		CollisionCenterImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollisionClick();

			}
		});

		Finance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinanceClick();

			}
		});
		FinanceImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinanceClick();

			}
		});

		// Dealer news and manufacturer news both open RssScreen; they differ only in the asset
		// page and the name extra.
		DealerNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealerNewsClick();

			}
		});

		DealerNewsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealerNewsClick();

			}
		});

		ManufacturerNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManufacturerNewsClick();
			}
		});

		ManufacturerNewsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManufacturerNewsClick();
			}
		});
		SocialMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialMediaClick();
			}
		});
		SocialMediaImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialMediaClick();
			}
		});
		// FinanciallinksScreen gets no extras here. Once parsed, the links sit in the static
		// financialLinksArray.
		FinancialLinks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						FinanciallinksScreen.class);
				startActivity(intent);
			}
		});
		FinancialLinksImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						FinanciallinksScreen.class);
				startActivity(intent);
			}
		});
		// Opens dealerOwnersURL in a viewer only when it is non-empty; the empty default from the
		// parse makes the tap do nothing.
		HondaOwnersLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dealerOwnersURL.length() > 0) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(dealerOwnersURL));
					startActivity(intent);
				}
			}
		});
		HondaOwnersLinkImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dealerOwnersURL.length() > 0) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(dealerOwnersURL));
					startActivity(intent);
				}
			}
		});
		AboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsClick();
			}
		});
		AboutUsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsClick();
			}
		});
		DepartmentHours.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DepartmentHoursClick();
			}
		});
		DepartmentHoursImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DepartmentHoursClick();
			}
		});
		contactList = new ArrayList<HashMap<String, String>>();
		// Connectivity is sampled once. If the connection drops afterwards, the request ends in
		// the Volley error listener.
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			try {
				pDialog = new ProgressDialog(this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();
				// GET request for the config with an empty JSONObject body. Volley calls both
				// listeners on the main thread, so the success path can start an AsyncTask and the
				// error path can touch the dialog and show a toast directly.
				JsonObjectRequest myRequest = new JsonObjectRequest(
						Request.Method.GET, url, new JSONObject(),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								CallResponce(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(HomeActivity.this,
										"Error on fatch data!",
										Toast.LENGTH_SHORT).show();
								pDialog.cancel();
							}
						}) {
					// Adds a JSON Content-Type header to the outgoing request.
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						HashMap<String, String> headers = new HashMap<>();
						headers.put("Content-Type",
								"application/json; charset=utf-8");
						return headers;
					}
				};
				// Timeout, retry count and backoff multiplier come from shared constants in
				// HttpRequestVolley.
				myRequest
						.setRetryPolicy(new DefaultRetryPolicy(
								HttpRequestVolley.MY_TIMEOUT,
								HttpRequestVolley.MY_DEFAULT_MAX_RETRIES,
								HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT));
				// The shared queue from HttpRequestVolley sends the request; the getdata tag lets
				// the queue cancel it by tag.
				HttpRequestVolley.getInstance(this).addToRequestQueue(myRequest,
						"getdata");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Offline, NCTRewards is forced to 0 so that the rebuilt list leaves out the rewards
			// entry, whatever the earlier config said.
			NCTRewards = "0";
			// the dealer fields stay null until a config has been loaded
			if (dealerMainPhone != null) {
				createDynamicListView();
			}
			Toast.makeText(HomeActivity.this,
					"Internet Connection Is not Available", Toast.LENGTH_SHORT)
					.show();
		}
		// Opens the drawer in its main-dealer state. It returns at once until a config has filled
		// dealerMainPhone. After that it resets the call, website and feedback targets to the main
		// values, as DashboardClick does, and also hides the rlthree1 to rlthree3 rows when the
		// main phone, email or website is empty.
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dealerMainPhone == null) {
					return;
				}
				call_the_number = dealerMainPhone;
				visit_our_website = dealerWebsite;
				send_us_feedback = dealerAppointmentURL;
				TextView callOurNumber = (TextView) slide_me
						.findViewById(R.id.callOurNumber);
				callOurNumber.setText("Call Us");
				TextView department_subtitle = (TextView) slide_me.findViewById(R.id.department_Header);
				View startLeft = slide_me.findViewById(R.id.startLeft);
				// requestChildFocus asks startLeft's parent to move focus to it; a scrolling
				// parent responds by scrolling startLeft into view.
				startLeft.getParent().requestChildFocus(startLeft,startLeft);
				department_subtitle.setText("Departments and Numbers");
				RelativeLayout getDirection = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
				getDirection.setVisibility(View.VISIBLE);
				RelativeLayout roadSide = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
				roadSide.setVisibility(View.GONE);
				RelativeLayout roadSide1 = (RelativeLayout) slide_me
						.findViewById(R.id.rlthree5);
				roadSide1.setVisibility(View.VISIBLE);
				RelativeLayout departH = (RelativeLayout) slide_me
						.findViewById(R.id.rlthree6);
				departH.setVisibility(View.GONE);
				RelativeLayout rlthree = (RelativeLayout) slide_me.findViewById(R.id.rlthree);
				// The params are changed in place, without setLayoutParams. The visibility changes
				// in this handler request a layout, and that pass picks up the wrap_content size.
				rlthree.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
				rlthree.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
				if (dealerMainPhone.length() <= 0) {
					RelativeLayout call = (RelativeLayout) slide_me
							.findViewById(R.id.rlthree1);
					call.setVisibility(View.GONE);
				}
				if (dealerMainEmail.length() <= 0) {
					RelativeLayout email = (RelativeLayout) slide_me
							.findViewById(R.id.rlthree2);
					email.setVisibility(View.GONE);
				}
				if (dealerWebsite.length() <= 0) {
					RelativeLayout website = (RelativeLayout) slide_me
							.findViewById(R.id.rlthree3);
					website.setVisibility(View.GONE);
				}
				// rlthree5 follows dealerRoadsideAssistance: shown when it is non-empty and hidden
				// otherwise, overriding the VISIBLE set above.
				if (dealerRoadsideAssistance.length() > 0) {
					RelativeLayout roadSide11 = (RelativeLayout) slide_me
							.findViewById(R.id.rlthree5);
					roadSide11.setVisibility(View.VISIBLE);
				} else {
					RelativeLayout roadSide11 = (RelativeLayout) slide_me
							.findViewById(R.id.rlthree5);
					roadSide11.setVisibility(View.GONE);
				}
				// toggleDrawer opens the drawer when it is closed and closes it when it is open.
				slide_me.toggleDrawer();
			}
		});
	}

	/**
	 * Department call entry. It checks CALL_PHONE and, when the permission is missing, asks under
	 * MY_PERMISSIONS_REQUEST_CALL_DEPARTMENT so that the result handler can show the same
	 * confirmation dialog. When the permission is held it goes straight to CALL, which dials
	 * call_the_number.
	 */
	private void CallOurMainNumberClick() {
		if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(HomeActivity.this,new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_DEPARTMENT);
		}else {
			CALL();
		}
	}

	/**
	 * Returns the drawer to the main dealer. The call, website and feedback targets go back to the
	 * main values, the header resets, rlthree3 is shown, rlthree4 and rlthree6 are hidden, and
	 * then the drawer toggles. email_the_email and departments_hours are not reset, so they keep
	 * the last department's values.
	 */
	private void DashboardClick() {
		call_the_number = dealerMainPhone;
		visit_our_website = dealerWebsite;
		send_us_feedback = dealerAppointmentURL;
		TextView callOurNumber = (TextView) slide_me.findViewById(R.id.callOurNumber);
		callOurNumber.setText("Call Us");
		TextView department_subtitle = (TextView) slide_me.findViewById(R.id.department_Header);
		RelativeLayout rl4 = (RelativeLayout) slide_me.findViewById(R.id.rl45);
		rl4.requestLayout();
		View startLeft = findViewById(R.id.rl4);
		startLeft.getParent().requestChildFocus(startLeft, startLeft);
		department_subtitle.setText("Departments and Numbers");
		RelativeLayout getDirection = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
		getDirection.setVisibility(View.VISIBLE);
		RelativeLayout roadSide = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide.setVisibility(View.GONE);
		// rlthree5 is shown only when the config has roadside assistance text.
		if (dealerRoadsideAssistance.length() > 0) {
			RelativeLayout roadSide1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide1.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout roadSide1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide1.setVisibility(View.GONE);
		}
		RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
		departH.setVisibility(View.GONE);
		RelativeLayout rlthree = (RelativeLayout) slide_me.findViewById(R.id.rlthree);
		rlthree.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
		rlthree.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
		slide_me.toggleDrawer();
	}

	/**
	 * Same confirm-then-navigate flow as the directionTwo and directionThree buttons, reached from
	 * the drawer's direction entries.
	 */
	private void GetDirectionClick() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				HomeActivity.this);
		alertDialogBuilder.setTitle("Directions");
		alertDialogBuilder
				.setMessage(
						"This will open your map\n application, are you sure\n want to exit?")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							String address =left_menu_title.getText().toString();
							Uri gmmIntentUri = Uri.parse("google.navigation:q="+address+"&mode=d");
							Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
							mapIntent.setPackage("com.google.android.apps.maps");
							startActivity(mapIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Shows departments_hours in a dialog with no title and a transparent window background, so
	 * only the departmenthours layout is drawn. The text is whatever the last department handler
	 * stored; before any department is chosen it is null, which a TextView shows as empty text.
	 */
	private void DepartmentHoursClick() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.departmenthours);
		TextView Yes = (TextView) dialog
				.findViewById(R.id.departmentHoursYes);
		TextView textDialog2 = (TextView) dialog
				.findViewById(R.id.departmentHoursText);
		textDialog2.setText(departments_hours);
		dialog.show();
		// The listener is attached after show(). That works because the click can only arrive
		// later, on the same thread.
		Yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Passes dealerAboutText with a trailing newline to AboutUsScreen under the same key, then
	 * toggles the drawer.
	 */
	private void AboutUsClick() {

		Intent intent = new Intent(HomeActivity.this, AboutUsScreen.class);
		intent.putExtra("dealerAboutText", dealerAboutText + "\n");
		startActivity(intent);
		slide_me.toggleDrawer();
	}

	/**
	 * Hands the social and blog URLs to SocialMediaScreen as extras. Each is an empty string when
	 * the config lacks it.
	 */
	private void SocialMediaClick() {
		Intent intent = new Intent(HomeActivity.this, SocialMediaScreen.class);
		intent.putExtra("facebook", dealerFacebookURL);
		intent.putExtra("twitter", dealerTwitterURL);
		intent.putExtra("youtube", dealerYouTubeURL);
		intent.putExtra("googleplus", dealerGooglePlusURL);
		intent.putExtra("blog", dealerBlogURL);
		startActivity(intent);
		slide_me.toggleDrawer();
	}

	/**
	 * Manufacturer news uses the bundled manfactNews asset page and the label Manufacturer News;
	 * the drawer toggles after the screen starts.
	 */
	private void ManufacturerNewsClick() {
		Intent intent = new Intent(HomeActivity.this, RssScreen.class);
		intent.putExtra("url", manfactNews_Url);
		intent.putExtra("name", "Manufacturer News");
		startActivity(intent);

		slide_me.toggleDrawer();
	}

	private void DealerNewsClick() {
		Intent intent = new Intent(HomeActivity.this, RssScreen.class);
		intent.putExtra("url", dealerNews_Url);
		intent.putExtra("name", "Dealer News");
		startActivity(intent);

		slide_me.toggleDrawer();
	}

	/**
	 * Switches the drawer to the finance department. It stores the finance phone, URL, email and
	 * hours in the shared targets, sets the header to Finance plus the hours, shows the rlthree
	 * rows, then hides each row whose field is empty. Example: an empty finance phone, with email,
	 * URL and hours 9-5 set, leaves rlthree1 hidden, shows rlthree2, rlthree3 and rlthree6, and
	 * the header reads Finance, then 9-5 on a second line. The fields must already be parsed,
	 * because length() is called on each.
	 */
	private void FinanceClick() {
		call_the_number = dealerFinancePhone;
		visit_our_website = dealerFinanceURL;
		email_the_email = dealerFinanceEmail;
		send_us_feedback = dealerAppointmentURL;
		departments_hours = dealerFinanceHours;
		TextView department_subtitle = (TextView) slide_me.findViewById(R.id.department_Header);
		RelativeLayout rl4 = (RelativeLayout) slide_me.findViewById(R.id.rl45);
		rl4.requestLayout();
		RelativeLayout call = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
		call.setVisibility(View.VISIBLE);
		RelativeLayout email = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
		email.setVisibility(View.VISIBLE);
		RelativeLayout getDirection = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
		getDirection.setVisibility(View.VISIBLE);
		RelativeLayout roadSide = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide.setVisibility(View.GONE);
		RelativeLayout roadSide1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		roadSide1.setVisibility(View.VISIBLE);
		department_subtitle.requestLayout();
		View startLeft = findViewById(R.id.rl45);
		startLeft.getParent().requestChildFocus(startLeft, startLeft);
		department_subtitle.setText("Finance\n" + dealerFinanceHours);
		if (dealerFinancePhone.length() <= 0) {
			RelativeLayout call1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
			call1.setVisibility(View.GONE);
		}
		if (dealerFinanceEmail.length() <= 0) {
			RelativeLayout email1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
			email1.setVisibility(View.GONE);
		}
		if (dealerFinanceURL.length() <= 0) {
			RelativeLayout website = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
			website.setVisibility(View.GONE);
		}
		if (dealerFinanceHours.length() > 0) {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
			departH.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
			departH.setVisibility(View.GONE);
		}
		if (dealerRoadsideAssistance.length() > 0) {
			RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide11.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide11.setVisibility(View.GONE);
		}

		// Whatever the roadside branch above chose, these lines leave rlthree5 and rlthree4 hidden
		// for this department.
		RelativeLayout getDirection1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		getDirection1.setVisibility(View.GONE);
		RelativeLayout roadSide3 = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide3.setVisibility(View.GONE);
		TextView callOurNumber = (TextView) slide_me.findViewById(R.id.callOurNumber);
		// The call row's label names the department; CALL later dials the call_the_number set at
		// the top of this method.
		callOurNumber.setText("Call Finance Department");
		RelativeLayout rlthree = (RelativeLayout) slide_me.findViewById(R.id.rlthree);
		rlthree.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
		rlthree.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;

	}

	/**
	 * Collision center variant. Unlike the other department handlers, it hides no row for an empty
	 * phone, email or URL, and it always shows the hours row rlthree6. Its contact rows therefore
	 * stay visible even when their values are empty.
	 */
	private void CollisionClick() {
		call_the_number = dealerCollisionCenterPhone;
		visit_our_website = dealerCollisionCenterURL;
		email_the_email = dealerCollisionCenterEmail;
		send_us_feedback = dealerAppointmentURL;
		departments_hours = dealerCollisionCenterHours;
		TextView department_subtitle = (TextView) slide_me.findViewById(R.id.department_Header);
		RelativeLayout rl4 = (RelativeLayout) slide_me.findViewById(R.id.rl45);
		rl4.requestLayout();
		RelativeLayout call = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
		call.setVisibility(View.VISIBLE);
		RelativeLayout email = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
		email.setVisibility(View.VISIBLE);
		RelativeLayout getDirection = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
		getDirection.setVisibility(View.VISIBLE);
		RelativeLayout roadSide = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide.setVisibility(View.GONE);
		RelativeLayout roadSide1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		roadSide1.setVisibility(View.VISIBLE);
		department_subtitle.requestLayout();
		View startLeft = findViewById(R.id.rl45);
		startLeft.getParent().requestChildFocus(startLeft, startLeft);
		department_subtitle.setText("Collision Center\n" + dealerCollisionCenterHours);
		RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		roadSide11.setVisibility(View.GONE);
		RelativeLayout getDirection1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		getDirection1.setVisibility(View.GONE);
		RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
		departH.setVisibility(View.VISIBLE);
		TextView callOurNumber = (TextView) slide_me.findViewById(R.id.callOurNumber);
		callOurNumber.setText("Call Collision Center Department");
		RelativeLayout rlthree = (RelativeLayout) slide_me.findViewById(R.id.rlthree);
		rlthree.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
		rlthree.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Parts variant of FinanceClick: the same row rules, driven by the dealerParts fields.
	 */
	private void PartsClick() {
		call_the_number = dealerPartsPhone;
		visit_our_website = dealerPartsURL;
		email_the_email = dealerPartsEmail;
		send_us_feedback = dealerAppointmentURL;
		departments_hours = dealerPartsHours;
		TextView department_subtitle = (TextView) slide_me.findViewById(R.id.department_Header);
		RelativeLayout rl4 = (RelativeLayout) slide_me.findViewById(R.id.rl45);
		rl4.requestLayout();
		RelativeLayout call = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
		call.setVisibility(View.VISIBLE);
		RelativeLayout email = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
		email.setVisibility(View.VISIBLE);
		RelativeLayout getDirection = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
		getDirection.setVisibility(View.VISIBLE);
		RelativeLayout roadSide = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide.setVisibility(View.GONE);
		RelativeLayout roadSide1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		roadSide1.setVisibility(View.VISIBLE);
		department_subtitle.requestLayout();
		View startLeft = findViewById(R.id.rl45);
		startLeft.getParent().requestChildFocus(startLeft, startLeft);
		department_subtitle.setText("Parts\n" + dealerPartsHours);
		if (dealerPartsPhone.length() <= 0) {
			RelativeLayout call1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
			call1.setVisibility(View.GONE);
		}
		if (dealerPartsEmail.length() <= 0) {
			RelativeLayout email1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
			email1.setVisibility(View.GONE);
		}
		if (dealerPartsURL.length() <= 0) {
			RelativeLayout website = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
			website.setVisibility(View.GONE);
		}
		if (dealerPartsHours.length() > 0) {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
			departH.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
			departH.setVisibility(View.GONE);
		}
		if (dealerRoadsideAssistance.length() > 0) {
			RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide11.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide11.setVisibility(View.GONE);
		}
		RelativeLayout getDirection1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		getDirection1.setVisibility(View.GONE);
		RelativeLayout roadSide3 = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide3.setVisibility(View.GONE);
		TextView callOurNumber = (TextView) slide_me.findViewById(R.id.callOurNumber);
		callOurNumber.setText("Call Parts Department");
		RelativeLayout rlthree = (RelativeLayout) slide_me.findViewById(R.id.rlthree);
		rlthree.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
		rlthree.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Service variant of FinanceClick: the same shared-target and row rules, driven by the
	 * dealerService fields.
	 */
	private void ServiceClick() {
		call_the_number = dealerServicePhone;
		visit_our_website = dealerServiceURL;
		send_us_feedback = dealerAppointmentURL;
		email_the_email = dealerServiceEmail;
		departments_hours = dealerServiceHours;
		TextView department_subtitle = (TextView) slide_me.findViewById(R.id.department_Header);
		RelativeLayout rl4 = (RelativeLayout) slide_me.findViewById(R.id.rl45);
		rl4.requestLayout();
		department_subtitle.requestLayout();
		View startLeft = findViewById(R.id.rl45);
		startLeft.getParent().requestChildFocus(startLeft, startLeft);
		RelativeLayout call = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
		call.setVisibility(View.VISIBLE);
		RelativeLayout email = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
		email.setVisibility(View.VISIBLE);
		RelativeLayout getDirection = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
		getDirection.setVisibility(View.VISIBLE);
		RelativeLayout roadSide = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide.setVisibility(View.VISIBLE);
		RelativeLayout roadSide1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		roadSide1.setVisibility(View.VISIBLE);
		department_subtitle.setText("Service\n" + dealerServiceHours);
		if (dealerServicePhone.length() <= 0) {
			RelativeLayout call1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
			call1.setVisibility(View.GONE);
		}
		if (dealerServiceEmail.length() <= 0) {
			RelativeLayout email1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
			email1.setVisibility(View.GONE);
		}
		if (dealerServiceURL.length() <= 0) {
			RelativeLayout website = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
			website.setVisibility(View.GONE);
		}
		if (dealerServiceHours.length() > 0) {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
			departH.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
			departH.setVisibility(View.GONE);
		}
		if (dealerRoadsideAssistance.length() > 0) {
			RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide11.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide11.setVisibility(View.GONE);
		}
		RelativeLayout getDirection1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		getDirection1.setVisibility(View.GONE);
		RelativeLayout roadSide3 = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide3.setVisibility(View.GONE);
		TextView callOurNumber = (TextView) slide_me.findViewById(R.id.callOurNumber);
		callOurNumber.setText("Call Service Department");
		RelativeLayout rlthree = (RelativeLayout) slide_me.findViewById(R.id.rlthree);
		rlthree.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
		rlthree.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Pre-owned sales variant. setSingleLine(false) lets the header show two lines, the department
	 * name and its hours.
	 */
	private void PreOwnedSalesClick() {
		call_the_number = dealerPreOwnedSalesPhone;
		visit_our_website = dealerPreOwnedSalesURL;
		email_the_email = dealerPreOwnedSalesEmail;
		send_us_feedback = dealerAppointmentURL;
		departments_hours = dealerPreOwnedSalesHours;
		RelativeLayout call = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
		call.setVisibility(View.VISIBLE);
		RelativeLayout email = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
		email.setVisibility(View.VISIBLE);
		RelativeLayout getDirection = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
		getDirection.setVisibility(View.VISIBLE);
		RelativeLayout roadSide = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide.setVisibility(View.GONE);
		RelativeLayout roadSide1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		roadSide1.setVisibility(View.VISIBLE);
		TextView department_subtitle = (TextView) slide_me.findViewById(R.id.department_Header);
		RelativeLayout rl4 = (RelativeLayout) slide_me.findViewById(R.id.rl45);
		rl4.requestLayout();
		department_subtitle.requestLayout();
		View startLeft = findViewById(R.id.rl45);
		startLeft.getParent().requestChildFocus(startLeft, startLeft);
		department_subtitle.setSingleLine(false);
		department_subtitle.setText("Pre-Owned Sales\n"+ dealerPreOwnedSalesHours);
		if (dealerPreOwnedSalesPhone.length() <= 0) {
			RelativeLayout call1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
			call1.setVisibility(View.GONE);
		}
		if (dealerPreOwnedSalesEmail.length() <= 0) {
			RelativeLayout email1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
			email1.setVisibility(View.GONE);
		}
		if (dealerPreOwnedSalesURL.length() <= 0) {

			RelativeLayout website = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
			website.setVisibility(View.GONE);
		}
		if (dealerPreOwnedSalesHours.length() > 0) {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
			departH.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
			departH.setVisibility(View.GONE);
		}
		if (dealerRoadsideAssistance.length() > 0) {
			RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide11.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide11.setVisibility(View.GONE);
		}
		RelativeLayout getDirection1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		getDirection1.setVisibility(View.GONE);
		RelativeLayout roadSide3 = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide3.setVisibility(View.GONE);
		TextView callOurNumber = (TextView) slide_me.findViewById(R.id.callOurNumber);
		callOurNumber.setText("Call Pre-Owned Sales Department");
		RelativeLayout rlthree = (RelativeLayout) slide_me.findViewById(R.id.rlthree);
		rlthree.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
		rlthree.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * New sales variant: the same shared-target and row rules, driven by the dealerNewSales
	 * fields.
	 */
	private void SalesClick() {
		call_the_number = dealerNewSalesPhone;
		visit_our_website = dealerNewSalesURL;
		email_the_email = dealerNewSalesEmail;
		send_us_feedback = dealerAppointmentURL;
		departments_hours = dealerNewSalesHours;
		TextView department_subtitle = (TextView) slide_me.findViewById(R.id.department_Header);
		RelativeLayout rl4 = (RelativeLayout) slide_me.findViewById(R.id.rl45);
		rl4.requestLayout();
		department_subtitle.requestLayout();
		View startLeft = findViewById(R.id.rl45);
		startLeft.getParent().requestChildFocus(startLeft, startLeft);
		department_subtitle.setSingleLine(false);
		department_subtitle.setText("New Sales\n" + dealerNewSalesHours);
		RelativeLayout call = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
		call.setVisibility(View.VISIBLE);
		RelativeLayout email = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
		email.setVisibility(View.VISIBLE);
		RelativeLayout getDirection = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
		getDirection.setVisibility(View.VISIBLE);
		RelativeLayout roadSide = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide.setVisibility(View.GONE);
		RelativeLayout roadSide1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		roadSide1.setVisibility(View.VISIBLE);
		if (dealerNewSalesPhone.length() <= 0) {
			RelativeLayout call1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree1);
			call1.setVisibility(View.GONE);
		}
		if (dealerNewSalesEmail.length() <= 0) {
			RelativeLayout email1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree2);
			email1.setVisibility(View.GONE);
		}
		if (dealerNewSalesURL.length() <= 0) {
			RelativeLayout website = (RelativeLayout) slide_me.findViewById(R.id.rlthree3);
			website.setVisibility(View.GONE);
		}
		if (dealerNewSalesHours.length() > 0) {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
			departH.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlthree6);
			departH.setVisibility(View.GONE);
		}
		if (dealerRoadsideAssistance.length() > 0) {
			RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide11.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout roadSide11 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
			roadSide11.setVisibility(View.GONE);
		}
		RelativeLayout getDirection1 = (RelativeLayout) slide_me.findViewById(R.id.rlthree5);
		getDirection1.setVisibility(View.GONE);
		RelativeLayout roadSide3 = (RelativeLayout) slide_me.findViewById(R.id.rlthree4);
		roadSide3.setVisibility(View.GONE);
		TextView callOurNumber = (TextView) slide_me.findViewById(R.id.callOurNumber);
		callOurNumber.setText("Call Sales Department");
		RelativeLayout rlthree = (RelativeLayout) slide_me.findViewById(R.id.rlthree);
		rlthree.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
		rlthree.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Confirmation dialog for a department or main call. Both callers check CALL_PHONE before
	 * reaching it, because ACTION_CALL dials directly. With call_the_number 5550100 the text reads
	 * Would You Like To Call 5550100 and Yes starts tel:5550100; No only dismisses the dialog.
	 */
	public void CALL() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.call_dialog);
		TextView no = (TextView) dialog.findViewById(R.id.emergency_dialog_no);
		TextView yes = (TextView) dialog.findViewById(R.id.emergency_dialog_yes);
		TextView textDialog2 = (TextView) dialog.findViewById(R.id.textDialog2);
		textDialog2.setText("Would You Like To Call " + call_the_number);
		dialog.show();
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + call_the_number));
				startActivity(callIntent);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Resumes whichever flow asked for a permission. An empty grantResults means the request was
	 * interrupted and is treated like a denial. Only the first result is checked, because each
	 * request asks for a single permission.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dealerMainPhone));
					startActivity(intent);
				} else {
					Toast.makeText(HomeActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case MY_PERMISSIONS_REQUEST_CALL_DEPARTMENT: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					CALL();
				} else {
					Toast.makeText(HomeActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case MY_PERMISSIONS_REQUEST_READ_LOCATION: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					StartAlarmActivity2();
				} else {
					Toast.makeText(HomeActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * Called on the main thread by Volley's success listener. It prints the whole response to
	 * standard output, then hands parsing to a background task. A new GetContacts is created for
	 * each response because an AsyncTask instance can run only once.
	 */
	public void CallResponce(JSONObject result) {
		System.out.println("result.." + result);
		try {
			new GetContacts(result).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();

	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Parses the config response. doInBackground copies values into the static fields and sets
	 * jsonObj to null on a JSONException. onPostExecute, back on the main thread, checks jsonObj
	 * to choose between an error toast and applying the values to the screen.
	 */
	private class GetContacts extends AsyncTask<Void, Void, Void> {
		JSONObject jsonObj;

		GetContacts(JSONObject result) {
			jsonObj = result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A null response is only logged here; onPostExecute then sees jsonObj null and shows
			// the error toast.
			if (jsonObj != null) {
				try {
					JSONObject configMetaData;
					JSONObject dealerInfo, dealerRSS, dealerImages;
					config = jsonObj.getJSONObject(TAG_CONFIG);
					for (int i = 0; i < config.length(); i++) {
						// config, configMetaData and dealerInfo are required. getJSONObject throws
						// JSONException when one is missing, the catch below marks the load as
						// failed, and no further field is read.
						configMetaData = config
								.getJSONObject("configMetaData");
						System.out.println("configMetaData= " + configMetaData);
						// The configVersion value is discarded, but the call still throws when the
						// key is missing, so the key works as a required marker.
						configMetaData.getString("configVersion");
						dealerInfo = config.getJSONObject("dealerInfo");

						// Pattern for every dealerInfo field. isNull is true both for an absent
						// key and for a JSON null, and either case selects the default. getString
						// coerces a number to text, so a numeric 1 and the string 1 both come out
						// as the text 1.
						if (!dealerInfo.isNull("dealerOverview")) {
							dealerOverview = dealerInfo
									.getString("dealerOverview");
						} else
							dealerOverview = "";

						// kSavingsCard defaults to 0 rather than an empty string.
						if (!dealerInfo.isNull("kSavingsCard")) {
							kSavingsCard = dealerInfo.getString("kSavingsCard");
						} else
							kSavingsCard = "0";

						// NCTRewards and alarmEnabled turn on their list entries only when they
						// equal 1 exactly; the empty default leaves both entries out.
						if (!dealerInfo.isNull("NCTRewards")) {
							NCTRewards = dealerInfo.getString("NCTRewards");
						} else
							NCTRewards = "";
						if (!dealerInfo.isNull("alarmEnabled")) {
							alarmEnabled = dealerInfo.getString("alarmEnabled");
						} else
							alarmEnabled = "";

						if (!dealerInfo.isNull("dealerName")) {
							dealerName = dealerInfo.getString("dealerName");
						} else
							dealerName = "";

						if (!dealerInfo.isNull("dealerTagLine")) {
							dealerTagLine = dealerInfo
									.getString("dealerTagLine");
						} else
							dealerTagLine = "";
						if (!dealerInfo.isNull("dealerAboutText")) {
							dealerAboutText = dealerInfo
									.getString("dealerAboutText");
						} else
							dealerAboutText = "";

						if (!dealerInfo.isNull("dealerStreet")) {
							dealerStreet = dealerInfo.getString("dealerStreet");
						} else
							dealerStreet = "";

						if (!dealerInfo.isNull("dealerCity")) {
							dealerCity = dealerInfo.getString("dealerCity");
						} else
							dealerCity = "";

						if (!dealerInfo.isNull("dealerState")) {
							dealerState = dealerInfo.getString("dealerState");
						} else
							dealerState = "";

						if (!dealerInfo.isNull("dealerZip")) {
							dealerZip = dealerInfo.getString("dealerZip");
						} else
							dealerZip = "";

						// dealerMainPhone is the field that onCreate's offline branch and the t
						// handler test for null to tell whether any config has been parsed.
						if (!dealerInfo.isNull("dealerMainPhone")) {
							dealerMainPhone = dealerInfo
									.getString("dealerMainPhone");
						} else
							dealerMainPhone = "";

						if (!dealerInfo.isNull("dealerMainFax")) {
							dealerMainFax = dealerInfo
									.getString("dealerMainFax");
						} else
							dealerMainFax = "";
						if (!dealerInfo.isNull("dealerMainEmail")) {
							dealerMainEmail = dealerInfo
									.getString("dealerMainEmail");
						} else
							dealerMainEmail = "";

						if (!dealerInfo.isNull("dealerWebsite")) {
							dealerWebsite = dealerInfo
									.getString("dealerWebsite");
						} else
							dealerWebsite = "";

						if (!dealerInfo.isNull("dealerContactURL")) {
							dealerContactURL = dealerInfo
									.getString("dealerContactURL");
						} else
							dealerContactURL = "";

						// A non-empty appointment URL adds the schedule service entry to the main
						// list.
						if (!dealerInfo.isNull("dealerAppointmentURL")) {
							dealerAppointmentURL = dealerInfo
									.getString("dealerAppointmentURL");
						} else
							dealerAppointmentURL = "";

						if (!dealerInfo.isNull("dealerTestimonialURL")) {
							dealerTestimonialURL = dealerInfo
									.getString("dealerTestimonialURL");
						} else
							dealerTestimonialURL = "";

						if (!dealerInfo.isNull("dealerReputationURL")) {
							dealerReputationURL = dealerInfo
									.getString("dealerReputationURL");
						} else
							dealerReputationURL = "";

						if (!dealerInfo.isNull("dealerHistoryURL")) {
							dealerHistoryURL = dealerInfo
									.getString("dealerHistoryURL");
						} else
							dealerHistoryURL = "";

						if (!dealerInfo.isNull("dealerEmploymentURL")) {
							dealerEmploymentURL = dealerInfo
									.getString("dealerEmploymentURL");
						} else
							dealerEmploymentURL = "";

						if (!dealerInfo.isNull("dealerNewsletterURL")) {
							dealerNewsletterURL = dealerInfo
									.getString("dealerNewsletterURL");
						} else
							dealerNewsletterURL = "";

						if (!dealerInfo.isNull("dealerBlogURL")) {
							dealerBlogURL = dealerInfo.getString("dealerBlogURL");
						} else
							dealerBlogURL = "";

						if (!dealerInfo.isNull("dealerFacebookURL")) {
							dealerFacebookURL = dealerInfo
									.getString("dealerFacebookURL");
						} else
							dealerFacebookURL = "";

						if (!dealerInfo.isNull("dealerTwitterURL")) {
							dealerTwitterURL = dealerInfo
									.getString("dealerTwitterURL");
						} else
							dealerTwitterURL = "";

						if (!dealerInfo.isNull("dealerDealerRaterURL")) {
							dealerDealerRaterURL = dealerInfo
									.getString("dealerDealerRaterURL");
						} else
							dealerDealerRaterURL = "";

						if (!dealerInfo.isNull("dealerGooglePlusURL")) {
							dealerGooglePlusURL = dealerInfo
									.getString("dealerGooglePlusURL");
						} else
							dealerGooglePlusURL = "";

						if (!dealerInfo.isNull("dealerYelpURL")) {
							dealerYelpURL = dealerInfo.getString("dealerYelpURL");
						} else
							dealerYelpURL = "";

						if (!dealerInfo.isNull("dealerYouTubeURL")) {
							dealerYouTubeURL = dealerInfo
									.getString("dealerYouTubeURL");
						} else
							dealerYouTubeURL = "";

						if (!dealerInfo.isNull("dealerEbayURL")) {
							dealerEbayURL = dealerInfo.getString("dealerEbayURL");
						} else
							dealerEbayURL = "";

						if (!dealerInfo.isNull("dealerKBBURL")) {
							dealerKBBURL = dealerInfo.getString("dealerKBBURL");
						} else
							dealerKBBURL = "";

						if (!dealerInfo.isNull("dealerFinancialURL")) {
							dealerFinancialURL = dealerInfo
									.getString("dealerFinancialURL");
						} else
							dealerFinancialURL = "";

						if (!dealerInfo.isNull("dealerBenefitsURL")) {
							dealerBenefitsURL = dealerInfo
									.getString("dealerBenefitsURL");
						} else
							dealerBenefitsURL = "";

						if (!dealerInfo.isNull("dealerCarWashDays")) {
							dealerCarWashDays = dealerInfo
									.getString("dealerCarWashDays");
						} else
							dealerCarWashDays = "";

						if (!dealerInfo.isNull("dealerCarWashHours")) {
							dealerCarWashHours = dealerInfo
									.getString("dealerCarWashHours");
						} else
							dealerCarWashHours = "";

						if (!dealerInfo.isNull("dealerCarWashPhone")) {
							dealerCarWashPhone = dealerInfo
									.getString("dealerCarWashPhone");
						} else
							dealerCarWashPhone = "";

						// Each department has phone, URL, email, days and hours keys, read the
						// same way. The department handlers use the phone, URL, email and hours.
						if (!dealerInfo.isNull("dealerNewSalesPhone")) {
							dealerNewSalesPhone = dealerInfo
									.getString("dealerNewSalesPhone");
						} else
							dealerNewSalesPhone = "";

						if (!dealerInfo.isNull("dealerNewSalesURL")) {
							dealerNewSalesURL = dealerInfo
									.getString("dealerNewSalesURL");
						} else {
							dealerNewSalesURL = "";
						}

						if (!dealerInfo.isNull("dealerNewSalesEmail")) {
							dealerNewSalesEmail = dealerInfo
									.getString("dealerNewSalesEmail");
						} else
							dealerNewSalesEmail = "";

						if (!dealerInfo.isNull("dealerNewSalesInventoryURL")) {
							dealerNewSalesInventoryURL = dealerInfo
									.getString("dealerNewSalesInventoryURL");
						} else {
							dealerNewSalesInventoryURL = "";
						}

						if (!dealerInfo.isNull("dealerNewSalesSpecialsURL")) {
							dealerNewSalesSpecialsURL = dealerInfo
									.getString("dealerNewSalesSpecialsURL");
						} else {
							dealerNewSalesSpecialsURL = "";
						}

						if (!dealerInfo.isNull("dealerNewSalesDays")) {
							dealerNewSalesDays = dealerInfo
									.getString("dealerNewSalesDays");
						} else {
							dealerNewSalesDays = "";
						}

						if (!dealerInfo.isNull("dealerNewSalesHours")) {
							dealerNewSalesHours = dealerInfo
									.getString("dealerNewSalesHours");
						} else
							dealerNewSalesHours = "";

						if (!dealerInfo.isNull("dealerPreOwnedSalesPhone")) {
							dealerPreOwnedSalesPhone = dealerInfo
									.getString("dealerPreOwnedSalesPhone");
						} else
							dealerPreOwnedSalesPhone = "";

						if (!dealerInfo.isNull("dealerPreOwnedSalesURL")) {
							dealerPreOwnedSalesURL = dealerInfo
									.getString("dealerPreOwnedSalesURL");
						} else
							dealerPreOwnedSalesURL = "";

						if (!dealerInfo.isNull("dealerPreOwnedSalesEmail")) {
							dealerPreOwnedSalesEmail = dealerInfo
									.getString("dealerPreOwnedSalesEmail");
						} else
							dealerPreOwnedSalesEmail = "";

						// dealerOwnersURL drives both the drawer's rlfive5 row and the owners
						// entry in the main list.
						if (!dealerInfo.isNull("dealerOwnersURL")) {
							dealerOwnersURL = dealerInfo
									.getString("dealerOwnersURL");
						} else {
							dealerOwnersURL = "";
						}
						if (!dealerInfo.isNull("MemberMallURL")) {
							MemberMallURL = dealerInfo
									.getString("MemberMallURL");
						} else {
							MemberMallURL = "";
						}
						// enablemall defaults to 0 rather than an empty string.
						if (!dealerInfo.isNull("enablemall")) {
							enablemall = dealerInfo
									.getString("enablemall");
						} else {
							enablemall = "0";
						}
						// When dealerRewardsURL is empty, the rewards entry opens RewardsActivity
						// instead of a viewer.
						if (!dealerInfo.isNull("dealerRewardsURL")) {
							dealerRewardsURL = dealerInfo
									.getString("dealerRewardsURL");
						} else {
							dealerRewardsURL = "";
						}

						if (!dealerInfo
								.isNull("dealerPreOwnedSalesInventoryURL")) {
							dealerPreOwnedSalesInventoryURL = dealerInfo
									.getString("dealerPreOwnedSalesInventoryURL");
						} else {
							dealerPreOwnedSalesInventoryURL = "";
						}

						if (!dealerInfo
								.isNull("dealerPreOwnedSalesSpecialsURL")) {
							dealerPreOwnedSalesSpecialsURL = dealerInfo
									.getString("dealerPreOwnedSalesSpecialsURL");
						} else {
							dealerPreOwnedSalesSpecialsURL = "";
						}

						if (!dealerInfo.isNull("dealerPreOwnedSalesDays")) {
							dealerPreOwnedSalesDays = dealerInfo
									.getString("dealerPreOwnedSalesDays");
						} else {
							dealerPreOwnedSalesDays = "";
						}

						if (!dealerInfo.isNull("dealerPreOwnedSalesHours")) {
							dealerPreOwnedSalesHours = dealerInfo
									.getString("dealerPreOwnedSalesHours");
						} else {
							dealerPreOwnedSalesHours = "";
						}

						if (!dealerInfo.isNull("dealerServicePhone")) {
							dealerServicePhone = dealerInfo
									.getString("dealerServicePhone");
						} else
							dealerServicePhone = "";

						if (!dealerInfo.isNull("dealerServiceURL")) {
							dealerServiceURL = dealerInfo
									.getString("dealerServiceURL");
						} else
							dealerServiceURL = "";

						if (!dealerInfo.isNull("dealerServiceEmail")) {
							dealerServiceEmail = dealerInfo
									.getString("dealerServiceEmail");
						} else
							dealerServiceEmail = "";

						if (!dealerInfo.isNull("dealerServiceSpecialsURL")) {
							dealerServiceSpecialsURL = dealerInfo
									.getString("dealerServiceSpecialsURL");
						} else
							dealerServiceSpecialsURL = "";

						if (!dealerInfo.isNull("dealerServiceHours")) {
							dealerServiceHours = dealerInfo
									.getString("dealerServiceHours");
						} else
							dealerServiceHours = "";

						if (!dealerInfo.isNull("dealerPartsPhone")) {
							dealerPartsPhone = dealerInfo
									.getString("dealerPartsPhone");
						} else
							dealerPartsPhone = "";

						if (!dealerInfo.isNull("dealerPartsURL")) {
							dealerPartsURL = dealerInfo
									.getString("dealerPartsURL");
						} else
							dealerPartsURL = "";

						if (!dealerInfo.isNull("dealerPartsEmail")) {
							dealerPartsEmail = dealerInfo
									.getString("dealerPartsEmail");
						} else
							dealerPartsEmail = "";

						if (!dealerInfo.isNull("dealerPartsSpecialsURL")) {
							dealerPartsSpecialsURL = dealerInfo
									.getString("dealerPartsSpecialsURL");
						} else
							dealerPartsSpecialsURL = "";

						if (!dealerInfo.isNull("dealerPartsDays")) {
							dealerPartsDays = dealerInfo
									.getString("dealerPartsDays");
						} else
							dealerPartsDays = "";

						if (!dealerInfo.isNull("dealerPartsHours")) {
							dealerPartsHours = dealerInfo
									.getString("dealerPartsHours");
						} else
							dealerPartsHours = "";

						if (!dealerInfo.isNull("dealerCollisionCenterPhone")) {
							dealerCollisionCenterPhone = dealerInfo
									.getString("dealerCollisionCenterPhone");
						} else {
							dealerCollisionCenterPhone = "";
						}

						if (!dealerInfo.isNull("dealerCollisionCenterURL")) {
							dealerCollisionCenterURL = dealerInfo
									.getString("dealerCollisionCenterURL");
						} else
							dealerCollisionCenterURL = "";

						if (!dealerInfo.isNull("dealerCollisionCenterEmail")) {
							dealerCollisionCenterEmail = dealerInfo
									.getString("dealerCollisionCenterEmail");
						} else
							dealerCollisionCenterEmail = "";

						if (!dealerInfo
								.isNull("dealerCollisionCenterSpecialsURL")) {
							dealerCollisionCenterSpecialsURL = dealerInfo
									.getString("dealerCollisionCenterSpecialsURL");
						} else {
							dealerCollisionCenterSpecialsURL = "";
						}

						if (!dealerInfo.isNull("dealerCollisionCenterDay")) {
							dealerCollisionCenterDays = dealerInfo
									.getString("dealerCollisionCenterDay");
						} else
							dealerCollisionCenterDays = "";

						if (!dealerInfo.isNull("dealerCollisionCenterHours")) {
							dealerCollisionCenterHours = dealerInfo
									.getString("dealerCollisionCenterHours");
						} else
							dealerCollisionCenterHours = "";

						if (!dealerInfo.isNull("dealerFinancePhone")) {
							dealerFinancePhone = dealerInfo
									.getString("dealerFinancePhone");
						} else
							dealerFinancePhone = "";

						if (!dealerInfo.isNull("dealerFinanceURL")) {
							dealerFinanceURL = dealerInfo
									.getString("dealerFinanceURL");
						} else
							dealerFinanceURL = "";

						if (!dealerInfo.isNull("dealerFinanceEmail")) {
							dealerFinanceEmail = dealerInfo
									.getString("dealerFinanceEmail");
						} else
							dealerFinanceEmail = "";
						if (!dealerInfo.isNull("dealerFinanceSpecialsURL")) {
							dealerFinanceSpecialsURL = dealerInfo
									.getString("dealerFinanceSpecialsURL");
						} else
							dealerFinanceSpecialsURL = "";
						if (!dealerInfo.isNull("dealerFinanceDays")) {
							dealerFinanceDays = dealerInfo
									.getString("dealerFinanceDays");
						} else
							dealerFinanceDays = "";

						if (!dealerInfo.isNull("dealerFinanceHours")) {
							dealerFinanceHours = dealerInfo
									.getString("dealerFinanceHours");
						} else
							dealerFinanceHours = "";

						// dealerRoadsideAssistance decides both the roadside entry in the list and
						// the rlthree5 row in the drawer.
						if (!dealerInfo.isNull("dealerRoadsideAssistance")) {
							dealerRoadsideAssistance = dealerInfo
									.getString("dealerRoadsideAssistance");
						} else
							dealerRoadsideAssistance = "";

						// dealerRSS is optional. When it is absent, all three RSS fields become
						// empty, which hides the news rows and the news entry.
						if (!config.isNull("dealerRSS")) {
							dealerRSS = config.getJSONObject("dealerRSS");
							if (!dealerRSS.isNull("dealerBlogRSS")) {
								dealerBlogRSS = dealerRSS
										.getString("dealerBlogRSS");
							} else
								dealerBlogRSS = "";

							if (!dealerRSS.isNull("dealerNewsRSS")) {
								dealerNewsRSS = dealerRSS
										.getString("dealerNewsRSS");
							} else
								dealerNewsRSS = "";

							if (!dealerRSS.isNull("dealerManufacturerNewsRSS")) {
								dealerManufacturerNewsRSS = dealerRSS
										.getString("dealerManufacturerNewsRSS");
							} else
								dealerManufacturerNewsRSS = "";
						} else {
							dealerBlogRSS = "";
							dealerNewsRSS = "";
							dealerManufacturerNewsRSS = "";
						}

						// dealerImages is optional, and unlike the other groups, a missing image
						// key leaves the field as it was instead of blanking it.
						if (!config.isNull("dealerImages")) {
							dealerImages = config.getJSONObject("dealerImages");
							if (!dealerImages.isNull("backgroundImage")) {
								backgroundImage = dealerImages
										.getString("backgroundImage");
							}

							if (!dealerImages.isNull("loadingImage")) {
								loadingImage = dealerImages
										.getString("loadingImage");
							}
							if (!dealerImages.isNull("headerImage")) {
								headerImage = dealerImages
										.getString("headerImage");
							}

							if (!dealerImages.isNull("cardImage")) {
								cardImage = dealerImages.getString("cardImage");
							}
							if (!dealerImages.isNull("logo")) {
								logo = dealerImages.getString("logo");
							}
						}
						// After every load, the call, website, email and feedback targets point at
						// the main dealer again, replacing any department chosen before.
						call_the_number = dealerMainPhone;
						visit_our_website = dealerWebsite;
						email_the_email = dealerMainEmail;
						send_us_feedback = dealerAppointmentURL;

						// financialLinks is optional, but each entry must have both linkTitle and
						// linkURL; one missing key throws and fails the whole load through the
						// catch.
						if (!config.isNull("financialLinks")) {
							financialLinksArray = config
									.getJSONArray("financialLinks");
							if (financialLinksArray.length() > 0) {

								for (int temp = 0; temp < financialLinksArray
										.length(); temp++) {
									JSONObject tempFinancialObject = financialLinksArray
											.getJSONObject(temp);
									linkTitle.add(tempFinancialObject
											.getString("linkTitle"));
									linkURL.add(tempFinancialObject
											.getString("linkURL"));
								}
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Setting jsonObj to null is the failure signal for onPostExecute. Fields
					// assigned before the exception keep their new values, so part of a config can
					// remain in the static fields.
					jsonObj = null;
				}
			} else {
				// Reached only when no response object was given; onPostExecute then reports the
				// failure with a toast.
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		/**
		 * Runs on the main thread after parsing. It closes the progress dialog and stops with a
		 * toast on failure; otherwise it writes the address into the drawer and builds the list
		 * and bottom bars.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			if (jsonObj == null) {
				Toast.makeText(HomeActivity.this, "Error on fatch data!", Toast.LENGTH_SHORT).show();
				return;
			}

			// Address text built as name, street, then city, state and zip on three lines. For
			// example, city Town, state ST and zip 12345 give a last line of Town, ST 12345. The
			// navigation dialogs reuse this text as their query.
			left_menu_title.setText(dealerName + "\n" + dealerStreet + "\n"
					+ dealerCity + ", " + dealerState + " " + dealerZip);

			getData = true;

			createDynamicListView();
		}
	}

	/**
	 * Picasso loads asynchronously, so the four images appear after this method returns. The
	 * background and logo URLs each feed two views, one on the main screen and one in the drawer.
	 */
	public void LoadImages() {
		Picasso.with(this).load(backgroundImage).into(homeActivityMain_background);
		Picasso.with(this).load(logo).into(homeActivity_logo);
		Picasso.with(this).load(logo).into(leftHeader);
		Picasso.with(this).load(backgroundImage).into(backimgview);
	}
	/**
	 * Applies the parsed values to the screen. It shows or hides drawer rows, loads images, sets
	 * the tagline, picks the bottom contact bar, appends entries to TITLE, DESC and ICON, and
	 * attaches a new adapter and click listener. The string fields it calls length() or equals()
	 * on must be non-null, as a completed parse leaves them.
	 */
	public void createDynamicListView() {

		// rlfour7 follows dealerCollisionCenterURL: visible when the URL is non-empty, gone
		// otherwise.
		if (dealerCollisionCenterURL.length() > 0) {
			slide_me.findViewById(R.id.rlfour7).setVisibility(View.VISIBLE);
		} else
			slide_me.findViewById(R.id.rlfour7).setVisibility(View.GONE);

		if (dealerMainPhone.length() <= 0) {
			RelativeLayout call = (RelativeLayout) slide_me
					.findViewById(R.id.rlthree1);
			call.setVisibility(View.GONE);
		}
		if (dealerMainEmail.length() <= 0) {
			RelativeLayout email = (RelativeLayout) slide_me
					.findViewById(R.id.rlthree2);
			email.setVisibility(View.GONE);
		}
		if (dealerWebsite.length() <= 0) {
			RelativeLayout website = (RelativeLayout) slide_me
					.findViewById(R.id.rlthree3);
			website.setVisibility(View.GONE);
		}

		if (dealerRoadsideAssistance.length() > 0) {
			RelativeLayout roadSide1 = (RelativeLayout) slide_me
					.findViewById(R.id.rlthree5);
			roadSide1.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout roadSide1 = (RelativeLayout) slide_me
					.findViewById(R.id.rlthree5);
			roadSide1.setVisibility(View.GONE);
		}
		LoadImages();

		taglineText.setText(dealerTagLine);
		// Picks the bottom bar from the main phone and email. Both present shows threeOption,
		// phone only shows twoOptionCall, email only shows twoOptionEmail, and neither hides all
		// three. For example, an empty phone with a non-empty email leaves only twoOptionEmail
		// visible.
		if (dealerMainPhone.length() > 0 ){
			if (dealerMainEmail.length() > 0) {
				threeOption.setVisibility(View.VISIBLE);
				twoOptionEmail.setVisibility(View.GONE);
				twoOptionCall.setVisibility(View.GONE);

			}else{
				threeOption.setVisibility(View.GONE);
				twoOptionEmail.setVisibility(View.GONE);
				twoOptionCall.setVisibility(View.VISIBLE);
			}
		}else {
			if (dealerMainEmail.length() > 0) {
				threeOption.setVisibility(View.GONE);
				twoOptionEmail.setVisibility(View.VISIBLE);
				twoOptionCall.setVisibility(View.GONE);
			}else{
				threeOption.setVisibility(View.GONE);
				twoOptionEmail.setVisibility(View.GONE);
				twoOptionCall.setVisibility(View.GONE);
			}
		}
		// Each rlfive row is hidden when its data is empty, and any non-empty one reveals the rl55
		// section hidden in onCreate. Nothing in this method hides rl55 again.
		if (dealerBlogRSS.length() > 0) {
			slide_me.findViewById(R.id.rl55).setVisibility(View.VISIBLE);
		} else {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlfive1);
			departH.setVisibility(View.GONE);
		}

		if (dealerManufacturerNewsRSS.length() > 0) {
			slide_me.findViewById(R.id.rl55).setVisibility(View.VISIBLE);
		} else {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlfive2);
			departH.setVisibility(View.GONE);
		}

		if (dealerFacebookURL.length() > 0) {
			slide_me.findViewById(R.id.rl55).setVisibility(View.VISIBLE);
		} else {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlfive3);
			departH.setVisibility(View.GONE);
		}

		// Only the first financial link title is checked: an empty list or an empty first title
		// hides rlfive4.
		if (linkTitle.size() > 0) {

			if (linkTitle.get(0).equals("")) {
				RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlfive4);
				departH.setVisibility(View.GONE);
			} else {
				slide_me.findViewById(R.id.rl55).setVisibility(View.VISIBLE);
			}

		} else {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlfive4);
			departH.setVisibility(View.GONE);
		}

		if (dealerOwnersURL.length() > 0) {
			slide_me.findViewById(R.id.rl55).setVisibility(View.VISIBLE);
		} else {
			RelativeLayout departH = (RelativeLayout) slide_me.findViewById(R.id.rlfive5);
			departH.setVisibility(View.GONE);
		}
		// Entries are appended in a fixed order, each with its DESC code. Example: with only
		// dealerAppointmentURL, dealerNewSalesSpecialsURL and alarmEnabled 1 set, TITLE holds
		// schedule service, specials, the alarm entry, wallet and local gas, with DESC 1, 3, 11, 6
		// and 8. A tap on position 2 then maps to 11 and starts the alarm flow.
		if (dealerOverview.length() > 0) {
			TITLE.add("DEALER OVERVIEW");
			DESC.add("0");
			ICON.add(R.drawable.overview);
		}
		if (dealerAppointmentURL.length() > 0) {
			TITLE.add("SCHEDULE SERVICE");
			DESC.add("1");
			ICON.add(R.drawable.service);
		}
		if (dealerNewSalesInventoryURL.length() > 0) {
			TITLE.add("INVENTORY");
			DESC.add("2");
			ICON.add(R.drawable.showroom);
		}
		if (dealerNewSalesSpecialsURL.length() > 0) {
			TITLE.add("SPECIALS");
			DESC.add("3");
			ICON.add(R.drawable.specials);
		}

		if (NCTRewards.equals("1")) {
			TITLE.add("MY REWARDS");
			DESC.add("4");
			ICON.add(R.drawable.rewards);
		}

		if (dealerRoadsideAssistance.length() > 0) {
			TITLE.add("ROADSIDE ASSISTANCE");
			DESC.add("5");
			ICON.add(R.drawable.roadside);
		}

		if (alarmEnabled.equals("1")) {
			TITLE.add("KARR\u2122 ALARM");
			DESC.add("11");
			ICON.add(R.drawable.car);
		}

		if (dealerOwnersURL.length() > 0) {
			TITLE.add("OWNER'S LINK");
			DESC.add("12");
			ICON.add(R.drawable.salesman);
		}

		if (MemberMallURL.length() > 0) {
			TITLE.add("MEMBER MALL");
			DESC.add("13");
			ICON.add(R.drawable.money);
		}

		// The wallet and local gas entries are added unconditionally, so the list always has at
		// least these two rows.
		TITLE.add("WALLET");
		DESC.add("6");
		ICON.add(R.drawable.photo);

		TITLE.add("LOCAL GAS");
		DESC.add("8");
		ICON.add(R.drawable.gas);

		// Uses the same first-title test as the rlfive4 row above, so the list entry and the
		// drawer row agree.
		if (linkTitle.size() > 0 && !linkTitle.get(0).equals("")) {
			TITLE.add("FINANCIAL LINKS");
			DESC.add("9");
			ICON.add(R.drawable.financial);
		}

		if (dealerBlogRSS.length() > 0) {
			TITLE.add("NEWS");
			DESC.add("10");
			ICON.add(R.drawable.news_image);
		}

		// A new VersionAdapter reads the three lists by position each time rows are drawn.
		lv = (ListView) findViewById(R.id.listView);

		lv.setAdapter(new VersionAdapter(this));

		// Maps the tapped row to its DESC code. The checks are separate ifs, but each row carries
		// one code, so one branch runs per tap. URLs are read from the static fields at tap time.
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				int i = position;

				if (DESC.get(i).equals("0")) {

					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(dealerOverview));
					startActivity(intent);
				}

				if (DESC.get(i).equals("1")) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(dealerAppointmentURL));
					startActivity(intent);
				}
				if (DESC.get(i).equals("2")) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(dealerNewSalesInventoryURL));
					startActivity(intent);
				}
				if (DESC.get(i).equals("3")) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(dealerNewSalesSpecialsURL));
					startActivity(intent);
				}
				// Rewards open the in-app RewardsActivity when no rewards URL is configured, and
				// the URL in a viewer otherwise.
				if (DESC.get(i).equals("4")) {
					if (dealerRewardsURL.length() == 0) {
						Intent intent = new Intent(HomeActivity.this, RewardsActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(dealerRewardsURL));
						startActivity(intent);
					}
				}
				if (DESC.get(i).equals("5")) {
					Intent intent = new Intent(HomeActivity.this,
							RoadsideScreen.class);
					startActivity(intent);
				}
				if (DESC.get(i).equals("6")) {
					Intent intent = new Intent(HomeActivity.this,PhotoCabinetScreen.class);
					startActivity(intent);
				}
				if (DESC.get(i).equals("7")) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/place/@"+ lati + "," + longi + "/data=!5m1!1e1"));
					startActivity(intent);
				}
				if (DESC.get(i).equals("8")) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://m.gasbuddy.com/"));
					startActivity(intent);
				}
				if (DESC.get(i).equals("9")) {
					Intent intent = new Intent(HomeActivity.this,
							FinanciallinksScreen.class);
					startActivity(intent);
				}
				// The list's news entry opens the dealer news asset page without the name extra
				// that the drawer entry passes.
				if (DESC.get(i).equals("10")) {
					Intent intent = new Intent(HomeActivity.this, RssScreen.class);
					intent.putExtra("url", dealerNews_Url);
					startActivity(intent);
				}
				// The alarm entry goes through the location permission check first.
				if (DESC.get(i).equals("11")) {
					StartAlarmActivity();
				}
				if (DESC.get(i).equals("12")) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(dealerOwnersURL));
					startActivity(intent);
				}
				if (DESC.get(i).equals("13")) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(MemberMallURL));
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Asks for coarse location under MY_PERMISSIONS_REQUEST_READ_LOCATION when it is missing;
	 * onRequestPermissionsResult continues with StartAlarmActivity2 on a grant.
	 */
	private void StartAlarmActivity() {
		if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_READ_LOCATION);
		}else{
			StartAlarmActivity2();
		}
	}
	/**
	 * Request code for the Bluetooth enable prompt; onActivityResult matches it before continuing
	 * to Login.
	 */
	static final int REQUEST_ENABLE_BT_LOGIN = 5001;
	/**
	 * Bluetooth must be on before logging in. With no adapter on the device nothing happens; with
	 * the adapter off it asks the user to enable it and waits for onActivityResult; with it on it
	 * calls Login directly.
	 */
	private void StartAlarmActivity2() {
		Log.i("NTC APP", "Start Alarm Activity");
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null){
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_LOGIN);
			} else {
				Login();
			}
		}
	}
	/**
	 * Only a RESULT_OK answer to the Bluetooth prompt continues to Login; a refusal ends the flow
	 * without a message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ENABLE_BT_LOGIN){
			Login();
		}
	}
	/**
	 * With a stored session, the saved username and password are sent again through CallLogin.
	 * Otherwise the login screen opens with the logo URL as its img extra.
	 */
	public void Login() {
		if (Session.GetInstance(this).IsLogin()) {
			Log.i("NTC APP", "Already Login");
			CallLogin(Session.GetInstance(this).getUserDetail().username, Session.GetInstance(this).getUserDetail().password);
		} else {
			Intent intent = new Intent(HomeActivity.this, CA_LoginActivity.class);
			intent.putExtra("img",logo);
			startActivity(intent);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adapter over the parallel lists. The row count is TITLE's size and row i shows ICON entry i
	 * and TITLE entry i, so ICON must be at least as long as TITLE.
	 */
	class VersionAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public VersionAdapter(HomeActivity activity) {
			layoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return TITLE.size();
		}

		/**
		 * getItem returns the position itself, not the entry; the click listener reads DESC by
		 * position instead.
		 */
		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A recycled row view is reused as it is, with only its icon and title replaced; a new
			// one is inflated without a parent.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.list_item, null);
			}
			ImageView iv = (ImageView) view.findViewById(R.id.thumb);
			TextView tvTitle = (TextView) view.findViewById(R.id.title);

			iv.setImageResource(ICON.get(i));
			tvTitle.setText(TITLE.get(i));

			return view;
		}
	}
	/**
	 * Sends the login through Retrofit asynchronously, behind a progress dialog the user cannot
	 * cancel. On Android, Retrofit delivers both callbacks on the main thread, so they can close
	 * the dialog, show toasts and start activities directly.
	 */
	public void CallLogin(final String username, final String password){
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please Wait");
		progressDialog.show();
		progressDialog.setCancelable(false);

		ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
		final Call<JsonObject> calltoken = apiService.login("YOUR_API_KEY", Build.MODEL, username, password);
		calltoken.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
				progressDialog.cancel();
				progressDialog.dismiss();
				if (response != null) {
					try {
						// The body is read from body() for 2xx responses and from errorBody()
						// otherwise, then parsed as JSON in both cases so that a failure message
						// can be shown.
						String body = response.isSuccessful() ? response.body().toString() : response.errorBody().string();
						JSONObject data = new JSONObject(body);
						// Only status 200 counts as a login. The DTO is filled from CorrelationId,
						// ResultCode, ErrorMessage and UserToken plus the given credentials,
						// stored in Session, and the device list opens. Any other status shows the
						// body's Message; a missing key or an unparsable body lands in the catch
						// and its generic toast.
						if (response.code() == 200) {
							UsetDTO usetDTO = new UsetDTO();
							usetDTO.CorrelationId = data.getString("CorrelationId");
							usetDTO.ResultCode = data.getInt("ResultCode");
							usetDTO.ErrorMessage = data.getString("ErrorMessage");
							usetDTO.UserToken = data.getString("UserToken");
							usetDTO.username = username;
							usetDTO.password = password;
							Log.i("NTC APP", "Start Device List Activity");
							// Storing the credentials lets a later Login skip the login screen and
							// call this method again.
							Session.GetInstance(HomeActivity.this).setUserDetail(usetDTO);
							Intent intent = new Intent(HomeActivity.this, CA_DeviceListActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(HomeActivity.this, data.getString("Message"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(HomeActivity.this, "Error in API Call. Please Try Again", Toast.LENGTH_SHORT).show();
					}
				}
			}

			// Network or conversion failures arrive here. The dialog closes and the throwable's
			// message is shown as a toast; any exception raised by the toast is swallowed.
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				progressDialog.cancel();
				progressDialog.dismiss();
				try {
					Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (Exception ex) {
				}
			}
		});
	}
}
