/*
 * Connects a Unity game to an account and payment SDK and to Android system services. Unity calls
 * the public methods on the instance published in onCreate, and they forward login, logout,
 * payment and role-data requests to MelreDorUser and MelreDorPay, mostly on the SDK's main thread.
 * Listener callbacks registered in onCreate report back through UnitySendMessage to the
 * "PlatformListener" object. A separate path downloads an APK over resumable HTTP into the
 * external Download folder, sends progress through a Handler and opens the installer when it is
 * done. Every lifecycle callback goes to MLSDK before the superclass.
 */
package com.rentadex.sanguo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melredor.MelreDorPay;
import com.melredor.sdk.MLSDK;
import com.melredor.MelreDorUser;
import com.melredor.sdk.MelreDorListener;
import com.melredor.sdk.MLInitResult;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.verify.MelreDorToken;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;

public class PlatformActivity  extends   MainActivity  {
    
    
    /**
     * Returns the activity stored by onCreate, or null before any onCreate has run; nothing clears
     * it afterwards, so it keeps the last created instance.
     */
    public static PlatformActivity getInstance()
    {
    	return m_instance;
    }
    
    /**
     * Last whole percentage reported to Unity, 0 to 100; the download thread writes it and the
     * Handler reads it on the main thread.
     */
    private int m_progress;
    private String m_url;
    /**
     * Set by the download thread to the external storage root plus "Download"; InstallApk builds
     * its path from it, so it is null until a download thread has passed the mounted check.
     */
    private String m_savePath;
    /**
     * Holds the savePath argument of DownLoadGame, used as a file name inside m_savePath; the
     * partial file is this name plus ".tmp".
     */
    private String m_saveName;
    private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static PlatformActivity m_instance = null;
	
    /**
     * The SDK hears of each lifecycle step before the superclass does; every override below keeps
     * that order.
     */
    @Override
    public void onStart() { 
        MLSDK.getInstance().onStart();
        super.onStart();
    }
	
	private String LOG_TAG = "RentaDexSDK";

	// 更新进度条
	@SuppressLint("HandlerLeak")
	private Handler m_downloadHandler;
	
	/**
	 * Maps the game's numeric product IDs to store product strings; for example 151 gives
	 * "tw_sgc_gacraze_t5g300". Any other ID is logged and the empty string is returned, which
	 * HXPay passes on unchanged.
	 */
	private String getGoogleStoreID( int productID )
	{
		String storeID = "";
		switch(productID)
		{
		case 101:
			storeID = "tw_sgc_gacraze_m1t4g250";
			break;
		case 103:
			storeID = "tw_sgc_gacraze_m1t30g1980";
			break;			
		case 150:
			storeID = "tw_sgc_gacraze_t1g60";
			break;
		case 151:
			storeID = "tw_sgc_gacraze_t5g300";
			break;
		case 152:
			storeID = "tw_sgc_gacraze_t15g980";
			break;
		case 153:
			storeID = "tw_sgc_gacraze_t30g1980";
			break;
		case 154:
			storeID = "tw_sgc_gacraze_t50g3280";
			break;
		case 155:
			storeID = "tw_sgc_gacraze_t60g6480";
			break;
		case 201:
			storeID = "tw_sgc_gacraze_ttlb1";
			break;
		case 202:
			storeID = "tw_sgc_gacraze_ttlb3";
			break;
		case 203:
			storeID = "tw_sgc_gacraze_ttlb6";
			break;
		default:
			Log.i("RentaDexSdk", "Wrong productId");
		}
		return storeID;
	}
	/**
	 * Turns an event name into the SDK data type: "createrole" 2, "enterServer" 3, "levelup" 4,
	 * "gameExit" 5. "selectServer" and any unknown name give 1, and a null name throws
	 * NullPointerException.
	 */
	private int getDataType( String dataType ){
		int iDataType = 1;
		if( dataType.equals("enterServer") ){
			iDataType = 3;
		}else if( dataType.equals( "levelup" ) ){
			iDataType = 4;
		}else if( dataType.equals("selectServer") ){
			iDataType = 1;
		}else if( dataType.equals("createrole") ){
			iDataType = 2;
		}else if( dataType.equals("gameExit") ){
			iDataType = 5;
		}
		return iDataType;
	}
	/**
	 * Empty; calls from Unity to this method and the two other empty bridge methods below have no
	 * effect.
	 */
	public void WXInit( String accessToken)
    {

    }

