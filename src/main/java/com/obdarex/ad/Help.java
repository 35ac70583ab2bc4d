/*
 * Shows either a web page or a bundled HTML asset in a WebView, chosen by the "content" extra.
 * Values that start with "http" are loaded as URLs. Any other value names an asset under folder 6,
 * which getData reads and fills in with theme colours and a font size. For three particular
 * content names the options menu offers items that call jumpTo. jumpTo loads test type 0 with the
 * chosen number through XMLHelper and starts MySheet1 at its first question.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class Help extends Activity{
    
    String content;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setTheme(this);
        
        int currentapiVersion = android.os.Build.VERSION.SDK_INT; 
        Intent i = getIntent();
		if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		}
		
        setContentView(R.layout.html);
        
        if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
			setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.icon_win);
		}

        final WebView mWebView = (WebView) findViewById(R.id.webview);
        // content is kept in a field because onCreateOptionsMenu reads it later to choose a menu.
        // The extra must be present, since startsWith is called on it.
        content = i.getExtras().getString("content");
        if(content.startsWith("http")){
    		mWebView.loadUrl(content); 
        } else {
        	// The base URL lets relative links and images in the asset resolve inside the same
        	// folder. For example, content "about" loads "6/about.html".
        	mWebView.loadDataWithBaseURL("file:///android_asset/6/", getData("6/"+content+".html"), "text/html", "utf-8",null); 
        }
        
    }
    
    /**
     * Reads the whole asset as UTF-8 in chunks of 1024 chars. On an IOException the error is
     * printed and the text stays empty, so the replacements below run on an empty string.
     */
    public String getData(String file){
    	String contentOfFile = "";
		try {
			InputStream is = getAssets().open(file);
			
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			Reader reader = new BufferedReader(
			        new InputStreamReader(is, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
			    writer.write(buffer, 0, n);
			}
			contentOfFile = writer.toString();
	        
	        //closing the stream after we finished working with it.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// placeholders in the html assets are replaced by theme colours and font size
		String bgclr = "black";
		String fgclr = "white";
		String fntsz = "1.2em";
		String clrit = "lime";
		if(Utils.isInverse(this)){
			bgclr = "white";
			fgclr = "black";
			clrit = "green";
		}
		if(Utils.isLarge(this))
			fntsz = "1.5em";
    	// These are plain substring replacements, so every occurrence of the four placeholder
    	// words anywhere in the asset text is changed, not only those inside style rules.
    	return contentOfFile.replace("bgclr", bgclr).replace("fgclr", fgclr).replace("fntsz", fntsz).replace("clrit", clrit);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
    	// Each check is separate and the three names are distinct, so at most one menu is
    	// inflated. For any other content no items are added.
    	if(content.equals("parliamentary_candidate")){
    		inflater.inflate(R.menu.parliamentary_candidate, menu);
    	}
    	if(content.equals("parliamentary_candidate_2")){
    		inflater.inflate(R.menu.parliamentary_candidate_2, menu);
    	}
    	if(content.equals("parliamentary_candidate_3")){
    		inflater.inflate(R.menu.parliamentary_candidate_3, menu);
    	}
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        // Each go_to item opens the test with the same number. Any other item id goes to the
        // superclass, whose result is returned.
        switch (item.getItemId()) {
            case R.id.go_to_58:
            	jumpTo(58);
            	consumed = true;
                break;
            case R.id.go_to_59:
            	jumpTo(59);
            	consumed = true;
                break;
            case R.id.go_to_60:
            	jumpTo(60);
            	consumed = true;
                break;
            case R.id.go_to_61:
            	jumpTo(61);
            	consumed = true;
                break;
                
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }
    
    public void jumpTo(int test) {
    	// The helper is built with type 0 and the chosen test, so these menus always lead to tests
    	// of type 0.
    	XMLHelper xh = new XMLHelper(getApplicationContext(), 0, test);
		Intent myIntent = new Intent();
		myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.MySheet1");
	   
		myIntent.putExtra("type", 0);
		myIntent.putExtra("test", test);
		// The title joins the number and the name, for example "58. " followed by what getTestName
		// returns.
		myIntent.putExtra("testName", test+". "+xh.getTestName());
		myIntent.putExtra("question", 0);
		myIntent.putExtra("q",xh.getQ());
		myIntent.putExtra("a",xh.getA());
		myIntent.putExtra("b",xh.getB());
		myIntent.putExtra("c",xh.getC());
		myIntent.putExtra("d",xh.getD());
		myIntent.putExtra("correct",xh.getCorrect());
	
		// A fresh int[10] holds only zeros, so MySheet1 is sent a blank answer array.
		myIntent.putExtra("answer", new int [10]);
		startActivity(myIntent);
	}
}
