/*
 * Main effect-picking screen. It builds a ViewPager of button pages from string arrays, adds a
 * button for each saved custom effect, and keeps the page-indicator dots in step with the pager.
 * Header buttons lead to sending, custom recording, the about screen and going back. When
 * effectFilePath is set, the select button reads that file into bytes and sends it through the
 * chat SDK, as a response when launched with type get and as a new request otherwise. A custom
 * flag in the intent makes the pager open on its last page.
 */
package com.intel.voice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.intel.voice.R;
import com.intel.voice.audio.ButtonFactory;
import com.intel.voice.audio.ViewListAdapter;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 超音效主界面
 */
public class SuperVoiceEffectActivity extends Activity implements OnPageChangeListener, OnClickListener{

	private Button selectEffectButton;
	//当前选中的音效按钮
	Button selectedEffectButton;
	private ImageView currentPageDot;
	ImageView rippleView;//选好了音效按钮上的波纹
	ImageView cursorView;//游标图标
	private ViewPager effectPager;
	private Button backButton;
	private Button aboutButton;
	private Button superVoiceButton;
	private Button customEffectButton;
	//wx api
	private com.tencent.mm.sdk.openapi.f wxApi;
	/**
	 * Path of the custom effect file to send; while null, the select button only shows a toast.
	 */
	String effectFilePath;
	//当前Activity启动方式（"from" 或 "get"），否则是null
	private String launchType;
	/**
	 * 自定义音效的文件缓存存放路径
	 */
	String cacheFilePath;
	/**
	 * Pages handed to the pager adapter in order; the last one receives the custom buttons, and
	 * one dot is created per entry.
	 */
	private ArrayList pageLayouts;
	
	private LinearLayout pageIndicatorLayout;
	Context appContext;
	
	/**
	 * True when the intent carried custom=true, as after saving a custom effect; makes the pager
	 * start on its last page.
	 */
	private boolean showCustomPage = false;
	
	/**
	 * Shared by every effect button, both built-in and custom.
	 */
	private OnClickListener effectClickListener = new SuperEffectClickListener(this);
	
	private void registerWithWx()
	{
		wxApi.a("YOUR_WX_APP_ID");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_effect_layout);
		appContext = this;
		//先初始化微信API
		wxApi = com.tencent.mm.sdk.openapi.o.a(this, "YOUR_WX_APP_ID");
		
		
		
		// Read once here. The back button uses it to decide whether to call back into the chat
		// app, and the select button uses it to choose between a response and a new request.
		launchType = getIntent().getStringExtra("type");
		
		showCustomPage = getIntent().getBooleanExtra("custom", false);
		
		// Cleared on the stored intent because onClick forwards this same intent to other screens;
		// otherwise the flag would travel with it.
		getIntent().putExtra("custom", false);
		
		superVoiceButton = (Button) findViewById(R.id.super_voice);
		superVoiceButton.setOnClickListener(this);
		
