/*
 * Fills a grid of company apps, each cell showing a name and an icon loaded through Universal
 * Image Loader. getView binds one TTCompanyApp per position and attaches a click listener that
 * captures that app. A tap either starts a native module activity or opens a web page. The choice
 * depends on ModuleController's module map and the app's native type, module id and interface URL.
 * The screen size given to the constructor is passed along when a URL is opened.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.TTCompanyApp;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec600193.android.R;

import java.util.List;

public class CommpanyAppAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    /**
     * The only constructor always overwrites these defaults, and the values are sent along with
     * opened URLs.
     */
    private int screenWidth =480;  
    private int screenHeight =800;
    private Context context;
    /**
     * The list is kept by reference and getCount and getItem read it live, so whoever changes it
     * must then call notifyDataSetChanged.
     */
    private List<TTCompanyApp> itemList;
    
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
    public CommpanyAppAdapter(Context c, List<TTCompanyApp> itemList,int screenWidth,int screenHeight)
    {
        this.context = c;
        mInflater = LayoutInflater.from(context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.itemList = itemList;
        // One placeholder covers loading, an empty URI and a failed load; images are cached in
        // memory and on disc so scrolling back does not fetch them again.
        options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.framework_img_loading_110_110)
				.showImageForEmptyUri(R.drawable.framework_img_loading_110_110)
				.showImageOnFail(R.drawable.framework_img_loading_110_110)
				.cacheInMemory().cacheOnDisc().build();
    }

  
    public final int getCount() {
        return itemList.size();
    }

    public final Object getItem(int position) {
        return  itemList.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }
    /**
     * Holds the row's three child views in its tag so a recycled row skips findViewById.
     */
    class ViewHolder {
    	TextView name;
        ImageView icon;
        ImageView light;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) 
        {
            convertView = mInflater.inflate(R.layout.framework_companyapp_adapter, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.comapp_icon_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.comapp_icon_img);
            holder.light = (ImageView)convertView.findViewById(R.id.com_item);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        try {
        	final TTCompanyApp type = (TTCompanyApp) getItem(position);
            // Reset first so a recycled row does not keep the previous app's icon while the new
            // one loads or when this app has no icon key.
            holder.icon.setImageResource(R.drawable.framework_img_loading_160);
            // Rows whose id is negative get only the placeholder and no listener, so a recycled
            // view keeps neither the icon nor the app it had.
            if(type.getId()>=0)
            {
	            holder.name.setText(type.getAppName());
	            // A null, empty or "0" icon key skips the load and leaves the placeholder set
	            // above.
	            if(type.getIconKey()!=null&&!type.getIconKey().equalsIgnoreCase("")&&!type.getIconKey().equalsIgnoreCase("0")){
					imageLoader.displayImage(type.getIconKey(), holder.icon, options);
	            }
	            // The listener goes on the light view, not the whole row, and each bind replaces
	            // the previous listener with one holding this row's app.
	            holder.light.setOnClickListener(new View.OnClickListener() {
			
	            	public void onClick(View v) {
		            	try{
		            		if(type!=null){
		            			String url=type.getUrl();
		            			String moduleId = type.getNativeType();
		            			// A non-zero module id wins over the native type for the
		            			// non-empty, non-"0" check below; native type "3" with module id 0
		            			// leaves moduleId "3".
		            			if(type.getModuleId()!=0)
		            				moduleId =type.getModuleId()+"";
		            			String interFaceUrl=type.getInterfaceUrl();
		            			// The module key is always parsed from getNativeType, even when
		            			// getModuleId overrides moduleId. A non-numeric native type gives 0,
		            			// which is no module, so the URL is opened.
		            			Integer moduleKey = StringUtil.convertToInt(type.getNativeType(), 0);
		            			if(!StringUtil.isNullOrEmpty(moduleId) && !"0".equalsIgnoreCase(moduleId) && ModuleController.getModule(context).containsKey(moduleKey))
		            			{
		            				Intent intent = new Intent();  
		            			    Bundle bundle = new Bundle();
		            			    // Targets the entry class the module map gives for the key;
		            			    // FLAG_ACTIVITY_NEW_TASK is added below because the context
		            			    // may be the application context, which CompanyAppUI passes
		            			    // after a sync.
		            			    intent.setClassName(context, ModuleController.getModule(context).get(moduleKey).getModuleEnter());
		            			    if(interFaceUrl.contains("type_id")){
		            			    	// The category id is everything after "type_id=", which is
		            			    	// 8 characters long, so "list?type_id=12&p=2" gives
		            			    	// "12&p=2"; without "type_id" the id is "0".
		            			    	interFaceUrl=interFaceUrl.substring(interFaceUrl.indexOf("type_id=")+8);
		            			    }else
		            			    	interFaceUrl="0";
		            			    bundle.putString("type", interFaceUrl);//分类id
		    						bundle.putString("interface",type.getInterfaceUrl());
		    						bundle.putString("title", type.getAppName());
		    						bundle.putInt("module_type",StringUtil.convertToInt(type.getModuleType(), 0));
		            			    intent.putExtras(bundle);
		            			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            			    context.startActivity(intent);
		            			}
		            			else 
		            				if(url.toLowerCase().contains("http://")){
		            					url = this.getUrlPar(url);
		            					 Engine.viewUrl(context, url,type.getAppName());
		            				}
		            	  }
		            	}catch(Exception ex){
		            		ex.printStackTrace();
		            	}
	            	}
	            	private String getUrlPar(String url){
	            		// Hands the URL, with the constructor's screen width and height, to
	            		// Engine, and the URL it returns is the one opened.
	            		url = Engine.getUrlWithClientPar(url, screenWidth, screenHeight);
	            		return url;
	            	}
	            });

            } else {
	            holder.light.setOnClickListener(null);
            }
        } catch (Exception ex) {
        	// A failure while binding is logged and the row is returned as bound so far.
        	LogManager.logEx(ex);
        }
        return convertView;
    }
}
