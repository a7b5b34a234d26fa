/*
 * Shows a registration screen in which a code typed into a text field is checked against a web
 * service. A success result calls Hooker.paySuccessNotify and closes the activity; any other
 * result shows a message dialog. A second button opens a multi-choice dialog whose confirm button
 * launches a view intent chosen by the first option. onCreate picks one of three layouts by screen
 * width and pushes the edit area down by a margin scaled to screen height, and the activity
 * finishes itself on pause and on stop.
 */
package com.sytaRix.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class paySelect extends Activity implements View.OnClickListener{
	static String logTag = "paySelect";
	Button registerButton;
	Button buyButton;
	EditText registerEdit;

	final String options[] = {"aa","aaaa"};
	/**
	 * Parallel to options by index; flags live as long as the activity, not just one dialog.
	 */
	private boolean checked[] = {false,false};
	ListView optionList = null;

	
	/**
	 * Returns 1 for success, 2 for an invalid code, 3 for a code that does not exist, and 4 when
	 * the body matches none of these, including when reading failed and no text was collected.
	 */
	public static int queryRegisterResult(String str)
	{
		int nRet = 4;

		String fin_str = "";
		Log.e(logTag,"command:"+str);
		String url = str;

		try 
		{
			URL turl = new URL(url);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					turl.openStream()));
			String str1;
			while ((str1 = reader.readLine()) != null) {
				fin_str += str1;
			}
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}		

		// The success phrase is tested first, so a body containing several phrases counts as
		// success.
		if( fin_str.indexOf("register success")>=0 )
			nRet = 1;
		else if( fin_str.indexOf("register fail,register code is invalid")>=0 )
			nRet = 2;
		else if( fin_str.indexOf("register fail,register code is not exist")>=0 )
			nRet = 3;
		return nRet;
	}

	
	void showBuyDialog()
	{
        AlertDialog.Builder builder = new  AlertDialog.Builder(this);
        builder.setMultiChoiceItems(options, null, new DialogInterface.OnMultiChoiceClickListener(){
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // This only ever sets true: unticking does not clear the flag, and a tick survives
                // into later dialogs.
                checked[which] = true;
            }      	
        });

        builder.setPositiveButton("111",   new DialogInterface.OnClickListener(){  
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String strUrl = "";
                // The URL opened depends only on whether the first option has been ticked.
                if (checked[0] )
                	strUrl = "";
                else
                	strUrl = "";
                Uri content_url = Uri.parse( strUrl);
                intent.setData(content_url);
                startActivity(intent);
            	
            	dialog.dismiss();             
            }
        });

        builder.setNegativeButton("",  new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {
            	//exit
                dialog.dismiss();              
            }
        });
        
        AlertDialog dialog = builder.create();
        
        dialog.show();
	}

	void showMessageDialog(String msg)
	{
        AlertDialog.Builder builder = new  AlertDialog.Builder(this);		
		builder.setMessage(msg);
		builder.setTitle("aa");
		builder.setPositiveButton("aa", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override  
    public void onClick(View v) 
	{  
        switch (v.getId()){  
        case R.id.btn_register:
        	{
	        	//the sign
	        	//3.need to show message box
	        	//4.notify pay success
	        	int nSign = 0;
	        	String info = "";
	        	
	    		String str = registerEdit.getText().toString();
	    		Log.e(logTag,"register_code = !"+str);
	    		
	    		// An empty code skips the query and leaves nSign at 0, so the message dialog is
	    		// shown.
	    		if( !str.equals("") )
	    		{
		    		Log.e(logTag,"registerCode 0!");
		    		String url = "http://service.example/api-registerCode-yan-" + str + ".html";

		    		int nRet = queryRegisterResult(url);
		    		Log.e(logTag,"registerCode 1 nret = "+nRet);
		    		// Only result 1 gives nSign 4, the value treated as paid below; every other
		    		// result gives 3.
		    		switch( nRet )
		    		{
		    		case 1:
		    			info = "";
		    			nSign = 4;
		    			break;
		    		case 2:
		    			info = "";
		    			nSign = 3;
		    			break;
		    		case 3:
		    			info = "";
		    			nSign = 3;
		    			break;
		    		default:
		    			info = "";
		    			nSign = 3;
		    			break;
		    		}
	    		}
	
	    		//decide what to do
	    		if( nSign==4 )
	    		{
	    			Log.e(logTag,"pay success!");
	    			Hooker.paySuccessNotify();
	    			finish();
	    		}else
	    			showMessageDialog( info );
        	}
    		break;
        case R.id.btn_register_buy:
    		//here call the java AlertDialog
        	showBuyDialog();
            break;
        default:  
  
            break;  
        }  
    }  
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
		Log.v(logTag,"onCreate");
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);		
		Log.e(logTag,"display metrics:"+ dm.widthPixels + " * " + dm.heightPixels);
		
		LinearLayout.LayoutParams params;
		LinearLayout edit_area;
		int marginTop = 0;
		
		// Width picks the layout: below 1024 px, 1024 to 1919 px, or 1920 px and up.
		if( dm.widthPixels < 1024 )
		{
        	setContentView(R.layout.register_menu);
			registerButton = findViewById( R.id.btn_register );
			registerButton.setOnClickListener(this);
			registerEdit = findViewById( R.id.regiset_edit );
			registerEdit.clearFocus();
			registerEdit.setTextSize( 10 );
			buyButton = findViewById( R.id.btn_register_buy );
			buyButton.setOnClickListener(this);
			
    		edit_area = findViewById( R.id.edit_area );

			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	// Scales the base offset to screen height at 105 px per 480, so an 800 px tall screen
        	// gets 105*800/480 = 175 before the extra 20.
        	marginTop = 105*(dm.heightPixels)/480;
    		
		}else if( dm.widthPixels < 1920 )
		{
			Log.e(logTag,"0");
        	setContentView(R.layout.register_menu_mdpi);
        	Log.e(logTag,"1");
			registerButton = findViewById( R.id.btn_register );
			registerButton.setOnClickListener(this);
			Log.e(logTag,"2");
			registerEdit = findViewById( R.id.regiset_edit );
			registerEdit.clearFocus();
			registerEdit.setTextSize( 14 );
			Log.e(logTag,"3");
			buyButton = findViewById( R.id.btn_register_buy );
			buyButton.setOnClickListener(this);
			Log.e(logTag,"4");

			LinearLayout button_area = findViewById( R.id.button_area );
			edit_area = findViewById( R.id.edit_area );
			
			Log.e(logTag,"5");
			
			Log.e(logTag,"6");
			// In this case the edit area's height is fixed at 68 px instead of wrapping its
			// content.
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 68);
        	// 160 px per 720 of height, so a 1080 px tall screen gets 240.
        	marginTop = 160*(dm.heightPixels)/720;
		}else{
        	setContentView(R.layout.register_menu_hdpi);
			registerButton = findViewById( R.id.btn_register );
			registerButton.setOnClickListener(this);
			registerEdit = findViewById( R.id.regiset_edit );
			registerEdit.clearFocus();
			registerEdit.setTextSize( 16 );
			buyButton = findViewById( R.id.btn_register_buy );
			buyButton.setOnClickListener(this);
			
    		edit_area = findViewById( R.id.edit_area );

				
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	// 255 px per 1080 of height, so a 1440 px tall screen gets 340.
        	marginTop = 255*(dm.heightPixels)/1080;
		}
		
		// The extra 20 px is added in all three layouts.
		marginTop += 20;
		params.setMargins(0, marginTop, 0, 0);
		edit_area.setLayoutParams(params);
    }
      
	@Override 
	public void onDestroy() 
	{ 
		Log.e(logTag,"onDestroy"); 
		super.onDestroy(); 
	}
	@Override 
	public void onPause() 
	{ 
		Log.e(logTag,"onPause"); 
		super.onPause();				
		// Starting the browser from the buy dialog also pauses this activity, so it closes then
		// too.
		finish();//terminate the activity without notify success
	} 
	@Override 
	public void onResume() 
	{
		super.onResume(); 
	} 
	@Override 
	public void onStop() 
	{ 
		Log.e(logTag,"onStop"); 
		super.onStop();
		finish();//just go back.
	} 
}
