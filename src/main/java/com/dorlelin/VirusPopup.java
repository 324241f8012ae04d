/*
 * Lists detected malware apps and takes the user through uninstalling them one at a time, front of
 * the list first. Two '#'-separated strings from the Pref_mys preferences, package names under the
 * Pref_mys key and display names under "VirusName", are split and paired by index. Each non-empty
 * name becomes a list row dated today, and the row count is saved as "NoOfVirus" in PREFS_VIRUS
 * and copied to the static sizeoflist. "Remove now" starts the system uninstall for the first
 * package, and onActivityResult drops that entry from all lists and rewrites both strings if the
 * package is gone.
 */
package com.dorlelin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class VirusPopup extends Activity{	
	public static final String PREFS_VIRUS  = "VirusDetected";
	public static final String Pref_mys = "VirusString";
	private String mdate;
	private String mmonth;
	private String[] virusdetail;
	private String myupdateviruses;
	private Button removelater;
	private Button removenow;
	private TextView appname;
	private TextView date;
	private String[] final_viruses;
	private String virus;
	private String ScanDate;
	private String myvirusname;
	private String[] myvirusesname;
	ListView viruses;
	/**
	 * myviruswithpackage holds package names and myviruspackage holds display names, kept at
	 * matching indices.
	 */
	ArrayList<String> myvirus = new ArrayList<String>();
	ArrayList<String> myviruswithpackage = new ArrayList<String>();
	ArrayList<String> myviruspackage = new ArrayList<String>();
	/**
	 * Public static copy of the current row count, refreshed wherever the list changes.
	 */
	public static int sizeoflist;
	/**
	 * Rows for the adapter, keyed "VirusName" and "ScanningDate" and bound to text1 and text2.
	 */
	ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viruspopup);
		final SharedPreferences mysettings = getSharedPreferences(Pref_mys, MODE_PRIVATE);
		myupdateviruses = mysettings.getString(Pref_mys, "");
		myvirusname = mysettings.getString("VirusName", "");
		System.out.println("Packgename: "+myupdateviruses);
		System.out.println("Virus name: "+myvirusname);
		// Splitting an empty string yields one empty element, so empty preferences still add one
		// "" entry to each list.
		myvirusesname = myvirusname.split("#");
		virusdetail = myupdateviruses.split("#");
		// The loop runs over the package count and takes the name at the same index, so "a#b" with
		// "X#Y" pairs a with X.
		for(int k=0;k<virusdetail.length;k++){
			myviruswithpackage.add(virusdetail[k]);
			myviruspackage.add(myvirusesname[k]);
		}
		
		viruses = (ListView)findViewById(R.id.lstVirus);
		removelater = (Button)findViewById(R.id.removelater);
		removenow = (Button)findViewById(R.id.removenow);
		
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH); 
		int month = 1+cal.get(Calendar.MONTH); 
		int year = cal.get(Calendar.YEAR);
		if(day < 10){
			mdate = "0"+day;
		}else{
			mdate = String.valueOf(day);
		}

		if(month < 10){
			mmonth = "0"+(month);
		}else{
			mmonth = String.valueOf(month);
		}
		// Rows show today's date, not a stored scan date.
		ScanDate= mdate+"/"+mmonth+"/"+year;
		virusdetail = myupdateviruses.split("#");
		myvirusesname = myvirusname.split("#");
		for (int p = 0; p < myvirusesname.length; p++) {
			// Empty names are skipped, so empty preferences produce no rows.
			if (!myvirusesname[p].equals("")) {
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("VirusName", myvirusesname[p]);
				temp.put("ScanningDate", ScanDate);
				list.add(temp);
			}
		}
		
		SharedPreferences virusPrefs = getSharedPreferences(PREFS_VIRUS, MODE_PRIVATE);
		SharedPreferences.Editor virusEditor = virusPrefs.edit();
		// The count is stored as a string.
		virusEditor.putString("NoOfVirus", String.valueOf(list.size()));
		virusEditor.commit();
		sizeoflist = list.size();
		
		SimpleAdapter adapter = new SimpleAdapter(VirusPopup.this, list, R.layout.viruslist,
		new String[] { "VirusName", "ScanningDate" }, new int[] {
						R.id.text1, R.id.text2 });
		viruses.setAdapter(adapter);
		removelater.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
					sizeoflist = list.size();
					finish();
			}
		});
		
		removenow.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if(list.size() == 0){
					sizeoflist = list.size();
					Toast.makeText(VirusPopup.this, "All malware apps have already been removed.", Toast.LENGTH_LONG).show();
				}else{
					sizeoflist = list.size();
					// Always uninstalls the first remaining package; request code 10 ties the
					// result to onActivityResult.
					Uri packageUri = Uri.parse("package:"+myviruswithpackage.get(0));
					Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
					startActivityForResult(uninstallIntent,10);
				}

			}
		});
		
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		try{
		// The result code is not checked; because the uninstall dialog can be cancelled, the
		// package is looked up again instead.
		if (requestCode == 10 ){
				// virusdetail[0] tracks the current head package and is updated below after each
				// removal.
				if (appInstalledOrNot(virusdetail[0])) {
					System.out.println(":::App is installed:::");
				}else{
					// The row, package and name at index 0 are removed together so the three lists
					// stay aligned.
					list.remove(0);
					System.out.println(list.size());
					SharedPreferences virusPrefs = getSharedPreferences(PREFS_VIRUS, MODE_PRIVATE);
					SharedPreferences.Editor virusEditor = virusPrefs.edit();
					virusEditor.putString("NoOfVirus", String.valueOf(list.size()));
					virusEditor.commit();
					sizeoflist = list.size();
					SimpleAdapter adapter = new SimpleAdapter(VirusPopup.this, list, R.layout.viruslist,
					new String[] { "VirusName", "ScanningDate" }, new int[] {
									R.id.text1, R.id.text2 });
					viruses.setAdapter(adapter);
					myviruswithpackage.remove(0);
					myviruspackage.remove(0);
					// Rebuild the '#'-separated strings from the remaining entries
					myupdateviruses = "";
					myvirusname = "";
					for(int y=0;y<myviruswithpackage.size();y++){
						if(y==0){
							myupdateviruses = myviruswithpackage.get(y);
							System.out.println("myupdateviruses: "+myupdateviruses);
							myvirusname	= myviruspackage.get(y);
							System.out.println("myupdateviruses: "+myvirusname);
							}else{
								myupdateviruses = myupdateviruses +"#"+myviruswithpackage.get(y);
								System.out.println("myupdateviruses: "+myupdateviruses);
								myvirusname	= myvirusname +"#"+myviruspackage.get(y);
								System.out.println("myupdateviruses: "+myupdateviruses);
							}
						}
					// virusdetail[0] is replaced only when a package remains.
					if(!myviruswithpackage.isEmpty()){
						virusdetail[0]=myviruswithpackage.get(0);
					}
					SharedPreferences mysettings = getSharedPreferences(Pref_mys, MODE_PRIVATE);
					SharedPreferences.Editor myeditor = mysettings.edit();
					myeditor.putString(Pref_mys, myupdateviruses);
					myeditor.putString("VirusName", myvirusname);
					myeditor.commit();
				}
			}
		}catch(Exception exp){
			System.out.println("Exp: "+exp.getMessage());
		}
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which is mapped to
	 * false.
	 */
	private Boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {

		        packageManager.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
		        app_installed = true;
		           
		}catch (PackageManager.NameNotFoundException e) {
		        app_installed = false;
		}

		return app_installed ;


	}
	
	@Override
	protected void onStart() {
	      super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
