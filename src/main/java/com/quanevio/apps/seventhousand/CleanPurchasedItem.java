/*
 * Shows which SKUs the current account owns and consumes one chosen by its SKU, through the
 * billing helper held by the hosting MainActivity. onStart looks up the views and wires two
 * buttons, and each button starts an asynchronous inventory query. One query's callback fills the
 * list text. The other passes the typed SKU's purchase to consumeAsync. Every path requires
 * getActivity() to be a MainActivity whose mHelper is already set up.
 */
package com.quanevio.apps.seventhousand;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevio.apps.seventhousand.util.iap.IabHelper;
import com.quanevio.apps.seventhousand.util.iap.IabResult;
import com.quanevio.apps.seventhousand.util.iap.Inventory;
import com.quanevio.apps.seventhousand.util.iap.Purchase;

import java.util.List;

public class CleanPurchasedItem extends Fragment{
	
	private TextView list;
	private EditText cleanItem;
	/**
	 * Raw list holding the owned SKU strings from the latest "show list" query.
	 */
	private List purchasedItems;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cleanpurchaseitem, container, false);
		
		return v;
	}
	
	/**
	 * The callback prints the owned SKUs and writes them into the list view; it runs only after
	 * the query completes.
	 */
	public void purchasedList(){
		((MainActivity) getActivity()).mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inv) {
					System.out.println("Inventory:"+inv.getAllOwnedSkus().toString());
					purchasedItems = inv.getAllOwnedSkus();
					list.setText(purchasedItems.toString());
			}
		});
	}
	
	/**
	 * The typed SKU is read when the query returns, not when the button is pressed; the consume
	 * callback does nothing, so its outcome is not shown.
	 */
	public void erasePurchased(){
		((MainActivity) getActivity()).mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inv) {
					 ((MainActivity) getActivity()).mHelper.consumeAsync(inv.getPurchase(cleanItem.getText().toString()),new IabHelper.OnConsumeFinishedListener() {
						
						@Override
						public void onConsumeFinished(Purchase purchase, IabResult result) {
							
						}
					});
			}
		});
	}
	
	@Override
    public void onStart() {
        super.onStart();
		// Views are found through the activity rather than the inflated view; the layout is
		// attached by the time onStart runs.
		list = (TextView)getActivity().findViewById(R.id.list);
		cleanItem = (EditText)getActivity().findViewById(R.id.clenitem);
        ((Button)getActivity().findViewById(R.id.clean)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				erasePurchased();
				
			}
		});
        
       ((Button)getActivity().findViewById(R.id.showlist)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				purchasedList();
			}
		});
        IabHelper tttt = ((MainActivity) getActivity()).mHelper;
        
        

    }
}
