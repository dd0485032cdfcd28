/*
 * Hosts the cocos2d-x game activity and links its native code to Android dialogs, toasts and the
 * billing SDK. Request methods such as Buy, showMsg and showExitDialog only post a message id to
 * the shared static sHandler. MonsterHunterHandler then calls back into the static helpers here to
 * show dialogs, toasts or start a payment. Static fields such as mInstance, mCurPayIndex and
 * mProgress are shared across these calls, so onCreate must set mInstance before any helper needs
 * a Context. Payment results come back through PaymentCallback, which reports them to the native
 * payCallBack.
 */
package com.fenberix.monsterhunter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elmetia.open.ElmeTia;
import com.tendcloud.tenddata.TDGAAccount;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mobi.zendanix.mzw.R;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.update.UpdateService;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxMusic;

public class MonsterHunter extends Cocos2dxActivity{
	
	 /**
	  * Message ids passed as Message.what to sHandler, which MonsterHunterHandler switches on.
	  */
	 static final int ID_START_PAY = 1110;
	 static final int ID_CHEACK_PG = 1111;
	 static final int ID_SHOW_PROGRESS = 1112;
	 static final int ID_DISMISS_PROGRESS = 1113;
	 static final int ID_SHOW_EXITGAME = 1114;
	 static final int ID_SHOW_ACTIVECODE = 1115;
	 static final int ID_SHOW_INSERTNAME = 1116;
	 static final int ID_REQUEST_TOAST = 1117;
	 static final int ID_REQUEST_GAMEPAUSE = 1118;
	 
	 /**
	  * Index of the item being bought, or -1 when no purchase is open. Buy and BuyQihoo set it,
	  * the handler and PaymentCallback read it, and either payment result resets it to -1. A
	  * second Buy before a result arrives overwrites it.
	  */
	 static int mCurPayIndex = -1;
	 
	 /**
	  * Created and initialised in onCreate; lifecycle events, activity results, payments and exit
	  * all go through it.
	  */
	 BillingSDK sdk;
	 
	 /**
	  * Assigned in onCreate and used as the Context by the static helpers and callbacks, so they
	  * assume the activity already exists.
	  */
	 static MonsterHunter 	mInstance = null;
	 
	 /**
	  * One shared dialog: showProgress creates it lazily and dissmissProgress dismisses it and
	  * sets it back to null.
	  */
	 private static ProgressDialog mProgress;
	 
	 private static TDGAAccount account;
	 
	 /**
	  * Package names that queryAppInfo looks for among launcher apps; a match sets sEnableKt to
	  * false.
	  */
	 private static String[] enablePackage = {"cn.mc.sq","com.huluxia.gametools","com.sb.secret","com.muzhiwan.gamehelper.memorymanager"};
	 
	 static {
		 	
	        // Runs once when the class is initialised, before onCreate, so the native methods
	        // declared below can bind; the libraries load in this order.
	        System.loadLibrary("ElmeTia"); 
	        System.loadLibrary("KTAccountmanager");
	        System.loadLibrary("KTFriendship");
	        System.loadLibrary("KTLeaderboard");
	     	System.loadLibrary("cocos2dcpp");
	    }
	 
	 /**
	  * Item codes sent to the billing SDK, indexed by mCurPayIndex, with the matching item name at
	  * the same index in PayId2; both arrays hold 29 entries. For example, index 28 gives code
	  * "16", the same code the handler substitutes for indices 1 and 21.
	  */
	 static String PayId[] = {"6", "7", "8", "10", "691", "689", "690", "692","6","3",
		"4","5","6","695","696","697","678","9","8","926","11","7","12","2","1","13","14","15","16"};
	 
	 /**
	  * Order number from getOutTradeNo, replaced by the handler at the start of each payment.
	  */
	 static String mStrTrade;
	 
	 static String PayId2[] = {"大礼包", "史诗套装", "传奇佣兵", "连击5级", "急速冷却", "生命恢复", "双倍爆率", "阵形扩充","大礼包",
			 "1万金币","3万金币","6万金币","大礼包","莱昂哈特","达古达","斯尔夫","新手礼包","死亡复活","传奇佣兵","64格子",
			 "一键满级","史诗套装","技能解锁","血瓶","卷轴","体力","终极boss","抽奖","暗黑套装"};
	 