		selectEffectButton = (Button) findViewById(R.id.effect_select_btn);
		selectEffectButton.setOnClickListener(this);
		customEffectButton = (Button) findViewById(R.id.effect_custom_btn);
		customEffectButton.setOnClickListener(this);
		cursorView  = (ImageView) findViewById(R.id.cursor);
		rippleView = (ImageView) findViewById(R.id.effect_ripple_view);
		rippleView.setBackgroundResource(R.anim.effect_ripple_anim);
		aboutButton = (Button) findViewById(R.id.about);
		aboutButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams buttonRowLayoutParams;
		LinearLayout buttonPageLayout;
		//准备页面数据
		pageLayouts = new ArrayList();
		//准备布局
		buttonRowLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 splits the spare height equally between the two rows of a page.
		buttonRowLayoutParams.weight = 1;
		//第一页
		buttonPageLayout = new LinearLayout(this);
		buttonPageLayout.setOrientation(LinearLayout.VERTICAL);
		buttonPageLayout.setGravity(Gravity.CENTER);
		buttonPageLayout.addView(ButtonFactory.createButtonRow(this, getResources().getStringArray(R.array.effect_menu_itmes_page_1_1), effectClickListener), buttonRowLayoutParams);
		buttonPageLayout.addView(ButtonFactory.createButtonRow(this, getResources().getStringArray(R.array.effect_menu_itmes_page_1_2), effectClickListener), buttonRowLayoutParams);
		pageLayouts.add(buttonPageLayout);
		//第二页
		buttonPageLayout = new LinearLayout(this);
		buttonPageLayout.setOrientation(LinearLayout.VERTICAL);
		buttonPageLayout.setGravity(Gravity.CENTER);
		buttonPageLayout.addView(ButtonFactory.createButtonRow(this, getResources().getStringArray(R.array.effect_menu_itmes_page_2_1), effectClickListener), buttonRowLayoutParams);
		buttonPageLayout.addView(ButtonFactory.createButtonRow(this, getResources().getStringArray(R.array.effect_menu_itmes_page_2_2), effectClickListener), buttonRowLayoutParams);
		pageLayouts.add(buttonPageLayout);
		//第三页
		buttonPageLayout = new LinearLayout(this);
		buttonPageLayout.setOrientation(LinearLayout.VERTICAL);
		buttonPageLayout.setGravity(Gravity.CENTER);
		buttonPageLayout.addView(ButtonFactory.createButtonRow(this, getResources().getStringArray(R.array.effect_menu_itmes_page_3_1), effectClickListener), buttonRowLayoutParams);
		buttonPageLayout.addView(ButtonFactory.createButtonRow(this, getResources().getStringArray(R.array.effect_menu_itmes_page_3_2), effectClickListener), buttonRowLayoutParams);
		pageLayouts.add(buttonPageLayout);
		
		//第四页，只有两行，布局特殊处理
		buttonPageLayout = new LinearLayout(this);
		buttonPageLayout.setOrientation(LinearLayout.VERTICAL);
		buttonPageLayout.setGravity(Gravity.CENTER);
		// The fourth page nests its rows in a left-aligned container, and buildEffectPages expects
		// that container as child 0 of the last page.
		LinearLayout containerLayout = new LinearLayout(this);
		containerLayout.setOrientation(LinearLayout.VERTICAL);
		containerLayout.setGravity(Gravity.LEFT);
		containerLayout.addView(ButtonFactory.createButtonRow(this, getResources().getStringArray(R.array.effect_menu_itmes_page_4_1), effectClickListener), buttonRowLayoutParams);
		containerLayout.addView(ButtonFactory.createButtonRow(this, getResources().getStringArray(R.array.effect_menu_itmes_page_4_2), effectClickListener), buttonRowLayoutParams);
		buttonPageLayout.addView(containerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	
		// Must stay the last page before buildEffectPages runs, since it keeps filling this page's
		// last row.
		pageLayouts.add(buttonPageLayout);
		//加载自定义音效
		buildEffectPages(pageLayouts);
		//准备ViewPage
		pageIndicatorLayout = (LinearLayout) findViewById(R.id.page_show);
		effectPager = (ViewPager) findViewById(R.id.effect_menu_pager);
		// The adapter is set after the custom pages are appended, so it gets the full list.
		effectPager.setAdapter(new ViewListAdapter(pageLayouts));
		effectPager.setOnPageChangeListener(this);
		//准备页指示
		ImageView dot;
		// One dot per page; the first is marked on and remembered as currentPageDot for
		// onPageSelected.
		for(int ii = 0; ii < pageLayouts.size(); ii++)
		{
			dot = new ImageView(this);
			if(ii == 0)
			{
				dot.setImageResource(R.drawable.page_on);
				currentPageDot = dot;
			}
			else
			{
				dot.setImageResource(R.drawable.page_off);
			}
			LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dotLayoutParams.leftMargin = 5;
			dotLayoutParams.rightMargin = 5;
			dotLayoutParams.topMargin = 5;
			dotLayoutParams.bottomMargin = 5;
			pageIndicatorLayout.addView(dot, dotLayoutParams);
		}
		
		if(showCustomPage)
		{
			// Index of the last page, where the custom buttons end up.
			effectPager.setCurrentItem(pageLayouts.size() - 1);
		}
		
		
		//创建必要的目录
		cacheFilePath = getFilesDir().getPath();
		// Appends the cache subdirectory with exactly one separator: /data/x/files and
		// /data/x/files/ both become /data/x/files/cache/.
		if(cacheFilePath.endsWith("/"))
		{
			cacheFilePath += "cache/";
		}
		else
		{
			cacheFilePath += File.separator + "cache/";
		}	
		File f = new File(cacheFilePath);
		if(!f.exists())
		{
			f.mkdir();
		}
		cacheFilePath += "intel_cache_file.ive";
		
		
		// Registration is repeated in onNewIntent.
		this.registerWithWx();
	}
	
