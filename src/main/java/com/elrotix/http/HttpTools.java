/*
 * Queries a server by HTTP GET on the trimmed base URL plus a path, and reads fields from its JSON
 * reply. Each static helper makes a new HttpTools, calls SynGet, and uses the reply only when its
 * "code" is "0". Otherwise, or when parsing throws, it returns a fallback value. SynGet passes the
 * URL to networkTask through instance fields and waits for that thread to finish.
 */
package com.elrotix.http;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpTools {
	/**
	 * SynGet and networkTask share these fields, so one instance handles one request at a time.
	 */
	private String httpUrl;
	private String httpResult;
	private String errorReason;
	
	/**
	 * True only when getServiceInfo answers code "0" with company "elrotix" and service "lcps".
	 * Any exception gives false.
	 */
	public static boolean checkValid(String httpUrl)
	{
		boolean res = false;
		
		String curUrl = httpUrl.trim() + "/getServiceInfo";
		HttpTools httpTools = new HttpTools();
		try{
			String recvStr = httpTools.SynGet(curUrl);
			if(recvStr!= "")
			{
				JSONObject recvJson = new JSONObject(recvStr);
				if(recvJson.getString("code").compareTo("0") == 0)
				{
					String company = recvJson.getString("company");
					String sourceName = recvJson.getString("service");
					
					if(company.compareTo("elrotix") == 0 && sourceName.compareTo("lcps") == 0)
					{
						res = true;
					}
				}
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Returns the "sourcePublishStatus" array as JSON text, or "" on any failure.
	 */
	public static String getStatus(String httpUrl)
	{
		String tmp = "";
		
		String curUrl = httpUrl.trim() + "/getStatus";
		HttpTools httpTools = new HttpTools();
		try{
			String recvStr = httpTools.SynGet(curUrl);
			if(recvStr!= "")
			{
				JSONObject recvJson = new JSONObject(recvStr);
				if(recvJson.getString("code").compareTo("0") == 0)
				{
					JSONArray tmpJsonArr = recvJson.getJSONArray("sourcePublishStatus");
					tmp = tmpJsonArr.toString();
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return tmp;
	}
	
	/**
	 * Returns one level per "sourceStatistics_5s" entry, in order, or null on failure.
	 */
	public static int[] getNetInfo(String httpUrl)
	{
		String curUrl = httpUrl.trim() + "/getStatus";
		HttpTools httpTools = new HttpTools();
		int[] resArray = null;
		try{
			String recvStr = httpTools.SynGet(curUrl);
			if(recvStr!= "")
			{
				JSONObject recvJson = new JSONObject(recvStr);
				if(recvJson.getString("code").compareTo("0") == 0)
				{
					JSONArray tmpJsonArr = recvJson.getJSONArray("sourceStatistics_5s");
					int len = tmpJsonArr.length();
					resArray = new int[len];

					for(int i = 0; i < len; i++)
					{
						JSONObject tmpObj = tmpJsonArr.getJSONObject(i);

						// Example: empty 0 of sum 10 gives 0; 2 of 10 gives 0.2, so 1; 3 of 10
						// gives 0.3, so 2; 10 of 10 gives 3. A sum of 0 yields NaN or Infinity,
						// which fails every test and lands in 3.
						double res = (tmpObj.getDouble("empty")/tmpObj.getDouble("sum"))*1.0;
						if(res == 0.0)
						{
							resArray[i] = 0;
						}else if(res < 0.3){
							resArray[i] = 1;
						}else if(res < 1.0){
							resArray[i] = 2;
						}else{
							resArray[i] = 3;
						}
					}
					return resArray;
				}
				

			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return resArray;
	}
	
	/**
	 * Makes its own /getStatus request and returns "" on failure.
	 */
	public static String getName(String httpUrl)
	{
		String tmpresult = "";
		
		String curUrl = httpUrl.trim() + "/getStatus";
		HttpTools httpTools = new HttpTools();
		try{
			String recvStr = httpTools.SynGet(curUrl);
			if(recvStr!= "")
			{
				JSONObject recvJson = new JSONObject(recvStr);
				if(recvJson.getString("code").compareTo("0") == 0)
				{
					tmpresult = recvJson.getString("instanceName");
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return tmpresult;
	}
	
	/**
	 * Returns -1 when the request, the parsing or the code check fails.
	 */
	public static int getCpuNumbers(String httpUrl)
	{
		int tmpCpuNumbers = -1;
		
		String curUrl = httpUrl.trim() + "/getConfig";
		HttpTools httpTools = new HttpTools();
		try{
			String recvStr = httpTools.SynGet(curUrl);
			if(recvStr!= "")
			{
				JSONObject recvJson = new JSONObject(recvStr);
				if(recvJson.getString("code").compareTo("0") == 0)
				{
					tmpCpuNumbers = recvJson.getJSONObject("config").getInt("cpuCount");
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return tmpCpuNumbers;
	}
	
	/**
	 * Returns "" if the join is interrupted; otherwise returns what networkTask left in
	 * httpResult, which is "" when doGet threw.
	 */
	public String SynGet(String httpUrl)
	{
		String tmp = "";
		this.httpUrl = httpUrl;
		Thread httpThread = new Thread(networkTask);
		httpThread.start();
		try{
			// join waits for the request and makes the worker's write to httpResult visible here,
			// so the read must come after it.
			httpThread.join();
			tmp = httpResult;
		}catch(Exception e)
		{
			errorReason = e.getMessage();
			e.printStackTrace();
		}
		return tmp;
	}
	
	Runnable networkTask = new Runnable() {
		
		public void run()
		{
			httpUrl = httpUrl.trim();
			HttpRequestor httpReq = new HttpRequestor();
			try{
				httpResult = httpReq.doGet(httpUrl);
			}catch(Exception e)
			{
				httpResult = "";
				e.printStackTrace();
				errorReason = e.getMessage();
			}
		}
	};
}
