/*
 * Shows the company app grid. onCreate fills it at once from what TTCompanyAppMananger returns,
 * then GetAppTask syncs on a worker thread and reports through handler. A result of 1 reloads the
 * list and sets a new adapter, and any result hides the loading state. The options menu opens the
 * settings list.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.MenuManager;
import com.evdazo.f3.android.corea.manager.SynComAppThread;
import com.evdazo.f3.android.corea.manager.TTCompanyApp;
import com.evdazo.f3.android.corea.manager.TTCompanyAppMananger;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec600193.android.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyAppUI extends UI{
	GridView mGrid;
	
	private List<TTCompanyApp> itemList = null;
	CommpanyAppAdapter appAdapter = null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.framework_companyapp_icon);
		super.onCreate(savedInstanceState);
		mGrid = (GridView) findViewById(R.id.gv_companyapp_icons);
		// The adapter is built on this empty list first; setItemList then replaces itemList with
		// whatever getComAppList returns.
		itemList = new ArrayList<TTCompanyApp>();
		appAdapter = new CommpanyAppAdapter(this,itemList,screenWidth,screenHeight);
		
		setItemList();
		appAdapter.notifyDataSetChanged();
		mGrid.setAdapter(appAdapter);
		// Syncs in the background and then posts 1 or 0 to the handler; 0 also when it throws.
		new GetAppTask().execute("");
		IntentFilter filter =new IntentFilter(Constants.BROADCAST_REFRESH_COMPANYAPP_LIST);
		registerUIReceiver(handler,filter );
	}
	/**
	 * Built with the activity on the main thread, so messages posted from GetAppTask's worker
	 * thread are handled there and may touch views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
					setItemList();
					// A new adapter is set rather than notifying the old one, since itemList may
					// now be a different list object; with the application context its launches
					// rely on FLAG_ACTIVITY_NEW_TASK.
					appAdapter = new CommpanyAppAdapter(getApplicationContext(),itemList,screenWidth,screenHeight);
					mGrid.setAdapter(appAdapter);			
					break;
			}
			// Runs for 0 as well as 1, so a failed sync still hides the loading state.
			hideLoading();
		};
	};
	private void setItemList(){
		itemList=TTCompanyAppMananger.getComAppList(this,itemList);
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuManager.addMenuItem(menu,MenuManager.MENU_SETTING);
		MenuManager.addMenuItem(menu,MenuManager.MENU_EXIT);
		return super.onCreateOptionsMenu(menu);
	}
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId())
		{
			// Only MENU_SETTING is handled here; MENU_EXIT and others go to super.
			case MenuManager.MENU_SETTING:
				Intent i = new Intent();
				i.setClass(this, SettingListUI.class);
				startActivity(i);
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	/**
	 * Its parameters and result are unused; doInBackground does the sync and sends exactly one
	 * message on every path.
	 */
	class GetAppTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try{
				SynComAppThread st = new SynComAppThread(getApplicationContext());
				if(st.getApp()){
					handler.sendEmptyMessage(1);
				}
				else{
					handler.sendEmptyMessage(0);
				}
			}catch(Exception ex){
				LogManager.logEx(ex);
				handler.sendEmptyMessage(0);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object s) {
			super.onPostExecute(s);
		}
	}
}