	 private static String[] eventId = {"679", "680", "681","682", "683",
		 	 "684","685","686","917","918","689","690","691","592","693","694","695","696",
		 	 "697","698","699","700"};
		 
	 /**
	  * Event names indexed by the id passed to event; it holds 26 entries, so ids 0 to 25 are
	  * valid, while eventId has only 22.
	  */
	 private static String[] eventId2 = {"佣兵屋打开","商店界面打开", "成就界面打开", "布阵界面打开","英雄殿堂打开", 
		 	"城镇界面的礼包打开", "稀世套装购买", "阵型扩充购买","强力捕捉购买", "急速冷却购买", "生命恢复购买", "双倍经验购买", "双倍掉率购买", 
		 	"64格包购买", "连击5级购买", "落魄剑等级","摄魂斩等级", "刀锋之舞等级","冥河破等级","武器等级", "盔甲等级", 
		 	"吊坠等级","符石等级", "进入关卡","关卡的死亡", "点击重新开始次数"};
	 
	 /**
	  * canKt reports this as 1 or 0; it starts false, and queryAppInfo assigns false on a package
	  * match.
	  */
	 private static boolean sEnableKt = false;
	 
	 /**
	  * Built during class initialisation, so it binds to the looper of the thread that loads this
	  * class, normally the main thread that creates the activity.
	  */
	 private static Handler sHandler = new MonsterHunterHandler();
	
	 /**
	  * Starts the billing SDK before reading its sound setting, records mInstance, and removes
	  * leftover monster.apk and monster.dex files. It then applies manifest meta-data switches to
	  * the native side and calls openIfExitGame last.
	  */
	 @Override
	 protected void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
	 	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
	 	 
	 	 sdk = BillingSDK.getInstance(this);
	 	 sdk.setServicePhone("4000000000");
         sdk.init(this);
	 	 // Read after sdk.init so that the SDK's sound setting is copied into
	 	 // Cocos2dxMusic.musicenable.
	 	 boolean isSoundEnable = sdk.isSoundEnabled();
	 	 Cocos2dxMusic.musicenable = isSoundEnable;
	 	 
	 	 UpdateService.start(this);
	 	 
		 mInstance = this;
		 
		 String name = getphone();
		 if (name != null && name.length() > 0)
		 {
		 }
		 
		 // Deletes both files from the app-private odex directory on every start; File.delete
		 // returns false without throwing when a file is absent.
		 File dir = this.getDir("odex", Context.MODE_PRIVATE);
		 String strName =  dir.getAbsolutePath();
		 File dataFile = new File(strName + "/monster.apk");
		 dataFile.delete();
		 File dataFile2 = new File(strName + "/monster.dex");
		 dataFile2.delete();
		