	public void WXShareImage(String savePath)
	{
		
	}
	
	/**
	 * Runs on the UI thread, so the no-argument Handler binds to the main looper and its
	 * handleMessage can safely call into Unity and start the installer. The worker thread only
	 * posts message codes to it.
	 */
	@SuppressLint("HandlerLeak")
	private void runDownLoadGame(){

		m_downloadHandler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {

				case DOWNLOAD_FINISH:
					InstallApk();
					break;

				case DOWNLOAD:
					// Sends the current percentage as a decimal string, for example "51".
					UnityPlayer.UnitySendMessage("PlatformListener", "DownLoadGameProgressCallback", String.valueOf(m_progress));
					break;
				}
			};
		};
		// 开启下载程序线程
		new downloadApkThread().start();		
	}
	/**
	 * Stores the URL and file name, then moves to the UI thread because the Handler must be built
	 * there. Two overlapping calls share the same fields.
	 */
	public void DownLoadGame( String apkUrl ,String savePath)
	{
		this.m_url=apkUrl;
		this.m_saveName = savePath;
		runOnUiThread(new Runnable() {
            public void run(){
            	runDownLoadGame();
            }
        	});
	}


	/**
	 * First aims at the store app's own URL handler through an explicit component. If that
	 * activity is missing, ActivityNotFoundException falls back to the web page, opened by any
	 * browser.
	 */
	public void GotoGooglePlay()
	{
	    
	    final String appPackageName = this.getPackageName();
	    try {
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
	        intent.addCategory("android.intent.category.LAUNCHER");
	        intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	    } catch (android.content.ActivityNotFoundException anfe) {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
	    }
	}

	public void HXExitGame()
	{
		exit();
	}

	/**
	 * Replies InitCallback at once with an empty string; the SDK itself is initialized in
	 * onCreate.
	 */
	public void HXInit()
	{
		UnityPlayer.UnitySendMessage("PlatformListener", "InitCallback", "");
	}
	/**
	 * Posts login to the SDK's main thread; the outcome arrives later in onAuthResult.
	 */
	public void HXLogin()
	{
		MLSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				//用户调用登录接口
				MelreDorUser.getInstance().login();
			}
		});		
	}
	/**
	 * Builds payment parameters on the SDK's main thread; the anonymous Runnable reads the
	 * arguments, which is why they must stay unassigned. Quantity is always 1, currency always
	 * "USD", and appOrderID travels as the extension.
	 */
	public void HXPay( String appID, int moneyAmount, 
		String productName, 
		String productID, 
		String productDesc,
		String sign,
		String notifyURL,
		String appUserName,
		String appUserID,
		String appUserLevel,
		String appOrderID,
		String usGameServerID,
		String extraData,
		String productType, 
		String curry,
		int gameCoin, String gameServerName, int roleVIP)
	{
	MLSDK.getInstance().runOnMainThread(new Runnable() {

		@Override
		public void run() {
		    MLPayParams gcParams = new MLPayParams();
		    gcParams.setBuyNum(1);//购买数量（永远为1）
		    gcParams.setCurrency("USD");       //购买的货币
		    gcParams.setCoinNum(gameCoin);//游戏币数量
		    gcParams.setExtension(appOrderID);                //扩展参数
		    gcParams.setPrice(moneyAmount);                  //商品总额
		    // The "web10086" product name passes through as the product ID. Otherwise productID
		    // must be numeric: "153" maps to "tw_sgc_gacraze_t30g1980", and a non-numeric value
		    // throws NumberFormatException on the SDK thread.
		    if(productName.equals("web10086")){
		     	gcParams.setProductId("web10086");
			}else{
				int productid = Integer.parseInt( productID );
				gcParams.setProductId( getGoogleStoreID(productid));	                //商品ID，参考用google后台设置的商品ID
			}
		    gcParams.setProductName( productName );            //商品名称
		    gcParams.setProductDesc(productDesc);            //商品详情
		    gcParams.setRoleId( appUserID);                          //角色ID                                    
		    // appUserLevel must also be numeric, or parseInt throws before pay is called.
		    gcParams.setRoleLevel( Integer.parseInt(appUserLevel));                                //角色等级
		    gcParams.setRoleName( appUserName);                  //角色名称
		    gcParams.setServerId(usGameServerID);                         //服务器ID
		    gcParams.setServerName( gameServerName);                       //服务器名称
		    gcParams.setVip(String.valueOf( roleVIP)); 
	    	
		    Log.i(LOG_TAG, "HXPay Start:" + gcParams);    
		    MelreDorPay.getInstance().pay(PlatformActivity.this, gcParams);
			}
		});

	}


	public void XGRegister(String channelId)
	{
		
	}
	/**
	 * Runs on the caller's thread, unlike the other SDK calls here. dataType is translated by
	 * getDataType, so "levelup" is sent as 4, and the numeric server ID and creation time are sent
	 * as strings.
	 */
	public void HXSubmitUserConfig(
		String roleID,
		String userName,
		String roleLvl,
		int serverID,
		String serverName,
		int roleCTime,
		int roleVIP,
		String dataType,
		int balance)
	{
		MLUserExtraData userExtraData = new MLUserExtraData();
		userExtraData.setDataType( getDataType(dataType));
		userExtraData.setServerID( String.valueOf(serverID));
		userExtraData.setServerName(serverName);
		userExtraData.setRoleID(roleID);
		userExtraData.setRoleName(userName);
		userExtraData.setRoleCTime( String.valueOf(roleCTime));
		userExtraData.setRoleLevel(roleLvl);
		userExtraData.setMoneyNum(balance);
		Log.i(LOG_TAG, "UserConfig:" + userExtraData );
		MelreDorUser.getInstance().submitExtraData(userExtraData);
	}
	
	/**
	 * Switching accounts is done as an SDK logout; onLogout then tells Unity through
	 * LogoutCallback.
	 */
	public void HXSwitchAccount()
	{
		Log.i(LOG_TAG, "HXSwitchAccount start");
		MLSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
		    	//用户调用切换账号接口
		    	MelreDorUser.getInstance().logout();
			}
		});		
	}
    /**
     * Needs m_savePath set by the download thread. If the file is missing, nothing happens and
     * Unity gets no callback. Otherwise "0" is sent as soon as the installer is started, not when
     * installation ends.
     */
    public void InstallApk(){
    	File file = new File(m_savePath, m_saveName);
			 if (file.exists()) {
				 Intent intent = new Intent(Intent.ACTION_VIEW);
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
				 startActivity(intent);
				 UnityPlayer.UnitySendMessage("PlatformListener", "DownLoadGameCallback", "0");
			 }
    }
    
	public void exit()
	{	
		// When the SDK supports "exit" it handles the exit itself; otherwise a cancelable local
		// dialog is shown.
		if (MelreDorUser.getInstance().isSupport("exit"))
		{
	    	MLSDK.getInstance().runOnMainThread(new Runnable() {
				public void run() {
		            MelreDorUser.getInstance().exit();
				}
			});
		}
		else
		{
			android.app.AlertDialog.Builder builder;
			builder=new android.app.AlertDialog.Builder(this);
			builder.setTitle("退出確認");
			builder.setMessage("主公，現在還早，要不要再玩一會？"); 
			builder.setCancelable(true);
			// This listener is empty, so the button only closes the dialog and the game continues.
			builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
			 
			@Override
			 public void onClick(DialogInterface dialog, int which) { 
			  
			   }
			  });
			 
			 builder.setNeutralButton("一會再玩", new DialogInterface.OnClickListener() {
			 
			 // This button finishes the activity and then ends the whole process.
			 @Override
			  public void onClick(DialogInterface dialog, int which) {    
				 PlatformActivity.this.finish();
				 System.exit(0);
			  }
			 });
			 builder.show();
	     
		}
	}
	/**
	 * Background download. The file goes to a ".tmp" name and is renamed at the end, so a complete
	 * file name means a finished download, and a leftover partial file lets the next attempt
	 * resume.
	 */
	private class downloadApkThread extends Thread 
	{
	      @Override
	      public void run() {
	    	  try
	    	  {
		    	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		    	    {
		    	         String sdpath = Environment.getExternalStorageDirectory() + "/";
		    	         m_savePath = sdpath + "Download";
	
		    			int byteSum = 0;
		    			File file = new File(m_savePath);
		    			// 创建目录
		    			if (!file.exists())
		    				file.mkdir();
		    			
		    			// If the final APK is already there, the network is skipped and
		    			// DOWNLOAD_FINISH is sent directly.
		    			File apkFile = new File(m_savePath, m_saveName);
		    			if( !apkFile.exists() )
		    			{
					    	// The partial file's length is the resume offset; with 300000 bytes
					    	// already saved, the request asks for "bytes=300000-".
					    	File tempFile = new File(m_savePath, m_saveName +  ".tmp");
					    	boolean existed = tempFile.exists();
					    	byteSum = (int)tempFile.length();
	
				       	  	HttpURLConnection conn = (HttpURLConnection)new URL(m_url).openConnection(); 
	
				            // 从已下载的字节处续传
				            conn.setRequestProperty("range", "bytes=" + byteSum + "-");
	
				    		conn.connect();    	
				    		// 服务器不支持续传时从头下载
				    		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				    			existed = false;
				    			byteSum = 0;
				    		}
	
				        	// Total size is the remaining body length plus the offset; for example
				        	// 700000 + 300000 = 1000000.
				        	int length = conn.getContentLength() + byteSum;
				    		InputStream is = conn.getInputStream();
					    	
					        FileOutputStream fos = null;
					        try {
					        	fos = new FileOutputStream(tempFile, existed);
	
							     // 缓存
							    byte buf[] = new byte[1024];
							    // 写入到文件中
							    m_progress = 0;
							    int percent = 0;
							    m_downloadHandler.sendEmptyMessage(DOWNLOAD);
							    do
							    {   		   
							           int numread = is.read(buf);
							           byteSum += numread;
							           // With 515000 of 1000000 bytes the percentage is 51. A
							           // message goes out only when the whole percentage rises, so
							           // Unity gets at most about a hundred updates.
							           percent = (int)((float)byteSum / length * 100.0F);
							           if(percent > m_progress)//设定跨度
							           {
							        	   m_progress = percent;
							        	   m_downloadHandler.sendEmptyMessage(DOWNLOAD);
							           }
							               
							           // read returns -1 at end of stream, which ends the loop
							           // before any write.
							           if(numread <= 0) 
							        		   break;
							           fos.write(buf, 0, numread);
							    }while(true);
					        
					        } finally {
					        // Streams and the connection are closed even when reading fails; the
					        // partial file stays on disk for a later resume.
					        if (fos != null) fos.close();
					        is.close(); 
					        conn.disconnect();
					        }
					        tempFile.renameTo(apkFile);
					        
		    			}
		    			
					    m_downloadHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					    
		    	    }
		    	    else
		    	    {
		    	    	UnityPlayer.UnitySendMessage("PlatformListener", "DownLoadGameCallback", "-1");
		    	    }
	    	  }
	    	  catch(Exception ex){
	    		  ex.printStackTrace();
	    		  UnityPlayer.UnitySendMessage("PlatformListener", "DownLoadGameCallback", "-1");
	    	  }
	      }
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Published before the SDK is set up, so Unity calls made from now on reach this activity.
    	m_instance = this;

        // The listener is registered before init, so callbacks raised during initialization have
        // somewhere to go.
        MLSDK.getInstance().setSDKListener(new MelreDorListener() {
		    //结果回调
		    @Override
		    public void onResult(int ret, String msg) 
		    {
            	MLSDK.getInstance().runOnMainThread(new Runnable() {
					public void run() {
						Log.d(LOG_TAG, "onResult:" + msg);
						// Codes 1, 2 and 5 are ignored, 8 logs the analytics user out, and any
						// other code is only logged.
						switch (ret) {
							case 1:
							case 2:
							case 5:
	                            break;
							case 8:
                            	MLAnalytics.getInstance().logout();
                            	break;
	                        default:
	                        	Log.d("MelreDorSDK", "message:" + msg);
						}
					}
				});                    
		    }

		    //登出回调
			@Override
			public void onLogout() 
			{
				// Logout is forwarded to Unity on the UI thread with an empty payload.
				runOnUiThread(new Runnable() {
					public void run() {
						Log.i(LOG_TAG, "Logout success");
						UnityPlayer.UnitySendMessage("PlatformListener", "LogoutCallback", "");	
					}
				});
			}

			//登录授权回调
			@Override
			public void onAuthResult(final MelreDorToken result) 
			{
				runOnUiThread(new Runnable() {
					public void run() {

						if(result.isSuc())
						{
							String token = result.getToken();
							String userID = result.getUserID();
							String sdkUserID = result.getSdkUserID();

							Log.i(LOG_TAG, "Login Success, token:" + token + "--userID:" + userID + "--userSDKID:" + sdkUserID);
							
							// With userID "u1", token "t" and SDK user ID "s", Unity receives
							// "platform_id=u1&token=t&username=s". A failed result is only logged,
							// and Unity is not told.
							String param = MessageFormat.format("platform_id={0}&token={1}&username={2}", userID, token, sdkUserID);
							UnityPlayer.UnitySendMessage("PlatformListener", "LoginCallback", param);
						}
						else
						{
							Log.i(LOG_TAG, "Login error, fail to get token");
						}
					}
				});
			}

			@Override
			public void onCustomData(String extension) 
			{				
			}

			@Override
			public void onLoginResult(Map map) 
			{
			}

			@Override
			public void onSwitchAccount(Map map) 
			{
				runOnUiThread(new Runnable() {
					public void run() {
						Log.i(LOG_TAG, "SwitchAccount and login success");		
					}
				});
			}	

			@Override
			public void onSwitchAccount() 
			{
				runOnUiThread(new Runnable() {
					public void run() {
						Log.i(LOG_TAG, "SwitchAccount success");		
					}
				});
			}

			@Override
			public void onInitResult(MLInitResult result) 
			{

			}

			@Override
			public void onPayResult(MLPayResult payResult)
			{

			}			
        });
        
        // init runs before the SDK's onCreate hook; onStart and the other lifecycle calls follow
        // from the overrides.
        MLSDK.getInstance().init(this);

        MLSDK.getInstance().onCreate();
    }
    
    @Override
    public void onResume() {
        MLSDK.getInstance().onResume();
        super.onResume();
    }
    
    @Override
    public void onPause() {
        MLSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        MLSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MLSDK.getInstance().onDestroy();
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MLSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        MLSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }
    
    @Override
    public void onRestart() {
        MLSDK.getInstance().onRestart();
        super.onRestart();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results go to the SDK first, in the same order as the other lifecycle forwards.
		MLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
