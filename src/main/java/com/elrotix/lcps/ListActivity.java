/*
 * Shows the saved list of scanned servers, each a map of image, title, info (the server URL) and
 * detail, loaded and saved through DataTools under "lcpschannels". A scanned QR code from
 * CaptureActivity gives a URL, which HttpTools.checkValid must accept before the URL is added.
 * Tapping a row stores its URL as "sid" and opens MainActivity. Pull-to-refresh re-reads every
 * server name in the background. A long press enters edit mode with checkboxes and a delete
 * button, and any key press leaves that mode.
 */
package com.elrotix.lcps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrotix.data.DataTools;
import com.elrotix.data.SharedPreUtil;
import com.elrotix.http.HttpTools;
import com.elrotix.myview.MyListView;
import com.elrotix.myview.MyListView.OnRefreshListener;
import com.elrotix.util.CONST;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListActivity extends Activity implements OnClickListener{
	private MyListView myListView;
	/**
	 * Each change to this list is followed by DataTools.saveInfo and notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listItems; 
	private MyAdapter listViewAdapter;
	/**
	 * Scratch map, reused for the tapped row and for a newly scanned entry.
	 */
	Map<String,Object> map = null;  
    private ListView listView;  
    private Button btn_delete;
    private Button btn_aboutus;
    static final String TAG = "ListActivity";
    private ImageView iv_scan;
    private String dataKey;
    
    public ListActivity()
    {
    	dataKey = "lcpschannels";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.user_list);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		iv_scan = findViewById(R.id.iv_scan);

		iv_scan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent startScan = new Intent(ListActivity.this, CaptureActivity.class);  
                startActivityForResult(startScan, 0);  
			}
		});
		
    	btn_delete = findViewById(R.id.btn_delete);
    	btn_aboutus = findViewById(R.id.button_aboutus);
    	btn_aboutus.setOnClickListener(this);
    	btn_delete.setOnClickListener(this);
    	myListView = findViewById(R.id.freelook_listview);
    	listItems = DataTools.getInfo(this, dataKey);
        listViewAdapter = new MyAdapter(this, listItems, this);
        myListView.setAdapter(listViewAdapter);
        myListView.setOnItemClickListener(new OnItemClickListener() {  
  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
                Log.v(TAG, "item" + position);
                // Row positions run one ahead of listItems indices, so position 1 opens the first
                // entry. The URL reaches MainActivity through SharedPreUtil under "sid", not
                // through the Intent.
                map = listItems.get(position - 1);
				String sid = (String) map.get("info");
				SharedPreUtil.put(ListActivity.this, "sid", sid);
				Intent intent = new Intent(ListActivity.this,
						MainActivity.class);
				startActivity(intent);
            }  
        });  
        
        myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
										   long id) {
				editListItem(true);
				// Returning true consumes the long press, so its release does not also open the row.
				return true;
			}
		});
        
        setListener();
		checkUpdate();
    }
    
    /**
     * The delete button's visibility doubles as the edit-mode flag that onKeyDown checks.
     */
    private void setBtnVisible(boolean bEdit)
    {
    	if(bEdit)
    	{
    		btn_aboutus.setVisibility(View.GONE);
        	btn_delete.setVisibility(View.VISIBLE);
    	}else{
    		btn_aboutus.setVisibility(View.VISIBLE);
    		btn_delete.setVisibility(View.GONE);
    	}
    }

    /**
     * Runs on the AsyncTask's background thread, and each getName call blocks it for one request.
     * A failed lookup sets the title to "", while entries without an "info" URL keep their old
     * title.
     */
    private void updateList()
    {
    	Iterator<Map<String,Object>> it = listItems.iterator();
    	while(it.hasNext())
    	{
    		Map<String, Object> tmpMap = it.next();
    		String httpUrl = (String) tmpMap.get("info");
			if(httpUrl != null)
    		tmpMap.put("title", HttpTools.getName(httpUrl));
    		Log.v(TAG, "title" + tmpMap.get("title") + tmpMap.get("info"));
    	}
    	DataTools.saveInfo(this, dataKey, listItems);
    }
    private  void setListener(){  
        myListView.setonRefreshListener(new OnRefreshListener() {    
            public void onRefresh() {    
                new AsyncTask<Void, Void, Void>() {    
                    @Override    
                    protected Void doInBackground(Void... params) {    
                        try {    
                            Thread.sleep(1000);
                        } catch (Exception e) {    
                            e.printStackTrace();
                        }  
                        
                        updateList();
                        
                        return null;    
                    }    
    
                    @Override    
                    protected void onPostExecute(Void result) {    
                    	// Runs on the UI thread after updateList: it redraws the new titles, then
                    	// tells MyListView the refresh is done.
                    	listViewAdapter.notifyDataSetChanged();
                        myListView.onRefreshComplete();
                    }  
                }.execute();    
            }    
        });    
    } 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
        super.onActivityResult(requestCode, resultCode, data);  
        // handle scan result  
        if (resultCode == RESULT_OK) {
            //取得SCAN 结果  
            Bundle bundle = data.getExtras();  
            String result = bundle.getString("result");  
            Log.v(TAG, "result " + result);
            // requestCode is not checked, so any RESULT_OK reply counts as a scan. The UI thread
            // waits here for checkValid, then for getCpuNumbers and getName, each of which makes
            // its own request.
            boolean isValid = HttpTools.checkValid(result);
            Log.v(TAG, "isValid " + isValid);
            if(isValid)
            {
            	SharedPreUtil.put(ListActivity.this, "httpUrl", result);
            	int cpuNums = HttpTools.getCpuNumbers(result);
            	Log.v("onActivityResult", "cpuNums:" + cpuNums);
            	// Stores the CPU count, which is -1 if /getConfig failed.
            	SharedPreUtil.put(ListActivity.this, CONST.cpuKey, cpuNums);
            	map = new HashMap<String, Object>();  
                map.put("image", R.drawable.ic_launcher);   
                map.put("title", HttpTools.getName(result));
                map.put("info", result);
                map.put("detail", "jinru");

                // HashMap equality compares every key and value, so contains is true only for an
                // identical entry. Example: URL u is stored with title "A" and now reports "B", so
                // the old entry is removed by URL and the new one is appended. An identical rescan
                // adds nothing, but the list is still saved.
                if(!listItems.contains(map))
                {
                	//去除重复的ip地址，只保留最新的
                	isContainsIpAndRemove(result);
                	listItems.add(map);
                }

                // 保存数据
				DataTools.saveInfo(this, dataKey, listItems);
                
				listViewAdapter.notifyDataSetChanged();
            }
        }  
    } 
    
    /**
     * Removes only the first entry whose "info" equals ip and reports whether one was found. The
     * loop stops right after listItems.remove, because a fail-fast iterator such as ArrayList's
     * throws ConcurrentModificationException if it is advanced after that change.
     */
    private boolean isContainsIpAndRemove(String ip)
    {
    	boolean result = false;
    	Iterator<Map<String, Object>> it = listItems.iterator();
    	while(it.hasNext())
    	{
    		Map<String,Object> tmpMap = it.next();
    		String sIp = (String) tmpMap.get("info");
    		if(sIp.compareTo(ip) == 0)
    		{
    			listItems.remove(tmpMap);
    			result = true;
    			break;
    		}
    	}
    	return result;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_aboutus:{
			Intent intent = new Intent(this, AboutusActivity.class);
			startActivity(intent);
			break;
		}
		// Deletes the checked rows through the adapter, hides the checkboxes, saves listItems
		// after the deletion and restores the normal buttons.
		case R.id.btn_delete:
			listViewAdapter.deleteChecked();
			listViewAdapter.setCheckBoxVisible(false);
			DataTools.saveInfo(this, dataKey, listItems);
			setBtnVisible(false);
			break;
		default:
			break;
		}
	}
	private void editListItem(boolean isEdit)
	{
		setBtnVisible(isEdit);
		listViewAdapter.setCheckBoxVisible(isEdit);
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While edit mode is on, every key is consumed, not only Back: the checks are cleared and
		// edit mode ends.
		if(btn_delete.getVisibility() == View.VISIBLE)
		{
			listViewAdapter.clearChecked();
			editListItem(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from onCreate. Unlike the about screen, finding no update only writes a log line.
	 */
	public void checkUpdate(){
		PgyUpdateManager.register(this, new UpdateManagerListener() {
			@Override
			public void onUpdateAvailable(String result) {
				// 将新版本信息封装到AppBean中
				final AppBean appBean = getAppBeanFromString(result);
				new AlertDialog.Builder(ListActivity.this)
						.setTitle("更新提醒")
						.setMessage("有新的版本，是否更新")
						.setPositiveButton("取消", null)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startDownloadTask(
										ListActivity.this,
										appBean.getDownloadURL());
							}
						}).show();
			}

			@Override
			public void onNoUpdateAvailable() {
				Log.v(TAG, "onNoUpdateAvailable");
			}
		});
	}
}