		  //读取清单中的meta-data配置 

		  
		    ApplicationInfo  ai = null; 

		  
		    try { 

		    	ai =getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager. GET_META_DATA); 
		    } catch (NameNotFoundException e) { 

		     e.printStackTrace(); 
		    }
		    
		    Bundle bundle = ai.metaData; 
		    
		    // Any MMLOGVISIABLE value other than "yes" calls setNoLogo; a missing key leaves the
		    // logo setting as it is.
		    if (bundle != null)
		    {
		    	if (bundle.containsKey("MMLOGVISIABLE"))
		    	{
		    		String vals = bundle.getString("MMLOGVISIABLE");
		    		if (!vals.equals("yes"))
		    		{
		    			this.setNoLogo();	
		    		}
		    	}
		    }
		       
		    
		    // RANK_CHANEL, when present, is passed to the native side as the leaderboard id.
		    if (bundle != null)
		    {
		    	if (bundle.containsKey("RANK_CHANEL"))
		    	{
		    		String temp = bundle.getString("RANK_CHANEL");
		    		this.setLeaderBoardId(temp);
		    	}
		    }
		    
                this.openIfExitGame();
	 }
	 
	/**
	 * Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
	 */
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {    
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);    
		// MonsterHunter should create stencil buffer    
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);   
		return glSurfaceView;
	}
    
    /**
     * Reads a raw resource into one buffer sized by available(), filled by a single read, and
     * decodes it as UTF-8. On any exception it prints the trace and returns the empty string.
     */
    public String getFromRaw(int id){
	    String result = "";
	    try {
	        InputStream in = this.getResources().openRawResource(id);
	        int lenght = in.available();
	        byte[] buffer = new byte[lenght];
	        in.read(buffer);
	        in.close();
	        result = EncodingUtils.getString(buffer, "UTF-8");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return result;
    }
	
	/**
	 * Stores the index before posting, because the handler reads mCurPayIndex only when the
	 * message runs. The handler's pay case does not read arg1 or arg2, so this method and BuyQihoo
	 * start the same payment.
	 */
	private static void Buy(int idx)
	{
		mCurPayIndex = idx;
		sHandler.obtainMessage(ID_START_PAY,0,0).sendToTarget();  
	}
	
	
	private static void BuyQihoo(int idx)
	{
		mCurPayIndex = idx;
		sHandler.obtainMessage(ID_START_PAY,1,1).sendToTarget();
	}

	
    private static void cheackProgram() 
    {
    	sHandler.obtainMessage(ID_CHEACK_PG).sendToTarget(); 
    }
	
	/**
	 * Posts the text so that showProgress runs on the handler's thread rather than the caller's.
	 */
	private static void showMsg(String msg)
	{
		sHandler.obtainMessage(ID_SHOW_PROGRESS, msg).sendToTarget();
	}
	
	private static void dismissMsg()
	{
		sHandler.obtainMessage(ID_DISMISS_PROGRESS).sendToTarget();
	}
	
	static native void payCallBack(int payIndex, int result);
	
	static native int getGoodPrice(int idx);
	
	static native void saveData();
	
	/**
	 * Creates the dialog once and reuses it. The message is set only when the dialog is created,
	 * so a later call keeps the old text until dissmissProgress clears mProgress. The dialog is
	 * not cancelable, so it stays up until dismissed.
	 */
	static void showProgress(String msg)
	{
		if (mProgress == null)
		{
			mProgress = new ProgressDialog(MonsterHunter.getContext());
    		mProgress.setIndeterminate(true); 
    		mProgress.setCancelable(false);  
            mProgress.setMessage(msg);
		}
		
		if (!mProgress.isShowing())
		{
			mProgress.show();
		}
	}
	
	/**
	 * Posts the text for showToast, which uses mInstance as its Context.
	 */
	private static void requestToast(String str)
	{
		sHandler.obtainMessage(ID_REQUEST_TOAST, str).sendToTarget();
	}	
	
	static void showToast(String str)
	{
		Toast.makeText(mInstance, str, Toast.LENGTH_LONG).show();
	}
	
	private static void event2(int id, int param)
	{
	}
	
	private static int mCurLevel = 0;
	
	private static void event(int id, int param)
	{
		if (id == 8)
		{
        	String str = "level:" + param;
		}
		else
		{
			Map<String,Object> map = new HashMap<String,Object>();
			// mCurLevel holds the last value given to getLevel, and is 0 until getLevel is first
			// called.
			map.put("level", "level:" + mCurLevel); 
        	map.put("param", "param:" + param);
        	// Ids other than 8 index eventId2, so a negative id or one above 25 throws
        	// ArrayIndexOutOfBoundsException.
        	String strID = eventId2[id];
		}
	}
	
	private static void eventAchive(int achiveid)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("achiveid", "achiveid:" + achiveid); 
	}
	
	private static void heroLvelEvent(int level)
	{
	}

	private static void monsterEvent(int monsterid, int level)
	{
		String[] ID = {"38", "39", "40", "41", "42", "43", "44", "45", "46", "47", "48", "49"};
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("monsterid", "monsterid:" + monsterid); 
		map.put("level", "level:" + level);
		// A monsterid from 0 to 11 selects an entry (3 gives "41"); 12 and above skip the lookup.
		if (monsterid < 12)
		{
			String strID = ID[monsterid];
		}
	}
	
	/**
	 * Stores the level that event later puts into its map.
	 */
	private static void getLevel(int level)
	{
		mCurLevel = level;
	}

	private static void giftEvent(int times)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("times", "领奖次数:" + times);
	}
	
	private static void ExtraLevel(int level)
	{
		String str = "level:" + level;
	}
	
	private static void buyEquipEvent(int level)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("level", "购买关卡:" + level);
	}
	
	private static void eventWiujin(int time, int herolevel)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("time", "时间(秒):" + time);
		map.put("level", "herolevel:" + herolevel);
	}
	
	private static void eventWiujin2()
	{
	}
	
	private static void LoseLevel(int level)
	{
		String str = "level:" + level;
	}
	
	
	static void eventVip()
	{
		new HashMap<String,String>().put("param", "1");
	}
	
	/**
	 * Forwards the resume to the analytics libraries and the billing SDK after the cocos2d-x
	 * activity resumes; onPause follows the same order.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		ElmeTia.onResume(this);
		sdk.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		ElmeTia.onPause(this);
		sdk.onPause(this);
		MobclickAgent.onPause(this);
	}

	
	/**
	 * Dismisses the dialog and drops it, so the next showProgress builds a new one with the new
	 * message; does nothing when mProgress is null.
	 */
	static void dissmissProgress()
	{
		if (mProgress != null)
		{
			mProgress.dismiss();
			mProgress = null;
		}
	}
	
	static native void exitGame();
	private static native void setLeaderBoardId(String str);
	private static native void getGiftTime(int month, int day);	
	private static native void setYear(int year);
	static native int isBuyAnhei();
	private static native void getGameDays();
	private static native int getHeroLevel();
	private static native int getOpenLevel();
	private static native void setMoreGame();
	
	/**
	 * Date.getYear counts years from 1900, hence the added 1900. The month is passed zero-based (0
	 * for January) and the day as 1 to 31.
	 */
	static void compareTime()
	{
		Date date = new Date();
		setYear(date.getYear()+1900);
		int month = date.getMonth();
		int day = date.getDate();
		getGiftTime(month, day);
	}
	
	/**
	 * MMddHHmmss always yields 10 digits, and 10000 + nextInt(90000) yields a 5-digit number from
	 * 10000 to 99999. The result is therefore always 15 characters, so substring(0, 15) keeps all
	 * of it: 10 time digits followed by, say, 42017.
	 */
	static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + (10000 + r.nextInt(90000));
		key = key.substring(0, 15);
		Log.i("tag", "strKey:" + key);
		return key;
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();    	
    }
	
	private static void pauseGame()
	{
		sHandler.obtainMessage(ID_REQUEST_GAMEPAUSE).sendToTarget();
	}
	
	private static int getYear()
	{
		Date date = new Date();
		return date.getYear() + 1900;
	}

	/**
	 * Zero-based: 0 is January, 11 is December.
	 */
	private static int getMonth()
	{
		Date date = new Date();
		return date.getMonth();
	}

	private static int getDate()
	{
		Date date = new Date();
		return date.getDate();
	}
	
	/**
	 * 0 is Sunday through 6 for Saturday.
	 */
	private static int getWeekDay()
	{
		Date date = new Date();
		return date.getDay();
	}

	private static int getHour()
	{
		Date date = new Date();
		return date.getHours();
	}
	

	private static int getMinutes()
	{
		Date date = new Date();
		return date.getMinutes();
	}

	private static int getSecond()
	{
		Date date = new Date();
		return date.getSeconds();
	}
	
	/**
	 * Posts ID_SHOW_ACTIVECODE so that showActiveCode builds its dialog on the handler's thread.
	 */
	private static void showduihuan() 
	{
		sHandler.obtainMessage(ID_SHOW_ACTIVECODE).sendToTarget();
    } 
    
    private static void showExitDialog()
    {
    	sHandler.obtainMessage(ID_SHOW_EXITGAME).sendToTarget();
    }
    
    private static void insterName(String name)
    {
    	sHandler.obtainMessage(ID_SHOW_INSERTNAME, name).sendToTarget();
    }
    
     /**
      * Shows a non-cancelable dialog prefilled with name. The negative button, labelled confirm,
      * passes the edited text to native setPlayerName. The positive button, labelled cancel, only
      * closes the dialog.
      */
     static void showInsertName(String name)
    {
   		   View myView = LayoutInflater.from(mInstance).inflate(R.layout.edit_alert_insertname, null);  
   		   
   		   AlertDialog.Builder builder = new AlertDialog.Builder(mInstance);
   		   builder.setView(myView);
   		   builder.setTitle("提示");
   
   		   final EditText edit = (EditText)myView.findViewById(R.id.editname);
   		   edit.setText(name);
   		   	
   		   
   		   builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
   		   		@Override
   		   		public void onClick(DialogInterface dialog, int which) {
   		   			String names = edit.getText().toString();
   		   			mInstance.setPlayerName(names);
   		   
   		   		}
   		   });
   		   
   		   builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
   		   
   		   		@Override
   		   		public void onClick(DialogInterface dialog, int which) {
   		   
   		   		}
   		   });
   		   

   
   		   builder.setCancelable(false);
   		   builder.create().show();
    }
 
	/**
	 * Shows a non-cancelable code entry dialog whose confirm button, in the negative slot, hands
	 * the text to native excuteDuihuan. A result of 1 shows the reward toast; any other result
	 * dismisses a progress dialog if one exists and shows an error toast.
	 */
	static void showActiveCode() 
    {    
		   
		   
		  final View myView = LayoutInflater.from(mInstance).inflate(R.layout.edit_alert_dialog, null);  
		   
		   AlertDialog.Builder builder = new AlertDialog.Builder(mInstance);
		   builder.setView(myView);
		   builder.setTitle("奖品兑换");

		   
		   builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
		   		@Override
		   		public void onClick(DialogInterface dialog, int which) {
		   			// The EditText is looked up from myView when the button is clicked, which is
		   			// why myView is final.
		   			EditText edit = (EditText)myView.findViewById(R.id.edit);
		   			int ret = excuteDuihuan(edit.getText().toString());
		   			if (ret == 1)
		   			{
		   				Toast.makeText(mInstance, "恭喜您获得金币5000,血瓶5个,复活卷轴25个!", Toast.LENGTH_LONG).show();
		   			}
		   			else
		   			{
		   				dissmissProgress();
		   				Toast.makeText(mInstance, "激活码错误!!!", Toast.LENGTH_LONG).show();
		   			}
		   		}
		   });
		   
		   builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
		   
		   		@Override
		   		public void onClick(DialogInterface dialog, int which) {
		   
		   		}
		   });
		   

   
		   builder.setCancelable(false);
		   builder.create().show();
    }
	
	private static native int excuteDuihuan(String strID);
	
	private static void eventDuizhan()
	{
		new HashMap<String,String>().put("对战模式", "1");
	}

	private static void eventDuizhan2(int param)
	{
	}
	
	
	 /**
	  * Converts sEnableKt to an int: 1 for true, 0 for false.
	  */
	 private static int canKt()
	 {
		 return sEnableKt ? 1 : 0;
	 }
	 
	 private static native void setEnableOthetPay();
	 private static native void setPlayerName(String str);
	 private static native void setMainViewWithAnyin();
	 private static native void setNoLogo();
	 private static native void setGameAbout();
	 private static native void setSwardDisable();
	 private static native void setEnableShowGift();
	 private static native void setOperator(int operator);
	 private static native void openIfExitGame();
	 
	 
	 /**
	  * Calls queryAppInfo on the activity instance, so mInstance must already be set.
	  */
	 private static void checkPackage()
	 {
		 mInstance.queryAppInfo();
	 }
	
     /**
      * The billing SDK receives every activity result after the superclass has handled it.
      */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         sdk.onActivityResult(this, requestCode, resultCode, data);
     }
     
 	private static void moreGame() {

	}
 	
 	
    /**
     * Lists launcher activities sorted by display label and stops at the first one whose package
     * is in enablePackage, setting sEnableKt to false. With no match, sEnableKt keeps its current
     * value.
     */
    public void queryAppInfo() 
    {  
    	PackageManager pm = getPackageManager(); // 获得PackageManager对象  
        // 通过查询，获得所有ResolveInfo对象.  
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
        // 通过getPackageManager()的queryIntentActivities方法遍历  
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);  
        // 调用系统排序 , 根据name排序  
        Collections.sort(resolveInfos,new ResolveInfo.DisplayNameComparator(pm));  
        // A package with several launcher activities appears more than once, but the early return
        // ends the scan at its first match.
        for (ResolveInfo reInfo : resolveInfos) {
            String pkgName = reInfo.activityInfo.packageName; // 获得应用程序的包名  
            
            for (int j = 0; j < enablePackage.length; j++)
            {
            	if (pkgName.equals(enablePackage[j]))
            	{
            		sEnableKt = false;
            		return;
            	}
            }
            
            
        }  
    }
 }