	/**
	 * Restores the previous button's normal background (tag key 1) and gives the clicked one its
	 * selected background (key 2). A custom button (key 3 equal to 1 with a String[] under key 4)
	 * supplies its path from index 1 of the name;path pair; any other button clears
	 * effectFilePath.
	 */
	private OnClickListener pageClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			//取得按钮对应的效果设置
			Map m = (Map) view.getTag();
			// Views without a tag map are ignored and leave the selection unchanged.
			if(null == m)
			{
				return;
			}
			// Clicking the button that is already selected skips the background swap but still
			// refreshes effectFilePath.
			if(selectedEffectButton != view)
			{
				//还原之前选中的按钮
				if(selectedEffectButton != null)
				{
					Map previous = (Map) selectedEffectButton.getTag();
					selectedEffectButton.setBackgroundResource((Integer)previous.get(1));
				}
				selectedEffectButton = (Button) view;
				selectedEffectButton.setBackgroundResource((Integer)m.get(2));
			}
			//自定义音效：名称和文件路径
			if(Integer.valueOf(1).equals(m.get(3)) && m.get(4) instanceof String[])
			{
				effectFilePath = ((String[])m.get(4))[1];//设置文件路径
			}
			else
			{
				effectFilePath = null;
			}
		}
	};

	void showToast(String content)
	{
		Toast.makeText(SuperVoiceEffectActivity.this, content, Toast.LENGTH_LONG).show();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		// Re-registers when the activity is reused for a new intent; launchType and the custom
		// flag are not read again.
		super.onNewIntent(intent);
		this.registerWithWx();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The dots are children of pageIndicatorLayout in page order, so position indexes the
		// matching dot directly.
		ImageView dot = (ImageView) pageIndicatorLayout.getChildAt(position);
		if(currentPageDot != null && currentPageDot != dot)
		{
			currentPageDot.setImageResource(R.drawable.page_off);
		}
		currentPageDot = dot;
		
		currentPageDot.setImageResource(R.drawable.page_on);
	}


	/**
	 * 将自定义的音效创建为View
	 */
	private void buildEffectPages(ArrayList pageLayouts) {
		//取得最后一页，因为为了排列整齐，所有要根据前面的继续排列。
		LinearLayout lastPageLayout = (LinearLayout) pageLayouts.get(pageLayouts.size() - 1);
		//取出按钮行的容器
		LinearLayout vsubButtonContainer = (LinearLayout) lastPageLayout.getChildAt(0);
		//取得最后一行
		LinearLayout lastButtonRow = (LinearLayout) vsubButtonContainer.getChildAt(vsubButtonContainer.getChildCount() - 1);
		// lineIndex counts the rows on the current page and buttonIndex the buttons in the current
		// row. Both start from the fourth page's state: two rows, and as many buttons as its
		// second string array produced.
		int lineIndex = vsubButtonContainer.getChildCount();
		int buttonIndex = lastButtonRow.getChildCount();
		//新页里按钮容器的布局参数
		LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vLayoutParams.weight = 1;
		//当前需要添加的行，这个行的宽度是可以的，所以应该是均匀布局
		LinearLayout.LayoutParams hLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		hLayoutParams.weight = 1;
		//当前需要添加的按钮
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.weight = 1;
		buttonLayoutParams.topMargin=2;
		buttonLayoutParams.rightMargin = 2;
		buttonLayoutParams.leftMargin = 2;
		buttonLayoutParams.bottomMargin = 2;
		//读文件
		BufferedReader reader = null;
		String line;
		try
		{
			reader = new BufferedReader(new InputStreamReader(this.openFileInput("custom_effect_files")));
			// Each line is one saved effect in the form name;path; parts[0] becomes the label and
			// the whole array is kept in the tag.
			while((line = reader.readLine()) != null)
			{
				//line:name;file
				String [] parts = line.split(";");
				//最多添加4个，满员之后需要另开一行
				if(buttonIndex == 4)
				{
					// Rows hold four buttons. If the fourth page's last row has 3, the first
					// custom button fills it and the second starts a new row, which lands on a new
					// page because that page already has 2 rows.
					buttonIndex = 0;
					lastButtonRow = new LinearLayout(this);
					lastButtonRow.setOrientation(LinearLayout.HORIZONTAL);
					lastButtonRow.setGravity(Gravity.CENTER_VERTICAL);

					// Pages hold two rows. A new page repeats the fourth page's layout, a centered
					// page wrapping a left-aligned container, so later buttons line up with it.
					if(lineIndex == 2)
					{
						lineIndex = 0;
						//加到新页里面去
						LinearLayout buttonPageLayout = new LinearLayout(this);
						buttonPageLayout.setOrientation(LinearLayout.VERTICAL);
						buttonPageLayout.setGravity(Gravity.CENTER);
						//为了排列整齐，不得不多加一个layout控件
						vsubButtonContainer = new LinearLayout(this);
						vsubButtonContainer.setOrientation(LinearLayout.VERTICAL);
						vsubButtonContainer.setGravity(Gravity.LEFT);
						buttonPageLayout.addView(vsubButtonContainer, vLayoutParams);
						pageLayouts.add(buttonPageLayout);
					}
					// The new row goes into whichever container is current, either the old page's
					// or the one just made.
					vsubButtonContainer.addView(lastButtonRow, hLayoutParams);
					lineIndex++;
				}
				//创建按钮
				Button customButton = new Button(this);
				//自定义按钮的样式注册
				Map buttonData = new HashMap();
				// Style values for custom buttons: index 0 is the normal background, 1 the
				// selected background, 2 the view id.
				int[] bd = ButtonFactory.getButtonStyle("custom");
				customButton.setText(parts[0]);
				customButton.setEllipsize(TruncateAt.END);
				customButton.setBackgroundResource(bd[0]);
				customButton.setId(bd[2]);
				customButton.setMaxWidth(96);
				customButton.getPaint().setAlpha(255);
				customButton.setTextColor(Color.WHITE);
				// getTextSize() returns pixels, so the half is set in pixels too.
				customButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, customButton.getTextSize() / 2);
				customButton.setSingleLine(true);
				customButton.setOnClickListener(effectClickListener);
	
				// Tag map keys: 1 is the normal background, 2 the selected background, 3 set to 1
				// marks a custom effect, 4 holds the name;path parts.
				buttonData.put(3, 1);
				buttonData.put(1, bd[0]);// 背景
				buttonData.put(2, bd[1]);
				buttonData.put(4, parts);// 名称和文件路径
				customButton.setTag(buttonData);
				
				lastButtonRow.addView(customButton, buttonLayoutParams);
				
				buttonIndex++;
			}
		}
		catch(Exception e)
		{
			// A missing list file, as before any custom effect has been saved, ends up here and
			// leaves only the built-in pages.
			e.printStackTrace();
		}
		finally
		{
			if(null != reader)
			{
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				reader = null;
			}
		}
	}
	
	/**
	 * Reads the whole file at effectFilePath into memory in 10 KB chunks; returns null when the
	 * path is null or the file cannot be read.
	 */
	private byte[] readEffectFileBytes()
	{
		byte[] result = null;
		FileInputStream inputStream = null;
		ByteArrayOutputStream contentStream = null;
		try
		{
			inputStream = new FileInputStream(effectFilePath);
			contentStream = new ByteArrayOutputStream();
			
			byte[] buffer = new byte[10 * 1024];//10K的大小
			int len;
			
			while((len = inputStream.read(buffer)) != -1)
			{
				contentStream.write(buffer,0,len);
			}
			result = contentStream.toByteArray();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != inputStream)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(null != contentStream)
			{
				try {
					contentStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			
				
		return result;
	}

	/**
	 * Dispatches by view id. The send and custom branches forward this activity's own intent, so
	 * extras such as type travel with it, and then finish this screen.
	 */
	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.super_voice)
		{
			//发送超声声音
			Intent intent = getIntent();
			intent.setClass(this, SendToWXActivity.class);
			this.startActivity(intent);
			this.finish();
		}
		else if(view.getId() == R.id.effect_custom_btn)
		{
			//进行自定义音效
			Intent intent = getIntent();
			intent.setClass(SuperVoiceEffectActivity.this, CustomEffectActivity.class);
			this.startActivity(intent);
			this.finish();
			
		}else if(view.getId() == R.id.about)
		{
			//关于
			this.startActivity(new Intent(SuperVoiceEffectActivity.this, AboutActivity.class));
		}
		else if(view.getId() == R.id.back)
		{
			// Only a launch of type from calls wxApi.a() before finishing; other launches just
			// finish.
			if(launchType != null)
			{
				if("from".equals(launchType))
				{						
					//返回到微信
					wxApi.a();
				}
			}
			
			this.finish();
		}else if(view.getId() == R.id.effect_select_btn)
		{
			// Nothing is sent until an effect has been chosen.
			if(effectFilePath != null)
			{
				com.tencent.mm.sdk.openapi.o.b(this, "YOUR_WX_APP_ID").a("YOUR_WX_APP_ID");
				WXAppExtendObject appdata = new WXAppExtendObject();
				appdata.fileData = readEffectFileBytes();
				appdata.extInfo = this.getString(R.string.wx_bundle_extinfo);
				WXMediaMessage msg = new WXMediaMessage();
				
				msg.thumbData = com.tencent.mm.sdk.platformtools.o.a(BitmapFactory.decodeResource(this.getResources(), R.drawable.weixinicon));
				msg.title = getString(R.string.wx_bundle_title);
				msg.description = getString(R.string.wx_bundle_description);
				msg.mediaObject = appdata;
				
				// With type get the message goes into a response object filled from this intent's
				// extras. Otherwise it goes into a request whose id is "effect" plus the current
				// time in milliseconds.
				if(launchType != null && "get".equals(launchType))
				{
					com.tencent.mm.sdk.openapi.e resp = new com.tencent.mm.sdk.openapi.e();
					resp.c_2 = new com.tencent.mm.sdk.openapi.d(getIntent().getExtras()).a;
					resp.d = msg;
					wxApi.a(resp);
				}
				else
				{
					com.tencent.mm.sdk.openapi.k req = new com.tencent.mm.sdk.openapi.k();
					//发送消息
					req.a = "effect" + System.currentTimeMillis();
					req.b = msg;
					wxApi.a(req);
				}
				//关闭当前
				this.finish();	
			}
			else
			{
				// With no effect chosen the screen stays open.
				showToast("没有选择音效!");
			}
		}
			
	}
}
