/*
 * Shows a fast-scrolling progress list backed by ProgressListAdapter, with a title string chosen
 * by MenuActivity.isPremiumVersion. On every resume it calls the static
 * ProgressListAdapter.readProgressMap with the application context and then notifyDataSetChanged,
 * so the rows are redrawn from freshly read progress. The back arrow runs the normal back
 * handling.
 */
package com.jallerel.vtlts.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerel.vtlts.R;

public class ProgressListActivity extends ListActivity implements View.OnClickListener
{
	private ProgressListAdapter adapter;
	private TextView title;
	
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Log.v("ProgressListActivity", "onCreate called");
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
   		setContentView(R.layout.progress_list);
   		
   		ListView list = (ListView) findViewById(android.R.id.list);
   		
   		list.setFastScrollEnabled(true);
   		adapter = new ProgressListAdapter(this);
   		list.setAdapter(adapter);
   		
   		findViewById(R.id.back_arrow_view).setOnClickListener(this);
   		
   		// Upper TextView of progress.
   		title = (TextView)findViewById(R.id.title);
   		// Non-premium users get progress_title_non_subscriber, and premium users get
   		// progress_title.
   		if(MenuActivity.isPremiumVersion == false)
   		{
   			title.setText(R.string.progress_title_non_subscriber);
   		}
   		else
   			title.setText(R.string.progress_title);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	super.onListItemClick(l, v, position, id);
    }

    public void goBack()
    {
    	finish();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// Re-load the progress here.
    	ProgressListAdapter.readProgressMap(this.getApplicationContext());
    	// This must come after readProgressMap so that the redrawn rows use the map just read.
    	// adapter is always set by onCreate, which runs before onResume.
    	adapter.notifyDataSetChanged();
    }

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.back_arrow_view:
			onBackPressed();
			break;
		}
	}
}
