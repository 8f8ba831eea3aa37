/*
 * Splash screen that loads the app's cached data and then opens the main tabs. onCreate starts a
 * worker thread that builds a ServiceImp for the current company id and runs its load calls in
 * four groups. The thread signals each step to handler, which runs on the UI thread. Messages 1 to
 * 4 move the bar to 5, 25, 50 and 75 and lengthen the dots. Message 5 sets 100, clears
 * FileCacheService.bUserChanged, starts MainTabActivity and finishes this screen.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.FileCacheService;
import com.rentelor.customerclient.service.ServiceImp;

import java.util.Timer;

/**
 * @description 加载界面
 */
public class WelcomActivity extends Activity {
	Timer timer = new Timer(); 
	private ProgressBar progressBar;
	private TextView progressText;
    /**
     * Created during field initialisation on the UI thread, so handleMessage runs there and may
     * touch the bar and label.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	progressBar.setProgress(5);
            	progressText.setText("数据加载中.  ");
                break;
            case 2:
            	progressBar.setProgress(25);
            	progressText.setText("数据加载中..");
            	break;
            case 3:
            	progressBar.setProgress(50);
            	progressText.setText("数据加载中...");
                break;
            case 4:
            	progressBar.setProgress(75);
            	progressText.setText("数据加载中....");
            	break;
            case 5:
            	progressBar.setProgress(100);
            	progressText.setText("启动程序");
            	
				// 清除数据变更标志
				FileCacheService.bUserChanged = false;
				
            	// Finishing right after starting the tabs removes the splash from the back stack,
            	// so Back in the main tabs never returns here.
            	Intent intent = new Intent();
            	intent.setClass(WelcomActivity.this, MainTabActivity.class);

				startActivity(intent);

			        WelcomActivity.this.finish(); //关闭加载页面
			        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            	break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    };
    
    /**
     * Each message is sent before its group of loads, so the bar shows the step in progress. An
     * exception skips the remaining loads and sends message 5 at once, so MainTabActivity is
     * started whether or not every load succeeds.
     */
    Thread thread = new Thread(){
    	public void run() {
    		// Gives this thread a message queue; loop() at the end blocks, so the thread stays
    		// alive after loading ends.
    		Looper.prepare();	
    		try {
    			String compid = ClientContext.getClientContext().getCompid();
    			ServiceImp service = new ServiceImp(WelcomActivity.this,compid);
    			// A new Message is built for each step because a Message already sent cannot be
    			// sent again.
    			Message m=new Message();
    	    	m.what=1;
    	        handler.sendMessage(m);
    	        /** 加载数据 */
                service.getEmployData();
                service.loadGsm14();
                

                m=new Message();
    	    	m.what=2;
    	        handler.sendMessage(m);
    			service.genBusinessHours();	
    			service.loadCompInfos();
    			service.loadComp();
    			service.queryFucompid();

    	        m=new Message();
    	    	m.what=3;
    	        handler.sendMessage(m);
    	        service.getGsm01Data();
    	        
    	        m=new Message();
    	    	m.what=4;
    	        handler.sendMessage(m);
    	        service.getGsm02Data();
    	        
    	        m=new Message();
    	    	m.what=5;
    	        handler.sendMessage(m);
			} catch(Exception e) {
				e.printStackTrace();
				// A failed load still opens the main tabs with what was loaded.
				handler.sendEmptyMessage(5);
			}
			Looper.loop();
		}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.init);
		 progressBar = (ProgressBar)findViewById(R.id.progress);
		 progressText = (TextView)findViewById(R.id.progress_text);
		 // Started only after the views are looked up, since handleMessage dereferences
		 // progressBar and progressText.
		 thread.start();
	}
}
